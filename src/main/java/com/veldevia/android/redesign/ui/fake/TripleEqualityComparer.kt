/*
 * Compares two settings triples slot by slot and returns true only when both flags and the
 * nullable string match, the same test SettingsTripleComparer makes.
 */
package com.veldevia.android.redesign.ui.fake

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

// Equality comparer for triples
object TripleEqualityComparer : ItemComparator<Triple<Boolean, Boolean, String?>, Triple<Boolean, Boolean, String?>> {
    override fun test(
        old: Triple<Boolean, Boolean, String?>,
        new: Triple<Boolean, Boolean, String?>
    ): Boolean {
        return old.first == new.first &&
                old.second == new.second &&
                old.third == new.third
    }
}
