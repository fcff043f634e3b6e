/*
 * Passes order data only when the selected car class has future-order settings reporting enabled;
 * missing settings count as disabled.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.functions.Predicate

object FutureOrderFilter : Predicate<OrderState.Data> {

    @Throws(Exception::class)
    override fun test(it: OrderState.Data): Boolean {
        return it.selectedClass.carClass.futureOrderSettings?.isEnable() ?: false
    }
}
