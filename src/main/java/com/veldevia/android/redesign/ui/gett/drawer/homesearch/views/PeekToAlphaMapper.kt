package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function

/**
 * Function for peek to alpha - converts isPeek to alpha float.
 */
object PeekToAlphaMapper : Function<Boolean, Float> {
    /**
     * Peek hides the view fully (alpha 0); any other state shows it fully opaque (alpha 1), with
     * no values in between.
     */
    override fun apply(t1: Boolean) = if (t1) 0f else 1f
}
