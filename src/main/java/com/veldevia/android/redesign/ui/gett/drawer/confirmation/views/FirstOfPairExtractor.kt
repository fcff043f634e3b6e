/*
 * An RxJava mapper that drops the Boolean from a mode-and-flag pair and returns the UiMode alone.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import kotlin.Pair
import io.reactivex.rxjava3.functions.Function as Mapper

internal object FirstOfPairExtractor : Mapper<Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>, ClassSelectorDrawerViewModel.UiMode> {

    /**
     * The flag is never read here, so any selection on it, such as SecondTruePredicate makes, has
     * to happen before this step.
     */
    private fun extractState(pair: Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>): ClassSelectorDrawerViewModel.UiMode =
        pair.first

    override fun apply(t: Pair<ClassSelectorDrawerViewModel.UiMode, Boolean>): ClassSelectorDrawerViewModel.UiMode =
        extractState(t)

}
