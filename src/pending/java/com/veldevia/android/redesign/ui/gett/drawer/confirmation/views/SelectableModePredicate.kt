package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.ThrowingPredicate

/**
 * Filters [ClassSelectorDrawerViewModel.UiMode.Show]
 */
object SelectableModePredicate : ThrowingPredicate<ClassSelectorDrawerViewModel.UiMode> {

	override fun test(it: ClassSelectorDrawerViewModel.UiMode): Boolean {
		// SelectedItemMapper casts to Show, so apply this filter before it.
		return it is ClassSelectorDrawerViewModel.UiMode.Show
	}
}
