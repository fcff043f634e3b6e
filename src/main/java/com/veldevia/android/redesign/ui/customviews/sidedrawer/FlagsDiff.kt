/*
 * Treats two flag triples as equal only when all three slots match with equals.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object FlagsDiff : ItemComparator<Triple<Boolean, Boolean, String?>, Triple<Boolean, Boolean, String?>> {
    /**
     * Two null phone strings compare equal, so a phone that stays missing is no change.
     */
    override fun test(
        old: Triple<Boolean, Boolean, String?>,
        triple: Triple<Boolean, Boolean, String?>
    ): Boolean =
        old.first == triple.first && old.second == triple.second && old.third == triple.third

}
