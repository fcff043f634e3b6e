/*
 * Treats two name-and-email triples as equal only when all three slots match; a null matches only
 * another null.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object UserNameDiff : ItemComparator<Triple<String?, String?, String?>, Triple<String?, String?, String?>> {
    override fun test(
        old: Triple<String?, String?, String?>,
        new: Triple<String?, String?, String?>
    ): Boolean =
        old.first == new.first && old.second == new.second && old.third == new.third
}
