/*
 * An RxJava two-argument predicate that compares two Show modes by isSameAs.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.BiPredicate as PairPredicate

internal object ClassSelectionComparator :
    PairPredicate<ClassSelectorDrawerViewModel.UiMode.Show, ClassSelectorDrawerViewModel.UiMode.Show> {

    private fun isSameSelection(old: ClassSelectorDrawerViewModel.UiMode.Show, new: ClassSelectorDrawerViewModel.UiMode.Show): Boolean =
        old.isSameAs(new)

    override fun test(
        old: ClassSelectorDrawerViewModel.UiMode.Show,
        new: ClassSelectorDrawerViewModel.UiMode.Show
    ): Boolean {
        // Old is passed before new. Under distinctUntilChanged, a true result drops the new Show
        // as a repeat.
        return isSameSelection(old, new)

    }


}
