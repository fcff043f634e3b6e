/*
 * Pickup variant of the search drawer view model: it passes all seven collaborators to
 * SearchDrawerViewModel and, on attach, switches log output to its own tag. It also keeps each
 * collaborator in a private field of its own.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.SearchDrawerNavigator

/**
 * The superclass receives orderDataInteractor before orderFlowInteractor, which is the reverse of
 * this constructor's own parameter order, so the two orders must stay in step if either signature
 * changes.
 */
class SearchPickupDrawerViewModel(
        searchInteractor: SearchInteractor,
        orderFlowDataState: OrderFlowDataState,
        orderFlowUserState: OrderFlowUserState,
        searchDrawerNavigator: SearchDrawerNavigator,
        orderFlowInteractor: OrderFlowInteractor,
        orderDataInteractor: OrderDataInteractor,
        orderFlowNavigator: OrderFlowNavigator) :
        SearchDrawerViewModel(
                searchInteractor,
                orderFlowDataState,
                orderFlowUserState,
                searchDrawerNavigator,
                orderDataInteractor,
                orderFlowInteractor,
                orderFlowNavigator) {

    private val pickupSearchInteractor = searchInteractor
    private val pickupOrderFlowDataState = orderFlowDataState
    private val pickupOrderFlowUserState = orderFlowUserState
    private val pickupSearchDrawerNavigator = searchDrawerNavigator
    private val pickupOrderFlowInteractor = orderFlowInteractor
    private val pickupOrderDataInteractor = orderDataInteractor
    private val pickupOrderFlowNavigator = orderFlowNavigator

    override fun onAttachedToDrawer() {
        // The tag is assigned after the superclass attach runs, so anything logged during that
        // call still uses the previous tag.
        super.onAttachedToDrawer()
        logTag = "SearchPickupDrawerViewModel"
    }
}
