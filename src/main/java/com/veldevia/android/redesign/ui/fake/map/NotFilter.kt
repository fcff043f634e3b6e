/*
 * Passes a Boolean value only when it is false.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

object NotFilter : Predicate<Boolean> {
    override fun test(value: Boolean) = !value
}
