package com.veldevia.android.redesign.ui.gett.managers

import android.app.Activity
import android.os.Bundle
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.extentions.toGeocodes
import com.veldevia.android.redesign.model.GettEvent
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AddressCommand
import unnamed.AddressSource
import unnamed.BasePresenter
import unnamed.ChargeState
import unnamed.FlowCombiner
import unnamed.Logger
import unnamed.ObservableCombiner

class NavigatorHandlerManager(gettActivityViewModel: GettActivityViewModel) :
    BasePresenter(gettActivityViewModel) {

    private val orderCoordinator = gettActivityViewModel.orderCoordinator
    private val searchDrawer = orderCoordinator.drawerNavigators.searchDrawer
    private val searchOnMapDrawer = orderCoordinator.drawerNavigators.searchOnMapDrawer
    private val confirmationDrawer = orderCoordinator.drawerNavigators.confirmationDrawer
    private val rideDrawer = orderCoordinator.drawerNavigators.rideDrawer
    private val navigator = orderCoordinator.navigator
    private val addressRouter = orderCoordinator.addressRouter
    private val touchEnabledState = orderCoordinator.touchEnabledState
    private val screenTouchController = gettActivityViewModel.screenTouchController
    /**
     * PublishSubject does not replay, so only results after subscription reach the address
     * re-selection.
     */
    private val activityResultSubject = PublishSubject.create<Any>()
    val consentLiveData = SingleTriggerLiveData<GettNavigator.UiTrigger.Open3DSConsentFlow>()
    val exitLiveData = SingleTriggerLiveData<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Navigation triggers
        navigator.uiTriggers
            .filter { it is GettNavigator.UiTrigger.Open3DSConsentFlow }
            .map { it as GettNavigator.UiTrigger.Open3DSConsentFlow }
            .subscribe { consentLiveData.postValue(it) }
            .also { addDisposable(it) }

        // Re-handles the latest address event whenever activityResultSubject fires
        ObservableCombiner.withLatestFrom(
            activityResultSubject,
            addressRouter.addressEvents
        ).map { it.second }
            .filter { it is GettEvent.GettAddressEvent }
            .map { it as GettEvent.GettAddressEvent }
            .subscribe {
                addressRouter.handle(AddressCommand.Select(it.data.address))
            }.also { addDisposable(it) }

        navigator.activityResults
            .subscribe {
                // Only a successful result for request code 1116 re-selects the latest address;
                // other results are ignored.
                if (it.requestCode == 1116
                    && it.resultCode == Activity.RESULT_OK
                ) {
                    activityResultSubject.onNext(Any())
                }
            }.also { addDisposable(it) }

        // Screen touch control
        touchEnabledState.screenTouchEnabled
            .subscribe {
                Logger.info("onEnableScreenForTouches $it")
                screenTouchController.setTouchEnabled(true)
            }
            .also { addDisposable(it) }

        // Handle back press with current state
        // Combine UI triggers with current state to handle back press logic
        val currentStateObservable = FlowCombiner.combineLatest(
            orderCoordinator.states,
            rideDrawer.uiModes.map { it.isExpanded },
            searchOnMapDrawer.uiModes.map { it.isExpanded }
        )

        // withLatestFrom drops back presses that arrive before all three state streams have
        // emitted at least once. Throttling keeps rapid taps from, for example, closing two
        // drawers in a row.
        ObservableCombiner.withLatestFrom(
            navigator.uiTriggers
                .filter { it is GettNavigator.UiTrigger.BackPress }
                .throttleClicks(),
            currentStateObservable
        ).map { Triple(it.second.first, it.second.second, it.second.third) }
            .subscribe { (currentState, isRideDrawerExpanded, isSearchOnMapExpanded) ->
                handleBackPressLogic(currentState, isRideDrawerExpanded, isSearchOnMapExpanded)
            }.also { addDisposable(it) }

        // The first value is the requested address type; the next three are the current pickup,
        // destination and stops taken from addresses.
        ObservableCombiner.withLatestFrom(
            navigator.addressTypeUpdates,
            addressRouter.addresses
        ).map { Quadruple(it.first, it.second.first, it.second.second, it.second.third) }
            .subscribe {
                Logger.info("onAddressTypeUpdated ${it.first}")
                when (it.first) {
                    is AddressType.Pickup -> {
                        // If the new pickup is at the same location as the current one, the update
                        // is skipped and the pickup source is left unchanged.
                        if ((it.second as? ChargeState.Data)?.address?.geocode
                                ?.isSameLocation((it.first as AddressType.Pickup).address.geocode) == true
                        ) {
                            Logger.info("onAddressTypeUpdated new address and pickup same")
                        } else {
                            addressRouter.updatePickup((it.first as AddressType.Pickup).address, AddressSource.Pickup.Search)
                        }
                    }

                    is AddressType.Destination -> {
                        // Same-location check as for pickup, applied to the destination.
                        if ((it.third as? ChargeState.Data)?.address?.geocode
                                ?.isSameLocation((it.first as AddressType.Destination).address.geocode) == true
                        ) {
                            Logger.info("onAddressTypeUpdated new address and destination same")
                        } else {
                            addressRouter.updateDestination((it.first as AddressType.Destination).address, AddressSource.Destination.Search)
                        }
                    }

                    is AddressType.StopPoint -> {
                        // With no current stops, a stop-point update is dropped rather than added.
                        if (it.fourth.isNotEmpty()) {
                            val newStops = mutableListOf<GettAddress>()
                            // Stop positions are 1-based, so position 1 maps to index 0. The
                            // position must lie between 1 and the stop count, or the lookup below
                            // fails.
                            val targetStop = (it.first as AddressType.StopPoint).position - 1

                            val stopToBeReplaced = it.fourth.toGeocodes()[targetStop]

                            if (stopToBeReplaced.isSameLocation((it.first as AddressType.StopPoint).address.geocode)) {
                                Logger.info("onAddressTypeUpdated new address and stop is same")
                            } else {
                                // Rebuilding keeps the order and size of the stop list and swaps
                                // only the entry at targetStop.
                                it.fourth.forEachIndexed { index, item ->
                                    if (index == targetStop) {
                                        newStops.add((it.first as AddressType.StopPoint).address)
                                    } else {
                                        newStops.add(item)
                                    }
                                }

                                addressRouter.updateStops(newStops, AddressSource.Stops.Search)
                            }
                        }
                    }
                }
            }.also { addDisposable(it) }
    }

    fun handleBackPressLogic(state: GettStates, isRideDrawerExpanded: Boolean, isSearchOnMapExpanded: Boolean) {
        // Branch order matters. The ride-request sub-state must be tested before the general ride
        // state, and an expanded ride drawer before the ride-state exit, or those presses would
        // close the screen instead.
        if (state.isRideRequestSubState()) {
            Logger.debug("onBackPressLogic - isRideRequestSubState")
            if (isSearchOnMapExpanded) {
                searchOnMapDrawer.collapse()
            } else {
                exitLiveData.postValue(Any())
            }
        } else if (state.isRideState() && isRideDrawerExpanded) {
            Logger.debug("onBackPressLogic - close ride drawer")
            rideDrawer.close()
        } else if (state.isExitState()
            || state.isRideState()
        ) {
            Logger.debug("onBackPressLogic - Exit Screen")
            exitLiveData.postValue(Any())
        } else if (state.isSearchState()
            && !state.isSearchSubState()
        ) {
            Logger.debug("onBackPressLogic - close search drawer")
            searchDrawer.close()
        } else if (state.isConfirmationState()) {
            Logger.debug("onBackPressLogic - close confirmation drawer")
            confirmationDrawer.close()
        } else if (state.isSearchOnMapState()) {
            Logger.debug("onBackPressLogic - close searchOnMapDrawerNavigator drawer")
            searchOnMapDrawer.close()
        } else if (state.isConfirmationPeekState()) {
            Logger.debug("onBackPressLogic - Back clicked on confirmation peek")
            // The peek drawer is hidden before BACK_CLICKED is dispatched, so the coordinator's
            // reaction starts from a hidden drawer.
            confirmationDrawer.setVisible(false)
            orderCoordinator.onAction(OrderActions.Actions.BACK_CLICKED)
        } else {
            Logger.debug("back press")
            orderCoordinator.onAction(OrderActions.Actions.BACK_CLICKED)
        }
    }

    companion object {
        fun connectUI(context: GettActivity, viewModel: NavigatorHandlerManager) {
            // Observers are bound to the activity's lifecycle, so triggers are delivered only
            // while it is active.
            viewModel.consentLiveData.observe(context) {
                Logger.debug("open3DSConsentFlow")
                context.open3DSConsentFlow(it)
            }

            viewModel.exitLiveData.observe(context) {
                // Guards against closing the activity twice when several exit triggers arrive.
                if (!context.isClosing()) {
                    context.close()
                }
            }
        }
    }
}
