/*
 * Builds the home screen service bar: a remotely configured list of services, filtered for the
 * current user and pickup location, exposed as Compose state, with each tap routed to an order or
 * screen action. fetchServiceBarConfig parses the config into serviceBarStateSubject. onPause
 * joins that config with the country code, the business flag, the pickup geocode and user settings
 * to resolve itemsSubject, which drives serviceVisible, publishItems and the shown-services
 * analytics. Taps flow through serviceSelections to one subscriber that sees every tap and to
 * per-type subscribers chosen by the filter objects at the end. A separate stream sets
 * frameVisible.
 */
package com.veldevia.android.redesign.ui.servicebar

import android.app.Application
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.AppConfig
import unnamed.AppProfile
import unnamed.BuildFlags
import unnamed.BusinessPromoScreenData
import unnamed.CombineHelper
import unnamed.DeepLinkManager
import unnamed.GettFlow
import unnamed.LanguageUtils
import unnamed.Logger
import unnamed.ServiceBarComposeItem
import unnamed.ServiceBarState
import unnamed.ThemeManager
import unnamed.TransportCategoriesResponse
import unnamed.TransportState
import unnamed.UserSessionManager
import unnamed.isAirport

/**
 * The Application serves as the Context for the theme checks in publishItems and for opening a
 * service on tap. gettFlow supplies every order, ride and drawer stream the bar reads or drives.
 */
