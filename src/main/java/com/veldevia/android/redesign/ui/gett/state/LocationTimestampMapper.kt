/*
 * Stamps a categories trigger and its location with the current time. The result is the exact
 * triple that SetSelectedCategoryMapper takes as input.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.Pair
import kotlin.Triple
import unnamed.DateFormatUtils
import io.reactivex.rxjava3.functions.Function

object LocationTimestampMapper : Function<Pair<OrderDataInteractor.OrderTrigger.CategoriesTrigger, LatLng>, Triple<OrderDataInteractor.OrderTrigger.CategoriesTrigger, LatLng, Date>> {
    override fun apply(t: Pair<OrderDataInteractor.OrderTrigger.CategoriesTrigger, LatLng>): Triple<OrderDataInteractor.OrderTrigger.CategoriesTrigger, LatLng, Date> {
        // The time is read from DateFormatUtils' calendar when this mapping runs. Later,
        // ResponseDateMapper pairs it with each categories response.
        return Triple(t.first, t.second, Date(DateFormatUtils.newCalendar().timeInMillis))
    }
}
