/*
 * Passes only false values, by returning the negation of each Boolean.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

object InvertBooleanFilter : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = isFalse(t)

    private fun isFalse(value: Boolean): Boolean = !value
}
