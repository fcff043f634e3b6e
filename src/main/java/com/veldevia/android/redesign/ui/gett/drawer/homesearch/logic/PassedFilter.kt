/*
 * Passes only true values and drops every false one.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import io.reactivex.rxjava3.functions.Predicate

object PassedFilter : Predicate<Boolean> {
    override fun test(it: Boolean) = it
}
