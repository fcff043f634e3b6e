/*
 * Passes a value only when it is true; null throws.
 */
package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

object NonNullFilter : Predicate<Boolean?> {
    override fun test(value: Boolean?) = value!!
}
