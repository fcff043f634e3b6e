/*
 * Returns the class at a Show mode's selected position, or the first class when that position is
 * out of range.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function as Mapper

internal object SelectedClassResolver : Mapper<ClassSelectorDrawerViewModel.UiMode.Show, CarClassSelection> {

    private fun resolveSelectedClass(mode: ClassSelectorDrawerViewModel.UiMode.Show): CarClassSelection =
        mode.let { mode ->
            mode.classes.getOrNull(mode.selectedPosition)
                ?: mode.classes.first()
        }

    override fun apply(t: ClassSelectorDrawerViewModel.UiMode.Show): CarClassSelection =
        resolveSelectedClass(t)
}
