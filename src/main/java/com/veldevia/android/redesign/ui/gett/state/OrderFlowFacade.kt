/*
 * Wraps an OrderDataInteractor for the order screens. Its getters expose the interactor's flows,
 * some reshaped or combined, such as the result flow derived from classStateFlow and the
 * stop-point addresses filtered by car class. Each on… method logs an event and pushes it as a
 * list into the order handler's triggers() subject. The one exception is the schedule ride
 * configuration, which is set directly on the interactor. The companion only builds future-order
 * config from a configuration and a car class and holds no state.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.ClassState
import unnamed.ClassStateAndTriggerData
import unnamed.CombineHelper
import unnamed.FutureOrderConfig
import unnamed.Logger
import unnamed.ScheduleRideConfiguration
import io.reactivex.rxjava3.core.Observable
class OrderFlowFacade(private val interactor: OrderDataInteractor) {

    fun getDestinationDataFlow() = interactor.destinationDataFlow

    fun getPickupDataFlow() = interactor.pickupDataFlow

    /**
     * Stop points here are unfiltered, unlike getMergedAddressesFlow, so addresses the selected
     * class does not allow still appear.
     */
    fun getRouteDataFlow(): Observable<Triple<GettAddressData, GettAddressData, List<GettAddress>>> {
        return CombineHelper.combineTriple(
            getPickupDataFlow(),
            getDestinationDataFlow(),
            getStopPointAddressesFlow(),
        )
    }

    fun getConfigFlow() = interactor.configFlow

    /**
     * The future-order rules the date/time pickers apply: the lead minutes of the schedule
     * configuration, with the selected class's future-order settings and texts.
     */
    fun observeFutureOrderConfig(): Observable<FutureOrderConfig> =
        CombineHelper.combinePair(getConfigFlow(), getResultFlow().ofType(OrderState.Data::class.java))
            .map { (configuration, data) -> futureOrderConfig(configuration, data.selectedClass.carClass) }

    fun getSelectedCategoryFlow() = interactor.categoryFlow

    /**
     * Each call builds a new mapped chain over classStateFlow, and the trigger half of each item
     * is discarded.
     */
    fun getResultFlow(): Observable<OrderState> = getLocationResponseFlow().map(ClassStateDataMapper::extractModel)

    fun getLocationResponseFlow(): Observable<ClassStateAndTriggerData> = interactor.classStateFlow

    fun getTimestampFlow() = interactor.scheduleAtFlow

    /**
     * Consecutive equal schedule times are dropped, so re-sending the same time does not re-emit
     * downstream.
     */
    fun getDistinctTimestampFlow() = getTimestampFlow().distinctUntilChanged()

    fun getStopPointAddressesFlow(): Observable<List<GettAddress>> = interactor.stopPointsFlow
        .map(StopPointsAddressMapper::extractAddresses)

    /**
     * Every pair from combinePair is filtered again, so switching the selected class can empty the
     * list or bring the stop points back.
     */
    fun getMergedAddressesFlow(): Observable<List<GettAddress>> =
        CombineHelper.combinePair(getStopPointAddressesFlow(), getResultFlow())
            .map(MergedAddressFilter::filterAddressesByCarClass)

    /**
     * Gives the raw stop-point triggers, before they are mapped to addresses.
     */
    fun getStopPointsTriggerFlow() = interactor.stopPointsFlow

    fun onDestinationUpdated(destinationUpdated: OrderDataInteractor.OrderTrigger.DestinationUpdated) {
        // Destructuring takes the trigger's first two components, destination then source, only
        // for the log line.
        val (destinationTrigger, source) = destinationUpdated
        Logger.debug("onDestinationUpdated destinationTrigger - $destinationTrigger source - $source")
        // Sent as a one-item list because the subject takes batches; onMultipleTriggers sends
        // several triggers as one batch.
        interactor.orderHandler.triggers().onNext(listOf(destinationUpdated))
    }

    fun onMultipleTriggers(triggers: List<OrderDataInteractor.OrderTrigger>) {
        Logger.debug("onMultipleTrigger $triggers")
        // The list is forwarded unchanged, so an empty list is still pushed as an empty batch.
        interactor.orderHandler.triggers().onNext(triggers)
    }

    fun onPickupUpdated(pickupUpdated: OrderDataInteractor.OrderTrigger.PickupUpdated) {
        val (pickupTrigger, source) = pickupUpdated
        Logger.debug("onPickupUpdated pickupTrigger - $pickupTrigger source - $source")
        interactor.orderHandler.triggers().onNext(listOf(pickupUpdated))
    }

    /**
     * ResetOrderFlow is a separate trigger from ResetUserData sent by onResetOrderData and from
     * ResetOrderData sent by OrderTriggerSender.
     */
    fun onResetOrderFlow() {
        Logger.debug("onResetOrderFlow")
        interactor.orderHandler.triggers()
            .onNext(listOf(OrderDataInteractor.OrderTrigger.ResetOrderFlow))
    }

    fun onResetOrderData() {
        Logger.debug("onResetOrderData")
        interactor.orderHandler.triggers().onNext(listOf(OrderDataInteractor.OrderTrigger.ResetUserData))
    }

    fun onScheduleAtUpdated(scheduleAtUpdated: OrderDataInteractor.OrderTrigger.ScheduleAtUpdated) {
        Logger.debug("onScheduleAtUpdated scheduleAtTrigger - ${scheduleAtUpdated.time} source - ${scheduleAtUpdated.source}")
        interactor.orderHandler.triggers().onNext(listOf(scheduleAtUpdated))
    }

    fun onScheduleRideConfigurationUpdated(config: ScheduleRideConfiguration) {
        Logger.debug("onScheduleRideConfigurationUpdated: $config")
        // Bypasses the trigger subject, so this update is never part of a trigger batch.
        interactor.setScheduleRideConfiguration(config)
    }

    fun onSelectedCategoryTrigger(categoryUpdated: OrderDataInteractor.OrderTrigger.CategoryUpdated) {
        Logger.debug("onSelectedCategoryTrigger ${categoryUpdated.category}")
        interactor.orderHandler.triggers().onNext(listOf(categoryUpdated))
    }

    /**
     * Wraps one class state with the flag set to false; for several states or a true flag, call
     * onSelectedClassUpdated directly.
     */
    fun onSelectedClassTrigger(trigger: ClassState) =
        onSelectedClassUpdated(
            OrderDataInteractor.OrderTrigger.SelectedClassUpdated(
                listOf(trigger),
                false,
            ),
        )

    fun onSelectedClassUpdated(selectedClassUpdated: OrderDataInteractor.OrderTrigger.SelectedClassUpdated) {
        Logger.debug("onSelectedClassUpdated classUpdateTriggers - ${selectedClassUpdated.classUpdateTrigger}")
        interactor.orderHandler.triggers().onNext(listOf(selectedClassUpdated))
    }

    fun onStopPointsUpdated(stopPointsUpdated: OrderDataInteractor.OrderTrigger.StopPointsUpdated) {
        // Here the components come source first, the reverse of the destination and pickup
        // triggers; a wrong order only swaps the logged names.
        val (source, stopPointsTrigger) = stopPointsUpdated
        Logger.debug("onnStopPointsUpdated stopPointsTrigger - $stopPointsTrigger source - $source")
        interactor.orderHandler.triggers().onNext(listOf(stopPointsUpdated))
    }

    companion object {
        /**
         * Lead minutes from the configuration; the minimum distance is the text shown next to
         * them, a future-only class hides the info text (its button cancels instead of "now"),
         * and the class's schedule-not-valid message is shown for a too early time.
         */
        fun futureOrderConfig(configuration: ScheduleRideConfiguration, carClass: CarClass): FutureOrderConfig {
            // A null futureOrderSettings gives a null actionText and hideInfoText false, e.g. a
            // class without settings shows the info text and no distance.
            val settings = carClass.futureOrderSettings
            // The lead minutes come only from the configuration, descriptionText is always null,
            // and a missing messages object or scheduleAtNotValid gives an empty message.
            return FutureOrderConfig(
                minimumLeadMinutes = configuration.minimumTimeInMin,
                actionText = settings?.minimumDistance,
                descriptionText = null,
                exceededDateTimeMessage = carClass.messages?.scheduleAtNotValid.orEmpty(),
                hideInfoText = settings?.isFutureOnlyOrder ?: false,
                isCancellationEnabled = carClass.isCancellationFutureEnabled,
            )
        }
    }
}
