package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function as Function3

/**
 * Function3 checking that a value is at most 0.9.
 */
object CollapsedThresholdPredicate : Function3<Float, Boolean> {
    /**
     * Inclusive bound: 0.9 gives true, 0.95 gives false.
     */
    override fun apply(t1: Float) = t1 <= 0.9f
}
