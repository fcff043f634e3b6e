/*
 * Lets only Show modes pass an RxJava filter; every other UiMode yields false, so anything
 * downstream receives Show values only.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

/**
 * Filters [ClassSelectorDrawerViewModel.UiMode.Show]
 */
object SelectableModePredicate : Predicate<ClassSelectorDrawerViewModel.UiMode> {

	override fun test(it: ClassSelectorDrawerViewModel.UiMode): Boolean {
		return it is ClassSelectorDrawerViewModel.UiMode.Show
	}
}
