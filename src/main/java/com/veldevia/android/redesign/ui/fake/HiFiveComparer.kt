/*
 * Decides whether two five-value tuples hold the same values, returning true only when every slot
 * matches.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.redesign.extentions.HiFive
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object HiFiveComparer : ItemComparator<HiFive<Boolean, String?, Boolean, Boolean, Boolean>, HiFive<Boolean, String?, Boolean, Boolean, Boolean>> {
    override fun test(
        old: HiFive<Boolean, String?, Boolean, Boolean, Boolean>,
        new: HiFive<Boolean, String?, Boolean, Boolean, Boolean>
    ): Boolean {
        // Each slot is compared with ==, so two null second slots count as equal, and a single
        // differing slot makes the result false.
        return old.first == new.first &&
                old.second == new.second &&
                old.third == new.third &&
                old.fourth == new.fourth &&
                old.fifth == new.fifth
    }
}
