/*
 * Destination variant of the search drawer view model. It hands every dependency to
 * SearchDrawerViewModel and changes only the log tag, after the base attach step.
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
 * The constructor takes orderFlowInteractor before orderDataInteractor, but the superclass call
 * passes them in the opposite order, so keep that order when changing either list.
 */
class SearchDestinationDrawerViewModel(
    private val searchInteractor: SearchInteractor,
    private val orderFlowDataState: OrderFlowDataState,
    private val orderFlowUserState: OrderFlowUserState,
    private val searchDrawerNavigator: SearchDrawerNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderDataInteractor: OrderDataInteractor,
    orderFlowNavigator: OrderFlowNavigator
) : SearchDrawerViewModel(
    searchInteractor,
    orderFlowDataState,
    orderFlowUserState,
    searchDrawerNavigator,
    orderDataInteractor,
    orderFlowInteractor,
    orderFlowNavigator
) {
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        // Assigned after super.onAttachedToDrawer(), so this tag overrides any value the base
        // attach step sets.
        logTag = "SearchDestinationDrawerViewModel"
    }
}
