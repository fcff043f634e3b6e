/*
 * Maps a car class selection to true when its geocode reports the current location as not shown.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function

/**
 * Function for class data - negates isCurrentLocationShown.
 */
object NotLockedFilter : Function<CarClassSelection, Boolean> {
    override fun apply(t1: CarClassSelection) = !t1.geocode.isCurrentLocationShown
}
