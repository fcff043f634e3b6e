/*
 * Lets only false values through, by testing the negated flag.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

object NegatedBooleanFilter : Predicate<Boolean> {
    override fun test(value: Boolean) = !value
}
