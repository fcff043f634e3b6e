package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate for home screen check.
 */
object HomeScreenPredicate : Predicate<Boolean> {
    /**
     * Passes the value through, so only true emissions get past the filter.
     */
    override fun test(t: Boolean) = t
}
