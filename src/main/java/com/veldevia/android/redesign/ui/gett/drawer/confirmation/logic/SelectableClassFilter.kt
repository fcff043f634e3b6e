/*
 * RxJava predicate that passes a car class selection only when its car class does not report
 * isDisabled().
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Predicate

object SelectableClassFilter : Predicate<CarClassSelection> {
    override fun test(selectedClass: CarClassSelection): Boolean = !selectedClass.carClass.isDisabled()
}
