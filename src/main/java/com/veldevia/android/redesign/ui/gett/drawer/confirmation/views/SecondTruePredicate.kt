/*
 * An RxJava predicate that passes a mode-and-flag pair only when its Boolean is true and ignores
 * the mode itself.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import kotlin.Pair
import io.reactivex.rxjava3.functions.Predicate

internal object SecondTruePredicate : Predicate<Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>> {

    private fun isSecondTrue(pair: Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>): Boolean = pair.second

    override fun test(t: Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>) = isSecondTrue(t)
}
