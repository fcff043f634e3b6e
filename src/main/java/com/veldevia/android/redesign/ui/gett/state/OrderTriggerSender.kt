/*
 * Exposes the interactor's API-result flows and pushes API-related triggers (aggregated,
 * categories, directions, locations, locations result and data reset) into the order handler. Each
 * trigger goes to triggersSubject directly as a one-element list. The senders take no part in the
 * results; any outcome is read back through the flows this class exposes.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.LocationAddressesState
import unnamed.Logger

class OrderTriggerSender(private val interactor: OrderDataInteractor) {

    fun getAggregatedFlow() = interactor.aggregatedDataFlow

    fun getDirectionsFlow() = interactor.directionsFlow

    fun getLocationAddressesFlow() = interactor.locationAddressesFlow

    fun getRideConfigFlow() = interactor.routeFlow

    fun getResponseFlow() = interactor.transportCategoriesFlow

    fun triggerAggregatedApi() {
        Logger.debug("onAggregatedApiTrigger")
        interactor.orderHandler.triggersSubject
            .onNext(listOf(OrderDataInteractor.OrderTrigger.AggregatedTrigger))
    }

    /**
     * The default null still sends a CategoriesTrigger, carrying null params.
     */
    fun triggerCategoriesApi(preSetParams: OrderDataInteractor.CategoriesPreSetParams? = null) {
        Logger.debug("onCategoriesApiTrigger")
        interactor.orderHandler.triggersSubject
            .onNext(listOf(OrderDataInteractor.OrderTrigger.CategoriesTrigger(preSetParams)))
    }

    fun triggerDirectionsDataUpdated(directionsDataUpdated: OrderDataInteractor.OrderTrigger.DirectionsUpdated) {
        Logger.debug("onDirectionsDataUpdated directionsData - ${directionsDataUpdated.directionsResponseData}")
        interactor.orderHandler.triggersSubject.onNext(listOf(directionsDataUpdated))
    }

    fun triggerLocationsApi() {
        Logger.debug("onLocationsApiTrigger")
        interactor.orderHandler.triggersSubject
            .onNext(listOf(OrderDataInteractor.OrderTrigger.LocationsTrigger))
    }

    /**
     * Wraps a locations state that was already obtained, so it reaches the handler as an ordinary
     * trigger.
     */
    fun triggerLocationsApiUpdate(locationAddressesResponse: LocationAddressesState) {
        Logger.debug("onLocationsApiUpdate")
        interactor.orderHandler.triggersSubject
            .onNext(listOf(OrderDataInteractor.OrderTrigger.LocationsUpdated(locationAddressesResponse)))
    }

    /**
     * The search screen's "skip" on an unset destination: the order goes on without one.
     */
    fun triggerSkipCustomText() {
        Logger.debug("onSkipCustomText")
        // This is the same DestinationUpdated type that OrderFlowFacade.onDestinationUpdated
        // sends, here with the Reset source.
        interactor.orderHandler.triggersSubject.onNext(listOf(OrderDataInteractor.OrderTrigger.DestinationUpdated(
            null, OrderDataInteractor.DestinationTriggerSource.Reset)))
    }

    fun triggerResetApiData() {
        Logger.debug("onResetApiData")
        // ResetOrderData, not the ResetUserData or ResetOrderFlow triggers sent by
        // OrderFlowFacade.
        interactor.orderHandler.triggersSubject
            .onNext(listOf(OrderDataInteractor.OrderTrigger.ResetOrderData))
    }
}
