package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function

/**
 * Function checking that a value is at most 0.9.
 */
object CollapsedThresholdPredicate : Function<Float, Boolean> {
    /**
     * Inclusive bound: 0.9 gives true, 0.95 gives false.
     */
    override fun apply(t1: Float) = t1 <= 0.9f
}
