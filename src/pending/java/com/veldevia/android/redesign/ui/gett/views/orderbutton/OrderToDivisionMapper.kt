/*
 * RxJava mapper extracting the car division from each order data holder.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.model.CarDivision
import unnamed.OrderDataHolder
import io.reactivex.rxjava3.functions.Function
object OrderToDivisionMapper : Function<OrderDataHolder, CarDivision> {
    override fun apply(t: OrderDataHolder): CarDivision {
        return t.division
    }
}
