/*
 * Passes a triple only when all three strings are non-empty, so the empty defaults from
 * SettingsTripleMapper block channel setup.
 */
package com.veldevia.android.redesign.managers.ride

import io.reactivex.rxjava3.functions.Predicate

object NonEmptyTripleFilter : Predicate<Triple<String, String, String>> {
    override fun test(triple: Triple<String, String, String>): Boolean {
        val (a, b, c) = triple
        return a.isNotEmpty() && b.isNotEmpty() && c.isNotEmpty()
    }
}
