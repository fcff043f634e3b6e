package com.veldevia.android.redesign.ui.gett.map

import unnamed.EtaBoxState
import io.reactivex.rxjava3.functions.BiPredicate

object MapStateComparator : BiPredicate<EtaBoxState, EtaBoxState> {
    override fun test(old: EtaBoxState, new: EtaBoxState): Boolean = hasSameContent(old, new)

    // Two hidden boxes count as the same; any visible one counts as a change
    private fun hasSameContent(old: EtaBoxState, new: EtaBoxState): Boolean {
        // Labels are not compared, so a visible box is always treated as changed, even with
        // identical text.
        val firstIsVisible = old.isVisible.value
        val secondIsVisible = new.isVisible.value
        return !firstIsVisible && !secondIsVisible
    }
}
