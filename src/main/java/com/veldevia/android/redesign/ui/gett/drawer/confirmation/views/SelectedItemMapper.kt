/*
 * Builds promo params from a Show mode: the car class at its selected position, paired with that
 * position.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Function

/**
 * Maps UI mode to selected item.
 */
object SelectedItemMapper : Function<ClassSelectorDrawerViewModel.UiMode, ClassSelectorDrawerViewModel.ShowClassPromoParams> {

	override fun apply(it: ClassSelectorDrawerViewModel.UiMode): ClassSelectorDrawerViewModel.ShowClassPromoParams {
		// Throws on any non-Show mode, so a Show filter must run first, and selectedPosition must
		// index into classes.
		val selection = it as ClassSelectorDrawerViewModel.UiMode.Show
		val element = selection.classes[selection.selectedPosition]
		return ClassSelectorDrawerViewModel.ShowClassPromoParams(element.carClass, selection.selectedPosition)
	}
}
