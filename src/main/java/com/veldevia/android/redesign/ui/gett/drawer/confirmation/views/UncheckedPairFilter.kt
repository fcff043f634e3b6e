package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only pairs whose second element is false.
 */
object UncheckedPairFilter : Predicate<Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>> {

	override fun test(it: Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>): Boolean {
		// Pairs flagged true are rejected; only false ones pass.
		return !it.second
	}
}
