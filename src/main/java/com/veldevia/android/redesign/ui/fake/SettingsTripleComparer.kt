/*
 * Treats two settings triples as equal only when both flags and the optional string all match.
 */
package com.veldevia.android.redesign.ui.fake

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object SettingsTripleComparer : ItemComparator<Triple<Boolean, Boolean, String?>, Triple<Boolean, Boolean, String?>> {
    override fun test(old: Triple<Boolean, Boolean, String?>, new: Triple<Boolean, Boolean, String?>): Boolean {
        // Two null third values compare equal, but a null never equals a string.
        return old.first == new.first &&
                old.second == new.second &&
                old.third == new.third
    }
}
