/*
 * Turns a time-stamped categories trigger into a stream of transport state and date pairs. The
 * pairs come from preset values carried by the trigger or from an API call for the trigger's
 * location.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.google.android.gms.maps.model.LatLng
import java.util.Date
import kotlin.Pair
import kotlin.Triple
import unnamed.Logger
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observable
import unnamed.OrderRepository
import unnamed.TransportState
import io.reactivex.rxjava3.functions.Function

class SetSelectedCategoryMapper(private val orderRepository: OrderRepository) : Function<Triple<OrderDataInteractor.OrderTrigger.CategoriesTrigger, LatLng, Date>, ObservableSource<Pair<TransportState, Date>>> {
    override fun apply(t: Triple<OrderDataInteractor.OrderTrigger.CategoriesTrigger, LatLng, Date>): ObservableSource<Pair<TransportState, Date>> {
        val (trigger, latLng, date) = t
        // When preSetParams exists, its state and start time are emitted at once as a single pair
        // and no API call is made. The triple's date is then unused.
        return trigger.preSetParams
            ?.let { Observable.just(Pair(it.preSet, it.startTime)) }
            ?: run {
                // Otherwise categories are fetched for the location, and each emitted state is
                // paired with the triple's date.
                Logger.c("SetSelectedCategory - Api Call")
                orderRepository
                    .callTransportCategories(latLng)
                    .map(ResponseDateMapper(date))
            }
    }
}
