package com.veldevia.android.redesign.ui.fake.map

import unnamed.Predicate

/**
 * Lets a boolean through only when its value is true.
 */
object TruthPredicate : Predicate<Boolean> {
    override fun test(t: Boolean) = t // simply return the boolean
}
