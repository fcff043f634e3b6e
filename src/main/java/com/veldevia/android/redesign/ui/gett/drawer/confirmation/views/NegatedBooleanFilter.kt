package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that negates a boolean value, passing only `false`.
 */
object NegatedBooleanFilter : Predicate<Boolean> {
    /**
     * Returns true only for false input, so true values are blocked.
     */
    override fun test(it: Boolean): Boolean = !it
}
