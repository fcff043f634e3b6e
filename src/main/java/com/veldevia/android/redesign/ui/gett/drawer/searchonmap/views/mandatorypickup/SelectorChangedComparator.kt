package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import io.reactivex.rxjava3.functions.BiPredicate

internal object SelectorChangedComparator :
    BiPredicate<Pair<MandatoryPickupSelectorChanged, Boolean>, Pair<MandatoryPickupSelectorChanged, Boolean>> {
    // A newer item flagged as forced is never treated as a repeat of the previous one.
    @Throws(Throwable::class)
    override fun test(
        t: Pair<MandatoryPickupSelectorChanged, Boolean>, u: Pair<MandatoryPickupSelectorChanged, Boolean>
    ): Boolean {
        val first = t.first
        val second = u.first
        // Returns true to mark a repeat; the flag on the earlier item t is never consulted.
        return if (u.second) false else first == second
    }
}
