/*
 * Turns the search field focus into the matching choose-on-map order action and logs the choice;
 * as an RxJava Function it plugs directly into a map step.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import unnamed.Logger
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ChooseOnMapActionMapper - Maps focus type to the appropriate choose-on-map action.
 */
object ChooseOnMapActionMapper : ThrowingFunction<SearchScreenFocus, OrderActions.Actions> {
    override fun apply(focusType: SearchScreenFocus): OrderActions.Actions {
        // Only Destination picks the destination action; any other focus value falls to the pickup
        // branch.
        return if (focusType == SearchScreenFocus.Destination) {
            Logger.log("onChooseOnMapSelected CHOOSE_DESTINATION_ON_MAP_CLICKED")
            OrderActions.Actions.CHOOSE_DESTINATION_ON_MAP_CLICKED
        } else {
            Logger.log("onChooseOnMapSelected CHOOSE_PICKUP_ON_MAP_CLICKED")
            OrderActions.Actions.CHOOSE_PICKUP_ON_MAP_CLICKED
        }
    }
}
