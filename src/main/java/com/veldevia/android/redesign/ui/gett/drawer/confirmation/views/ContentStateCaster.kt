/*
 * An RxJava mapper that narrows any UiMode to UiMode.Show.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Function as Mapper

internal object ContentStateCaster : Mapper<ClassSelectorDrawerViewModel.UiMode, ClassSelectorDrawerViewModel.UiMode.Show> {

    /**
     * A Loading, Gone or any other non-Show mode throws ClassCastException, so ContentStateFilter
     * or an equal check must come first.
     */
    private fun asContent(mode: ClassSelectorDrawerViewModel.UiMode): ClassSelectorDrawerViewModel.UiMode.Show =
        mode as ClassSelectorDrawerViewModel.UiMode.Show

    override fun apply(t: ClassSelectorDrawerViewModel.UiMode): ClassSelectorDrawerViewModel.UiMode.Show = asContent(t)
}
