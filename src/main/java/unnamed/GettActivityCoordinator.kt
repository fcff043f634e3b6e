/*
 * Connects the ride-ordering screen's reactive streams to UI actions and order updates when the
 * presenter is created. onCreate subscribes to the ride flow state's trigger stream to open 3DS
 * consent, Google Pay and dialogs through the view model's activity actions. It also toggles touch
 * blocking from the action processor and forwards address edits to the order flow facade unless
 * the new address matches the current one. Back presses are throttled, paired with the latest
 * screen state, account-switcher flags and the expansion of three drawers, and routed by
 * handleBackPress. Each subscription is handed to addDisposable.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.toGeocodes
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

class GettActivityCoordinator(gettActivityViewModel: GettActivityViewModel) : BasePresenter(gettActivityViewModel) {
    private val viewModel: GettActivityViewModel = gettActivityViewModel
    /**
     * Every navigator, store and facade below is taken from this one flow object. handleBackPress
     * has a parameter with the same name, so inside it the flow is reached as this.gettState.
     */
    private val gettState: GettFlow = viewModel.gettFlow
    private val searchDrawerNavigator: HomeSearchDrawerNavigator = gettState.orderParams.searchDrawer
    private val searchOnMapDrawerNavigator: SearchOnMapDrawerNavigator = gettState.orderParams.searchOnMapDrawer
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator = gettState.orderParams.confirmationDrawer
    private val rideDrawerNavigator: RideFlowDrawerNavigator = gettState.orderParams.rideDrawer
    private val rideFlowState: RideFlowState = gettState.orderStateStore
    private val orderFlowFacade: OrderFlowFacade = gettState.rideStateInteractor
    private val screenTouchState = gettState.actionProcessor
    /**
     * Emits only after a successful activity result with request code 1116, and drives the
     * default-class reselection pipeline below.
     */
    private val refreshTrigger = PublishSubject.create<Unit>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base presenter's onCreate runs before any subscription is made.
        super.onCreate(savedInstanceState)
        // The trigger stream is filtered separately by each subscriber, so every subscriber sees
        // every trigger and keeps only its own type.
        rideFlowState.uiTriggersStream
            .filter { it is RideFlowState.UiTrigger.Open3DSConsentFlowTrigger }
            .map { it as RideFlowState.UiTrigger.Open3DSConsentFlowTrigger }
            .subscribe { trigger ->
                viewModel.uiState().performActivityAction { activity ->
                    if (activity is GettActivity) {
                        // The trigger is acted on only when the current activity is a
                        // GettActivity; otherwise it is silently ignored.
                        activity.open3DSConsent(trigger)
                    }
                }
            }.also { addDisposable(it) }
        rideFlowState.uiTriggersStream
            .filter { it is RideFlowState.UiTrigger.OpenGooglePayFlowTrigger }
            .map { it as RideFlowState.UiTrigger.OpenGooglePayFlowTrigger }
            .subscribe { trigger ->
                viewModel.uiState().performActivityAction { activity ->
                    if (activity is GettActivity) {
                        activity.openGooglePayFlow(trigger)
                    }
                }
            }.also { addDisposable(it) }

        // withLatestFrom pairs each refresh with the latest order result. A refresh that arrives
        // before the result flow has emitted is dropped, and so is any result that is not
        // OrderState.Data.
        refreshTrigger
            .withLatestFrom(orderFlowFacade.getResultFlow())
            .map { it.second }
            .filter { it is OrderState.Data }
            .map { it as OrderState.Data }
            .subscribe {
                // Selects the car class id of the default private class from the latest order
                // data.
                orderFlowFacade.onSelectedClassTrigger(ClassState.Selected(it.defaultPrivateClass.carClass.id, true))
            }.also { addDisposable(it) }
        // A successful result for request code 1116 re-selects the default class
        rideFlowState.activityResultsStream
            .subscribe {
                if (it.requestCode == 1116 && it.resultCode == Activity.RESULT_OK) {
                    refreshTrigger.onNext(Unit)
                }
            }.also { addDisposable(it) }

        screenTouchState
            .observeFlowEnabled()
            .subscribe { enable ->
                Logger.debug("onEnableScreenForTouches $enable")
                // The flag is inverted here: enable true means touches are not disabled.
                viewModel.uiState().disableScreenForTouches(!enable)
            }.also { addDisposable(it) }


        // Only the trigger type matters here; the trigger's value is never read.
        val backPressEvents = rideFlowState.uiTriggersStream
            .filter { it is RideFlowState.UiTrigger.BackPressTrigger }
        val backPress = backPressEvents
            .throttleOnClick()
        val a1 = CombineHelper.combine(
            gettState.observeStates(),
            rideFlowState.homeAccountSwitcherExpandedStream,
            rideFlowState.afterFirstAccountSwitcherOpenStream,
        )
        // The order ride, search-on-map, confirmation must stay matched to the fourth, fifth and
        // sixth fields built below.
        val a2 = CombineHelper.combine(
            rideDrawerNavigator.drawerUiModeSubject.map { it.isExpanded() },
            searchOnMapDrawerNavigator.drawerUiModeSubject.map { it.isExpanded() },
            confirmationDrawerNavigator.drawerUiModeSubject.map { it.isExpanded() },
            )
        // withLatestFrom drops any back press that comes before the combined state has produced a
        // value. The nested pairs are flattened into a Sixth whose order matches handleBackPress's
        // parameters: state, switcher expanded, after first open, ride, search-on-map,
        // confirmation.
        backPress.withLatestFrom(CombineHelper.combine(a1, a2))
            .map { Sixth(
                first = it.second.first.first,
                second = it.second.first.second,
                third = it.second.first.third,
                fourth = it.second.second.first,
                fifth = it.second.second.second,
                sixth = it.second.second.third,
            ) }
            .subscribe { (
                              gettState,
                              accountSwitcherIsExpended,
                              isAfterFirstAccountSwitcherOpen,
                              isRideDrawerExpanded,
                              isSearchOnMapExpanded,
                              isConfirmationExpended
                          ) ->
                handleBackPress(
                    gettState,
                    accountSwitcherIsExpended,
                    isAfterFirstAccountSwitcherOpen,
                    isRideDrawerExpanded,
                    isSearchOnMapExpanded,
                    isConfirmationExpended
                )
            }
            .also { addDisposable(it) }

        rideFlowState.uiTriggersStream
            .filter { it is RideFlowState.UiTrigger.OpenBasicDialogTrigger }
            .map { it as RideFlowState.UiTrigger.OpenBasicDialogTrigger }
            .subscribe {
                Logger.debug("showBasicDialog ${it.state}")
                viewModel.uiState().showBasicDialog(it.state, it.cancelableParams)
            }
            .also { addDisposable(it) }

        rideFlowState.uiTriggersStream
            .filter { it is RideFlowState.UiTrigger.OpenDialogTrigger }
            .map { it as RideFlowState.UiTrigger.OpenDialogTrigger }
            .subscribe{
                Logger.debug("showDialog ${it.state}")
                // Any state other than DialogState.Dialog hides the current dialog rather than
                // showing one.
                when (val state = it.state) {
                    is DialogState.Dialog -> viewModel.uiState().setDialog(state)
                    else -> viewModel.uiState().hideDialog()
                }
            }
            .also { addDisposable(it) }

        // Each address edit is paired with the latest route data as start, end and stop list; an
        // edit made before route data exists is dropped.
        rideFlowState.addressTypesStream
            .withLatestFrom(
                orderFlowFacade.getRouteDataFlow()
            )
            .map {
                Quadruple(it.first, it.second.first, it.second.second, it.second.third)
            }
            .subscribe { (addressType, startData, endData, stopData) ->
                Logger.debug("onAddressTypeUpdated $addressType")
                when (addressType) {
                    is AddressType.Pickup -> {
                        if (startData is GettAddressData.Data) {
                            // A pickup at the same location as the current one returns early, so
                            // the facade is not triggered again for an unchanged point.
                            if (startData.address.geocode.isSameLocation(addressType.gettAddress.geocode)) {
                                Logger.debug("onAddressTypeUpdated new address and pickup same")
                                return@subscribe
                            }
                        }
                        orderFlowFacade.onPickupUpdated(
                            OrderDataInteractor.OrderTrigger.PickupUpdated(
                                newPickup = addressType.gettAddress,
                                source = OrderDataInteractor.PickupTriggerSource.SearchScreen
                            )
                        )
                    }

                    is AddressType.Destination -> {

                        // The destination uses the same same-location guard as the pickup.
                        if (endData is GettAddressData.Data) {
                            if (endData.address.geocode.isSameLocation(addressType.gettAddress.geocode)) {
                                Logger.debug("onAddressTypeUpdated new address and destination same")
                                return@subscribe
                            }
                        }
                        orderFlowFacade.onDestinationUpdated(
                            OrderDataInteractor.OrderTrigger.DestinationUpdated(
                                newDestination = addressType.gettAddress,
                                source = OrderDataInteractor.DestinationTriggerSource.SearchScreen
                            )
                        )
                    }

                    is AddressType.StopPoint -> {
                        // Stop edits are applied only when stops already exist. The position is
                        // 1-based and must fall within the list, because it is used directly as
                        // index position - 1.
                        if (stopData.isNotEmpty()) {
                            val list = ArrayList<GettAddress>()
                            if(stopData.toGeocodes()[addressType.position - 1].isSameLocation(addressType.gettAddress.geocode)) {
                                Logger.debug("onAddressTypeUpdated new address and stop is same")
                                return@subscribe
                            }
                            // Copies the stop list and replaces only the edited slot. For example,
                            // stops [A, B, C] with position 2 and new address X give [A, X, C].
                            stopData.forEachIndexed { i,it ->
                                if(i == (addressType.position - 1)) {
                                    list += addressType.gettAddress
                                } else {
                                 list += it
                                }
                            }
                            orderFlowFacade.onStopPointsUpdated(
                                OrderDataInteractor.OrderTrigger.StopPointsUpdated(
                                    stops = list,
                                    source = OrderDataInteractor.StopPointsTriggerSource.SearchScreen
                                )
                            )
                        }
                    }
                }
            }.also { addDisposable(it) }

    }

    /**
     * The first matching branch wins, so the order of checks decides the priority, starting with
     * the account switcher and ending with the generic back action.
     */
    private fun handleBackPress(
        gettState: GettStates,
        accountSwitcherIsExpended: Boolean,
        isAfterFirstAccountSwitcherOpen: Boolean,
        isRideDrawerExpanded: Boolean,
        isSearchOnMapExpanded: Boolean,
        isConfirmationExpended: Boolean
    ) {
        // An expanded switcher always consumes the press. It is collapsed only after its first
        // open; otherwise the press does nothing.
        if (accountSwitcherIsExpended) {
            Logger.info("onBackPressLogic - close account switcher")
            if (isAfterFirstAccountSwitcherOpen) {
                rideFlowState.onCollapseHomeAccountSwitcher(true)
            }
        } else if (gettState.isRideRequest()) {
            Logger.info("onBackPressLogic - isRideRequestSubState")
            // During a ride request, an open search-on-map drawer is closed first. Only when it is
            // closed does the press send the task to the background, and not while the screen is
            // locked.
            if (isSearchOnMapExpanded) {
                searchOnMapDrawerNavigator.closeDrawer(OrderActions.Actions.BACK_CLICKED)
            } else {
                viewModel.uiState().performActivityAction { activity ->
                    if (activity is GettActivity && !activity.isScreenLocked()) {
                        // Leaves to the device's home screen; the app stays where it is.
                        activity.moveTaskToBack(true)
                    }
                }
            }
        } else if (gettState.isRide() && isRideDrawerExpanded) {
            Logger.info("onBackPressLogic - close ride drawer")
            rideDrawerNavigator.closeDrawer(OrderActions.Actions.BACK_CLICKED)
        } else if (gettState.isHomeScreen() || gettState.isRide()) {
            Logger.info("onBackPressLogic - Exit Screen")
            viewModel.uiState().performActivityAction { activity ->
                if (activity is GettActivity && !activity.isScreenLocked()) {
                    // Leaves to the device's home screen; the app stays where it is.
                    activity.moveTaskToBack(true)
                }
            }
        } else if (gettState.isSearchScreen() && !gettState.hasConfirmationInHistory()) {
            Logger.info("onBackPressLogic - close search drawer")
            searchDrawerNavigator.closeDrawer(OrderActions.Actions.BACK_CLICKED)
        } else if (gettState.isConfirmationState() && isConfirmationExpended) {
            Logger.info("onBackPressLogic - close confirmation drawer")
            confirmationDrawerNavigator.closeDrawer(OrderActions.Actions.BACK_CLICKED)
        } else if (gettState.isConfirmationState() && !isConfirmationExpended) {
            // When the confirmation drawer is only peeking, the pickup is hidden before
            // BACK_CLICKED is passed to the flow.
            Logger.info("onBackPressLogic - Back clicked on confirmation peek")
            confirmationDrawerNavigator.setPickupVisible(false)
            // this.gettState is the GettFlow field, not the GettStates parameter.
            this.gettState.doAction(OrderActions.Actions.BACK_CLICKED)
        } else if (gettState.isMandatoryPickup()) {
            Logger.info("onBackPressLogic - close searchOnMapDrawerNavigator drawer")
            // On the mandatory pickup screen, the press goes back through the search-on-map
            // drawer's inner pages rather than to the flow.
            searchOnMapDrawerNavigator.backInternalPagesBackPressed()

        } else {
            Logger.info("back press")
            // Any state not matched above sends BACK_CLICKED straight to the flow.
            this.gettState.doAction(OrderActions.Actions.BACK_CLICKED)
        }
    }
}
