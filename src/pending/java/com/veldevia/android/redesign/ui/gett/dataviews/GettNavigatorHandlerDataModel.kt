/*
 * Connects a map-based ordering screen's event streams to its drawers, order handler and touch
 * notifier. In onInit, each subscription is registered with addDisposable: consent events and exit
 * requests reach the UI through the two SingleTriggerLiveData fields, and an accepted activity
 * result with code 1116 triggers an update command for an available order. Back presses are joined
 * with the flow state and the ride drawer's expanded flag, and handleBackPress picks exactly one
 * reaction. Address-type updates are checked against the current pickup, destination and stops,
 * and are dispatched only when the location differs. The private objects at the end are the named
 * predicates and mappers used inside these chains.
 */
package com.veldevia.android.redesign.ui.gett.dataviews

import android.app.Activity

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttled
import com.veldevia.android.redesign.model.OrderModel
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.GettNavigator

import io.reactivex.rxjava3.subjects.PublishSubject

import kotlin.Pair
import kotlin.Triple

import unnamed.Logger as AppLog
import unnamed.DestinationAction
import unnamed.DestinationState
import unnamed.GettFlow
import unnamed.OrderCommand
import unnamed.PickupAction
import unnamed.PickupState
import unnamed.RxCombiners
import unnamed.RxFunction
import unnamed.RxPredicate
import unnamed.StopsAction
import unnamed.StopsState
import unnamed.TripleCombiner
import unnamed.UiNotifier

