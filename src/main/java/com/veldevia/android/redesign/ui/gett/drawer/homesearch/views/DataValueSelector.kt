/*
 * Reads the slide value out of each SlideState, turning a stream of states into floats.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function
import unnamed.SlideState

/**
 * Function for data value selection.
 */
object DataValueSelector : Function<SlideState, Float> {
    override fun apply(t1: SlideState) = t1.slideValue
}
