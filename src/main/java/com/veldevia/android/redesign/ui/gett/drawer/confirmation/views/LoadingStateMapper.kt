/*
 * Maps each UiMode to true when it is Loading and to false for every other case, which turns a
 * mode stream into a loading-flag stream.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Function as Mapper

internal object LoadingStateMapper : Mapper<ClassSelectorDrawerViewModel.UiMode, Boolean> {
    private fun isLoadingState(mode: ClassSelectorDrawerViewModel.UiMode): Boolean =
        mode is ClassSelectorDrawerViewModel.UiMode.Loading

    override fun apply(t: ClassSelectorDrawerViewModel.UiMode): Boolean = isLoadingState(t)
}
