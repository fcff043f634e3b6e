/*
 * Supplies an equality test for skipping repeated pairs when only the stop support state matters.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.BookingState
import io.reactivex.rxjava3.functions.BiPredicate as ThrowingBiPredicate

/**
 * ThrowingBiPredicate that compares old and new [Pair]<[ClassSelectorDrawerViewModel.StopSupportState], [BookingState]>
 * by their [ClassSelectorDrawerViewModel.StopSupportState] first element only.
 */
object StateMediaPairComparator : ThrowingBiPredicate<
        Pair<ClassSelectorDrawerViewModel.StopSupportState, BookingState>,
        Pair<ClassSelectorDrawerViewModel.StopSupportState, BookingState>,
        > {
    /**
     * A change in BookingState alone still returns true, so the pair counts as unchanged. The
     * comparison relies on StopSupportState's equals.
     */
    override fun test(
        old: Pair<ClassSelectorDrawerViewModel.StopSupportState, BookingState>,
        new: Pair<ClassSelectorDrawerViewModel.StopSupportState, BookingState>,
    ): Boolean = old.first == new.first
}
