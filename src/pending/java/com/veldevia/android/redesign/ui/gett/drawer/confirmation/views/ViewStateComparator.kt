package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.PairPredicate

/**
 * Two modes count as equal only when isSameKind says so.
 */
internal object ViewStateComparator : PairPredicate<ClassSelectorDrawerViewModel.UiMode, ClassSelectorDrawerViewModel.UiMode> {

    private fun hasSameState(old: ClassSelectorDrawerViewModel.UiMode, new: ClassSelectorDrawerViewModel.UiMode): Boolean = old.isSameKind(new)

    /**
     * Returns true when old and new are the same kind.
     */
    override fun test(old: ClassSelectorDrawerViewModel.UiMode, new: ClassSelectorDrawerViewModel.UiMode): Boolean = hasSameState(old, new)
}
