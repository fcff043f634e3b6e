/*
 * Rx filter that passes only draggable rows whose payload is an edit-route geocode; rows with any
 * other payload, or with a null payload, are dropped.
 */
package com.veldevia.android.redesign.ui.route

import com.veldevia.android.redesign.ui.composeables.DraggableItem
import unnamed.EditRouteGeocode
import io.reactivex.rxjava3.functions.Predicate

object RouteItemFilter : Predicate<DraggableItem.DraggableItemIconTextAction> {
    override fun test(item: DraggableItem.DraggableItemIconTextAction): Boolean = item.payload is EditRouteGeocode
}
