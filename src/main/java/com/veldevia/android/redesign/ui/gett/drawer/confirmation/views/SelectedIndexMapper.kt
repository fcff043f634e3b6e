/*
 * Maps a Show mode to its raw selectedPosition. Nothing checks it against the class list, so the
 * index may lie past its end.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import io.reactivex.rxjava3.functions.Function as Mapper

internal object SelectedIndexMapper : Mapper<ClassSelectorDrawerViewModel.UiMode.Show, Int> {

    private fun selectedIndexOf(mode: ClassSelectorDrawerViewModel.UiMode.Show): Int =
        mode.selectedPosition

    override fun apply(t: ClassSelectorDrawerViewModel.UiMode.Show): Int =
        selectedIndexOf(t)

}
