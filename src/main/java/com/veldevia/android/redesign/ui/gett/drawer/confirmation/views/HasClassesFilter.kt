/*
 * Passes a Show mode only when its class list is non-empty, which SelectedClassResolver relies on
 * because its first() fallback throws on an empty list.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Predicate

internal object HasClassesFilter : Predicate<ClassSelectorDrawerViewModel.UiMode.Show> {

    private fun hasClasses(mode: ClassSelectorDrawerViewModel.UiMode.Show): Boolean =
        mode.classes.isNotEmpty()

    override fun test(t: ClassSelectorDrawerViewModel.UiMode.Show) = hasClasses(t)
}
