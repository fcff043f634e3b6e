/*
 * Passes a Boolean value only when it is true.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

object TrueFilter : Predicate<Boolean> {
    override fun test(value: Boolean) = value
}
