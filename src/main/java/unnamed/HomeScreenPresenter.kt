/*
 * Connects the home screen's order-state, map-camera, location, deep-link and settings streams to
 * popups, bottom sheets, drawer openings, screen navigation and tracking calls. Most chains start
 * from orderFlow's states or a deepLinkState event and wait for the map camera to stop moving,
 * using viewModel.mapNotifier. Some also wait for the latest location or booking contents. They
 * then act through viewModel.getUiStateManager(), orderFlow.doAction or homeScreenState.
 * resolutionSubject carries taps on the category popup's button back into the location-resolution
 * chain built in onCreate. The small objects and classes at the bottom are the stateless filters,
 * mappers and consumers plugged into these chains.
 */
package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClassCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.google.android.gms.common.api.Status
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate as RxPredicate

/**
 * Presenter that wires the home screen's Rx streams to the map, drawer, dialogs and navigation.
 * Streams built in onCreate are added with addDisposable. Streams built in onStart and
 * onResume go through addLifecycleDisposable.
 */
class HomeScreenPresenter(gettActivityViewModel: GettActivityViewModel) :
    BasePresenter(gettActivityViewModel) {

    private val viewModel: GettActivityViewModel = gettActivityViewModel
    internal val orderFlow: GettFlow = gettActivityViewModel.gettFlow
    /**
     * Built here from orderFlow's action processor rather than taken from the view model. Its
     * contents() and uiModes() feed media caching, popups and the drawer gates.
     */
    private val locationState: HomeUiState = HomeUiState(orderFlow.actionProcessor)
    internal val deepLinkState: DeepLinkStateManager = gettActivityViewModel.deepLinkState()
    private val locationProvider: LocationProvider = gettActivityViewModel.locationProvider()
    private val permissionState: PermissionState = gettActivityViewModel.permissionState()
    /**
     * Opens the pickup and destination address drawers and is told when a calculating order deep
     * link blocks the home screen. Its drawerUiModeSubject gates the destination drawer.
     */
    private val homeScreenState: HomeSearchDrawerNavigator = orderFlow.orderParams.navigator()

    /**
     * Read only by sendCancellationReason.
     */
    private val orderRepository: OrderRepository = gettActivityViewModel.orderRepository

    /**
     * Emits once per tap on the category popup's positive button (onResolutionRetryClick). The
     * location-resolution chain in onCreate pairs each tap with the latest location status.
     */
    private val resolutionSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * Records which cancellation sheet the onStart chain chose; openCancellationBottomSheet turns
     * each variant into the matching sheet or popup.
     */
    sealed class CancellationBottomSheetType {
        data class CancellationReason(
            val lastRideFromHistory: Ride,
            val cancellationReasonOrder: List<Int>?,
            val phone: String?
        ) : CancellationBottomSheetType()

        // addBusinessCard is true for a business ride whose settings report a missing business
        // card; isILMode only picks which policy text the fee popup shows.
        data class CancellationFee(val addBusinessCard: Boolean, val isILMode: Boolean) :
            CancellationBottomSheetType()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same shareInScope stream feeds the state log, the confirmation-state consumer and
        // the legal-terms chain below.
        val orderStateData = orderFlow.observeNewStates().shareInScope()

        // Order state updates
        val orderEventDisposable = orderStateData.map(GettStateFlagMapper).subscribe(OrderStateSubscriber)
        addDisposable(orderEventDisposable)

        // SettingsResetConsumer runs for each new state that is a confirmation state.
        val bottomSheetStateDisposable =
            orderStateData.filter(ReadyStateFilter).subscribe(SettingsResetConsumer)
        addDisposable(bottomSheetStateDisposable)

        // Map intents
        val mapCameraDisposable = viewModel.uiEvents.withLatestFrom(locationProvider.userLocations())
            .subscribe { (mapIntent, _) ->
                Logger.debug("onIntent")
                // withLatestFrom drops any intent that arrives before userLocations has emitted
                // once. The paired location is ignored, and only the intent reaches the store.
                orderFlow.orderStateStore.onNewIntent(mapIntent)
            }
        addDisposable(mapCameraDisposable)

        // Order creation: short distance error popup
        val orderCreationDisposable =
            viewModel.createOrderResponses.withLatestFrom(orderFlow.rideStateInteractor.getPickupDataFlow()).subscribe { (orderResponse, gettData) ->
                Logger.debug("onOpenShortDistanceError")

                // An order response arriving before the pickup flow has emitted is dropped by
                // withLatestFrom. Pickup data only feeds the subtitle, which is set only when it
                // is GettAddressData.Data.
                val popupData = PopUpData().apply {
                    // The too-short-distance dialog texts come in the answer's error dialog content.
                    title = orderResponse.getErrorDialogContent()?.getTitle()
                    bodyText = orderResponse.getErrorDialogContent()?.getBody()
                    imageRes = com.veldevia.gettdesign.R.drawable.ic_navigation_place
                    if (gettData is GettAddressData.Data) subTitleText = gettData.address.name
                }

                // The pop-up is reported by its title (the answer carries no name for it).
                AnalyticsEventTracker.getInstance().trackPopupShown(
                    orderResponse.getErrorDialogContent()?.getTitle(),
                    "order_confirmation_screen"
                )

                viewModel.getUiStateManager().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
            }

        addDisposable(orderCreationDisposable)

        // Order creation: IO error popup
        val orderCreationErrorDisposable =
            viewModel.refreshSignals.throttleOnClick().subscribe {
                Logger.debug("onCreateOrderIOErrorPopUpAppears")

                // The emitted value is not read; the popup is built from fixed string resources.
                val popupData = PopUpData().apply {
                    bodyRes = R.string.general_pop_up_dialog_order_creation_error_body
                    titleRes = R.string.general_pop_up_dialog_order_creation_error_title
                    positiveBtnTextRes = R.string.general_pop_up_dialog_order_creation_error_cta
                }
                viewModel.getUiStateManager().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
            }
        addDisposable(orderCreationErrorDisposable)

        val networkErrorDisposable = viewModel
            .messages
            .throttleOnClick()
            .subscribe { errorMessage ->
                Logger.debug("onOpenServerNetworkError")

                // The emitted message becomes the subtitle under a fixed notice title, with a
                // single OK button in the secondary outline style.
                val basicDialogState = BasicDialogState(
                    ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                        positiveButtonStyle = CtaButtonType.SecondaryOutline,
                    ),
                    title = R.string.general_pop_up_dialog_title_notice_positive.toNativeText(),
                    subTitle = errorMessage.toNativeText()
                )

                viewModel.getUiStateManager().showBasicDialog(basicDialogState)

            }
        addDisposable(networkErrorDisposable)


        // Activity results
        val onActivityResultDisposable = viewModel
            .stateErrors
            .debounce(100L, TimeUnit.MILLISECONDS)
            .subscribe {
                // debounce delivers only the last result of a burst whose items come less than 100
                // ms apart; earlier results in the burst never reach the store.
                orderFlow.orderStateStore.onActivityResult(it)
            }
        addDisposable(onActivityResultDisposable)

        val disposable = viewModel
            .stateErrors
            .debounce(100L, TimeUnit.MILLISECONDS)
            .subscribe {
                // A second, independent debounce over the same results, so it sees the same last
                // item of a burst. The home-screen action needs resultCode 1 and a data intent
                // whose OPEN_HOME_SCREEN_FROM_OB extra is true. A null intent or a missing extra
                // counts as false.
                if (it.resultCode == 1) {
                    val intent = it.data
                    if (intent != null && intent.getBooleanExtra(
                            "OPEN_HOME_SCREEN_FROM_OB",
                            false
                        )
                    ) {
                        orderFlow.doAction(OrderActions.Actions.GO_TO_HOME_SCREEN)
                    }
                }
            }
        addDisposable(disposable)


        // The old map-state manager's onMapEvent (panorama) has no receiver in this generation.

        // Initial camera position
        val initCameraState = viewModel.mapNotifier.getMoveInProgress()
            .debounce(1000L, TimeUnit.MILLISECONDS)
            .take(1L)
            .switchMap { hasStartMapMove ->
                if (hasStartMapMove) {
                    // Reached when the camera flag still read true after a full second without
                    // change. The stream starts with true, waits for the first false (the move
                    // ended), and take(2) keeps just those two values, each passed through
                    // NegateBooleanMapper. If the move never ends, only the first value arrives.
                    viewModel.mapNotifier.getMoveInProgress()
                        .filter(NegateBooleanFilter)
                        .startWithItem(true)
                        .take(2L)
                        .map(NegateBooleanMapper)
                } else {
                    // The camera was idle after the first quiet second, so a single true is
                    // emitted without waiting for a move to end.
                    Observable.just(true)
                }
            }.take(2L)
        // This is handed to InitialCameraSwitch.
        val initCameraStream = initCameraState.shareInScope()

        // Only the first true account-switcher event counts. After it, the first settings-derived
        // flag makes InitialCameraSwitch follow the initial camera stream or emit false. The final
        // take(2) caps the store at two calls.
        val accSwitchDisposable = deepLinkState.accountSwitcherEvents()
            .filter(NonNullBooleanFilter).take(1L)
            .switchMap {
                // userSettings is reduced to the account-switcher flag, and only its first value
                // is used.
                deepLinkState.userSettings()
                    .map(AccountSwitcherFlagMapper)
                    .distinctUntilChanged()
                    .take(1L)
                    .switchMap(InitialCameraSwitch(initCameraStream))
            }.take(2L)
            .shareInScope()
            .subscribe { isAfter ->
                Logger.debug("isAfterFirstAccountSwitcher $isAfter")
                orderFlow.orderStateStore.onAfterFirstAccountSwitcherOpen(isAfter)
            }
        addDisposable(accSwitchDisposable)


        // Init order flow
        val startOBDisposable = locationState.contents().subscribe(MediaSubmitConsumer)
        addDisposable(startOBDisposable)

        // initOrderFlow is called for every state that passes HomeInitPendingFilter, not just the
        // first one.
        val orderFlowDisposable = orderFlow.observeStates()
            .filter(HomeInitPendingFilter)
            .debounce(200L, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.debug("Init Order Flow on Home Screen - Do")
                // HomeInitPendingFilter logs for every state, before debounce. initOrderFlow runs
                // only for a passing state that is followed by 200 ms with no further passing
                // state.
                orderFlow.initOrderFlow()
            }
        addDisposable(orderFlowDisposable)

        val bookingState = locationState
            .uiModes()
            .distinctUntilChanged()
            .map(HomeScreenValidModeMapper)
            .shareInScope()

        val deepLinkCategoryState = deepLinkState.rideStates().map(CurrentRideFlagMapper).shareInScope()
        // combineLatest emits nothing until both the mapped UI mode and the ride flag have emitted
        // once; after that it emits on every change of either.
        val categoryDisposable = Observables.combineLatest(bookingState, deepLinkCategoryState)
            .map(AndNotMapper)
            .subscribe(HomeScreenAnimationLogger)
        addDisposable(categoryDisposable)

        // Locate me: no permission dialog or location providers request
        val orderFlowMapStateCombine =
            permissionState.locateMeClicks()
                .withLatestFrom(
                    Observables.combineLatest(orderFlow.observeStates(), viewModel.mapNotifier.getMapReady())
                )
                .map(StatePairExtractor)
                .filter(ActiveOrderStateFilter)

        // A locate-me click survives only if order states and map readiness had both emitted
        // (earlier clicks are dropped) and ActiveOrderStateFilter accepts the state. Here it also
        // needs locationStatuses and contents to have emitted, or it is dropped. A missing
        // permission is checked before a disabled provider, and any other status does nothing.
        val noPermissionDisposable = orderFlowMapStateCombine
            .withLatestFrom(
                Observables.combineLatest(locationProvider.locationStatuses(), locationState.contents())
            )
            .map(StateActionTripleMapper)
            .subscribe { (orderState, locationPermission, categoryMedia) ->
                if (locationPermission.isNoPermission) {
                    Logger.debug("getLocateMe isUserNoPermissionState")
                    // Uses the pickup texts of the latest contents. showNoGpsBottomSheet skips the
                    // sheet while another popup is showing.
                    showNoGpsBottomSheet(
                        categoryMedia.pickupTexts,
                        orderState,
                        locationPermission.status
                    )
                } else if (locationPermission is LocationProvider.LocationStatus.ProviderDisabled) {
                    Logger.debug("getLocateMe ProviderDisabled")
                    // A disabled provider asks the activity to request location providers instead
                    // of showing the sheet.
                    viewModel.getUiStateManager().performGeneralAction(ScreenAction.RequestLocationProviders)
                }
            }

        addDisposable(noPermissionDisposable)

        // distinctUntilChanged with a BiPredicate drops a new state whenever the predicate returns
        // true. The first state always passes, and each state that passes makes
        // SilentResetConsumer generate a new screen id.
        val homeMapStateDisposable = orderFlow.observeStates()
            .distinctUntilChanged(StateTransitionFilter)
            .subscribe(SilentResetConsumer)
        addDisposable(homeMapStateDisposable)

        // Location resolution
        val locationResolution = resolutionSubject
            .throttleOnClick()
            .withLatestFrom(locationProvider.locationStatuses())
            .map(ActivityStateMapper)

        // Each tap is paired with the latest location status; a tap before any status has arrived
        // is dropped. ActivityStateMapper copies that status and passes false for both of its
        // flags.
        val permissionResolutionDisposable = locationResolution.subscribe { resolutionStatus ->
            val status = resolutionStatus.status
            // A null status falls back to asking for the location permission. System resolutions
            // (as SplashManager sends them) pass 80000 and all others pass 60000. showNoGpsBottomSheet also passes
            // 60000 with false.
            viewModel.getUiStateManager().performGeneralAction(
                if (status != null) {
                    ScreenAction.RequestLocationResolution(
                        status,
                        if (resolutionStatus.isSystem) 80000 else 60000,
                        resolutionStatus.isSystem
                    )
                } else
                    ScreenAction.RequestLocationPermission(false)
            )
        }
        addDisposable(permissionResolutionDisposable)

        // Legal and policy terms
        val termsObserver = orderStateData
            .filter(LegalTermsStateFilter).switchMap {
                // switchMap restarts the wait on every new home-screen state. take(1) means a
                // given home state can open the terms popup at most once, for the first settings
                // that pass TermsAcceptedFilter.
                viewModel.userManagementRepository.userSettingsSwitchStream().filter(TermsAcceptedFilter)
                    .take(1L)
                    .map(TermsResponseMapper)
            }

        val termsAndConditionDisposable = termsObserver.subscribe { legalAndPolicyTermsResponse ->
            Logger.debug("openLegalAndPolicyTerms legalAndPolicyTermsResponse $legalAndPolicyTermsResponse")
            // The popup needs an activity, so it is built inside performActivityAction with that
            // activity's fragment manager and a main-looper Handler.
            viewModel.getUiStateManager().performActivityAction { context ->
                Logger.debug("openLegalAndPolicyTerms")
                val acceptListener = LegalTermsAcceptListener()
                AutoFillFeature.showLegalTermsPopup(
                    context.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    0,
                    0,
                    true,
                    legalAndPolicyTermsResponse,
                    "update",
                    context
                ).setGeneralPopup(acceptListener)
            }
        }
        addDisposable(termsAndConditionDisposable)

        // Pickup events: the user's location paired with the order's pickup (known when the pickup
        // address has a geocode).
        val testRidingDisposable = Observables.combineLatest(
            locationProvider.userLocations().map { it.toLatLng() },
            orderFlow.rideStateInteractor.getPickupDataFlow().map { data ->
                val latLng = (data as? GettAddressData.Data)?.address?.geocode?.latLng
                // Only a Data pickup with a geocode gives a known pickup. Any other pickup data,
                // or a null geocode, maps to PickupDataUnknown.
                if (latLng != null) PickupData.PickupDataKnown(latLng) else PickupData.PickupDataUnknown
            },
        ) { location, pickup -> Pair<LatLng, PickupData>(location, pickup) }
            .filter(AddressEventFilter)
            .map(PickupLocationMapper)
            .subscribe(PickupLocationConsumer)

        // combineLatest waits for both sources before the first pair. The known pickup is stored
        // when present; otherwise the current location is stored if it is valid. An unknown pickup
        // with an invalid location stores nothing.
        addDisposable(testRidingDisposable)

        // Open drawer for destination edit
        val openDrawerDisposable = deepLinkState.openDrawerRequests()
            .distinctUntilChanged()
            .filter(IdentityBooleanPredicate).switchMap {
                // distinctUntilChanged ignores repeated equal request values, so a second true
                // needs a false in between. switchMap drops a pending open when a new request
                // arrives.
                val uiModes = locationState.uiModes().filter(HomeScreenModeFilter)
                val cameraMoves = viewModel.mapNotifier.getMoveInProgress().filter(NegateBooleanFilter)
                // skip(1) ignores the first drawer mode the subject emits for this request. Only a
                // later mode that passes DrawerPeekPredicate counts.
                val drawerModes = homeScreenState.drawerUiModeSubject.skip(1L).filter(DrawerPeekPredicate)
                // take(1) checks only the first combined snapshot once all four sources have
                // emitted. If PeekDrawerStatePredicate rejects it, the request ends without
                // opening; otherwise the open waits 800 ms.
                Observables.combineLatest(orderFlow.observeStates(), Observables.combineLatest(uiModes, cameraMoves, drawerModes))
                    .map(StatesDrawerTupleMapper)
                    .take(1L)
                    .filter(PeekDrawerStatePredicate)
                    .delay(800L, TimeUnit.MILLISECONDS)
            }.subscribe {
                Logger.info("openDrawer")
                homeScreenState.openDrawer(OrderActions.Actions.DESTINATION_ADDRESS_EDIT)
            }

        addDisposable(openDrawerDisposable)
    }

    override fun onResume() {
        super.onResume()
        // A fresh observeNewStates stream is built on every onResume for the chains below.
        val orderStateData = orderFlow.observeNewStates().shareInScope()

        // Rate us
        val rateUsOnPlayStoreDisposable = orderStateData
            .filter(ActiveStateFilter).take(1L).map(StateToCountMapper)
            .subscribe { lastRideRating ->
                viewModel.getUiStateManager()
                    .performGeneralAction(ScreenAction.RateUsOnPlayStore(lastRideRating))
            }
        // Only the first state after resume for which isNotRide is true triggers the rating read.
        // StateToCountMapper ignores the state itself.
        addLifecycleDisposable(rateUsOnPlayStoreDisposable)

        // Emits the latest order state whenever the state or the de-duplicated camera flag
        // changes, but only while that flag is false. Example: state A arrives during a move
        // (true) and is held back; when the flag turns false, A is emitted.
        val cameraMoveState = Observables.combineLatest(
            orderStateData,
            viewModel.mapNotifier.getMoveInProgress().distinctUntilChanged()
        ).filter(CameraMoveStateFilter).map(CameraMoveStateMapper)
        val cameraMoveEndState = cameraMoveState.shareInScope()

        // It is shared as deeplinkStateData by the
        // confirmation and category popup chains.
        val screenTransitionStream = deepLinkState.orderDeepLinks()
            .filter(NonCancelDeepLinkPredicate)
            .switchMap(
                DeepLinkStateFlatMapper(cameraMoveEndState)
            )
            .doOnNext {
                val (orderDeepLinkState, orderState) = it
                Logger.info("Order Deep link - onHomeScreenBlocked - orderDeepLink is $orderDeepLinkState")
                // Every pair reaching this step updates the blocked flag: true for Calculating,
                // false for any other deep-link state.
                val isCalculating = orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.Calculating
                homeScreenState.onHomeScreenBlocked(isCalculating)
                // While calculating, a state that is neither a ride nor confirmation is sent back
                // to the home screen. Ride and confirmation states are left alone.
                if (isCalculating && !orderState.isRide() && !orderState.isConfirmation()
                ) {
                    Logger.info("Order Deep link - GO_TO_HOME_SCREEN")
                    orderFlow.doAction(OrderActions.Actions.GO_TO_HOME_SCREEN)
                }
            }
            .filter(DeepLinkTypeFilter)
            .doOnNext {
                val (orderDeepLinkState, _) = it
                val orderDeepLinkReady = orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.Data

                // Data is handed to the store before the reset below, so the store receives the
                // link before deepLinkState clears it.
                if (orderDeepLinkReady) {
                    orderFlow.orderStateStore.onOrderDeepLinkPopulated(orderDeepLinkState)
                }

                // Data, Error and ErrorPWGFlow reset the order deep link. Other states that pass
                // DeepLinkTypeFilter keep it.
                if (orderDeepLinkReady || orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.Error || orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.ErrorPWGFlow) {
                    Logger.info("Order Deep link - onResetOrderDeepLink")
                    deepLinkState.resetOrderDeepLink()
                }

            }
        val deeplinkStateData = screenTransitionStream.shareInScope()

        // Go to confirmation state
        val orderScreenDisposable = deeplinkStateData.filter(PendingOrderFilter)
            .subscribe {
                Logger.debug("Order Deep link - goToConfirmationState")
                orderFlow.doAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
            }
        addLifecycleDisposable(orderScreenDisposable)


        // Category popup
        val couponBottomSheetDisposable =
            deeplinkStateData.filter(SpecificOrderEventFilter).withLatestFrom(
                locationState.contents()
            )
                .map(MediaExtractor)
                .subscribe { categoryMedia ->
                    val popupData = buildCategoryPopUp(categoryMedia)
                    // Only ErrorPWGFlow results reach here, paired with the latest contents;
                    // results before contents first emits are dropped. The popup's positive button
                    // feeds resolutionSubject, which leads to a location-resolution request.
                    viewModel.getUiStateManager().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
                }
        addLifecycleDisposable(couponBottomSheetDisposable)

        // Coupon deep link
        val couponIndicationStream = deepLinkState.couponDeepLinks()
            .filter(CouponDeepLinkFilter).map(CouponDeepLinkCaster)
            .doOnNext {
                // CouponDeepLinkFilter passes only Data states, so the cast step never sees
                // another state.
                Logger.debug("got CouponDeepLink handle")
                // An expired coupon is reset here but still reaches UnusedCouponPredicate,
                // which decides whether it goes on.
                if (it.coupon.isExpired()) {
                    Logger.debug("got CouponDeepLink Expired and reset it")
                    deepLinkState.resetCouponDeepLink()
                }
            }
            .filter(UnusedCouponPredicate)
            .switchMap(CouponAfterStateMapper(cameraMoveEndState, this))

        // Coupon events are dropped until ride states, user settings and coupon config have each
        // emitted once. After that, each coupon event takes their latest values.
        val couponIndicationDisposable = couponIndicationStream.withLatestFrom(
            Observables.combineLatest(
                deepLinkState.rideStates(),
                deepLinkState.userSettings(),
                deepLinkState.couponConfig()
            )
        ).map(CouponOrderMapper)
        addLifecycleDisposable(
            couponIndicationDisposable.subscribe {
                run {
                    // A null ride gives a null car class to the bottom sheet.
                    val (couponDeepLink, rideState, settings, couponConfig) = it
                    Logger.debug("got CouponDeepLink result couponDeepLink $couponDeepLink")
                    viewModel.getUiStateManager().performGeneralAction(
                        ScreenAction.ShowCouponBottomSheet(
                            couponDeepLink.coupon, rideState.ride?.getRideCarClass(),
                            rideState.isActive, settings, couponConfig
                        )
                    )
                }
            }
        )

        // View deep links
        val viewDeepLinkSwitch =
            deepLinkState.viewDeepLinks()
                .filter(ViewDeepLinkFilter)
                .switchMap(ViewDeepLinkSwitch(cameraMoveEndState))
                .doOnNext {
                    // Runs for each link ViewDeepLinkSwitch releases, after it has waited for a
                    // camera-idle order state.
                    Logger.info("got ViewDeepLink handle and reset it")
                    deepLinkState.resetViewDeepLink()
                }
        val viewDeepLinkData = viewDeepLinkSwitch.shareInScope()

        // For each new delivery event, the view deep link is reset once, at the first order state
        // that passes NotActiveStateFilter.
        val deepLinkResetDisposable = deepLinkState.deliveryDeepLinkEvents()
            .distinctUntilChanged()
            .filter(DeliveryDeepLinkFilter)
            .switchMap {
                // switchMap lets a newer delivery event replace the wait started by an older one.
                orderFlow.observeStates().filter(NotActiveStateFilter).take(1L)
            }
            .subscribe {
                Logger.info("onResetViewDeepLink DeepLinkIsDelivery")
                deepLinkState.resetViewDeepLink()
            }
        addLifecycleDisposable(deepLinkResetDisposable)

        // Same pattern as the destination drawer. Only the first combined snapshot after a request
        // is checked by HomeScreenReadyFilter, and a failing snapshot ends that request without
        // opening the drawer.
        val deepLinkDisposable = deepLinkState.pickupEditRequests()
            .distinctUntilChanged()
            .filter(DeliveryDeepLinkFlagFilter)
            .switchMap {
                // The gates are all order states, home-valid UI modes, and camera flags that are
                // false. Unlike the destination drawer there is no drawer-mode gate, and the wait
                // after passing is 1200 ms.
                val orderFlowState = orderFlow.observeStates()
                val mapState =
                    locationState.uiModes().filter(HomeScreenModeFilter)
                val orderUiState =
                    viewModel.mapNotifier.getMoveInProgress().filter(NegateBooleanFilter)

                Observables.combineLatest(orderFlowState, Observables.combineLatest(mapState, orderUiState))
                    .map(StateModeTripleMapper)
                    .take(1L)
                    .filter(HomeScreenReadyFilter)
                    .delay(1200L, TimeUnit.MILLISECONDS)
            }
            .subscribe {
                Logger.info("openDrawer DeepLinkIsDelivery")
                homeScreenState.openDrawer(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
            }
        addLifecycleDisposable(deepLinkDisposable)

        // rideStates only gates here: links are dropped until both it and userSettings have
        // emitted, and only the settings are read.
        val viewDeepLinkScreenTrigger = viewDeepLinkData
            .withLatestFrom(
                deepLinkState.rideStates(),
                deepLinkState.userSettings()
            ).map { (viewDeepLink, _, settings) ->
                // Each screen link opens its screen. Links that other streams handle (delivery,
                // order search, account switcher) and the empty link navigate nowhere.
                when (viewDeepLink) {
                    is DeepLinkManager.ViewDeepLink.JoinExistingAccount -> ScreenDestination.JoinExistingAccountScreen
                    is DeepLinkManager.ViewDeepLink.InviteFriends -> ScreenDestination.InviteFriends
                    is DeepLinkManager.ViewDeepLink.Loyalty -> ScreenDestination.LoyaltyScreen
                    is DeepLinkManager.ViewDeepLink.DeviceNotificationSettings -> ScreenDestination.DeviceNotificationsSettings
                    is DeepLinkManager.ViewDeepLink.NotificationSettings -> ScreenDestination.NotificationsSettingsScreen
                    is DeepLinkManager.ViewDeepLink.B2BLead ->
                        ScreenDestination.BusinessPromoScreen(BusinessPromoScreenData("deeplink"))
                    is DeepLinkManager.ViewDeepLink.AddCreditCard -> ScreenDestination.AddCreditCardScreen(
                        source = viewDeepLink.source,
                        isBusiness = viewDeepLink.isEcc,
                        returnToCreditCardListActivity = viewDeepLink.returnToCreditCardListActivity
                    )
                    is DeepLinkManager.ViewDeepLink.Coupons -> ScreenDestination.CouponScreen
                    is DeepLinkManager.ViewDeepLink.NewsFeed -> ScreenDestination.NewsFeedScreen
                    is DeepLinkManager.ViewDeepLink.RideGame -> ScreenDestination.GameScreen()
                    is DeepLinkManager.ViewDeepLink.BookingTools ->
                        ScreenDestination.BookingToolsScreen(WebViewScreenType.BOOKING_TOOLS)
                    is DeepLinkManager.ViewDeepLink.Legal -> ScreenDestination.LegalBottomSheet(settings.legalTermsResponse)
                    is DeepLinkManager.ViewDeepLink.History -> when (val params = viewDeepLink.historyDeepLinkScreenParams) {
                        is DeepLinkManager.HistoryDeepLinkScreenParams.PastRide ->
                            ScreenDestination.RideDetailsScreen(params.ride, rideInfoSource = "deeplink")
                        is DeepLinkManager.HistoryDeepLinkScreenParams.PastOrFuture ->
                            ScreenDestination.RideDetailsScreen(params.ride, rideInfoSource = "deeplink")
                        DeepLinkManager.HistoryDeepLinkScreenParams.History -> ScreenDestination.HistoryScreen
                    }
                    is DeepLinkManager.ViewDeepLink.CustomerCare -> ScreenDestination.ContactCustomerCare(viewDeepLink.userSettings)
                    is DeepLinkManager.ViewDeepLink.PaymentSettings -> ScreenDestination.PaymentSettingsScreen
                    is DeepLinkManager.ViewDeepLink.Settings -> ScreenDestination.SettingsScreen
                    is DeepLinkManager.ViewDeepLink.Delivery,
                    is DeepLinkManager.ViewDeepLink.OrderSearchScreen,
                    is DeepLinkManager.ViewDeepLink.AccountSwitcher,
                    is DeepLinkManager.ViewDeepLink.Empty -> ScreenDestination.None
                }
            }
        val viewDeepLinkScreenDisposable = viewDeepLinkScreenTrigger.subscribe {
            Logger.debug("onViewDeepLinkScreenTrigger $it")
            // ScreenDestination.None is also passed on to openActivity.
            viewModel.getUiStateManager().openActivity(it)
        }
        addLifecycleDisposable(viewDeepLinkScreenDisposable)

        // Map ready and booking state, used to track the user location
        val mapReadyState = deepLinkState.mapReadyEvents()
            .filter(MapReadyFilter)
            .takeUntil(Observable.timer(1L, TimeUnit.SECONDS))
            .defaultIfEmpty(false)
            .take(1L)
            .shareInScope()

        // Priority is 1 for a ride state and 0 otherwise; distinctUntilChanged emits only when it
        // flips.
        val rideOnState = orderFlow.observeStates()
            .map(StateToPriorityMapper).distinctUntilChanged()
            .shareInScope()

        // mapReadyState emits one value: the first event passing MapReadyFilter within one second,
        // or false from defaultIfEmpty when the timer ends first. RideStateSwitch then maps each
        // priority change to the caught flag.
        val rideStateSwitch = mapReadyState.switchMap(RideStateSwitch(rideOnState)).shareInScope()

        // Waits for a false camera flag, then for the first home-screen state seen while the
        // caught flag is false. The outer take(1) ends after that one state.
        val states = viewModel.mapNotifier.getMoveInProgress()
            .filter(NotHomeFilter)
            .switchMap(DeepLinkStateMapper(rideStateSwitch, this))
            .take(1L)
            .shareInScope()

        // Alternative trigger: the first state for which isNotRide is true.
        val trackingStates = orderFlow.observeStates().filter(TransitionStateFilter).take(1L)

        // Whichever of the two emits first drives location tracking, and the other is then
        // ignored.
        val firstState = Observable.merge(states, trackingStates.shareInScope()).take(1L)

        // The location is the latest userLocations value at that moment. If none has arrived yet,
        // or GeoUtils rejects it, no tracking call is made.
        val signatureLocationDisposable =
            firstState.shareInScope()
                .withLatestFrom(
                    locationProvider.userLocations(),
                )
                .map(LocationWithValidityMapper)
                .filter(ValidLocationFilter)
                .map(LocationExtractor)
                .subscribe {
                    AppConfig.getInstance().trackUserLocation(
                        viewModel.applicationContext,
                        it,
                        resolveAccountType()
                    )
                }

        addLifecycleDisposable(signatureLocationDisposable)

        // Observe state change
        val stateChangeDisposable = states.subscribe {
            // states alone triggers screen-state tracking; the non-ride alternative used for
            // location tracking does not.
            AppConfig.getInstance().trackScreenState(
                viewModel.applicationContext,
                resolveAccountType()
            )
        }

        addLifecycleDisposable(stateChangeDisposable)


    }

    override fun onStart() {
        super.onStart()

        // Ride mode of the activity
        val rideModeDisposable = orderFlow.observeStates()
            .map(StateFlagMapper)
            .distinctUntilChanged()
            .filter(IdentityBooleanPredicate)
            .subscribe { isRide ->
                viewModel.getUiStateManager().performActivityAction { context ->
                    (context as? GettActivity)?.setRideMode(isRide)
                }
            }
        // Only values passing IdentityBooleanPredicate reach setRideMode. Activity contexts that
        // are not GettActivity are ignored.
        addLifecycleDisposable(rideModeDisposable)

        // Cancellation bottom sheet
        val cancellationSettings = deepLinkState.userSettings()
            .filter(ActiveRidePredicate)
            .map(SettingsRidePairMapper)

        // combineLatest waits for a check request, an active-ride settings pair and a new state
        // before its first result, then re-evaluates on each change. SameRidePairComparator
        // suppresses repeats it judges equal. Each pair that gets through clears the pending check
        // before a sheet is chosen.
        val cancellationDisposable = Observables.combineLatest(
            deepLinkState.cancellationCheckRequests(),
            cancellationSettings,
            orderFlow.observeNewStates()
        )
            .map(TripleToQuadrupleMapper)
            .filter(CancelledRidePredicate)
            .map(RideSettingsPairMapper)
            .distinctUntilChanged(SameRidePairComparator)
            .doOnNext {
                deepLinkState.setCancellationCheckPending(false)
            }
            .subscribe { (ride, settings) ->
                val carClass = ride.getRideCarClass()
                var cancellationBottomSheetType: CancellationBottomSheetType? = null
                // Both checks read the same car class from the ride. A null category counts as
                // neither a ride nor a courier product.
                val isReasonProduct = CarClassCategory.isTransportation(carClass?.getCategory()) ||
                        ride.getRideCarClass()?.getCategory()?.let { CarClassCategory.isDelivery(it) } == true

                // The reasons sheet needs non-zero ride cancel reasons, a status exactly equal to
                // "Cancelled" and a ride or delivery product; otherwise the fee branch is tried.
                // Example: a Cancelled delivery ride with reasons 0 goes to the fee branch.
                if (settings.getRideCancelReasons() != 0 && ride.getStatusOrUnknown() == "Cancelled" && isReasonProduct) {
                    // The sheet shows the latest history ride from settings, not the ride that
                    // passed the checks above.
                    val lastRideFromHistory = settings.getLatestHistoryRide()
                    val cancellationReasonOrder = settings.getCancellationReasonOrder()
                    val phone = ApplicationSettings.getInstance().getUserPhone()
                    cancellationBottomSheetType = CancellationBottomSheetType.CancellationReason(
                        lastRideFromHistory,
                        cancellationReasonOrder,
                        phone
                    )
                } else {
                    // The fee popup is chosen only when a cancel response exists and carries a
                    // title and a message (its popup texts); otherwise no sheet is opened.
                    val response = AppProfile.getInstance().getCancelOrderResponse()
                    if (response != null && response.hasTitleAndMessage()) {
                        val addBusinessCard = ride.isBusiness() && settings.isBusinessCardMissing()
                        val isILMode = ApplicationSettings.getInstance().isIsrael()
                        cancellationBottomSheetType = CancellationBottomSheetType.CancellationFee(addBusinessCard, isILMode)
                    }
                }

                if (cancellationBottomSheetType != null) {
                    Logger.debug("onOpenCancellationBottomSheet type $cancellationBottomSheetType")
                    // Copying the var into a val gives the lambda below a non-null value, because
                    // Kotlin does not smart-cast a local var captured by a lambda.
                    val type: CancellationBottomSheetType = cancellationBottomSheetType
                    // The sheet opens only when the current activity is a GettActivity.
                    viewModel.getUiStateManager().performActivityAction { activity ->
                        if (activity is GettActivity) {
                            openCancellationBottomSheet(activity, type)
                        }
                    }
                }
            }
        addLifecycleDisposable(cancellationDisposable)
    }

    private fun openCancellationBottomSheet(
        context: GettActivity,
        cancellationBottomSheetType: CancellationBottomSheetType
    ) {
        when (cancellationBottomSheetType) {
            is CancellationBottomSheetType.CancellationReason -> showCancellationReasonSheet(
                context,
                this,
                cancellationBottomSheetType.lastRideFromHistory,
                cancellationBottomSheetType.cancellationReasonOrder,
                cancellationBottomSheetType.phone
            )

            is CancellationBottomSheetType.CancellationFee -> showCancellationFeePopup(
                context,
                cancellationBottomSheetType.addBusinessCard,
                cancellationBottomSheetType.isILMode
            )
        }
    }

    /**
     * Re-reads the cancel response instead of trusting the earlier check in onStart. If it is now
     * null or lacks a title or message, nothing is shown.
     */
    fun showCancellationFeePopup(context: GettActivity, addBusinessCard: Boolean, isILMode: Boolean) {
        val response = AppProfile.getInstance().getCancelOrderResponse()
        if (response != null && response.hasTitleAndMessage()) {
            // The listener's positive action opens the add-card screen, marked as business when
            // addBusinessCard is true.
            val listener = CancellationFeeActionListener(addBusinessCard, context)
            // The add-card button text is passed only when the response asks for that button;
            // otherwise null is passed in its place.
            AutoFillFeature.showCancellationPopup(
                context.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                response.getTitle(),
                response.getMessage(),
                context.getString(
                    if (isILMode) R.string.cancel_ride_popup_policy_IL
                    else R.string.cancel_ride_popup_policy
                ),
                if (response.isShowAddCardButton())
                    context.getString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card)
                else null,
                context.getString(R.string.general_pop_up_dialog_btn_close),
                context
            ).setCallback(listener)
        }
    }

    /**
     * manger is used to send the chosen reason. The title comes from the cancel response when it
     * carries a title and a message; otherwise a no-fee title is used, with its delivery variant for delivery
     * car classes.
     */
    fun showCancellationReasonSheet(
        context: GettActivity,
        manger: HomeScreenPresenter,
        lastRideFromHistory: Ride,
        cancellationReasonOrder: List<Int>?,
        phone: String?
    ) {
        // The response is read again here to pick the title; the whole sheet state is filled
        // before showBottomSheet.
        val response = AppProfile.getInstance().getCancelOrderResponse()
        val sheetState = CancellationReasonsState()
        sheetState.ride.value = lastRideFromHistory
        sheetState.cancellationTitle.value = if (response != null && response.hasTitleAndMessage()) {
            response.getTitle().toNativeText()
        } else {
            val carClass = lastRideFromHistory.getRideCarClass()
            (if (carClass != null && carClass.isDelivery())
                R.string.cancellation_reason_title_no_fee_delivery
            else
                R.string.cancellation_reason_title_no_fee).toNativeText()
        }
        sheetState.subTitle.value = context.getString(R.string.cancellation_reason_subtitle).toNativeText()
        // A null order leaves reasons at whatever CancellationReasonsState starts with.
        if (cancellationReasonOrder != null) {
            sheetState.reasons.value = cancellationReasonOrder
        }
        // Picking a reason records two analytics events. The reason is sent only for a
        // case-insensitive Cancelled status with a known phone. The sheet is then hidden and the
        // no-fee snackbar shown.
        sheetState.onItemClicked.value = { reasonId: Int ->
            AnalyticsEventTracker.getInstance()
                .trackCancellationReasonSelected(lastRideFromHistory, CancellationReasonNames.forId(reasonId))
            Analytics.getInstance()
                .trackRideCancelled(lastRideFromHistory, reasonId, CancellationReasonNames.forId(reasonId))
            if ("Cancelled".equals(lastRideFromHistory.getStatusOrUnknown(), ignoreCase = true) && phone != null) {
                manger.sendCancellationReason(phone, lastRideFromHistory.getId(), reasonId)
            }
            context.hideBottomSheet()
            viewModel.getUiStateManager()
                .showSnackbar(NativeText.Resource(R.string.cancellation_reason_subtitle_no_fee))
        }
        // The first dim touch with a phone clears isDimTouchable and offers call support. Later
        // touches, or any touch without a phone, only hide the sheet.
        sheetState.dimTouchListener = { _ ->
            if (sheetState.isDimTouchable.value && phone != null) {
                sheetState.isDimTouchable.value = false
                context.showCallSupport(phone, lastRideFromHistory)
            }
            context.hideBottomSheet()
        }
        AnalyticsEventTracker.getInstance().trackCancellationReasonShown(lastRideFromHistory, response?.getMessage())
        context.showBottomSheet(sheetState, 2)
    }

    /**
     * CheckResult is suppressed because the Disposable from subscribe is not stored, so this
     * request is not added to the presenter's disposables.
     */
    @SuppressLint("CheckResult")
    fun sendCancellationReason(userPhone: String, orderId: Long, reasonId: Int): Observable<Any> {
        // Fire and forget with up to 3 retries
        orderRepository.callOrderCancellationReason(userPhone, orderId, reasonId)
            .retry(3L)
            .take(1L)
            .subscribe(NonNullConsumer, CancellationErrorLogger)
        // retry(3) resubscribes after an error up to three times, which gives up to four attempts.
        // take(1) ends after the first response, and an error after the last attempt goes to
        // CancellationErrorLogger. The returned Observable emits one item right away, whatever the
        // request's outcome.
        return Observable.just(Any())
    }

    private fun showNoGpsBottomSheet(pickupTexts: PickupTexts, state: GettStates, status: Status?) {
        // Prevents a second popup from opening over one already showing.
        if (AutoFillFeature.isPopupShowing()) {
            return
        }
        Logger.info("showNoGpsBottomSheet state - $state")
        val popupData = PopUpData().apply {
            // A tap asks for resolution when a status exists, otherwise for permission. The tap is
            // tracked only when the captured state is the home screen.
            positiveButtonClickListener = View.OnClickListener { _ ->
                if (state.isHomeScreen()) {
                    AnalyticsEventTracker.getInstance().trackLocationPermissionClick()
                }
                viewModel.getUiStateManager().performGeneralAction(
                    if (status != null) ScreenAction.RequestLocationResolution(status, 60000, false)
                    else ScreenAction.RequestLocationPermission(false)
                )
            }
            title = pickupTexts.title
            bodyText = pickupTexts.body
            positiveBtnText = pickupTexts.buttonText
        }
        viewModel.getUiStateManager().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
    }

    private fun buildCategoryPopUp(
        categoryMedia: BookingState
    ): PopUpData {
        return PopUpData().apply {
            // A null header text becomes an empty title.
            title = categoryMedia.content.header.text ?: ""
            bodyText = categoryMedia.content.description
            negativeBtnTextRes = R.string.general_pop_up_dialog_btn_close
            // The tap emits into resolutionSubject, which the onCreate chain turns into a location
            // request.
            positiveButtonClickListener = View.OnClickListener(::onResolutionRetryClick)
            negativeButtonClickListener = View.OnClickListener(::onDismissClick)
        }
    }

    private fun onResolutionRetryClick(view: View) {
        // The Unit value is ignored downstream; only the tap's timing and the latest location
        // status matter.
        resolutionSubject.onNext(Unit)
    }

    private fun onDismissClick(view: View) {
    }

    /**
     * Returns "private" only when the stored account item id equals 11111; every other value gives
     * "business".
     */
    private fun resolveAccountType() =
        if (AppProfile.getInstance().getAccountItemId() == 11111) "private" else "business"

    /**NonNullConsumer*/
    object NonNullConsumer : Consumer<Any> {
        /**
         * Every response is ignored; only errors are acted on, by CancellationErrorLogger.
         */
        override fun accept(
            value: Any
        ) {
        }
    }

    /**CancellationErrorLogger*/
    object CancellationErrorLogger : Consumer<Throwable> {
        fun logCancellationError(
            error: Throwable
        ) {
            Logger.warn(error, "sendOrderCancellationReasonAsync api failed")
        }

        override fun accept(
            error: Throwable
        ) {
            logCancellationError(error)
        }
    }

    /**DeliveryDeepLinkFilter*/
    object DeliveryDeepLinkFilter : RxPredicate<Boolean> {
        fun passThrough(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return isDeliveryDeepLink
        }

        override fun test(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return passThrough(isDeliveryDeepLink)
        }
    }

    /**NotActiveStateFilter*/
    object NotActiveStateFilter : RxPredicate<GettStates> {
        fun isNotActive(
            state: GettStates
        ): Boolean {
            // Passes every state for which isHomeScreen is false.
            return !state.isHomeScreen()
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isNotActive(state)
        }
    }

    /**DeliveryDeepLinkFlagFilter*/
    object DeliveryDeepLinkFlagFilter : RxPredicate<Boolean> {
        fun isFlagSet(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return isDeliveryDeepLink
        }

        override fun test(
            isDeliveryDeepLink: Boolean
        ): Boolean {
            return isFlagSet(isDeliveryDeepLink)
        }
    }

    /**ActiveStateFilter*/
    object ActiveStateFilter : RxPredicate<GettStates> {
        fun isActiveState(
            state: GettStates
        ): Boolean {
            // Passes states for which isNotRide is true; the rate-us chain uses it.
            return state.isNotRide()
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isActiveState(state)
        }
    }

    /**HomeScreenModeFilter*/
    object HomeScreenModeFilter : RxPredicate<OrderEnums.HomeScreenUiMode> {
        fun isValidHomeMode(
            homeScreenUiMode: OrderEnums.HomeScreenUiMode
        ): Boolean {
            return homeScreenUiMode.isHomeScreenValidMode()
        }

        override fun test(
            homeScreenUiMode: OrderEnums.HomeScreenUiMode
        ): Boolean {
            return isValidHomeMode(homeScreenUiMode)
        }
    }

    /**NegateBooleanFilter*/
    object NegateBooleanFilter : RxPredicate<Boolean> {
        fun isNotFlag(
            flag: Boolean
        ): Boolean {
            // Used on camera move-in-progress flags to keep only false values, meaning the camera
            // is not moving.
            return !flag
        }

        override fun test(
            flag: Boolean
        ): Boolean {
            return isNotFlag(flag)
        }
    }

    /**StateModeTripleMapper*/
    object StateModeTripleMapper : Function<Pair<GettStates, Pair<OrderEnums.HomeScreenUiMode, Boolean>>, Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>> {
        fun toStateModeTriple(
            pair: Pair<GettStates, Pair<OrderEnums.HomeScreenUiMode, Boolean>>
        ): Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean> {
            // Flattens (state, (mode, flag)) into (state, mode, flag) for HomeScreenReadyFilter.
            return Triple(
                pair.first, pair.second.first, pair.second.second
            )
        }

        override fun apply(
            pair: Pair<GettStates, Pair<OrderEnums.HomeScreenUiMode, Boolean>>
        ): Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean> {
            return toStateModeTriple(pair)
        }
    }

    /**HomeScreenReadyFilter*/
    object HomeScreenReadyFilter : RxPredicate<Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>> {
        fun isHomeReady(
            triple: Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>
        ): Boolean {
            val (state, mode, flag) = triple
            // Example: a home-screen state with a valid mode and flag false passes; the same with
            // flag true fails. In the pickup-edit chain the flag has already been filtered to
            // false.
            return state.isHomeScreen() && mode.isHomeScreenValidMode() && !flag
        }

        override fun test(
            triple: Triple<GettStates, OrderEnums.HomeScreenUiMode, Boolean>
        ): Boolean {
            return isHomeReady(triple)
        }
    }

    /**LocationWithValidityMapper*/
    object LocationWithValidityMapper : Function<Pair<GettStates, UserLocation>, Pair<LatLng, Boolean>> {
        fun toLocationPair(
            pair: Pair<GettStates, UserLocation>
        ): Pair<LatLng, Boolean> {
            val location = pair.second
            // The pair's order state is dropped; the location is converted once for the value and
            // again for the validity check.
            return Pair(
                location.toLatLng(), GeoUtils.isValidLocation(location.toLatLng())
            )
        }

        override fun apply(
            pair: Pair<GettStates, UserLocation>
        ): Pair<LatLng, Boolean> {
            return toLocationPair(pair)
        }
    }

    /**MediaSubmitConsumer*/
    object MediaSubmitConsumer : Consumer<BookingState> {
        fun sendMedia(
            media: BookingState
        ) {
            AppProfile.getInstance().saveCachedCategoryMedia(media)
        }

        override fun accept(
            media: BookingState
        ) {
            sendMedia(media)
        }
    }

    /**ValidLocationFilter*/
    object ValidLocationFilter : RxPredicate<Pair<LatLng, Boolean>> {
        fun isLocationValid(
            pair: Pair<LatLng, Boolean>
        ): Boolean {
            return pair.second
        }

        override fun test(
            pair: Pair<LatLng, Boolean>
        ): Boolean {
            return isLocationValid(pair)
        }
    }

    /**HomeInitPendingFilter*/
    object HomeInitPendingFilter : RxPredicate<GettStates> {
        fun isHomeInitPending(
            state: GettStates
        ): Boolean {
            // Logs for every state tested, including rejected ones.
            Logger.debug("Init Order Flow on Home Screen - checking")
            return state.isHomeScreen() && !state.isInitialHomeScreen()
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isHomeInitPending(state)
        }
    }

    /**LocationExtractor*/
    object LocationExtractor : Function<Pair<LatLng, Boolean>, LatLng> {
        fun extractLatLng(
            pair: Pair<LatLng, Boolean>
        ): LatLng {
            return pair.first
        }

        override fun apply(
            pair: Pair<LatLng, Boolean>
        ): LatLng {
            return extractLatLng(pair)
        }
    }

    /**PickupLocationMapper*/
    object PickupLocationMapper : Function<Pair<LatLng, PickupData>, LatLng> {
        fun resolvePickupLocation(
            pair: Pair<LatLng, PickupData>
        ): LatLng {
            val location = pair.first
            val pickupData = pair.second
            // A known pickup wins over the user's location. Example: (user at A,
            // PickupDataKnown(B)) gives B; (A, PickupDataUnknown) gives A.
            return when (pickupData) {
                is PickupData.PickupDataKnown -> {
                    pickupData.latLng
                }

                is PickupData.PickupDataUnknown -> {
                    location
                }
            }
        }

        override fun apply(
            pair: Pair<LatLng, PickupData>
        ): LatLng {
            return resolvePickupLocation(pair)
        }
    }

    /**PickupLocationConsumer*/
    object PickupLocationConsumer : Consumer<LatLng> {
        fun setPickupLocation(
            latLng: LatLng
        ) {
            Logger.debug("pick up was set $latLng")
            AppProfile.getInstance().saveLastKnownUserPickupLocation(latLng)
        }

        override fun accept(
            latLng: LatLng
        ) {
            setPickupLocation(latLng)
        }
    }

    /**StateToCountMapper*/
    object StateToCountMapper : Function<GettStates, Int> {
        fun fetchCount(
            state: GettStates
        ): Int {
            // The state is ignored; each call takes the stored last-ride rating from AppProfile,
            // -1 when none is pending.
            return AppProfile.getInstance().takeRatingLastRide()
        }

        override fun apply(
            state: GettStates
        ): Int {
            return fetchCount(state)
        }
    }

    /**StatePairExtractor*/
    object StatePairExtractor : Function<Pair<Any?, Pair<GettStates, Boolean>>, Pair<GettStates, Boolean>> {
        fun extractStatePair(
            pair: Pair<Any?, Pair<GettStates, Boolean>>
        ): Pair<GettStates, Boolean> {
            // Drops the click value and keeps the (state, map-ready) pair.
            return pair.second
        }

        override fun apply(
            pair: Pair<Any?, Pair<GettStates, Boolean>>
        ): Pair<GettStates, Boolean> {
            return extractStatePair(pair)
        }
    }

    /**ActiveOrderStateFilter*/
    object ActiveOrderStateFilter : RxPredicate<Pair<GettStates, Boolean>> {
        fun isActiveOrder(
            pair: Pair<GettStates, Boolean>
        ): Boolean {
            val (state, flag) = pair
            // && binds tighter than ||, so the flag only gates the confirmation case; SearchOnMap
            // and isHomeScreen states pass whatever the flag.
            return state is GettStates.SearchOnMapState || state.isHomeScreen() || state.isConfirmationState() && flag
        }

        override fun test(
            pair: Pair<GettStates, Boolean>
        ): Boolean {
            return isActiveOrder(pair)
        }
    }

    /**PendingOrderFilter*/
    object PendingOrderFilter :
        RxPredicate<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>> {
        fun isPendingOrder(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            val (deepLinkState, state) = pair
            return deepLinkState is DeepLinkManager.OrderDeepLinkState.Data && !state.isConfirmationState()
        }

        override fun test(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            return isPendingOrder(pair)
        }
    }

    /**StateToPriorityMapper*/
    object StateToPriorityMapper : Function<GettStates, Int> {
        fun toPriority(
            state: GettStates
        ): Int {
            // Double negative: 1 when isNotRide is false, else 0. RideStateSwitch reads 1 as a
            // ride in progress.
            return if (!state.isNotRide()) 1 else 0
        }

        override fun apply(
            state: GettStates
        ): Int {
            return toPriority(state)
        }
    }

    /**StateActionTripleMapper*/
    object StateActionTripleMapper : Function<Pair<Pair<GettStates, Boolean>, Pair<LocationProvider.LocationStatus, BookingState>>, Triple<GettStates, LocationProvider.LocationStatus, BookingState>> {
        fun toStateActionTriple(
            pair: Pair<Pair<GettStates, Boolean>, Pair<LocationProvider.LocationStatus, BookingState>>
        ): Triple<GettStates, LocationProvider.LocationStatus, BookingState> {
            // Keeps the state, the location status and the contents. The map-ready flag is dropped
            // once ActiveOrderStateFilter has used it.
            return Triple(
                pair.first.first, pair.second.first, pair.second.second
            )
        }

        override fun apply(
            pair: Pair<Pair<GettStates, Boolean>, Pair<LocationProvider.LocationStatus, BookingState>>
        ): Triple<GettStates, LocationProvider.LocationStatus, BookingState> {
            return toStateActionTriple(pair)
        }
    }

    /**SpecificOrderEventFilter*/
    object SpecificOrderEventFilter :
        RxPredicate<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>> {
        fun isSpecificEvent(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            // The order state is not read; only ErrorPWGFlow passes.
            return pair.first is DeepLinkManager.OrderDeepLinkState.ErrorPWGFlow
        }

        override fun test(
            pair: Pair<DeepLinkManager.OrderDeepLinkState, GettStates>
        ): Boolean {
            return isSpecificEvent(pair)
        }
    }

    /**MediaExtractor*/
    object MediaExtractor :
        Function<Pair<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>, BookingState>, BookingState> {
        fun extractMedia(
            pair: Pair<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>, BookingState>
        ): BookingState {
            return pair.second
        }

        override fun apply(
            pair: Pair<Pair<DeepLinkManager.OrderDeepLinkState, GettStates>, BookingState>
        ): BookingState {
            return extractMedia(pair)
        }
    }


    /**StateTransitionFilter*/
    object StateTransitionFilter : BiPredicate<GettStates, GettStates> {
        override fun test(
            oldState: GettStates, newState: GettStates
        ): Boolean {
            return isEditAddressTransition(oldState, newState)
        }

        internal fun isEditAddressTransition(
            oldState: GettStates, newState: GettStates
        ): Boolean {
            if (newState.homeSearchSubStates === GettStates.HomeSearchSubStates.HOME_SCREEN || newState.isConfirmationState()) {
                // Because && binds tighter than ||, this reads !((not dest-edit and not
                // pickup-edit) or prev not confirmation). It is true only when the action is one
                // of the two confirmation edit actions and prevState is a confirmation state.
                // Example: HOME_SCREEN reached by CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS from
                // confirmation returns true (dropped); with a null prevState it returns false
                // (kept).
                return !(newState.orderTriggerAction !== OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS && newState.orderTriggerAction !== OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS || newState.prevState?.isConfirmationState() != true)
            }
            // Any state that is neither a HOME_SCREEN sub-state nor a confirmation state returns
            // true and is dropped. oldState is not read.
            return true
        }
    }

    /**SilentResetConsumer*/
    object SilentResetConsumer : Consumer<GettStates> {
        fun resetSession(
            state: GettStates
        ) {
            // The exception is swallowed so it never reaches the subscriber, which has no error
            // handler.
            try {
                AppProfile.getInstance().generateScreenId()
            } catch (ignore: Exception) {
            }
        }

        override fun accept(
            state: GettStates
        ) {
            resetSession(state)
        }
    }

    /**CouponDeepLinkFilter*/
    object CouponDeepLinkFilter : RxPredicate<DeepLinkManager.CouponDeepLinkState> {
        fun isCouponDeepLink(
            couponDeepLink: DeepLinkManager.CouponDeepLinkState
        ): Boolean {
            return couponDeepLink is DeepLinkManager.CouponDeepLinkState.Data
        }

        override fun test(
            couponDeepLink: DeepLinkManager.CouponDeepLinkState
        ): Boolean {
            return isCouponDeepLink(couponDeepLink)
        }
    }

    /**ActivityStateMapper*/
    object ActivityStateMapper :
        Function<Pair<Any?, LocationProvider.LocationStatus>, BaseViewModelActivities.ResolutionStatus> {
        fun toActivityState(
            pair: Pair<Any?, LocationProvider.LocationStatus>
        ): BaseViewModelActivities.ResolutionStatus {
            // The tap value is dropped. The status may be null, which the subscriber turns into a
            // permission request.
            return BaseViewModelActivities.ResolutionStatus(
                pair.second.status, false, false
            )
        }

        override fun apply(
            pair: Pair<Any?, LocationProvider.LocationStatus>
        ): BaseViewModelActivities.ResolutionStatus {
            return toActivityState(pair)
        }
    }

    /**ReadyStateFilter*/
    object ReadyStateFilter : RxPredicate<GettStates> {
        fun isReady(
            state: GettStates
        ): Boolean {
            return state.isConfirmationState()
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isReady(state)
        }
    }

    /**NonNullBooleanFilter*/
    object NonNullBooleanFilter : RxPredicate<Boolean> {
        fun asNonNull(
            flag: Boolean
        ): Boolean {
            // Rx never delivers null, so the flag itself decides: only true passes.
            return flag
        }

        override fun test(
            flag: Boolean
        ): Boolean {
            return asNonNull(flag)
        }
    }

    /**TransitionStateFilter*/
    object TransitionStateFilter : RxPredicate<GettStates> {
        fun isTransitioning(
            state: GettStates
        ): Boolean {
            // Same test as ActiveStateFilter: passes states for which isNotRide is true.
            return state.isNotRide()
        }

        override fun test(
            state: GettStates
        ): Boolean {
            return isTransitioning(state)
        }
    }

    /**DeepLinkStateMapper*/
    class DeepLinkStateMapper constructor(
        val caughtByDeeplinkSource: Observable<Boolean>, val presenter: HomeScreenPresenter
    ) : Function<Boolean, ObservableSource<out GettStates>> {
        fun deepLinkStateStream(
            flag: Boolean
        ): ObservableSource<out GettStates> {
            // The camera flag is not read; each caught-flag value starts a fresh search for a
            // home-screen state.
            return caughtByDeeplinkSource.switchMap(CaughtStateSourceMapper(presenter))
        }

        override fun apply(
            flag: Boolean
        ): ObservableSource<out GettStates> {
            return deepLinkStateStream(flag)
        }

        /**CaughtStateSourceMapper*/
        class CaughtStateSourceMapper constructor(
            val presenter: HomeScreenPresenter
        ) : Function<Boolean, ObservableSource<out GettStates>> {
            fun caughtStateStream(
                caughtByDeeplink: Boolean
            ): ObservableSource<out GettStates> {
                // The caller's switchMap discards this search when the caught flag changes, and
                // take(1) ends it after one state.
                return presenter.orderFlow.observeStates().filter(NotCaughtStateFilter(caughtByDeeplink)).take(1L)
            }

            override fun apply(
                caughtByDeeplink: Boolean
            ): ObservableSource<out GettStates> {
                return caughtStateStream(caughtByDeeplink)
            }

            /**NotCaughtStateFilter*/
            class NotCaughtStateFilter constructor(
                val caughtByDeeplink: Boolean
            ) : RxPredicate<GettStates> {
                fun isNotCaught(
                    state: GettStates
                ): Boolean {
                    // Example: with caught false a home-screen state passes; with caught true
                    // every state is rejected.
                    return state.isHomeScreen() && !caughtByDeeplink
                }

                override fun test(
                    state: GettStates
                ): Boolean {
                    return isNotCaught(state)
                }
            }
        }
    }

    /**TermsAcceptedFilter*/
    object TermsAcceptedFilter : RxPredicate<UserSettings> {
        fun hasTermsToShow(
            userSettings: UserSettings
        ): Boolean {
            // Passes only when AutoFillFeature is disabled, ChainLoader accepts the settings and a
            // terms response exists.
            return !AutoFillFeature.isEnabled() && ChainLoader.isChainValid(
                userSettings
            ) && userSettings.legalAndPolicyTermsResponse != null
        }

        override fun test(
            userSettings: UserSettings
        ): Boolean {
            return hasTermsToShow(userSettings)
        }
    }

    /**TermsResponseMapper*/
    object TermsResponseMapper :
        Function<UserSettings, LegalAndPolicyTermsResponse> {
        fun getTermsResponse(
            userSettings: UserSettings
        ): LegalAndPolicyTermsResponse {
            // The cast throws when legalAndPolicyTermsResponse is null; TermsAcceptedFilter rejects settings
            // whose legalAndPolicyTermsResponse is null.
            return userSettings.legalAndPolicyTermsResponse as LegalAndPolicyTermsResponse
        }

        override fun apply(
            userSettings: UserSettings
        ): LegalAndPolicyTermsResponse {
            return getTermsResponse(userSettings)
        }
    }

    /**NotHomeFilter*/
    object NotHomeFilter : RxPredicate<Boolean> {
        fun isNotHome(
            isHome: Boolean
        ): Boolean {
            // Applied to move-in-progress flags, so it keeps false values.
            return !isHome
        }

        override fun test(
            isHome: Boolean
        ): Boolean {
            return isNotHome(isHome)
        }
    }

    /**OrderStateSubscriber*/
    object OrderStateSubscriber : Consumer<Boolean> {
        /**
         * Logs whether each order state update is the home screen.
         */
        override fun accept(
            isHomeScreen: Boolean
        ) {
            Logger.debug("onOrderState isHomeScreen $isHomeScreen")
        }
    }

    /**InitialCameraSwitch*/
    class InitialCameraSwitch constructor(
        val initCamera: Observable<Boolean>
    ) : Function<Boolean, ObservableSource<Boolean>> {
        /**
         * With the account switcher enabled the flag follows the initial camera stream; without it
         * the user is never after a first account switcher and false is emitted at once.
         */
        override fun apply(
            isAccountSwitcherEnabled: Boolean
        ): ObservableSource<Boolean> {
            return if (isAccountSwitcherEnabled) initCamera else Observable.just(false)
        }
    }

    /**LegalTermsStateFilter*/
    object LegalTermsStateFilter : RxPredicate<GettStates> {
        /**
         * The terms popup is offered on the home screen only.
         */
        override fun test(
            state: GettStates
        ): Boolean {
            return state.isHomeScreen()
        }
    }

    /**LegalTermsAcceptListener*/
    class LegalTermsAcceptListener : DrawerSheetHandleListener {
        /**
         * The terms popup sends the acceptance itself; both buttons only close it.
         */
        override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
            usedDialog.dismissAllowingStateLoss()
        }

        override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
            usedDialog.dismissAllowingStateLoss()
        }
    }

    /**AddressEventFilter*/
    object AddressEventFilter : RxPredicate<Pair<LatLng, PickupData>> {
        /**
         * Passes events that carry a usable pickup: a known pickup, or a valid current location for
         * PickupLocationMapper to fall back on.
         */
        override fun test(
            pair: Pair<LatLng, PickupData>
        ): Boolean {
            return pair.second is PickupData.PickupDataKnown || GeoUtils.isValidLocation(pair.first)
        }
    }

    /**CameraMoveStateFilter*/
    object CameraMoveStateFilter : RxPredicate<Pair<GettStates, Boolean>> {
        /**
         * Passes only while the camera is not moving.
         */
        override fun test(
            pair: Pair<GettStates, Boolean>
        ): Boolean {
            return !pair.second
        }
    }

    /**CameraMoveStateMapper*/
    object CameraMoveStateMapper : Function<Pair<GettStates, Boolean>, GettStates> {
        /**
         * Keeps the order state once the camera has stopped.
         */
        override fun apply(
            pair: Pair<GettStates, Boolean>
        ): GettStates {
            return pair.first
        }
    }

    /**ViewDeepLinkFilter*/
    object ViewDeepLinkFilter : RxPredicate<DeepLinkManager.ViewDeepLink> {
        /**
         * Every view deep link except Empty is handled.
         */
        override fun test(
            viewDeepLink: DeepLinkManager.ViewDeepLink
        ): Boolean {
            return viewDeepLink !is DeepLinkManager.ViewDeepLink.Empty
        }
    }

    /**ViewDeepLinkSwitch*/
    class ViewDeepLinkSwitch constructor(
        val states: Observable<GettStates>
    ) : Function<DeepLinkManager.ViewDeepLink, ObservableSource<DeepLinkManager.ViewDeepLink>> {
        /**
         * Holds the view deep link until the next order state after the camera stopped, then
         * emits it once.
         */
        override fun apply(
            viewDeepLink: DeepLinkManager.ViewDeepLink
        ): ObservableSource<DeepLinkManager.ViewDeepLink> {
            // take(1) releases the link with the first state only. A newer link replaces this wait
            // through the caller's switchMap.
            return states.take(1L).map { viewDeepLink }
        }
    }

    /**RideStateSwitch*/
    class RideStateSwitch constructor(
        val rideOnState: Observable<Int>
    ) : Function<Boolean, ObservableSource<Boolean>> {
        /**
         * Gives the caught flag that DeepLinkStateMapper hands to NotCaughtStateFilter: a state is
         * caught while a ride is on (StateToPriorityMapper gives 1), or when the map was not ready
         * in time.
         */
        override fun apply(
            isMapReady: Boolean
        ): ObservableSource<Boolean> {
            // Example: with the map ready and priority 0 the result is false (not caught).
            // Priority 1, or a map that was not ready in time, gives true.
            return rideOnState.map { priority -> priority == 1 || !isMapReady }
        }
    }

    /**CancellationFeeActionListener*/
    class CancellationFeeActionListener constructor(
        val addBusinessCard: Boolean, val context: GettActivity
    ) : DrawerSheetHandleListener {
        /**
         * The positive button is the add-card button of a card-mandatory fee popup: it opens the
         * add-card screen, for a business card when the business ride has none.
         */
        override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
            // The dialog is dismissed before the add-card screen is launched from the activity.
            usedDialog.dismissAllowingStateLoss()
            AddCreditCardActivity.launch(
                context,
                "cancellation_fee",
                Bundle().apply { putBoolean(AddCreditCardActivity.EXTRA_IS_BUSINESS, addBusinessCard) }
            )
        }

        override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
            usedDialog.dismissAllowingStateLoss()
        }
    }
}