class ServiceBarViewModel(
    val applicationContext: Application,
    private val userManagementRepository: UserSessionManager,
    val gettFlow: GettFlow
): BaseCustomViewModel() {

    companion object

    /**
     * Gson cannot see a generic list type at runtime, so this subclass captures
     * List<ServiceBarItem> for fromJson in fetchServiceBarConfig.
     */
    private class ServiceBarItemListType : TypeToken<List<ServiceBarItem>>()

    /**
     * Holds the Compose-facing values the UI reads: items from publishItems, serviceVisible from
     * serviceBarVisibility and frameVisible from the frame stream in onPause.
     */
    val serviceBarState = ServiceBarState()

    /**
     * The search drawer that the Ride, Delivery, FutureOrder and RideToAirport handlers open and
     * focus.
     */
    private val searchScreenState = gettFlow.orderParams.searchDrawer

    /**
     * Receives the destination of each tapped item. Because a PublishSubject does not replay, taps
     * made before the onPause subscriptions exist are lost.
     */
    private val serviceSelections = PublishSubject.create<ServiceBarItem2>()
    /**
     * Keeps the latest parsed config and replays it, so the combine in onPause gets it even though
     * fetchServiceBarConfig pushes before that subscription is made.
     */
    private val serviceBarStateSubject = BehaviorSubject.create<ServiceBarData>()

    /**
     * Starts as an empty list, so serviceBarVisibility first emits false and the bar stays hidden
     * until a non-empty resolution arrives.
     */
    private val itemsSubject = BehaviorSubject.createDefault<List<ServiceBarListItem>>(emptyList())

    /**
     * The services are offered while the configured list for this user has items (there is
     * no visibility stream of its own; where the home screen leaves room for the bar is
     * frameVisible's part).
     */
    private val serviceBarVisibility: Observable<Boolean> = itemsSubject.map { it.isNotEmpty() }.distinctUntilChanged()

    /**
     * Replaces the whole Compose item list. Name, image, fallback and colour are resolved once, at
     * call time, from the preferred language and the current dark-theme check, so they only change
     * if this method runs again. Each onClick pushes item.toDestination() into serviceSelections,
     * which is where all tap handling in onPause starts.
     */
    fun publishItems(dataList: List<ServiceBarListItem>) {
        val barItems = dataList.map { item ->
            ServiceBarComposeItem(
                displayName = mutableStateOf(item.getLocalizedName(LanguageUtils.getPreferredLanguage()).toNativeText()),
                imageUrl = mutableStateOf(item.getImageUrl(ThemeManager.isDarkTheme(applicationContext))),
                imageFallback = mutableIntStateOf(item.getImageFallback(ThemeManager.isDarkTheme(applicationContext))),
                bgColor = mutableStateOf(item.getBgColor(ThemeManager.isDarkTheme(applicationContext))),
                onClick = mutableStateOf({ serviceSelections.onNext(item.toDestination()) })
            )
        }
        serviceBarState.items.value = barItems
    }

    /**
     * Wires every service bar stream. The order matters: the config is pushed first, then items
     * are resolved and published, then the tap handlers and the frame visibility stream are set
     * up. Each subscription is passed to addDisposable.
     */
    override fun onPause() {
        // Pushes the current remote config into serviceBarStateSubject, whose replay lets
        // rawConfigObservable below pick it up.
        fetchServiceBarConfig()

        addDisposable(
            serviceBarVisibility.subscribe {
                Logger.info("isServiceBarVisible: ${it}")
                // Mirrors serviceBarVisibility into Compose; it is true only while itemsSubject
                // holds a non-empty list.
                serviceBarState.serviceVisible.value = it
            },
        )

        // ApplicationSettingsTokenMapper ignores the emitted settings and reads the stored country
        // code instead. distinctUntilChanged then lets a new value through only when that code
        // changes.
        val tokenObservable = userManagementRepository.userSettingsStream()
            .map(ApplicationSettingsTokenMapper)
            .distinctUntilChanged()
            .shareInScope()

        // Pairs the config with the country code, then pairs that with loadingChainPassedStream.
        // BusinessFlagFilter keeps only pairs whose Boolean is true, and PairFirstMapper strips
        // that Boolean, leaving Pair<ServiceBarData, String>.
        val rawConfigObservable = CombineHelper.combine(
            CombineHelper.combine(serviceBarStateSubject, tokenObservable).shareInScope(),
            userManagementRepository.loadingChainPassedStream()
        )
            .filter(BusinessFlagFilter)
            .map(PairFirstMapper)
            .shareInScope()

        // Collapses the account switcher state to a Boolean, so switching between two non-business
        // states causes no re-resolution.
        val businessFlagObservable = gettFlow.orderStateStore.accountSwitcherStateStream.map { it.isBusiness() }.distinctUntilChanged()

        // A missing pickup address maps to an empty Geocode. GeocodeEqualityComparer suppresses
        // emissions that are the same location.
        val pickupGeocodeObservable = gettFlow.rideStateInteractor.getPickupDataFlow()
            .map(GeocodeMapper)
            .distinctUntilChanged(GeocodeEqualityComparer)

        // Re-resolves the item list whenever the config, business flag or pickup location changes.
        // withLatestFrom attaches the newest user settings without triggering on them, and drops
        // triggers that arrive before settings have emitted. QuadrupleStateMapper reorders the
        // tuple for the destructuring below.
        val itemsObservable: Observable<List<ServiceBarListItem>> = CombineHelper.combineTriple(
            rawConfigObservable,
            businessFlagObservable,
            pickupGeocodeObservable
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map(QuadrupleStateMapper)
            .shareInScope()
            .map { (rawConfig, isBusiness, userSettings, pickupGeocode) ->
                val (settings, token) = rawConfig

                // No matching config entry, or no service set for the business flag, yields an
                // empty list, which hides the bar through serviceBarVisibility.
                val data = settings.findItemOrDefault(token, isBusiness) ?: return@map emptyList()
                val cfg = data.getAvailableService(isBusiness) ?: return@map emptyList()
                Logger.info("service bar resolved: $token business=$isBusiness -> ${data.countryCode}")

                // The fallback drawables depend only on data.isUk. For example, isUk true gives
                // the uk light and uk dark pair, and every other entry gets the il pair.
                val imageFallbackLight = if (data.isUk) {
                    R.drawable.service_bar_uk_light_image_fallback
                } else {
                    R.drawable.service_bar_il_light_image_fallback
                }

                val imageFallbackDark = if (data.isUk) {
                    R.drawable.service_bar_uk_dark_image_fallback
                } else {
                    R.drawable.service_bar_il_dark_image_fallback
                }

                // Drops services that isServiceAllowed rejects for this user and pickup location.
                // The survivors are changed in place by apply, and the same objects are returned
                // with both fallback images set.
                cfg.services.filter { isServiceAllowed(it.toDestination(), userSettings, pickupGeocode) }.map { item2 ->
                    item2.apply {
                        this.imageFallbackLight = imageFallbackLight
                        this.imageFallbackDark = imageFallbackDark
                    }
                }
            }

        // Every resolved list, empty ones included, goes into itemsSubject. Visibility, publishing
        // and analytics all read from there.
        addDisposable(
            itemsObservable
                .shareInScope()
                .subscribe(itemsSubject::onNext)
        )

        // Only non-empty lists reach publishItems. After an empty resolution the Compose items
        // keep their previous content, and only serviceVisible switches to false.
        addDisposable(
            itemsSubject
                .filter(ItemsPresentFilter)
                .subscribe { initialState ->
                    Logger.debug("initState $initialState")
                    publishItems(initialState)
                }
        )

        // Reports the shown services only while the bar is visible and has items.
        // distinctUntilChanged on the pair keeps an identical visibility/list pair from being
        // tracked twice in a row.
        val itemsObservable2: Observable<List<ServiceBarListItem>> = CombineHelper.combine(serviceBarVisibility, itemsSubject)
            .distinctUntilChanged()
            .filter(NonEmptyItemsFilter)
            .map(ItemsFromPairMapper)

        addDisposable(
            itemsObservable2
                .shareInScope()
                .subscribe(ServiceNamesSubscriber)
        )

        // Every tap, of any type, first notifies the order state store, then opens the service by
        // name and tracks the click. The per-type subscribers below run in addition to this one.
        addDisposable(
            serviceSelections
                .doOnNext { gettFlow.orderStateStore.onServiceBarClick(it) }
                .subscribe { serviceItem ->
                AppConfig.instance.openService(
                    applicationContext,
                    serviceItem.serviceName,
                    AppProfile.instance.hasAccountItemId()
                )

                AnalyticsEventTracker.instance.trackServiceBarClicked(serviceItem.serviceName)
            }
        )

        // Ride: open the search drawer on the destination field
        addDisposable(
            serviceSelections
                .filter(RideFilter)
                .withLatestFrom(gettFlow.orderStateInteractor.getResponseFlow()
                    .filter(PickupFlowFilter)
                    .map(PickupFlowMapper)
                )
                .map(DestinationFlowPairMapper)
                .shareInScope()
                .subscribe { response ->
                    response.defaultCategory?.let { dstCategory ->
                        gettFlow.rideStateInteractor.onSelectedCategoryTrigger(
                            OrderDataInteractor.OrderTrigger.CategoryUpdated(
                                category = dstCategory
                            )
                        )

                        // This step is reached only if a Loaded transport state has already been
                        // seen and it carries a default category. Otherwise the tap does nothing
                        // beyond the generic handling above.
                        searchScreenState.openDrawer(OrderActions.Actions.DESTINATION_ADDRESS_EDIT)
                    }
                }
        )

        // Delivery: open the search drawer on the pickup field
        addDisposable(
            serviceSelections
                .filter(DeliveryFilter)
                .withLatestFrom(gettFlow.orderStateInteractor.getResponseFlow()
                    .filter(FlowEventFilter)
                    .map(FlowResultMapper)
                )
                .map(PairSecondRouteMapper)
                .shareInScope()
                .subscribe { response ->
                    response.deliveryCategory?.let { pickupCategory ->
                        gettFlow.rideStateInteractor.onSelectedCategoryTrigger(
                            OrderDataInteractor.OrderTrigger.CategoryUpdated(
                                category = pickupCategory
                            )
                        )

                        // After the delivery category is set, the pickup is cleared as if by user
                        // search, so the drawer opens with an empty pickup field.
                        gettFlow.rideStateInteractor.onPickupUpdated(
                            OrderDataInteractor.OrderTrigger.PickupUpdated(
                                newPickup = null,
                                source = OrderDataInteractor.PickupTriggerSource.UserSearch
                            )
                        )

                        searchScreenState.openDrawer(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
                        // Opening the drawer and requesting pickup focus are separate calls; focus
                        // is requested after the drawer is opened.
                        searchScreenState.requestSearchFocus(SearchScreenFocus.Pickup)
                    }
                }
        )

        // Work Carpool and Booking tools
        addDisposable(
            Observable.merge(
                serviceSelections.filter(WorkCarpoolFilter).map(WorkCarpoolScreenMapper).shareInScope(),
                serviceSelections.filter(BookingToolsFilter).map(BookingToolsScreenMapper).shareInScope()
            )
                .subscribe {
                    // Work Carpool and Booking Tools differ only in the WebViewScreenType they
                    // carry; both open the same booking tools screen.
                    composeState.openActivity(ScreenDestination.BookingToolsScreen(it))
                }
        )

        // Connect with Gett: pass an order deep link to the user repository
        addDisposable(
            serviceSelections
                .filter(SettingsServiceFilter)
                .shareInScope()
                .subscribe {
                    // The deep link is built with the same account-item flag that the generic tap
                    // handler passes to openService.
                    userManagementRepository.onDeepLinkManagerInput(
                        DeepLinkManager.ReceivedEvent.ReceivedOrder(
                            DeepLinkData.createOrder(AppProfile.instance.hasAccountItemId())
                        )
                    )
                }
        )

        // Join Business
        addDisposable(
            serviceSelections
                .filter(JoinBusinessFilter)
                .shareInScope()
                .subscribe {
                    // The promo screen is always opened with the fixed source label passed here,
                    // whichever way the tap arrived.
                    composeState.openActivity(ScreenDestination.BusinessPromoScreen(BusinessPromoScreenData("side menu")))
                }
        )

        // Future order: open the search drawer on the pickup field
        addDisposable(
            serviceSelections
                .filter(FutureOrderFilter)
                .withLatestFrom(gettFlow.orderStateInteractor.getResponseFlow()
                    .filter(OrderFlowFilter)
                    .map(OrderFlowMapper)
                )
                .map(OrderFlowPairMapper)
                .shareInScope()
                .subscribe { response ->
                    response.defaultCategory?.let { pickupCategory ->
                        gettFlow.rideStateInteractor.onSelectedCategoryTrigger(
                            OrderDataInteractor.OrderTrigger.CategoryUpdated(
                                category = pickupCategory
                            )
                        )

                        // Same sequence as Delivery, but with the response's defaultCategory
                        // instead of deliveryCategory.
                        gettFlow.rideStateInteractor.onPickupUpdated(
                            OrderDataInteractor.OrderTrigger.PickupUpdated(
                                newPickup = null,
                                source = OrderDataInteractor.PickupTriggerSource.UserSearch
                            )
                        )

                        searchScreenState.openDrawer(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
                        searchScreenState.requestSearchFocus(SearchScreenFocus.Pickup)
                    }
                }
        )

        // Ride to airport: open the search drawer on the destination field
        addDisposable(
            serviceSelections
                .filter(DestinationServiceFilter)
                .shareInScope()
                .subscribe {
                    // Unlike the other drawer handlers, this one changes no category. It only
                    // clears the destination as a user search before opening the drawer.
                    gettFlow.rideStateInteractor.onDestinationUpdated(
                        OrderDataInteractor.OrderTrigger.DestinationUpdated(
                            newDestination = null,
                            source = OrderDataInteractor.DestinationTriggerSource.UserSearch
                        )
                    )

                    searchScreenState.openDrawer(OrderActions.Actions.DESTINATION_ADDRESS_EDIT)
                }
        )

        // The frame is visible on the home screen in a valid home mode while the drawer is closed
        addDisposable(
            CombineHelper.combineTriple(
                gettFlow.observeStates().map(StateFlagMapper),
                gettFlow.actionProcessor.getHomeScreenUiModeFlow().map(HomeModeVisibilityMapper).distinctUntilChanged().debounce(400, TimeUnit.MILLISECONDS),
                searchScreenState.drawerOffsetSubject.map(PositiveFloatMapper),
            ).map(FrameVisibilityCombiner)
                .distinctUntilChanged()
                .subscribe {
                    // Logged only when the combined value changes, because of the
                    // distinctUntilChanged above.
                    Logger.info("frame visibility: $it")
                    serviceBarState.frameVisible.value = it
                }
        )
    }

    /**
     * Reads the config string at call time and does no fetch of its own. Debug builds read a
     * separate key from release builds.
     */
    fun fetchServiceBarConfig() {
        Logger.info("Fetching service bar data from Firebase Remote Config")
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configKey = if (BuildFlags.isDebug()) {
            "service_bar_global_android_debug"
        } else {
            "service_bar_global"
        }
        val json = remoteConfig.getString(configKey)
        // An unparsable config yields an empty service bar
        val data = try {
            // Any exception while parsing is caught below and replaced by an empty item list, so
            // one malformed config never breaks the stream.
            val itemList = Gson().fromJson<List<ServiceBarItem>>(json, ServiceBarItemListType().type)
            ServiceBarData(itemList)
        } catch (_: Exception) {
            ServiceBarData(emptyList())
        }
        // Emitting here re-runs the item resolution in onPause whenever the latest country code
        // and loading flag let it through.
        serviceBarStateSubject.onNext(data)
    }

    /**
     * Decides per destination type whether the item may be shown. For example, RideToAirport is
     * dropped when the pickup is an airport, GettForWork only shows for users with zero companies,
     * None is never shown, and any type not listed is allowed.
     */
    private fun isServiceAllowed(s: ServiceBarItem2, userSettings: UserSettings, pickupGeocode: Geocode): Boolean =
        with(userSettings.user) {
            when (s) {

                is ServiceBarItem2.BookingTools -> isCurrentCompanyEnabled

                is ServiceBarItem2.JoinBusiness -> !hasAnyVipCompany()

                is ServiceBarItem2.WorkCarpool -> hasAnyCompanyFlag() && primaryCompany?.isAbleToWorkCommute == true

                is ServiceBarItem2.ConnectWithGett -> userSettings.isConnectWithGett

                is ServiceBarItem2.RideToAirport -> !pickupGeocode.isAirport()

                is ServiceBarItem2.GettForWork -> companyCount == 0

                is ServiceBarItem2.None -> false

                else -> true
            }
        }

    /**
     * Gives the pickup stream a value even without an address, so the downstream combine is not
     * held back.
     */
    object GeocodeMapper : Function<GettAddressData, Geocode> {
        override fun apply(t: GettAddressData): Geocode {
            return t.addressOrNull?.geocode ?: Geocode()
        }
    }

    /**
     * Used as the distinctUntilChanged comparer, so only a change of location, not any other
     * Geocode difference, re-resolves the items.
     */
    object GeocodeEqualityComparer : BiPredicate<Geocode, Geocode> {
        override fun test(t1: Geocode, t2: Geocode): Boolean {
            return t1.isSameLocation(t2)
        }
    }

    object StateFlagMapper : Function<GettStates, Boolean> {
        override fun apply(t: GettStates): Boolean {
            return t.isHomeScreen()
        }
    }

    /**
     * Shimmer counts as visible alongside valid home modes. In onPause this flag is debounced by
     * 400 ms, so brief mode flips do not toggle the frame.
     */
    object HomeModeVisibilityMapper : Function<OrderEnums.HomeScreenUiMode, Boolean> {
        override fun apply(t: OrderEnums.HomeScreenUiMode): Boolean {
            return t.isHomeScreenValidMode() || t.isShimmer()
        }
    }

    /**
     * A drawer offset above zero counts as opened; exactly 0 counts as closed.
     */
    object PositiveFloatMapper : Function<Float, Boolean> {
        override fun apply(t: Float): Boolean {
            return t > 0f
        }
    }

    /**
     * The fields are read by position: first is the home screen state, second is the home mode
     * flag, third is the drawer-offset flag. For example, (true, true, false) gives true, while an
     * offset of 0.3 makes the third field true and the result false.
     */
    object FrameVisibilityCombiner : Function<Triple<Boolean, Boolean, Boolean>, Boolean> {
        override fun apply(t: Triple<Boolean, Boolean, Boolean>): Boolean {
            val isHomeScreen = t.first
            val isDrawerVisible = t.second
            val isDrawerOpened = t.third
            return isHomeScreen && isDrawerVisible && !isDrawerOpened
        }
    }

    /**
     * Strips the loading Boolean once BusinessFlagFilter has passed the pair.
     */
    object PairFirstMapper : Function<Pair<Pair<ServiceBarData, String>, Boolean>, Pair<ServiceBarData, String>> {
        override fun apply(t: Pair<Pair<ServiceBarData, String>, Boolean>): Pair<ServiceBarData, String> {
            return t.first
        }
    }

    /**
     * Passes only when the Boolean from loadingChainPassedStream is true, so config emitted
     * earlier waits until it turns true.
     */
    object BusinessFlagFilter : Predicate<Pair<Pair<ServiceBarData, String>, Boolean>> {
        override fun test(t: Pair<Pair<ServiceBarData, String>, Boolean>): Boolean {
            return t.second
        }
    }

    /**
     * The input is unused. The result is the stored country code, or an empty string when none is
     * set.
     */
    object ApplicationSettingsTokenMapper : Function<UserSettings, String> {
        override fun apply(t: UserSettings): String {
            return ApplicationSettings.getInstance().countryCode ?: ""
        }
    }

    object ItemsPresentFilter : Predicate<List<ServiceBarListItem>> {
        override fun test(t: List<ServiceBarListItem>): Boolean {
            return t.isNotNullOrEmpty()
        }
    }

    /**
     * Requires both visibility true and a non-empty list. For example, (false, [a]) is dropped and
     * (true, [a]) passes.
     */
    object NonEmptyItemsFilter : Predicate<Pair<Boolean, List<ServiceBarListItem>>> {
        override fun test(t: Pair<Boolean, List<ServiceBarListItem>>): Boolean {
            return t.first && t.second.isNotNullOrEmpty()
        }
    }

    object ItemsFromPairMapper : Function<Pair<Boolean, List<ServiceBarListItem>>, List<ServiceBarListItem>> {
        override fun apply(t: Pair<Boolean, List<ServiceBarListItem>>): List<ServiceBarListItem> {
            return t.second
        }
    }

    /**
     * Tracks the service names in the list's order, each taken from the item's destination.
     */
    object ServiceNamesSubscriber : Consumer<List<ServiceBarListItem>> {
        override fun accept(t: List<ServiceBarListItem>) {
            val serviceNames = t.map { it.toDestination().serviceName }
            AnalyticsEventTracker.instance.trackServiceBarShown(serviceNames)
        }
    }

    /**
     * Turns ((config, business, geocode), settings) into (config, business, settings, geocode),
     * the order destructured in onPause.
     */
    object QuadrupleStateMapper : Function<Pair<Triple<Pair<ServiceBarData, String>, Boolean, Geocode>, UserSettings>, Quadruple<Pair<ServiceBarData, String>, Boolean, UserSettings, Geocode>> {
        override fun apply(t: Pair<Triple<Pair<ServiceBarData, String>, Boolean, Geocode>, UserSettings>):Quadruple<Pair<ServiceBarData, String>, Boolean, UserSettings, Geocode> {
            return Quadruple(t.first.first, t.first.second, t.second, t.first.third)
        }
    }

    object BookingToolsFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.BookingTools
    }

    /**
     * The cast relies on BookingToolsFilter running first; used on any other type it would throw
     * ClassCastException.
     */
    object BookingToolsScreenMapper : Function<ServiceBarItem2, WebViewScreenType> {
        override fun apply(t: ServiceBarItem2) = (t as ServiceBarItem2.BookingTools).screenType
    }

    object WorkCarpoolFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.WorkCarpool
    }

    object SettingsServiceFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.ConnectWithGett
    }

    object WorkCarpoolScreenMapper : Function<ServiceBarItem2, WebViewScreenType> {
        /**
         * The cast relies on WorkCarpoolFilter running first in the same chain.
         */
        override fun apply(t: ServiceBarItem2) = (t as ServiceBarItem2.WorkCarpool).screenType
    }

    object RideFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.Ride
    }

    object PickupFlowFilter : Predicate<TransportState> {
        override fun test(t: TransportState) = t is TransportState.Loaded
    }

    /**
     * The cast is valid only after PickupFlowFilter has passed a Loaded state.
     */
    object PickupFlowMapper : Function<TransportState, TransportCategoriesResponse> {
        override fun apply(t: TransportState) = (t as TransportState.Loaded).transportCategoriesResponse
    }

    /**
     * Discards the tapped item, keeping only the categories response attached by withLatestFrom.
     */
    object DestinationFlowPairMapper : Function<Pair<ServiceBarItem2, TransportCategoriesResponse>, TransportCategoriesResponse> {
        override fun apply(t: Pair<ServiceBarItem2, TransportCategoriesResponse>) = t.second
    }

    object DeliveryFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.Delivery
    }

    object FlowEventFilter : Predicate<TransportState> {
        override fun test(t: TransportState) = t is TransportState.Loaded
    }

    object FlowResultMapper : Function<TransportState, TransportCategoriesResponse> {
        /**
         * The cast is valid only after FlowEventFilter has passed a Loaded state.
         */
        override fun apply(t: TransportState) = (t as TransportState.Loaded).transportCategoriesResponse
    }

    object PairSecondRouteMapper : Function<Pair<ServiceBarItem2, TransportCategoriesResponse>, TransportCategoriesResponse> {
        override fun apply(t: Pair<ServiceBarItem2, TransportCategoriesResponse>) = t.second
    }

    object JoinBusinessFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.JoinBusiness
    }

    object FutureOrderFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.FutureOrder
    }

    object OrderFlowFilter : Predicate<TransportState> {
        override fun test(t: TransportState) = t is TransportState.Loaded
    }

    object OrderFlowMapper : Function<TransportState, TransportCategoriesResponse> {
        /**
         * The cast is valid only after OrderFlowFilter has passed a Loaded state.
         */
        override fun apply(t: TransportState) = (t as TransportState.Loaded).transportCategoriesResponse
    }

    object OrderFlowPairMapper : Function<Pair<ServiceBarItem2, TransportCategoriesResponse>, TransportCategoriesResponse> {
        override fun apply(t: Pair<ServiceBarItem2, TransportCategoriesResponse>) = t.second
    }

    /**
     * Matches only RideToAirport items, which isServiceAllowed already hides while the pickup is
     * an airport.
     */
    object DestinationServiceFilter : Predicate<ServiceBarItem2> {
        override fun test(t: ServiceBarItem2) = t is ServiceBarItem2.RideToAirport
    }
}
