/*
 * An RxJava predicate that lets a UiMode through only when it is Show, so a later cast to Show
 * cannot fail.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

internal object ContentStateFilter : Predicate<ClassSelectorDrawerViewModel.UiMode> {

    private fun isContent(mode: ClassSelectorDrawerViewModel.UiMode): Boolean = mode is ClassSelectorDrawerViewModel.UiMode.Show

    override fun test(t: ClassSelectorDrawerViewModel.UiMode): Boolean = isContent(t)
}
