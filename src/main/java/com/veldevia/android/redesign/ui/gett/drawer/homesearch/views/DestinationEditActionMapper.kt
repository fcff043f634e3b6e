/*
 * Turns any emitted item into the destination-address-edit action without reading the item, so
 * every input yields the same constant.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import io.reactivex.rxjava3.functions.Function

/**
 * Function for destination edit address action.
 */
object DestinationEditActionMapper : Function<Any, OrderActions.Actions> {
    override fun apply(t1: Any) = OrderActions.Actions.DESTINATION_ADDRESS_EDIT
}
