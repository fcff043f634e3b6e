package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that passes when a boolean value is `true`.
 */
object TruthyBooleanFilter : Predicate<Boolean> {
    /**
     * Passes the value as is, so only true is let through.
     */
    override fun test(it: Boolean): Boolean = it
}
