/*
 * Collapses the drawer UI mode to a Boolean, treating Loading the same as Show.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ThrowingFunction that maps [ClassSelectorDrawerViewModel.UiMode.Show] and
 * [ClassSelectorDrawerViewModel.UiMode.Loading] to `true` and
 * [ClassSelectorDrawerViewModel.UiMode.Gone] to `false`.
 */
object SelectableModeMapper : ThrowingFunction<ClassSelectorDrawerViewModel.UiMode, Boolean> {
    /**
     * The when has no else branch and still compiles, so it covers all subtypes. Adding a UiMode
     * subtype breaks compilation here until that subtype is mapped.
     */
    override fun apply(mode: ClassSelectorDrawerViewModel.UiMode): Boolean = when (mode) {
        is ClassSelectorDrawerViewModel.UiMode.Show,
        is ClassSelectorDrawerViewModel.UiMode.Loading -> true

        is ClassSelectorDrawerViewModel.UiMode.Gone -> false
    }
}