class GettNavigatorHandlerDataModel(
    private val gettFlow: GettFlow,
    private val uiNotifier: UiNotifier
) : BaseCustomViewModel() {

    /**
     * The drawer, navigator, order handler and touch-state handles are each read once from
     * gettFlow when the model is built, and every subscription reuses these references.
     */
    private val searchDrawer = gettFlow.drawers().searchDrawer()
    private val onMapDrawer = gettFlow.drawers().searchOnMapDrawer()
    private val confirmationDrawer = gettFlow.drawers().confirmationDrawer()
    private val rideDrawer = gettFlow.drawers().rideDrawer()
    private val navigator = gettFlow.navigator()
    private val orderHandler = gettFlow.orderHandler()
    private val screenTouchState = gettFlow.screenTouchState()
    /**
     * Emits a bare marker only from the activity-result subscription. Each marker is combined with
     * the order models so that an update command can be sent.
     */
    private val selectionSubject = PublishSubject.create<Any>()

    /**
     * Receives only ThreeDsConsentEvent instances that are taken from the navigator's event
     * stream.
     */
    val consentLiveData = SingleTriggerLiveData<GettNavigator.NavigatorEvent.ThreeDsConsentEvent>()
    /**
     * Posted by handleBackPress when the screen should close. The payload carries no data.
     */
    val exitLiveData = SingleTriggerLiveData<Any>()

    override fun onInit() {
        super.onInit()

        // ThreeDsConsentMapper casts without checking, so it depends on ThreeDsConsentFilter
        // running first. Swapping the two steps would make any other event type fail the cast.
        addDisposable(
            navigator.events()
                .filter(ThreeDsConsentFilter)
                .map(ThreeDsConsentMapper)
                .subscribe { consentLiveData.postValue(it) }
        )

        // PairSecondMapper drops the selection marker. Only an OrderModel.Available passes on, and
        // its order id is sent as an Update command.
        addDisposable(
            RxCombiners.combinePair(selectionSubject, orderHandler.orderModels())
                .map(PairSecondMapper)
                .filter(AvailableOrderFilter)
                .map(AvailableOrderMapper)
                .subscribe { orderHandler.sendOrderCommand(OrderCommand.Update(it.order().id)) }
        )

        addDisposable(
            navigator.activityResults()
                .subscribe {
                    // Both checks must hold. A result with a different request code, or one that
                    // was cancelled, emits nothing.
                    if (it.requestCode() == 1116 &&
                        it.resultCode() == Activity.RESULT_OK) {
                        selectionSubject.onNext(Any())
                    }
                }
        )

        addDisposable(
            screenTouchState.touchEnableEvents()
                .subscribe { enabled ->
                    AppLog.debug("onEnableScreenForTouches $enabled")
                    // Passes the flag to the notifier unchanged, so the UI's touch handling
                    // follows touchEnableEvents.
                    uiNotifier.enableTouches(enabled)
                }
        )

        // The throttled extension is applied before the back presses are combined with state, so
        // the handler sees the throttled stream.
        val backEvent = navigator.events()
            .filter(BackPressedFilter)
            .throttled()

        // TripleToPairMapper discards the event object itself. The subscriber only needs the flow
        // state and whether the ride drawer is expanded.
        addDisposable(
            RxCombiners.combineTriple(
                backEvent,
                gettFlow.states(),
                rideDrawer.uiModes().map(DrawerExpandedMapper)
            )
                .map(TripleToPairMapper)
                .subscribe { (gettStates, isExpanded) ->
                    handleBackPress(gettStates, isExpanded)
                }
        )

        addDisposable(
            RxCombiners.combinePair(
                navigator.addressTypeUpdates(),
                TripleCombiner.combine(orderHandler.pickupStates(), orderHandler.destinationStates(), orderHandler.stopsStates())
            )
                .map(PairToQuadrupleMapper)
                .subscribe { (addrType, order, dropoff, waypoints) ->
                    AppLog.debug("onAddressTypeUpdated $addrType")
                    // Every branch skips the dispatch when the new geocode is the same location as
                    // the current selection. Address types not listed here are ignored.
                    when (addrType) {
                        is AddressType.Pickup -> {
                            if (order is PickupState.Selected && order.geocode().isSameLocation(addrType.geocode())) {
                                AppLog.debug("onAddressTypeUpdated new address and pickup same")
                                return@subscribe
                            }
                            // The new pickup is stored with null as its second argument and keeps
                            // the update's source.
                            orderHandler.dispatchPickup(PickupAction.Set(PickupState.Selected(addrType.geocode(), null, addrType.source())))
                        }
                        is AddressType.Destination -> {
                            if (dropoff is DestinationState.Selected && dropoff.geocode().isSameLocation(addrType.geocode())) {
                                AppLog.debug("onAddressTypeUpdated new address and destination same")
                                return@subscribe
                            }
                            // The comparison uses addrType.geocode(), but the stored state is
                            // built from addrType.destination().
                            orderHandler.dispatchDestination(DestinationAction.Set(DestinationState.Selected(addrType.destination())))
                        }
                        is AddressType.StopPoint -> {
                            // When the stops are not in the Selected state, a stop-point update is
                            // dropped without dispatching anything.
                            if (waypoints is StopsState.Selected) {
                                val stops = ArrayList<Geocode>()
                                // Stop positions are 1-based
                                val index = addrType.position() - 1
                                // The position must lie between 1 and the number of stops. For
                                // example, position 2 with three stops compares stops()[1].
                                if (waypoints.stops()[index].isSameLocation(addrType.geocode())) {
                                    AppLog.debug("onAddressTypeUpdated new address and stop is same")
                                    return@subscribe
                                }
                                // Builds a copy that replaces only the entry at index. For
                                // example, stops [A, B, C] updated at position 2 with X become [A,
                                // X, C], and the list size stays the same.
                                waypoints.stops().forEachIndexed { i, wp ->
                                    if (i == index) stops.add(addrType.geocode())
                                    else stops.add(wp)
                                }
                                orderHandler.dispatchStops(StopsAction.Set(stops))
                            }
                        }
                        else -> {}
                    }
                }
        )
    }

    /**
     * Branches are tested in order and only the first match runs. In ride state, isExpanded
     * decides the outcome: when false the screen exits, and when true the ride drawer is closed.
     * The final else sends BACK_CLICKED to the flow.
     */
    private fun handleBackPress(gettStates: GettStates, isExpanded: Boolean) {
        if (gettStates.isExitState() || (gettStates.isRideState() && !isExpanded)) {
            AppLog.info("onBackPressLogic - Exit Screen")
            exitLiveData.postValue(Any())
        } else if (gettStates.isSearchState() && !gettStates.isSearchPinned()) {
            AppLog.info("onBackPressLogic - close search drawer")
            searchDrawer.close()
        } else if (gettStates.isConfirmationExpanded()) {
            AppLog.info("onBackPressLogic - close confirmation drawer")
            confirmationDrawer.close()
        } else if (gettStates.isSearchOnMapState()) {
            AppLog.info("onBackPressLogic - close searchOnMapDrawerNavigator drawer")
            onMapDrawer.close()
        } else if (gettStates.isConfirmationPeek()) {
            AppLog.info("onBackPressLogic - Back clicked on confirmation peek")
            // The confirmation drawer is hidden before BACK_CLICKED is performed, so the flow
            // receives the action after the drawer has been set invisible.
            confirmationDrawer.setVisible(false)
            gettFlow.perform(OrderActions.Actions.BACK_CLICKED)
        } else if (gettStates.isRideState() && isExpanded) {
            AppLog.info("onBackPressLogic - close ride drawer")
            rideDrawer.close()
        } else {
            AppLog.info("back press")
            gettFlow.perform(OrderActions.Actions.BACK_CLICKED)
        }
    }

    // --- RxJava functional interfaces replacing lambdas ---
    private object BackPressedFilter : RxPredicate<GettNavigator.NavigatorEvent> {
        override fun test(t: GettNavigator.NavigatorEvent): Boolean = t is GettNavigator.NavigatorEvent.BackPressed
    }
    private object DrawerExpandedMapper : RxFunction<DrawerUiModes, Boolean> {
        /**
         * Reduces each UI mode to its expanded flag, which is what handleBackPress receives as
         * isExpanded.
         */
        override fun apply(t: DrawerUiModes): Boolean = t.isExpanded
    }
    private object TripleToPairMapper : RxFunction<Triple<GettNavigator.NavigatorEvent, GettStates, Boolean>, Pair<GettStates, Boolean>> {
        override fun apply(t: Triple<GettNavigator.NavigatorEvent, GettStates, Boolean>): Pair<GettStates, Boolean> = Pair(t.second, t.third)
    }
    /**
     * Flattens the nested Triple so the subscriber can destructure the address type and all three
     * order states as four values.
     */
    private object PairToQuadrupleMapper : RxFunction<Pair<AddressType, Triple<PickupState, DestinationState, StopsState>>, Quadruple<AddressType, PickupState, DestinationState, StopsState>> {
        override fun apply(t: Pair<AddressType, Triple<PickupState, DestinationState, StopsState>>): Quadruple<AddressType, PickupState, DestinationState, StopsState> =
            Quadruple(t.first, t.second.first, t.second.second, t.second.third)
    }
    private object ThreeDsConsentFilter : RxPredicate<GettNavigator.NavigatorEvent> {
        override fun test(t: GettNavigator.NavigatorEvent): Boolean = t is GettNavigator.NavigatorEvent.ThreeDsConsentEvent
    }
    private object ThreeDsConsentMapper : RxFunction<GettNavigator.NavigatorEvent, GettNavigator.NavigatorEvent.ThreeDsConsentEvent> {
        /**
         * The cast is valid only because ThreeDsConsentFilter has already passed the event.
         */
        override fun apply(t: GettNavigator.NavigatorEvent): GettNavigator.NavigatorEvent.ThreeDsConsentEvent = t as GettNavigator.NavigatorEvent.ThreeDsConsentEvent
    }
    private object PairSecondMapper : RxFunction<Pair<Any, OrderModel>, OrderModel> {
        override fun apply(t: Pair<Any, OrderModel>): OrderModel = t.second
    }
    private object AvailableOrderFilter : RxPredicate<OrderModel> {
        /**
         * Orders in any other OrderModel state are filtered out, so no Update command is sent for
         * them.
         */
        override fun test(t: OrderModel): Boolean = t is OrderModel.Available
    }
    private object AvailableOrderMapper : RxFunction<OrderModel, OrderModel.Available> {
        /**
         * Like ThreeDsConsentMapper, this cast relies on AvailableOrderFilter running earlier in
         * the chain.
         */
        override fun apply(t: OrderModel): OrderModel.Available = t as OrderModel.Available
    }
}
