/*
 * Turns each pair of UI mode and Boolean flag into the mode alone, dropping the flag; it holds no
 * state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Function

/**
 * Maps the UI mode from a pair.
 */
object ModeFromPairMapper : Function<Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>, ClassSelectorDrawerViewModel.UiMode> {

	override fun apply(it: Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>): ClassSelectorDrawerViewModel.UiMode {
		return it.first
	}
}
