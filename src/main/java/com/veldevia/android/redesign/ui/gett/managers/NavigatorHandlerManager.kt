/*
 * Connects the ride-ordering screen's navigator, drawers, order interactor and touch control, and
 * passes UI-facing results to the activity. onCreate subscribes to navigator triggers, activity
 * results, the flow-enabled state, back presses and address-type updates, and registers every
 * subscription with addDisposable. Back presses are resolved against the latest flow state and two
 * drawer-expansion flags. Address updates are checked against the current route before pickup,
 * destination or stop-point triggers are sent. Outcomes for the activity go into two LiveData
 * fields, which connectUI binds to a GettActivity.
 */
package com.veldevia.android.redesign.ui.gett.managers

import android.app.Activity
import android.os.Bundle
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.toGeocodes
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.subjects.PublishSubject
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.ClassState
import unnamed.BasePresenter
import unnamed.CombineHelper
import unnamed.Logger
import unnamed.navigator
import io.reactivex.rxjava3.kotlin.withLatestFrom

/**
 * Collaborators are read from the view model's gettFlow once, at construction, and kept as fields
 * for every subscription made in onCreate.
 */
class NavigatorHandlerManager(gettActivityViewModel: GettActivityViewModel) :
    BasePresenter(gettActivityViewModel) {

    private val orderCoordinator = gettActivityViewModel.gettFlow
    private val searchDrawer = orderCoordinator.orderParams.searchDrawer
    private val searchOnMapDrawer = orderCoordinator.orderParams.searchOnMapDrawer
    private val confirmationDrawer = orderCoordinator.orderParams.confirmationDrawer
    private val rideDrawer = orderCoordinator.orderParams.rideDrawer
    private val navigator = orderCoordinator.navigator()
    private val addressRouter = orderCoordinator.rideStateInteractor
    private val touchEnabledState = orderCoordinator.actionProcessor
    private val screenTouchController = gettActivityViewModel.uiState()
    /**
     * Internal relay whose emitted value is a placeholder; only the moment of emission matters,
     * because the withLatestFrom chain reads the newest order result at that instant.
     */
    private val activityResultSubject = PublishSubject.create<Any>()
    /**
     * Fed from the navigator stream through postValue and observed by the activity in connectUI.
     */
    val consentLiveData = SingleTriggerLiveData<GettNavigator.UiTrigger.Open3DSConsentFlow>()
    val exitLiveData = SingleTriggerLiveData<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Navigation triggers
        navigator.getUiTriggers()
            .filter { it is GettNavigator.UiTrigger.Open3DSConsentFlow }
            .map { it as GettNavigator.UiTrigger.Open3DSConsentFlow }
            .subscribe { consentLiveData.postValue(it) }
            .also { addDisposable(it) }

        // Re-selects the default class of the latest order result whenever activityResultSubject
        // fires (this tree re-selects the class where the old flow re-handled the address event)
        activityResultSubject
            .withLatestFrom(addressRouter.getResultFlow())
            .map { it.second }
            .filter { it is OrderState.Data }
            .map { it as OrderState.Data }
            .subscribe {
                // The id comes from the default private class of the Data result; non-Data results
                // were filtered out above, so nothing is selected for them.
                addressRouter.onSelectedClassTrigger(ClassState.Selected(it.defaultPrivateClass.carClass.id, true))
            }.also { addDisposable(it) }

        navigator.getActivityResults()
            .subscribe {
                // Only request code 1116 with RESULT_OK triggers the class re-selection; any other
                // result is ignored.
                if (it.requestCode == 1116
                    && it.resultCode == Activity.RESULT_OK
                ) {
                    activityResultSubject.onNext(Any())
                }
            }.also { addDisposable(it) }

        // Screen touch control
        touchEnabledState.observeFlowEnabled()
            .subscribe {
                Logger.info("onEnableScreenForTouches $it")
                // The stream reports whether touches are enabled, so the value is negated: an
                // emitted false disables the screen for touches.
                screenTouchController.disableScreenForTouches(!it)
            }
            .also { addDisposable(it) }

        // Handle back press with current state
        // Combine UI triggers with current state to handle back press logic
        val currentStateObservable = CombineHelper.combine(
            orderCoordinator.observeStates(),
            rideDrawer.drawerUiModeSubject.map { it.isExpanded() },
            searchOnMapDrawer.drawerUiModeSubject.map { it.isExpanded() }
        )

        // throttleOnClick drops rapid repeated back presses, and withLatestFrom drops any press
        // that arrives before currentStateObservable has emitted.
        navigator.getUiTriggers()
            .filter { it is GettNavigator.UiTrigger.BackPress }
            .throttleOnClick()
            .withLatestFrom(currentStateObservable)
            .map { Triple(it.second.first, it.second.second, it.second.third) }
            .subscribe { (currentState, isRideDrawerExpanded, isSearchOnMapExpanded) ->
                handleBackPressLogic(currentState, isRideDrawerExpanded, isSearchOnMapExpanded)
            }.also { addDisposable(it) }

        // Each address-type update is paired with the latest route data and flattened to (update,
        // pickup, destination, stops). Updates made before route data exists are dropped.
        navigator.addressTypeUpdates
            .withLatestFrom(addressRouter.getRouteDataFlow())
            .map { Quadruple(it.first, it.second.first, it.second.second, it.second.third) }
            .subscribe {
                Logger.info("onAddressTypeUpdated ${it.first}")
                when (it.first) {
                    is AddressType.Pickup -> {
                        // A pickup is skipped only when the current pickup is Data at the same
                        // location; a non-Data pickup makes the comparison null, so the update is
                        // sent.
                        if ((it.second as? GettAddressData.Data)?.address?.geocode
                                ?.isSameLocation(it.first.gettAddress.geocode) == true
                        ) {
                            Logger.info("onAddressTypeUpdated new address and pickup same")
                        } else {
                            addressRouter.onPickupUpdated(OrderDataInteractor.OrderTrigger.PickupUpdated(newPickup = it.first.gettAddress, source = OrderDataInteractor.PickupTriggerSource.SearchScreen))
                        }
                    }

                    is AddressType.Destination -> {
                        // The same rule applies to the destination slot: a missing or non-Data
                        // destination never matches, so the new address is always sent.
                        if ((it.third as? GettAddressData.Data)?.address?.geocode
                                ?.isSameLocation(it.first.gettAddress.geocode) == true
                        ) {
                            Logger.info("onAddressTypeUpdated new address and destination same")
                        } else {
                            addressRouter.onDestinationUpdated(OrderDataInteractor.OrderTrigger.DestinationUpdated(newDestination = it.first.gettAddress, source = OrderDataInteractor.DestinationTriggerSource.SearchScreen))
                        }
                    }

                    is AddressType.StopPoint -> {
                        // With no current stops the update is ignored entirely, and no trigger is
                        // sent.
                        if (it.fourth.isNotEmpty()) {
                            val newStops = mutableListOf<GettAddress>()
                            // The position is treated as one-based, so position 2 targets index 1
                            // of the stop list.
                            val targetStop = it.first.position - 1

                            val stopToBeReplaced = it.fourth.toGeocodes()[targetStop]

                            if (stopToBeReplaced.isSameLocation(it.first.gettAddress.geocode)) {
                                Logger.info("onAddressTypeUpdated new address and stop is same")
                            } else {
                                // The list is rebuilt with the same size and order, and only the
                                // target index is swapped. For example, stops [A, B, C] with
                                // position 2 become [A, new, C].
                                it.fourth.forEachIndexed { index, item ->
                                    if (index == targetStop) {
                                        newStops.add(it.first.gettAddress)
                                    } else {
                                        newStops.add(item)
                                    }
                                }

                                addressRouter.onStopPointsUpdated(OrderDataInteractor.OrderTrigger.StopPointsUpdated(stops = newStops, source = OrderDataInteractor.StopPointsTriggerSource.SearchScreen))
                            }
                        }
                    }
                }
            }.also { addDisposable(it) }
    }

    /**
     * Branches are tested in order and the first match wins, so reordering them changes behaviour.
     * For example, a ride state with the drawer expanded must close the drawer before the later
     * ride branch exits.
     */
    fun handleBackPressLogic(state: GettStates, isRideDrawerExpanded: Boolean, isSearchOnMapExpanded: Boolean) {
        if (state.isRideRequest()) {
            Logger.debug("onBackPressLogic - isRideRequestSubState")
            // While a ride is being requested, an expanded search-on-map drawer is closed first;
            // otherwise back leaves the screen.
            if (isSearchOnMapExpanded) {
                searchOnMapDrawer.closeDrawer(OrderActions.Actions.BACK_CLICKED)
            } else {
                exitLiveData.postValue(Any())
            }
        } else if (state.isRide() && isRideDrawerExpanded) {
            // This branch must come before the home/ride exit branch. Otherwise, back on a ride
            // with an expanded drawer would finish the activity instead of collapsing the drawer.
            Logger.debug("onBackPressLogic - close ride drawer")
            rideDrawer.closeDrawer(OrderActions.Actions.BACK_CLICKED)
        } else if (state.isHomeScreen()
            || state.isRide()
        ) {
            Logger.debug("onBackPressLogic - Exit Screen")
            exitLiveData.postValue(Any())
        } else if (state.isSearchScreen()
            && !state.hasConfirmationInHistory()
        ) {
            // This applies only when no confirmation is in history. A search screen that came from
            // confirmation falls through to the later branches instead.
            Logger.debug("onBackPressLogic - close search drawer")
            searchDrawer.closeDrawer(OrderActions.Actions.BACK_CLICKED)
        } else if (state.isConfirmationState()) {
            Logger.debug("onBackPressLogic - close confirmation drawer")
            confirmationDrawer.closeDrawer(OrderActions.Actions.BACK_CLICKED)
        } else if (state.isMandatoryPickup()) {
            Logger.debug("onBackPressLogic - close searchOnMapDrawerNavigator drawer")
            // The mandatory-pickup state steps back through the drawer's internal pages rather
            // than closing it.
            searchOnMapDrawer.backInternalPagesBackPressed()
        } else if (state.hasConfirmationInHistory()) {
            Logger.debug("onBackPressLogic - Back clicked on confirmation peek")
            // The pickup is hidden on the confirmation drawer before the coordinator handles the
            // back action.
            confirmationDrawer.setPickupVisible(false)
            orderCoordinator.doAction(OrderActions.Actions.BACK_CLICKED)
        } else {
            Logger.debug("back press")
            // Any state not matched above passes the back action to the coordinator.
            orderCoordinator.doAction(OrderActions.Actions.BACK_CLICKED)
        }
    }

    companion object {
        /**
         * This is called by the activity after the manager exists. The observers are tied to the
         * activity's lifecycle, so they stop when it is destroyed.
         */
        fun connectUI(context: GettActivity, viewModel: NavigatorHandlerManager) {
            viewModel.consentLiveData.observe(context) {
                Logger.debug("open3DSConsentFlow")
                // The navigator trigger's consent response, card id and media are repackaged into
                // the activity's RideFlowState trigger type.
                context.open3DSConsent(RideFlowState.UiTrigger.Open3DSConsentFlowTrigger(it.consentResponse, it.cardId, it.categoryMedia))
            }

            viewModel.exitLiveData.observe(context) {
                // This prevents calling finish again when exit is posted while the activity is
                // already finishing.
                if (!context.isFinishing) {
                    context.finish()
                }
            }
        }
    }
}
