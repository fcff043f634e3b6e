package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function as Function3
import unnamed.SlideState

/**
 * Function3 for data value selection.
 */
object DataValueSelector : Function3<SlideState, Float> {
    /**
     * Forwards the raw slide value with no clamping or scaling.
     */
    override fun apply(t1: SlideState) = t1.slideValue
}
