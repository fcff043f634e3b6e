package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable
import unnamed.HomeSearchInteractor

/*
 * The names another version's home action bar (ActionBarDrawerViewModel) reads, over this tree's
 * members that hold the same data.
 */

/**
 * The action bar takes input while the home screen is not blocked (the home screen is blocked
 * while an order deep link is being worked out).
 */
internal fun HomeSearchInteractor.observeActionBarEnabled(): Observable<Boolean> =
    isLocationsHidden().map { blocked -> !blocked }

/**
 * A pickup stage (choosing the pickup on the map, or the mandatory pickup): coming back from one,
 * the action bar does not listen to touches, as the order flow's action bar does after a pickup
 * state.
 */
internal fun GettStates.blocksTouches(): Boolean = isChoosePickupOnMap() || isMandatoryPickup()
