/*
 * Treats two side drawer state triples as equal only when both flags and the optional text all
 * match by equals.
 */
package com.veldevia.android.redesign.ui.fake

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object SideDrawerStateDiff : ItemComparator<Any, Any> {

    override fun test(old: Any, new: Any): Boolean {
        old as Triple<Boolean, Boolean, String?>
        new as Triple<Boolean, Boolean, String?>

        return old.first == new.first
                && old.second == new.second
                && old.third == new.third
    }
}
