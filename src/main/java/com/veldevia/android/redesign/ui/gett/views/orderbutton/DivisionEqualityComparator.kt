/*
 * RxJava comparison that treats two car divisions as equal when their ids match, ignoring all
 * other fields.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.CarDivision
import io.reactivex.rxjava3.functions.BiPredicate

object DivisionEqualityComparator : BiPredicate<CarDivision, CarDivision> {
    override fun test(t1: CarDivision, t2: CarDivision): Boolean {
        return t1.id == t2.id
    }

}
