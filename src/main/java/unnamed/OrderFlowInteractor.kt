package unnamed

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.ConfirmationErrorUiMode
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.ConfirmationUiMode
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.HomeScreenUiMode
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * What the order-flow screens (OrderFlowActivity generation) read about the order being built:
 * its media, the home-screen and confirmation UI modes, the pickup position, the user's
 * location and the current order state. The order data itself lives in this tree's [GettFlow]
 * (its OrderFlowFacade and OrderConfirmationViewModel); the order state in [OrderFlowNavigator].
 */
class OrderFlowInteractor(
    val gettFlow: GettFlow,
    private val navigator: OrderFlowNavigator,
    private val locationRepository: LocationRepository,
    private val userManagementRepository: UserSessionManager,
) {

    /** Set by the order flow's API trigger view when the categories call or the pickup changes. */
    private val homeScreenUiModeSubject: BehaviorSubject<HomeScreenUiMode> = BehaviorSubject.create()
    /** Set by the confirmation drawer's data view while the pricing call runs or fails. */
    private val confirmationUiModeSubject: BehaviorSubject<ConfirmationUiMode> = BehaviorSubject.create()
    private val confirmationErrorUiModeSubject: BehaviorSubject<ConfirmationErrorUiMode> = BehaviorSubject.create()
    /** Whether the home screen shows its menu button; set by the home screen's drawers. */
    private val menuButtonVisibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val searchFocusSubject: BehaviorSubject<SearchFocusTypes> = BehaviorSubject.create()
    private val locateClicksSubject: PublishSubject<Unit> = PublishSubject.create()

    // ---------------------------------------------------------------- order

    /** The media (texts, images) of the order's category, read anew on each category change. */
    fun getCategoryMedia(): Observable<CategoryMedia> = gettFlow.actionProcessor.observeOrderMedia()

    fun getSelectedCategory(): Observable<CategoryData> = gettFlow.rideStateInteractor.getSelectedCategoryFlow()

    /**
     * The selected category, once per change (the header item until the categories answer is in),
     * as the order state manager's category updates reach the class and order data.
     */
    fun isCategoryChanged(): Observable<CategoryData> = getSelectedCategory().distinctUntilChanged()

    /**
     * What lets a confirmation nearby-drivers result be logged: the selected class data, as the
     * gett nearby-drivers presenter takes it with the result.
     */
    fun getNearbyDriversTrigger(): Observable<CarClassSelection> = getSelectedDivision()

    /**
     * True while private rides are closed to the user: an outstanding balance on a user with
     * companies (the order state manager's "outstanding balance and business user" flag), who may
     * still ride on business.
     */
    fun doesPrivateModeUnavailable(): Observable<Boolean> =
        userManagementRepository.userSettingsStream()
            .map { settings: UserSettings -> settings.hasOutstandingBalance() && (settings.user?.companyCount ?: 0) > 0 }

    /** The order as the confirmation screen holds it (this tree's order confirmation view model). */
    fun getOrderData(): Observable<com.veldevia.android.redesign.model.OrderData> = gettFlow.actionProcessor.getOrderData()

    /** The selected class with its pricing, account and payment (other versions' selected division). */
    fun getSelectedDivision(): Observable<CarClassSelection> = gettFlow.actionProcessor.observeSelectedClassData()

    /** The order's category (other versions' order state data), as the gett ConfirmationDrawerModel reads it. */
    fun getOrderStateData(): Observable<CategorySelection> = gettFlow.actionProcessor.observeSelectedClassState()

    /** The order flow's configuration (entrance and skip-destination switches), from the search settings. */
    fun getOrderFlowConfig(): Observable<OrderFlowConfig> = DrawerRepository(gettFlow).settings().map { OrderFlowConfig(it) }

    /** The category's settings as the order-flow screens name them: the same [OrderFlowConfig]. */
    fun getCategorySettings(): Observable<OrderFlowConfig> = getOrderFlowConfig()

    fun getMediaAndConfig(): Observable<MediaAndConfig> =
        Observables.combineLatest(getCategoryMedia(), getOrderFlowConfig()) { media, config -> MediaAndConfig(media, config) }

    /**
     * The entrance button of the search drawer: for the pickup it opens the entrance sheet for the
     * current pickup address (built as the favourites' summary page builds it); the destination
     * has no entrance.
     */
    fun handleEntranceClick(focus: SearchFocusTypes) {
        if (focus != SearchFocusTypes.PICKUP) return
        // The pickup as it is now (one value); without an address pickup the click opens nothing.
        Observables.combineLatest(
            gettFlow.rideStateInteractor.getPickupDataFlow().take(1),
            getCategoryMedia().take(1)
        ).filter { it.first is GettAddressData.Data }
            .map { Pair(it.first as GettAddressData.Data, it.second) }
            .subscribe { (pickup, media) ->
            val geocode = pickup.address.geocode
            val entrance = geocode.entrance ?: ""
            navigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.EntranceBottomSheetScreen(EntranceSheetData().apply {
                setAddress(geocode.fullAddress ?: "")
                setEntranceHint(null)
                setEntranceLabel(media.entrance().label())
                setEntrance(entrance)
                setTitle(media.entranceScreen().title())
                setDescription(media.entranceScreen().description())
                setMaxLength(16)
                setAddressLabelRes(com.veldevia.android.R.string.entrance_screen_address_label)
                setOkInfoRes(com.veldevia.android.R.string.entrance_screen_ok_label_info)
                setOkLabelRes(com.veldevia.android.R.string.entrance_screen_ok_label)
                setCancelInfoRes(com.veldevia.android.R.string.entrance_screen_cancel_label_info)
                setCancelLabelRes(com.veldevia.android.R.string.entrance_screen_cancel_label)
                // number keyboard (2) for an empty or all-digit entrance, else the phone keyboard (3)
                setInputType(if (entrance.all { it.isDigit() }) 2 else 3)
            }))
        }
    }

    /** The current order-flow state (search, search on map, confirmation) from the navigator. */
    fun getCurrentOrderStates(): Observable<OrderStates> = navigator.getOrderStates()

    /** The pickup position: the latest pickup address that is set. */
    fun getPickupLatLng(): Observable<LatLng> =
        gettFlow.rideStateInteractor.getPickupDataFlow()
            .ofType(GettAddressData.Data::class.java)
            .map { it.address.geocode.latLng }

    /** True while the user owes an outstanding balance, which blocks ordering. */
    fun getIsBlockedByOutstandingBalance(): Observable<Boolean> =
        userManagementRepository.userSettingsStream().map { settings: UserSettings -> settings.hasOutstandingBalance() }

    // ---------------------------------------------------------------- UI modes

    fun getHomeScreenUiMode(): Observable<HomeScreenUiMode> = homeScreenUiModeSubject

    /** Whether the home screen may animate rows in. Nothing in this tree holds them back (always true, as the gett twin's row). */
    fun getHomeScreenAnimationAllowed(): Observable<Boolean> = Observable.just(true)

    /** Whether the home screen shows the categories selector: this tree's home has no switch that turns it off (as the gett twin), true. */
    fun getCategoriesSelectorEnabled(): Observable<Boolean> = Observable.just(true)

    fun setHomeScreenUiMode(mode: HomeScreenUiMode) {
        Logger.debug("setHomeScreenUiMode $mode")
        homeScreenUiModeSubject.onNext(mode)
    }

    fun getConfirmationUiMode(): Observable<ConfirmationUiMode> = confirmationUiModeSubject

    fun setConfirmationUiMode(mode: ConfirmationUiMode) {
        Logger.debug("setConfirmationUiMode $mode")
        confirmationUiModeSubject.onNext(mode)
    }

    fun getConfirmationErrorUiMode(): Observable<ConfirmationErrorUiMode> = confirmationErrorUiModeSubject

    fun setConfirmationErrorUiMode(mode: ConfirmationErrorUiMode) {
        Logger.debug("setConfirmationErrorUiMode $mode")
        confirmationErrorUiModeSubject.onNext(mode)
    }

    fun getConfirmationUiModeWithErrorUiMode(): Observable<Pair<ConfirmationUiMode, ConfirmationErrorUiMode>> =
        Observables.combineLatest(getConfirmationUiMode(), getConfirmationErrorUiMode())

    /** The confirmation mode with the error mode set last (null before any); one value per mode change. */
    data class ConfirmationState(val uiMode: ConfirmationUiMode, val errorUiMode: ConfirmationErrorUiMode?)

    fun getConfirmationState(): Observable<ConfirmationState> =
        getConfirmationUiMode().map { ConfirmationState(it, confirmationErrorUiModeSubject.value) }

    fun getMenuButtonVisibility(): Observable<Boolean> = menuButtonVisibilitySubject

    fun setMenuButtonVisibility(visible: Boolean) = menuButtonVisibilitySubject.onNext(visible)

    fun getSearchFocus(): Observable<SearchFocusTypes> = searchFocusSubject

    fun setSearchFocus(focus: SearchFocusTypes) {
        Logger.debug("setSearchFocus $focus")
        searchFocusSubject.onNext(focus)
    }

    // ---------------------------------------------------------------- location

    fun onLocateClicked() = locateClicksSubject.onNext(Unit)

    fun getLocateClicks(): Observable<Unit> = locateClicksSubject

    /** Each locate-me press, with the order state it was pressed in. */
    fun getLocateMe(): Observable<OrderStates> =
        locateClicksSubject.withLatestFrom(navigator.getOrderStates()).map { it.second }

    fun getLastLocation(): Observable<UserLocation> = locationRepository.userLocationObserver

    /** Whether the user's location is tracked: the location permission is granted. */
    fun getUserLocationTracking(): Observable<Boolean> =
        locationRepository.permissionStatus.map { it is LocationRepository.UiStateItem.Granted }

    fun getLastLatLng(): Observable<LatLng> = getLastLocation().map { it.latLng }

    fun getUserLocationLatLngWithDistinct(): Observable<LatLng> = getLastLatLng().distinctUntilChanged()

    // ---------------------------------------------------------------- selected class

    /**
     * The order state while it holds a selected class: the class (other versions' division
     * selection) with the additional fields the user entered for it.
     */
    fun getSelectedOrderState(): Observable<com.veldevia.android.redesign.model.OrderState.Data> =
        gettFlow.rideStateInteractor.getResultFlow()
            .ofType(com.veldevia.android.redesign.model.OrderState.Data::class.java)

    /**
     * The search drawer's position while it slides (as HomeSearchInteractor.drawerSlideUpdates
     * builds it from the home search drawer): open = expanded, sliding while it animates.
     */
    fun getSearchDrawerSlideData(): Observable<DrawerSlideData> {
        val drawer = gettFlow.orderParams.searchDrawer
        return Observables.combineLatest(drawer.drawerOffsetSubject, drawer.drawerUiModeSubject)
            .map { (offset, mode) ->
                DrawerSlideData(
                    offset,
                    mode == com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes.EXPENDED,
                    mode == com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes.ANIMATING
                )
            }
    }

    /** The selected class's future-order rules (lead time, picker texts, cancellation policy). */
    fun observeFutureOrderConfig(): Observable<FutureOrderConfig> = gettFlow.rideStateInteractor.observeFutureOrderConfig()

    /** Whether the flight number row is added to the order's fields (the route's airport check). */
    fun getShouldAddFlightNumber(): Observable<Boolean> = gettFlow.actionProcessor.getRouteDataFlow()

    /** The nearby addresses (locations call) of [latLng], as the home map asks for them. */
    fun getAddressesForLatLng(latLng: LatLng): Observable<LocationAddressesState> = gettFlow.locationAddresses(latLng)
}
