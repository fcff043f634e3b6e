package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

object IdentityBooleanFilter : Predicate<Boolean> {
    /**
     * Passes only true values; false emissions are dropped.
     */
    override fun test(value: Boolean) = value
}
