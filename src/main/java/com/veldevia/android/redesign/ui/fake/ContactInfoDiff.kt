/*
 * Reports two contact triples as equal only when name, email and phone all match by equals, with
 * two nulls counting as a match.
 */
package com.veldevia.android.redesign.ui.fake

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object ContactInfoDiff : ItemComparator<Any, Any> {

    override fun test(old: Any, new: Any): Boolean {
        old as Triple<String?, String?, String?>
        new as Triple<String?, String?, String?>

        return old.first == new.first
                && old.second == new.second
                && old.third == new.third
    }
}
