/*
 * RxJava mapper that reduces a car class selection to its isSelected flag, dropping the class
 * itself.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function

object SelectedFlagMapper : Function<CarClassSelection, Boolean> {
    override fun apply(selectedClass: CarClassSelection): Boolean = selectedClass.isSelected
}
