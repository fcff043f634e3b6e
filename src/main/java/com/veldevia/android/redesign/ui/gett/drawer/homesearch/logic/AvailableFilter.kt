/*
 * Passes a pair of home-search sub-state and permission status only when the status's isGranted()
 * returns true, ignoring the sub-state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.enums.GettStates.HomeSearchSubStates

import unnamed.LocationRepository.UiStateItem as PermissionStatus
import io.reactivex.rxjava3.functions.Predicate

object AvailableFilter: Predicate<Pair<HomeSearchSubStates, PermissionStatus>> {

    override fun test(it: Pair<HomeSearchSubStates, PermissionStatus>) =
        it.second.isGranted()
}
