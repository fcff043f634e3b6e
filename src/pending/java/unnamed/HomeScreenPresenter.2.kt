package unnamed

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.showBasicDialog
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.AddressStateManager
import com.veldevia.android.redesign.ui.gett.state.MapStateManager
import com.google.android.gms.common.api.Status
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Presenter that wires the home screen's Rx streams to the map, drawer, dialogs and navigation.
 * Streams built in onCreate are added with addDisposable. Most streams built in onStart and
 * onResume go through addLifecycleDisposable, but the delivery and pickup deep link streams in
 * onResume use addDisposable.
 */
class HomeScreenPresenter(gettActivityViewModel: GettActivityViewModel) :
    BasePresenter(gettActivityViewModel) {

    private val viewModel: GettActivityViewModel = gettActivityViewModel
    private val orderFlow: OrderFlowManager = gettActivityViewModel.orderFlow()
    private val addressState: AddressStateManager = orderFlow.addressState()
    private val locationState: HomeUiState = orderFlow.homeUiState()
    private val deepLinkState: DeepLinkStateManager = gettActivityViewModel.deepLinkState()
    private val locationProvider: LocationProvider = gettActivityViewModel.locationProvider()
    private val permissionState: PermissionState = gettActivityViewModel.permissionState()
    private val mapState: MapStateManager = orderFlow.mapState()
    private val homeScreenState: DrawerState = orderFlow.drawer().state()

    private val orderRepository: OrderRepository = gettActivityViewModel.orderRepository()

    private val resolutionSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * These are the two sheets onStart can choose between. CancellationReason carries what the
     * reason sheet needs, and CancellationFee carries the fee popup flags.
     */
    sealed class CancellationBottomSheetType {
        data class CancellationReason(
            val lastRideFromHistory: Ride,
            val cancellationReasonOrder: List<Int>?,
            val phone: String?
        ) : CancellationBottomSheetType()

        data class CancellationFee(val addBusinessCard: Boolean, val isILMode: Boolean) :
            CancellationBottomSheetType()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val orderStateData = orderFlow.stateUpdates().shareInScope()

        // Order state updates
        val orderEventDisposable = orderStateData.map(OrderStateMapper).subscribe(OrderStateSubscriber)
        addDisposable(orderEventDisposable)

        val bottomSheetStateDisposable =
            orderStateData.filter(OrderStateFilter).subscribe(FilteredOrderStateSubscriber)
        addDisposable(bottomSheetStateDisposable)

        // Map intents
        val mapCameraDisposable = viewModel.mapIntents().withLatestFrom(locationProvider.userLocations())
            .subscribe { (mapIntent, _) ->
                Logger.debug("onIntent")
                mapState.onMapIntent(mapIntent)
            }
        addDisposable(mapCameraDisposable)

        // Order creation: short distance error popup
        val orderCreationDisposable =
            viewModel.shortDistanceErrors().withLatestFrom(addressState.addresses()).subscribe { (orderResponse, gettData) ->
                Logger.debug("onOpenShortDistanceError")

                val popupData = PopUpData().apply {
                    setScreenName(orderResponse.getShortDistanceError().getName())
                    setTitle(orderResponse.getShortDistanceError().getTitle())
                    setBody(orderResponse.getShortDistanceError().getBody())
                    setIconRes(com.veldevia.gettdesign.R.drawable.ic_navigation_place)
                    if (gettData is GettAddressData.Data) setSubtitle(gettData.address.name)
                }

                AnalyticsEventTracker.getInstance().trackPopupShown(
                    orderResponse.getShortDistanceError().getName(),
                    "order_confirmation_screen"
                )

                viewModel.uiActions().showDialog(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
            }

        addDisposable(orderCreationDisposable)

        // Order creation: IO error popup
        val orderCreationErrorDisposable =
            viewModel.orderCreationErrors().throttleOnClick().subscribe {
                Logger.debug("onCreateOrderIOErrorPopUpAppears")

                val popupData = PopUpData().apply {
                    setBodyRes(R.string.general_pop_up_dialog_order_creation_error_body)
                    setTitleRes(R.string.general_pop_up_dialog_order_creation_error_title)
                    setButtonTextRes(R.string.general_pop_up_dialog_order_creation_error_cta)
                    setError(true)
                }
                viewModel.uiActions().showDialog(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
            }
        addDisposable(orderCreationErrorDisposable)

        val networkErrorDisposable = viewModel
            .serverNetworkErrors()
            .throttleOnClick()
            .subscribe { errorMessage ->
                Logger.debug("onOpenServerNetworkError")

                val basicDialogState = BasicDialogState(
                    ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                        positiveButtonStyle = CtaButtonType.SecondaryOutline,
                    ),
                    title = R.string.general_pop_up_dialog_title_notice_positive.toNativeText(),
                    subTitle = errorMessage.toNativeText()
                )

                viewModel.uiActions().showBasicDialog(basicDialogState)

            }
        addDisposable(networkErrorDisposable)


        // Activity results
        val onActivityResultDisposable = viewModel
            .activityResults()
            .C(100L, TimeUnit.MILLISECONDS)
            .subscribe {
                mapState.onActivityResult(it)
            }
        addDisposable(onActivityResultDisposable)

        // A second subscription to activity results. It returns home only for resultCode 1 when
        // the result carries OPEN_HOME_SCREEN_FROM_OB set to true; a null intent is ignored.
        val disposable = viewModel
            .activityResults()
            .C(100L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (it.resultCode == 1) {
                    val intent = it.data
                    if (intent != null && intent.getBooleanExtra(
                            "OPEN_HOME_SCREEN_FROM_OB",
                            false
                        )
                    ) {
                        orderFlow.goToHomeScreen()
                    }
                }
            }
        addDisposable(disposable)


        val panoramaDisposable = viewModel.mapEvents().subscribe {
            mapState.onMapEvent(it)
        }
        addDisposable(panoramaDisposable)

        // Initial camera position
        val initCameraState = mapState.cameraMoves()
            .C(1000L, TimeUnit.MILLISECONDS)
            .take(1L)
            .switchMap { hasStartMapMove ->
                if (hasStartMapMove) {
                    mapState.cameraMoves()
                        .filter(CameraMoveFilter)
                        .a1(true)
                        .take(2L)
                        .map(CameraMoveMapper)
                } else {
                    Observable.just(true)
                }
            }.take(2L)
        // Despite its name, this is an Observable, and it is handed to InitialCameraSwitch.
        val initCameraDisposable = initCameraState.shareInScope()

        // Only the first matching account switcher event is used, followed by the first settings
        // flag value, and at most two results reach setAfterFirstAccountSwitcher.
        val accSwitchDisposable = deepLinkState.accountSwitcherEvents()
            .filter(AccountSwitcherFilter).take(1L)
            .switchMap {
                deepLinkState.userSettings()
                    .map(UserSettingsFlagMapper)
                    .distinctUntilChanged()
                    .take(1L)
                    .switchMap(InitialCameraSwitch(initCameraDisposable))
            }.take(2L)
            .shareInScope()
            .subscribe { isAfter ->
                Logger.debug("isAfterFirstAccountSwitcher $isAfter")
                mapState.setAfterFirstAccountSwitcher(isAfter)
            }
        addDisposable(accSwitchDisposable)


        // Init order flow
        val startOBDisposable = locationState.contents().subscribe(ContentUpdateSubscriber)
        addDisposable(startOBDisposable)

        // initOrderFlow is called for every state that passes OrderFlowInitFilter, not just the
        // first one.
        val orderFlowDisposable = orderFlow.states()
            .filter(OrderFlowInitFilter)
            .C(200L, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.debug("Init Order Flow on Home Screen - Do")
                orderFlow.initOrderFlow()
            }
        addDisposable(orderFlowDisposable)

        val bookingState = locationState
            .bookingStates()
            .distinctUntilChanged()
            .map(BookingStateMapper)
            .shareInScope()

        val deepLinkCategoryState = deepLinkState.rideStates().map(RideStateMapper).shareInScope()
        // Emits only after both the booking and ride state streams have emitted, then again on
        // each change of either.
        val categoryDisposable = Observables.combineLatest(bookingState, deepLinkCategoryState)
            .map(CombinedStateMapper)
            .subscribe(CombinedStateSubscriber)
        addDisposable(categoryDisposable)

        // Locate me: no permission dialog or location providers request
        val orderFlowMapStateCombine =
            permissionState.locateMeClicks()
                .withLatestFrom(
                    Observables.combineLatest(orderFlow.states(), mapState.mapStates())
                )
                .map(LocateMeMapper)
                .filter(LocateMeFilter)

        // A second withLatestFrom, so a click is also dropped until a location status and home
        // contents exist.
        val noPermissionDisposable = orderFlowMapStateCombine
            .withLatestFrom(
                Observables.combineLatest(locationProvider.locationStatuses(), locationState.contents())
            )
            .map(LocateMeTripleMapper)
            .subscribe { (orderState, locationPermission, categoryMedia) ->
                if (locationPermission.isNoPermission) {
                    Logger.debug("getLocateMe isUserNoPermissionState")
                    showNoGpsBottomSheet(
                        categoryMedia.pickupTexts,
                        orderState,
                        locationPermission.status
                    )
                } else if (locationPermission is LocationProvider.LocationStatus.ProviderDisabled) {
                    Logger.debug("getLocateMe ProviderDisabled")
                    viewModel.uiActions().sendAction(ScreenAction.RequestLocationProviders)
                }
            }

        addDisposable(noPermissionDisposable)

        val homeMapStateDisposable = orderFlow.states()
            .J(HomeMapStatePredicate)
            .subscribe(HomeMapStateSubscriber)
        addDisposable(homeMapStateDisposable)

        // Location resolution
        val locationResolution = resolutionSubject
            .throttleOnClick()
            .withLatestFrom(locationProvider.locationStatuses())
            .map(ResolutionStatusMapper)

        val permissionResolutionDisposable = locationResolution.subscribe { resolutionStatus ->
            val status = resolutionStatus.status
            // A null status falls back to asking for the location permission. Resolutions from
            // settings pass 80000 and all others pass 60000. showNoGpsBottomSheet also passes
            // 60000 with false.
            viewModel.uiActions().sendAction(
                if (status != null) {
                    ScreenAction.RequestLocationResolution(
                        status,
                        if (resolutionStatus.isFromSettings) 80000 else 60000,
                        resolutionStatus.isPermanent
                    )
                } else
                    ScreenAction.RequestLocationPermission(false)
            )
        }
        addDisposable(permissionResolutionDisposable)

        // Legal and policy terms
        val termsObserver = orderStateData
            .filter(LegalTermsStateFilter).switchMap {
                deepLinkState.userSettings().filter(LegalTermsSettingsFilter)
                    .take(1L)
                    .map(LegalTermsResponseMapper)
            }

        val termsAndConditionDisposable = termsObserver.subscribe { legalAndPolicyTermsResponse ->
            Logger.debug("openLegalAndPolicyTerms legalAndPolicyTermsResponse $legalAndPolicyTermsResponse")
            viewModel.uiActions().withActivity { context ->
                Logger.debug("openLegalAndPolicyTerms")
                val acceptListener = LegalTermsAcceptListener()
                // The popup is given a main-looper Handler, and a new accept listener is attached
                // each time it is shown.
                AutoFillFeature.showLegalTermsPopup(
                    context.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    0,
                    0,
                    true,
                    legalAndPolicyTermsResponse,
                    "update",
                    context
                ).setOnAcceptListener(acceptListener)
            }
        }
        addDisposable(termsAndConditionDisposable)

        val testRidingDisposable = addressState.events()
            .filter(AddressEventFilter)
            .map(AddressEventMapper)
            .subscribe(AddressEventSubscriber)

        addDisposable(testRidingDisposable)

        // Open drawer for destination edit
        val openDrawerDisposable = deepLinkState.openDrawerRequests()
            .distinctUntilChanged()
            .filter(OpenDrawerRequestFilter).switchMap {
                val uiModes = locationState.uiModes().filter(DrawerUiModeFilter)
                val cameraMoves = orderFlow.mapState().cameraMoves().filter(DrawerCameraFilter)
                val drawerModes = homeScreenState.uiModes().Y0(1L).filter(DrawerModeFilter)
                Observables.combineLatest(orderFlow.states(), Observables.combineLatest(uiModes, cameraMoves, drawerModes))
                    .map(DrawerQuadrupleMapper)
                    .take(1L)
                    .filter(DrawerReadyFilter)
                    .F(800L, TimeUnit.MILLISECONDS)
            }.subscribe {
                Logger.info("openDrawer")
                homeScreenState.open(OrderActions.Actions.DESTINATION_ADDRESS_EDIT)
            }

        addDisposable(openDrawerDisposable)
    }

    override fun onResume() {
        super.onResume()
        // A new shared order state stream is built on every resume, so every chain below restarts
        // with it.
        val orderStateData = orderFlow.stateUpdates().shareInScope()

        // Rate us
        val rateUsOnPlayStoreDisposable = orderStateData
            .filter(LastRideRatingFilter).take(1L).map(LastRideRatingMapper)
            .subscribe { lastRideRating ->
                viewModel.uiActions()
                    .sendAction(ScreenAction.RateUsOnPlayStore(lastRideRating))
            }
        addLifecycleDisposable(rateUsOnPlayStoreDisposable)

        val cameraMoveState = Observables.combineLatest(
            orderStateData,
            mapState.cameraMoves().distinctUntilChanged()
        ).filter(CameraMoveStateFilter).map(CameraMoveStateMapper)
        val cameraMoveEndState = cameraMoveState.shareInScope()

        // Despite its name, this is an Observable. It is shared as deeplinkStateData by the
        // confirmation and category popup chains.
        val screenTransitionDisposable = deepLinkState.orderDeepLinks()
            .filter(OrderDeepLinkFilter)
            .switchMap(
                DeepLinkStateMapper(cameraMoveEndState)
            )
            .doOnNext {
                val (orderDeepLinkState, orderState) = it
                Logger.info("Order Deep link - onHomeScreenBlocked - orderDeepLink is $orderDeepLinkState")
                val isCalculating = orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.Calculating
                // Runs on every emission, so the screen is blocked only while the link is
                // Calculating and unblocked by any other state.
                homeScreenState.setBlocked(isCalculating)
                // Returns to home only while calculating and when the order is neither in a ride
                // nor on confirmation, so those screens are left alone.
                if (isCalculating && !orderState.isInRide() && !orderState.isConfirmation()
                ) {
                    Logger.info("Order Deep link - GO_TO_HOME_SCREEN")
                    orderFlow.goToHomeScreen()
                }
            }
            .filter(OrderDeepLinkHandledFilter)
            .doOnNext {
                val (orderDeepLinkState, _) = it
                val orderDeepLinkReady = orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.OrderData2

                if (orderDeepLinkReady) {
                    // The cast holds because orderDeepLinkReady came from the same type check just
                    // above.
                    mapState.applyOrderDeepLink(orderDeepLinkState as DeepLinkManager.OrderDeepLinkState.OrderData2)
                }

                // The order deep link is reset only in these three end states. Calculating and any
                // other state stay in place for later emissions.
                if (orderDeepLinkReady || orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.ErrorState || orderDeepLinkState is DeepLinkManager.OrderDeepLinkState.ErrorPwgFlowState) {
                    Logger.info("Order Deep link - onResetOrderDeepLink")
                    deepLinkState.resetOrderDeepLink()
                }

            }
        val deeplinkStateData = screenTransitionDisposable.shareInScope()

        // Go to confirmation state
        val orderScreenDisposable = deeplinkStateData.filter(ConfirmationStateFilter)
            .subscribe {
                Logger.debug("Order Deep link - goToConfirmationState")
                orderFlow.perform(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
            }
        addLifecycleDisposable(orderScreenDisposable)


        // Category popup
        val couponBottomSheetDisposable =
            deeplinkStateData.filter(CategoryPopupFilter).withLatestFrom(
                locationState.contents()
            )
                .map(CategoryMediaMapper)
                .subscribe { categoryMedia ->
                    val popupData = buildCategoryPopUp(categoryMedia)
                    viewModel.uiActions().showDialog(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
                }
        addLifecycleDisposable(couponBottomSheetDisposable)

        // Coupon deep link
        val couponIndicationStream = deepLinkState.couponDeepLinks()
            .filter(CouponDeepLinkFilter).map(CouponDeepLinkMapper)
            .doOnNext {
                Logger.debug("got CouponDeepLink handle")
                // An expired coupon is reset here but still reaches CouponDeepLinkValidFilter,
                // which decides whether it goes on.
                if (it.coupon.isExpired()) {
                    Logger.debug("got CouponDeepLink Expired and reset it")
                    deepLinkState.resetCouponDeepLink()
                }
            }
            .filter(CouponDeepLinkValidFilter)
            .switchMap(DeepLinkStateSwitch(cameraMoveEndState, this))

        val couponIndicationDisposable = couponIndicationStream.withLatestFrom(
            Observables.combineLatest(
                deepLinkState.rideStates(),
                deepLinkState.userSettings(),
                deepLinkState.couponConfig()
            )
        ).map(CouponQuadrupleMapper)
        addLifecycleDisposable(
            couponIndicationDisposable.subscribe {
                run {
                    val (couponDeepLink, rideState, settings, couponConfig) = it
                    Logger.debug("got CouponDeepLink result couponDeepLink $couponDeepLink")
                    viewModel.uiActions().sendAction(
                        ScreenAction.ShowCouponBottomSheet(
                            couponDeepLink.coupon, rideState.ride?.getCarClass(),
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
                    Logger.info("got ViewDeepLink handle and reset it")
                    deepLinkState.resetViewDeepLink()
                }
        val viewDeepLinkData = viewDeepLinkSwitch.shareInScope()

        // For each new delivery event, the view deep link is reset once, at the first order state
        // that passes DeliveryStateFilter.
        val deepLinkResetDisposable = deepLinkState.deliveryDeepLinkEvents()
            .distinctUntilChanged()
            .filter(DeliveryDeepLinkFilter)
            .switchMap {
                orderFlow.states().filter(DeliveryStateFilter).take(1L)
            }
            .subscribe {
                Logger.info("onResetViewDeepLink DeepLinkIsDelivery")
                deepLinkState.resetViewDeepLink()
            }
        addDisposable(deepLinkResetDisposable)

        // Same pattern as the destination drawer. Only the first combined snapshot after a request
        // is checked by PickupReadyFilter, and a failing snapshot ends that request without
        // opening the drawer.
        val deepLinkDisposable = deepLinkState.pickupEditRequests()
            .distinctUntilChanged()
            .filter(PickupEditRequestFilter)
            .switchMap {
                val orderFlowState = orderFlow.states()
                val mapState =
                    locationState.uiModes().filter(PickupUiModeFilter)
                val orderUiState =
                    orderFlow.mapState().cameraMoves().filter(PickupCameraFilter)

                Observables.combineLatest(orderFlowState, Observables.combineLatest(mapState, orderUiState))
                    .map(PickupTripleMapper)
                    .take(1L)
                    .filter(PickupReadyFilter)
                    .F(1200L, TimeUnit.MILLISECONDS)
            }
            .subscribe {
                Logger.info("openDrawer DeepLinkIsDelivery")
                homeScreenState.open(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
            }
        addDisposable(deepLinkDisposable)

        // View deep links arriving before ride states and settings have emitted are dropped.
        val viewDeepLinkScreenTrigger = viewDeepLinkData
            .withLatestFrom(
                deepLinkState.rideStates(),
                deepLinkState.userSettings()
            ).map { (viewDeepLink, rideState, settings) ->
                when (viewDeepLink) {
                    is DeepLinkManager.ViewDeepLink.Company -> {
                        // A company screen opens only when no ride is active. Otherwise nothing is
                        // navigated.
                        if (!rideState.isActive) {
                            ScreenDestination.Company(viewDeepLink.id, viewDeepLink.isNew, viewDeepLink.name)
                        } else {
                            ScreenDestination.None
                        }
                    }

                    is DeepLinkManager.ViewDeepLink.BookingTools ->
                        ScreenDestination.WebView(WebViewScreenType.BOOKING_TOOLS)

                    is DeepLinkManager.ViewDeepLink.Home -> {
                        // Home goes to the home screen only when no ride is active, and the
                        // opened-from-deep-link flag is set only when the feature allows it. The
                        // destination is always None.
                        if (!rideState.isActive) {
                            orderFlow.goToHomeScreen()
                            if (settings.getFeatures().isDeepLinkOnboardingEnabled()) {
                                orderFlow.mapState().setOpenedFromDeepLink(true)
                            }
                        }
                        ScreenDestination.None
                    }

                    is DeepLinkManager.ViewDeepLink.AddPaymentMethod ->
                        ScreenDestination.AddPaymentMethod(ScreenSource("deeplink"))

                    is DeepLinkManager.ViewDeepLink.Rides -> ScreenDestination.Rides
                    is DeepLinkManager.ViewDeepLink.RideDetails -> ScreenDestination.RideDetails(viewDeepLink.rideId)
                    is DeepLinkManager.ViewDeepLink.Offer -> {
                        when (val offerLink = viewDeepLink.offerLink) {
                            is DeepLinkManager.OfferLink.ById -> ScreenDestination.Offer(offerLink.id)
                            is DeepLinkManager.OfferLink.All -> ScreenDestination.Offers
                            is DeepLinkManager.OfferLink.WithSource -> ScreenDestination.Offer(
                                offerLink.id,
                                if (!offerLink.isInternal) "Deeplink" else null
                            )
                        }
                    }

                    is DeepLinkManager.ViewDeepLink.Wallet -> ScreenDestination.Wallet
                    is DeepLinkManager.ViewDeepLink.Settings -> ScreenDestination.Settings
                    is DeepLinkManager.ViewDeepLink.Profile -> ScreenDestination.Profile(settings.getProfile())
                    is DeepLinkManager.ViewDeepLink.Support -> ScreenDestination.Support
                    is DeepLinkManager.ViewDeepLink.Notifications -> ScreenDestination.Notifications
                    is DeepLinkManager.ViewDeepLink.Promotions -> ScreenDestination.Promotions
                    is DeepLinkManager.ViewDeepLink.Business -> ScreenDestination.Business
                    is DeepLinkManager.ViewDeepLink.Referral -> ScreenDestination.Referral
                    is DeepLinkManager.ViewDeepLink.Loyalty -> ScreenDestination.Loyalty
                    is DeepLinkManager.ViewDeepLink.Payments -> ScreenDestination.Payments()
                    is DeepLinkManager.ViewDeepLink.Delivery,
                    is DeepLinkManager.ViewDeepLink.Login,
                    is DeepLinkManager.ViewDeepLink.Inbox -> ScreenDestination.None
                }
            }
        val viewDeepLinkScreenDisposable = viewDeepLinkScreenTrigger.subscribe {
            Logger.debug("onViewDeepLinkScreenTrigger $it")
            viewModel.uiActions().navigate(it)
        }
        addLifecycleDisposable(viewDeepLinkScreenDisposable)

        // Map ready and booking state, used to track the user location
        val mapReadyState = deepLinkState.mapReadyEvents()
            .filter(MapReadyFilter)
            .n1(Observable.u1(1L, TimeUnit.SECONDS))
            .E(false)
            .take(1L)
            .shareInScope()

        val rideOnState = orderFlow.states()
            .map(RideStateFlagMapper).distinctUntilChanged()
            .shareInScope()

        val rideStateSwitch = mapReadyState.switchMap(RideStateSwitch(rideOnState)).shareInScope()

        val states = mapState.cameraPositions()
            .filter(CameraPositionFilter)
            .switchMap(CameraPositionSwitch(rideStateSwitch, this))
            .take(1L)
            .shareInScope()

        val trackingStates = orderFlow.states().filter(TrackingStateFilter).take(1L)

        // take(1L) keeps whichever of the camera state or tracking state comes first.
        val firstState = Observable.w0(states, trackingStates.shareInScope()).take(1L)

        val signatureLocationDisposable =
            firstState.shareInScope()
                .withLatestFrom(
                    locationProvider.userLocations(),
                )
                .map(UserLocationMapper)
                .filter(UserLocationFilter)
                .map(LatLngMapper)
                .subscribe {
                    // Tracked at most once per resume, because the upstream takes only the first
                    // value.
                    AppConfig.getInstance().trackUserLocation(
                        viewModel.application(),
                        it,
                        resolveAccountType()
                    )
                }

        addLifecycleDisposable(signatureLocationDisposable)

        // Observe state change
        val stateChangeDisposable = states.subscribe {
            AppConfig.getInstance().trackScreenState(
                viewModel.application(),
                resolveAccountType()
            )
        }

        addLifecycleDisposable(stateChangeDisposable)


    }

    override fun onStart() {
        super.onStart()

        // Ride mode of the activity
        val rideModeDisposable = orderFlow.states()
            .map(IsRideMapper)
            .distinctUntilChanged()
            .filter(IsRideFilter)
            .subscribe { isRide ->
                viewModel.uiActions().withActivity { context ->
                    context.setRideMode(isRide)
                }
            }
        addLifecycleDisposable(rideModeDisposable)

        // Cancellation bottom sheet
        val cancellationSettings = deepLinkState.userSettings()
            .filter(CancellationSettingsFilter)
            .map(CancellationSettingsMapper)

        // combineLatest emits nothing until the check requests, the filtered settings and the
        // order state updates have each emitted at least once. After that, any new value from any
        // of the three re-runs the whole chain.
        val cancellationDisposable = Observables.combineLatest(
            deepLinkState.cancellationCheckRequests(),
            cancellationSettings,
            orderFlow.stateUpdates()
        )
            .map(CancellationTripleMapper)
            .filter(CancellationFilter)
            .map(RideSettingsMapper)
            .J(RideSettingsPredicate)
            .doOnNext {
                // Runs before the subscriber, so the pending flag is cleared even when no sheet
                // type ends up chosen below.
                deepLinkState.setCancellationCheckPending(false)
            }
            .subscribe { (ride, settings) ->
                val carClass = ride.getCarClass()
                var cancellationBottomSheetType: CancellationBottomSheetType? = null
                // Both checks read the same car class from the ride. A null type is passed
                // straight to ProductTypes.
                val isReasonProduct = ProductTypes.isRide(carClass?.getType()) ||
                        ProductTypes.isCourier(ride.getCarClass()?.getType())

                // The reason sheet needs a non-zero reasons mode, the exact status string
                // "Cancelled", and a ride or courier product. Everything else falls through to the
                // fee check.
                if (settings.getCancellationReasonsMode() != 0 && ride.getStatus() == "Cancelled" && isReasonProduct) {
                    val lastRideFromHistory = settings.getLastRideFromHistory()
                    val cancellationReasonOrder = settings.getCancellationReasonOrder()
                    val phone = ApplicationSettings.getInstance().getUserPhone()
                    cancellationBottomSheetType = CancellationBottomSheetType.CancellationReason(
                        lastRideFromHistory,
                        cancellationReasonOrder,
                        phone
                    )
                } else {
                    // The fee popup is chosen only when a cancel response exists and asks for a
                    // popup; otherwise no sheet is opened.
                    val response = AppProfile.getInstance().getCancelOrderResponse()
                    if (response != null && response.isShowPopup()) {
                        val addBusinessCard = ride.isBusiness() && settings.isBusinessCardMissing()
                        val isILMode = ApplicationSettings.getInstance().isILMode()
                        cancellationBottomSheetType = CancellationBottomSheetType.CancellationFee(addBusinessCard, isILMode)
                    }
                }

                if (cancellationBottomSheetType != null) {
                    Logger.debug("onOpenCancellationBottomSheet type $cancellationBottomSheetType")
                    // A val copy is needed because a captured, reassigned var cannot be smart-cast
                    // to non-null inside the lambda.
                    val type: CancellationBottomSheetType = cancellationBottomSheetType
                    viewModel.uiActions().withActivity { activity ->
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
     * null or no longer asks for a popup, nothing is shown.
     */
    fun showCancellationFeePopup(context: GettActivity, addBusinessCard: Boolean, isILMode: Boolean) {
        val response = AppProfile.getInstance().getCancelOrderResponse()
        if (response != null && response.isShowPopup()) {
            val listener = CancellationFeeActionListener(addBusinessCard, context)
            AutoFillFeature.showCancellationPopup(
                context.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                response.getTitle(),
                response.getBody(),
                context.getString(
                    if (isILMode) R.string.cancel_ride_popup_policy_IL
                    else R.string.cancel_ride_popup_policy
                ),
                if (response.isCardMandatory())
                    context.getString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card)
                else null,
                context.getString(R.string.general_pop_up_dialog_btn_close),
                context
            ).setOnActionListener(listener)
        }
    }

    /**
     * manger is used to send the chosen reason. The title comes from the cancel response when it
     * asks for a popup; otherwise a no-fee title is used, with its delivery variant for delivery
     * car classes.
     */
    fun showCancellationReasonSheet(
        context: GettActivity,
        manger: HomeScreenPresenter,
        lastRideFromHistory: Ride,
        cancellationReasonOrder: List<Int>?,
        phone: String?
    ) {
        val response = AppProfile.getInstance().getCancelOrderResponse()
        val sheetState = CancellationReasonSheetState()
        sheetState.ride.value = lastRideFromHistory
        sheetState.title.value = if (response != null && response.isShowPopup()) {
            response.getTitle().toNativeText()
        } else {
            val carClass = lastRideFromHistory.getCarClass()
            (if (carClass != null && carClass.isDelivery())
                R.string.cancellation_reason_title_no_fee_delivery
            else
                R.string.cancellation_reason_title_no_fee).toNativeText()
        }
        sheetState.subtitle.value = context.getString(R.string.cancellation_reason_subtitle).toNativeText()
        // A null order leaves the sheet's default reason order unchanged.
        if (cancellationReasonOrder != null) {
            sheetState.reasonOrder.value = cancellationReasonOrder
        }
        sheetState.onReasonSelected.value = { reasonId: Int ->
            AnalyticsEventTracker.getInstance()
                .trackCancellationReasonSelected(lastRideFromHistory, CancellationReasonNames.forId(reasonId))
            AppConfig.getInstance()
                .trackRideCancelled(context, lastRideFromHistory, reasonId, CancellationReasonNames.forId(reasonId))
            if ("Cancelled".equals(lastRideFromHistory.getStatus(), ignoreCase = true) && phone != null) {
                manger.sendCancellationReason(phone, lastRideFromHistory.getOrderId(), reasonId)
            }
            context.hideBottomSheet()
            viewModel.uiActions()
                .showSnackbar(SnackbarState(NativeText.Resource(R.string.cancellation_reason_subtitle_no_fee)))
        }
        // isCallVisible is cleared before calling, so call support opens at most once per sheet.
        // Every touch hides the sheet.
        sheetState.setOnTouchListener { _ ->
            if (sheetState.isCallVisible.value && phone != null) {
                sheetState.isCallVisible.value = false
                context.showCallSupport(phone, lastRideFromHistory)
            }
            context.hideBottomSheet()
        }
        AnalyticsEventTracker.getInstance().trackCancellationReasonShown(lastRideFromHistory, response?.getBody())
        context.showBottomSheet(sheetState, 2)
    }

    /**
     * The subscription result is discarded, hence the suppression. The returned Observable is a
     * fresh just(Any()) that does not depend on whether the send succeeds.
     */
    @SuppressLint("CheckResult")
    fun sendCancellationReason(userPhone: String, orderId: Long, reasonId: Int): Observable<Any> {
        // Fire and forget with up to 3 retries
        orderRepository.sendCancellationReason(userPhone, orderId, reasonId)
            .N0(3L)
            .take(1L)
            .subscribe(ReasonSentSubscriber, ReasonErrorSubscriber)
        return Observable.just(Any())
    }

    private fun showNoGpsBottomSheet(pickupTexts: PickupTexts, state: GettStates, status: Status?) {
        // Returns without showing anything while another popup is already on screen.
        if (AutoFillFeature.isPopupShowing()) {
            return
        }
        Logger.info("showNoGpsBottomSheet state - $state")
        val popupData = PopUpData().apply {
            setOnButtonClickListener { _ ->
                if (state.isHome()) {
                    AnalyticsEventTracker.getInstance().trackLocationPermissionClick()
                }
                viewModel.uiActions().sendAction(
                    if (status != null) ScreenAction.RequestLocationResolution(status, 60000, false)
                    else ScreenAction.RequestLocationPermission(false)
                )
            }
            setTitle(pickupTexts.title)
            setScreenName(pickupTexts.screenName)
            setBody(pickupTexts.body)
            setButtonText(pickupTexts.buttonText)
        }
        viewModel.uiActions().showDialog(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 4)))
    }

    private fun buildCategoryPopUp(
        categoryMedia: CategoryMedia
    ): PopUpData {
        return PopUpData().apply {
            // A null header becomes an empty title.
            setTitle(categoryMedia.content.header.text ?: "")
            setBody(categoryMedia.content.description)
            setCloseButtonTextRes(R.string.general_pop_up_dialog_btn_close)
            // The button pushes into resolutionSubject, which drives the location resolution chain
            // in onCreate.
            setOnButtonClickListener(::onResolutionRetryClick)
            setOnCloseClickListener(::onDismissClick)
        }
    }

    private fun onResolutionRetryClick(view: View) {
        resolutionSubject.onNext(Unit)
    }

    /**
     * Close needs no extra handling here.
     */
    private fun onDismissClick(view: View) {
    }

    /**
     * Returns "private" only when the account type equals 11111; every other value gives
     * "business".
     */
    private fun resolveAccountType() =
        if (AppProfile.getInstance().getAccountType() == 11111) "private" else "business"
}
