/*
 * Turns order-flow states, drawer sizes, map gestures, category data and user settings into
 * requests for the map host: route, locate and DudeIsVisibleParams visibility, map padding, the
 * placeholder, the future-order indicator and analytics events. onCreate sets up the long-lived Rx
 * subscriptions, and most of them start from orderFlowNavigator.getOrderStates(). onResume
 * rebuilds the drawer-padding subscription and onPause disposes it. Two subjects hold shared
 * state: mapUserLocationLiveData caches the latest user-location params for the locate button, and
 * mapPaddingStarted is a flag that six drawer pipelines switch on and off. Results go out through
 * hostRequests LiveData via postValue, mapState, mapNotifier.onMapPadding and composeState.
 */
package com.veldevia.android.redesign.ui.orderflow.map

import android.app.Application
import android.os.Bundle
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.DudeIsVisibleParams
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility
import com.veldevia.android.redesign.ui.base.hostRequests
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Date
import com.veldevia.android.legacy.model.TimeZone
import unnamed.CardItem
import unnamed.MapPadding
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.TimeUnit
import kotlin.Pair
import unnamed.AccessibilityLabels
import unnamed.Analytics
import unnamed.CategoryMedia
import io.reactivex.rxjava3.functions.Function4 as CombineFunction4
import unnamed.ConfirmationDrawerNavigator
import unnamed.FutureOrdersHelper
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.MapEvents
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import io.reactivex.rxjava3.core.Observable
import unnamed.ObservableUtils
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.SearchDrawerNavigator
import unnamed.SearchOnMapDrawerNavigator
import unnamed.ServiceTypes
import com.veldevia.android.legacy.model.SessionData
import unnamed.TransportState
import unnamed.UserManagementRepository

/**
 * mapNotifier and locationRepository are not declared val here, so only the base constructor
 * receives them. The method bodies reach mapNotifier through the base class, because constructor
 * parameters that are not properties cannot be seen inside member functions.
 */
class OrderFlowMapViewModel(
    private val applicationContext: Application,
    private val orderFlowNavigator: OrderFlowNavigator,
    mapNotifier: MapNotifier,
    locationRepository: LocationRepository,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val userManagementRepository: UserManagementRepository,
    private val orderFlowDataState: OrderFlowDataState,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
    private val orderFlowSearchOnMapDrawerNavigator: SearchOnMapDrawerNavigator,
    private val orderFlowConfirmationDrawerNavigator: ConfirmationDrawerNavigator
) : BaseMapViewModel(
    mapNotifier,
    locationRepository
) {

    // The old base's outputs under this tree's names: the View map host's requests (MapHostRequests, which
    // BaseMapFragment applies) and the map state, as FakeMapViewModel has them.
    private val routeButtonLiveData get() = hostRequests.routeButtonIsVisible
    /**
     * These are getters, so each access reads hostRequests again instead of holding one object
     * captured at construction.
     */
    private val dudeLiveData get() = hostRequests.dudeIsVisible
    private val locateLiveData get() = hostRequests.locateButtonIsVisible
    private val mapPaddingLiveData get() = hostRequests.mapPadding
    private val futureOrdersLiveData get() = hostRequests.futureOrderIndication
    /**
     * Has no initial value. It replays the latest user-location params to each new subscriber, so
     * when the order state switches, locateButtonVisibility starts from the last known location at
     * once. Only onMapOnUserLocation feeds it.
     */
    private val mapUserLocationLiveData = BehaviorSubject.create<MapEvents.MapOnUserLocationParams>()
    /**
     * Starts false. Each start pipeline in onCreate passes only while it is false and then sets it
     * true. Each stop pipeline passes only while it is true and sets it false after a 200 ms
     * delay. Both kinds read it as the second half of a withLatestFrom pair.
     */
    private val mapPaddingStarted = BehaviorSubject.createDefault(false)
    /**
     * Holds the subscription made in onResume, so that onPause and the next onResume can dispose
     * it. The same subscription is also handed to addDisposable.
     */
    private var drawerPaddingDisposable: Disposable? = null
    /**
     * Returns the base class's primarySubject. The indicator's onClick in createIndicatorData
     * pushes into this subject, and onCreate throttles it and opens the future-order screens.
     */
    private fun futureOrderClicks() = primarySubject

    // Outputs no map host applies yet (as FakeMapViewModel's): a host reads them here.
    val searchLiveData = MutableLiveData<Boolean>()
    /**
     * Receives a bare Any() as a signal. The value carries no data; the host only learns that an
     * emission happened.
     */
    val orderLiveData = MutableLiveData<Any>()
    val pairLiveData = MutableLiveData<Boolean>()
    /**
     * Like orderLiveData, this is a signal with no payload. It is posted whenever the user's
     * sessionData changes.
     */
    val sessionLiveData = MutableLiveData<Any>()
    /**
     * Rebuilt from string resources each time the category media emits.
     */
    val accessibilityLiveData = MutableLiveData<AccessibilityLabels>()

    /**
     * Calls bindMapEvents first, so the analytics pipelines exist before the state pipelines.
     * Every subscription below calls orderFlowNavigator.getOrderStates() again instead of sharing
     * one stream, and each one goes through addDisposable.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")
        bindMapEvents()
        // Only SEARCH states reach onSearchState. The isHome flag is passed along, but
        // onSearchState posts the same three values whatever the flag is.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .filter { orderState ->
                    orderState.state == OrderStates.States.SEARCH
                }.map { orderState ->
                    orderState.isHomeScreen() // isHome
                }.subscribe { isHome ->
                    onSearchState(isHome)
                }
        )

        // switchMap drops the previous state's stream on each new order state, so the home-screen
        // UI-mode stream stops when the user leaves home. States that dudeVisibilityParams maps to
        // an empty stream leave the last posted visibility in place.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .switchMap { orderState ->
                    dudeVisibilityParams(orderState)
                }
                .subscribe { dudeVisibility ->
                    onDudeVisible(dudeVisibility)
                }
        )

        // SEARCH_ON_MAP states post the same trio of values as SEARCH states: search true, an
        // order signal, and pair true.
        addDisposable(
            orderFlowNavigator.getOrderStates()
            .filter{ orderState ->
                orderState.state == OrderStates.States.SEARCH_ON_MAP
            }
            .subscribe { orderState ->
                onSearchOnMapState(orderState)
            }
        )

        // Reads orderFlowInteractor.getCurrentOrderStates() instead of the navigator's stream.
        // Confirmation states post pair false, which is how they differ from the search handlers.
        addDisposable(
            orderFlowInteractor.getCurrentOrderStates()
                .filter { orderState ->
                    orderState.isConfirmation()
                }
                .subscribe {orderState ->
                    onConfirmationState(orderState)
                }
        )

        // debounce makes an order state hold for 1.5 s before the user location is followed.
        // Because of the debounce, switchMap alone would keep following the old state for up to
        // 1.5 s after a change. takeUntil watches the raw stream and stops at the first different
        // state. Example: state A at 0 s starts following at 1.5 s, state B at 5 s stops it at
        // once, and following resumes at 6.5 s if nothing else changes.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .debounce(
                    1500,
                    TimeUnit.MILLISECONDS
                )
                .switchMap { currentState ->
                    // follow the user location until the order state changes
                    mapNotifier.getUserLocation()
                        .takeUntil(
                            orderFlowNavigator.getOrderStates().filter { orderState ->
                                orderState != currentState
                            }
                        )
                }
                .subscribe { userLocation ->
                    onMapOnUserLocation(userLocation)
                }
        )

        // Each order state gets its own locate-button stream. switchMap ends the previous one, so
        // updates from a state that has been left never reach the host.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .switchMap { orderState ->
                    locateButtonVisibility(orderState)
                }
                .subscribe { isVisible ->
                    onLocateButtonVisibilityEnd(isVisible)
                }
        )

        // This and the next three pipelines pair a map gesture with the order state, keep only
        // confirmation-route states, and post route button true. Here the gesture is a drag start.
        addDisposable(
            ObservableUtils.withLatestFrom(
                mapNotifier.getDragStart(),
                orderFlowNavigator.getOrderStates()
            )
                .map { pair ->
                    pair.second
                }
                .filter { orderState ->
                    orderState.isConfirmationRoute()
                }
                .subscribe { orderState ->
                    onLocateShown(orderState)
                }
        )

        // Only clicks on MarkerState.DynamicMarker count. Clicks on other markers are filtered out
        // before they are paired with a state.
        addDisposable(
            ObservableUtils.withLatestFrom(
                mapNotifier.getMarkerClicked()
                    .filter { marker ->
                        marker is MarkerState.DynamicMarker
                    },
                orderFlowNavigator.getOrderStates()
            )
                .map { pair ->
                    pair.second
                }
                .filter { orderState ->
                    orderState.isConfirmationRoute()
                }
                .subscribe { orderState ->
                    onMarkerStateChangedVisible(orderState)
                }
        )

        // A double tap while on a confirmation route shows the route button.
        addDisposable(
            ObservableUtils.withLatestFrom(
                mapNotifier.getDoubleClicked(),
                orderFlowNavigator.getOrderStates()
            )
                .map { pair ->
                    pair.second
                }
                .filter { orderState ->
                    orderState.isConfirmationRoute()
                }
                .subscribe { orderState ->
                    onDoubleTapStateChanged(orderState)
                }
        )

        // The start of a pinch-scale while on a confirmation route shows the route button.
        addDisposable(
            ObservableUtils.withLatestFrom(
                mapNotifier.getScaleStart(),
                orderFlowNavigator.getOrderStates()
            )
                .map { pair ->
                    pair.second
                }
                .filter { orderState ->
                    orderState.isConfirmationRoute()
                }
                .subscribe { orderState ->
                    onScaleStateChanged(orderState)
                }
        )

        // Every state that is not a confirmation hides the route button. Because the four
        // pipelines above show it only on confirmation routes, the button can be true only inside
        // confirmation.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .filter { orderState ->
                    !orderState.isConfirmation()
                }
                .subscribe { orderState ->

                onRouteButtonHidden(orderState)
                }
        )

        // A new category-settings value restarts the inner mapping over order states, so the next
        // order state uses the latest topPadding. Only the top value travels on;
        // onConfirmationPaddingChanged keeps the rest of the current padding.
        addDisposable(
            orderFlowInteractor.getCategorySettings()
                .switchMap { categorySettings ->
                    orderFlowNavigator.getOrderStates().map { orderState ->
                        when (orderState.isConfirmation() || orderState.isFullScreen()){
                            // Confirmation and full-screen states use MapPadding()'s default top.
                            // Any other state uses the category's top. Example: with topPadding
                            // 120, a search state gives top 120 and a confirmation gives the
                            // default.
                            true -> MapPadding()
                            else ->  MapPadding(categorySettings.mapSettings.topPadding)
                        }
                    }
                }.subscribe { mapPadding ->
                    onConfirmationPaddingChanged(mapPadding)
                }
        )

        // placeHolderParams returns an empty stream for states that are neither home nor
        // confirmation, so the placeholder keeps its last value there.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .switchMap { orderState ->
                    placeHolderParams(orderState)
                }
                .subscribe { isPlaceHolder ->
                    onMapPlaceHolderChanged(isPlaceHolder)
                }
        )

        // Start pipeline for the search-on-map drawer. It reads the drawer's full size, keeps only
        // search-on-map sub-states, and uses throttleWithTimeout, so only the last size of a burst
        // passes, 200 ms after the burst goes quiet. Example: with the flag false, sizes at 0, 50
        // and 100 ms give one start, at 300 ms.
        addDisposable(
            ObservableUtils.withLatestFrom(
                ObservableUtils.withLatestFrom(
                    orderFlowSearchOnMapDrawerNavigator.getDrawerPeekSize()
                        .map { drawerPeekSizeParams ->
                            drawerPeekSizeParams.fullSize
                        },
                    orderFlowNavigator.getOrderStates()
                )
                    .filter { pair ->
                        pair.second.isSearchOnMapSubState()
                    }.throttleWithTimeout(
                        200,
                        TimeUnit.MILLISECONDS
                    ),
                mapPaddingStarted
            )
                .map { pair ->
                    pair.second  // getting only padding true, false
                }
                .filter { padding ->
                    !padding
                }
                .subscribe { padding ->
                    onSearchOnMapPaddingStarted(padding)
                }
        )

        // Stop pipeline for the same drawer. It has no throttle, so each size that arrives while
        // the flag is true clears the flag after a 200 ms delay. While the flag is false, every
        // size here is dropped.
        addDisposable(
            ObservableUtils.withLatestFrom(
                ObservableUtils.withLatestFrom(
                    orderFlowSearchOnMapDrawerNavigator.getDrawerPeekSize()
                        .map { drawerPeek ->
                            drawerPeek.fullSize
                        },
                    orderFlowNavigator.getOrderStates()
                )
                    .filter { pair ->
                        pair.second.isSearchOnMapSubState()
                    },
                mapPaddingStarted
            )
                .map { pair ->
                    pair.second  // getting only padding true, false
                }
                .filter { padding ->
                    padding
                }
                .delay(
                    200,
                    TimeUnit.MILLISECONDS
                )
                .subscribe { padding ->
                    onSearchOnMapPaddingStopped(padding)
                }
        )

        // Same start logic as the search-on-map pipeline, but it reads the search drawer and
        // filters on isSearchSubState.
        addDisposable(
            ObservableUtils.withLatestFrom(
                ObservableUtils.withLatestFrom(
                    orderFlowSearchDrawerNavigator.getDrawerPeekSize()
                        .map { drawerPeekSizeParams ->
                            drawerPeekSizeParams.fullSize
                        },
                    orderFlowNavigator.getOrderStates()
                )
                    .filter { pair ->
                        pair.second.isSearchSubState()
                    }
                    .throttleWithTimeout(
                        200,
                        TimeUnit.MILLISECONDS
                    ),
                mapPaddingStarted
            )
                .map { pair ->
                    pair.second  // getting only padding true, false
                }
                .filter { padding ->
                    !padding
                }
                .subscribe { padding ->
                    onSearchDrawerPaddingStarted(padding)
                }
        )

        // Stop counterpart for the search drawer: each size that arrives while the flag is true
        // clears it 200 ms later.
        addDisposable(
            ObservableUtils.withLatestFrom(
                ObservableUtils.withLatestFrom(
                    orderFlowSearchDrawerNavigator.getDrawerPeekSize()
                        .map{ drawerPeekSizeParams ->
                            drawerPeekSizeParams.fullSize
                        },
                    orderFlowNavigator.getOrderStates()
                )
                    .filter { pair ->
                        pair.second.isSearchSubState()
                    },
                mapPaddingStarted
            )
                .map { pair ->
                    pair.second  // getting only padding true, false
                }
                .filter { padding ->
                    padding
                }
                .delay(
                    200,
                    TimeUnit.MILLISECONDS
                )
                .subscribe { padding ->
                    onSearchDrawerPaddingStopped(padding)
                }
        )

        // Start pipeline for the confirmation drawer. Sizes pass only in confirmation states.
        addDisposable(
            ObservableUtils.withLatestFrom(
                ObservableUtils.withLatestFrom(
                    orderFlowConfirmationDrawerNavigator.getDrawerPeekSize()
                        .map{ drawerPeekSizeParams ->
                            drawerPeekSizeParams.fullSize
                        },
                    orderFlowNavigator.getOrderStates()
                )
                    .filter { pair ->
                        pair.second.isConfirmation()
                    }
                    .throttleWithTimeout(
                        200,
                        TimeUnit.MILLISECONDS
                    ),
                mapPaddingStarted
            )
                .map { pair ->
                    pair.second  // getting only padding true, false
                }
                .filter { padding ->
                    !padding
                }
                .subscribe { padding ->
                    onConfirmationPaddingStarted(padding)
                }
        )

        // Stop pipeline for the confirmation drawer, with the same 200 ms delay as the others.
        addDisposable(
            ObservableUtils.withLatestFrom(
                ObservableUtils.withLatestFrom(
                    orderFlowConfirmationDrawerNavigator.getDrawerPeekSize()
                        .map{ drawerPeekSizeParams ->
                        drawerPeekSizeParams.fullSize
                        },
                    orderFlowNavigator.getOrderStates()
                )
                    .filter { pair ->
                        pair.second.isConfirmation()
                    },
                mapPaddingStarted
            )
                .map { pair ->
                    pair.second  // getting only padding true, false
                }
                .filter { padding ->
                    padding
                }
                .delay(
                    200,
                    TimeUnit.MILLISECONDS
                )
                .subscribe { padding ->
                    onConfirmationPaddingStopped(padding)
                }
        )

        // combineLatest waits until all four sources have emitted once. After that, a change in
        // any one of them rebuilds the indicator from the latest value of each. QuadrupleFactory
        // packs the four values so the map lambda can destructure them.
        addDisposable(
            Observable.combineLatest(
                orderFlowNavigator.getOrderStates(),
                userManagementRepository.getUserSettings()
                    .map{ userSettings ->
                        userSettings.historyList
                    },
                orderFlowInteractor.getCategoryMedia(),
                orderFlowDataState.getTransportationCategories(),
                QuadrupleFactory<OrderStates, List<Ride?>, CategoryMedia, TransportState,
                        Quadruple<OrderStates, List<Ride?>, CategoryMedia, TransportState>>()
            ).map{ (orderStates, ridesList, currentCarMedia, transportCategoriesResponseData) ->
                Logger.log("getNumberOfFutureOrders ${FutureOrdersHelper.getNumberOfFutureOrders(ridesList)}")
                // This is null when the history holds no future order, and then the time and zone
                // below are null as well.
                val firstFutureOrderRide = FutureOrdersHelper.getFirstFutureOrder(ridesList)
                val numberOfFutureOrders = FutureOrdersHelper.getNumberOfFutureOrders(ridesList)
                val firstFutureOrderTime = firstFutureOrderRide?.scheduleAtDate
                val firstFutureOrderTimeZone = firstFutureOrderRide?.timeZone
                // The indicator can be visible only while the search sub-state is HOME_SCREEN.
                val isHomeScreenSearch = (orderStates.searchSubState == OrderStates.SearchSubStates.HOME_SCREEN)
                // Switches to the special category's media when a ride of that category is in the
                // history; otherwise the current media is used.
                val carMedia: CategoryMedia = findCategoryMedia(
                    ridesList,
                    currentCarMedia,
                    transportCategoriesResponseData
                )
                // The count and the media build the text. Visibility needs both the home screen
                // and a count above zero.
                createIndicatorData(
                    numberOfFutureOrders,
                    firstFutureOrderTime,
                    firstFutureOrderTimeZone,
                    isHomeScreenSearch,
                    carMedia
                )
            }.subscribe { futureOrdersIndicatorData ->
                futureOrdersLiveData.postValue(futureOrdersIndicatorData)
            }
        )

        // Each click that gets through the throttle takes the latest user settings, and the
        // settings decide which screen opens.
        addDisposable(
            ObservableUtils.withLatestFrom(
                futureOrderClicks().throttleOnClick()
                    .doOnNext{
                        // Tracking happens after throttleOnClick, so only clicks that pass the
                        // throttle are counted.
                        Analytics.getInstance().trackFutureOrderIndicatorClick()
                    },
                userManagementRepository.getUserSettings()
            )
                .map{ pair ->
                    pair.second
                }.subscribe { userSettings ->
                    onUserSettingsUpdated(userSettings)
                }
        )

        // Each media emission reposts the labels, and the labels are read from string resources
        // alone.
        addDisposable(
            orderFlowInteractor.getCategoryMedia()
                .subscribe{ carMedia->
                    updateAccessibilityLabels(carMedia)
                }
        )

        // distinctUntilChanged compares sessionData by equals, so settings updates that leave the
        // session unchanged post nothing.
        addDisposable(
            userManagementRepository.getUserSettings().map { userSettings -> userSettings.sessionData }.distinctUntilChanged()
                .subscribe { sessionData ->
                    onSessionChanged(sessionData)
                }
        )
    }

    // Uses the media of the special category when such a category exists and one of the rides belongs to it.
    private fun findCategoryMedia(
        rides: List<Ride?>,
        currentCategoryMedia: CategoryMedia,
        transportCategoriesResponseData: TransportState
    ): CategoryMedia {
        // Only a Loaded transport state can switch the media. Any other state falls through to the
        // current media.
        if(transportCategoriesResponseData is TransportState.Loaded){
            // A delivery category must exist. Its own media is not used; the media comes from
            // deliveryEstimation.
            transportCategoriesResponseData.transportCategoriesResponse.categories.find { category ->
                category.isDelivery()
            }?.let {
                // This media is computed before any ride is checked, and it is returned only if a
                // matching ride is found.
                transportCategoriesResponseData.transportCategoriesResponse.deliveryEstimation().media().let { categoryMedia ->
                    rides.find { ride ->
                        ServiceTypes.SPECIAL_CATEGORY.equals(
                            ride?.rideCarClass?.category ?: "",
                            true
                        )
                    }?.let {
                        // A non-local return out of findCategoryMedia. The match compares with
                        // ignoreCase true, and a null ride or null category is compared as an
                        // empty string.
                        return categoryMedia
                    }
                }
            }
        }
        // Reached when the state is not Loaded, when there is no delivery category, or when no
        // ride matches.
        return currentCategoryMedia
    }

    /**
     * The future-order indicator as the home map's twins draw it: "<count> <plural title>" of the
     * category's ongoing-ride texts, shown on the home screen while there are future orders; a
     * click goes to futureOrderClicks. This tree's indicator has no time, so the first order's
     * scheduled time and zone are not drawn.
     */
    private fun createIndicatorData(
        numberOfFutureOrders: Int,
        firstFutureOrderTime: Date?,
        firstFutureOrderTimeZone: TimeZone?,
        isHomeScreenSearch: Boolean,
        carMedia: CategoryMedia
    ): CardItem = CardItem(
        text = mutableStateOf("$numberOfFutureOrders ${carMedia.texts().ongoingRideTexts().pluralTitle()}".toNativeText()),
        isVisible = mutableStateOf(isHomeScreenSearch && numberOfFutureOrders > 0),
        onClick = mutableStateOf<() -> Unit>({ primarySubject.onNext(Any()) }),
    )

    // Combines the four latest values into a Quadruple.
    private class QuadrupleFactory<T1, T2, T3, T4, R : Quadruple<T1, T2, T3, T4>> :
        CombineFunction4<T1, T2, T3, T4, R> {
        // The only use passes R as Quadruple<T1, T2, T3, T4> itself, so the unchecked cast matches
        // the object that is built.
        override fun apply(t1: T1, t2: T2, t3: T3, t4: T4): R {
            @Suppress("UNCHECKED_CAST")
            return Quadruple(t1, t2, t3, t4) as R
        }
    }

    override fun onPause() {
        Logger.log("onPause")
        // Disposes the drawer-padding subscription before the base pause runs, so drawer sizes
        // stop moving the map's bottom padding while paused.
        drawerPaddingDisposable?.dispose()
        super.onPause()
        // No map event listens for the pause, so nothing is sent.
    }

    /**
     * The subscription is made again on each resume.
     * distinctUntilChanged stops updateDrawerPadding from being called twice with an equal size.
     */
    override fun onResume() {
        super.onResume()
        // Disposes the subscription from the previous resume before making a new one, so only one
        // is active at a time. Without this step, each resume would add another padding
        // subscriber.
        drawerPaddingDisposable?.dispose()
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .switchMap { orderState ->
                    drawerPeekParams(orderState)
                }
                .distinctUntilChanged()
                .subscribe { drawerPadding ->
                    onDrawerPeekSizeUpdated(drawerPadding)
                }.also { drawerPaddingDisposable = it }
        )
    }


    /**
     * Analytics only. Drag ends, scale ends and map clicks are each paired with the order state,
     * which picks the event to send.
     */
    private fun bindMapEvents() {
        addDisposable(
            ObservableUtils.withLatestFrom(
                mapNotifier.getDragEnd(),
                orderFlowNavigator.getOrderStates()
            )
                .subscribe { pair ->
                    onDragEventSent(pair)
                }
        )
        addDisposable(
            ObservableUtils.withLatestFrom(
                mapNotifier.getScaleEnd(),
                orderFlowNavigator.getOrderStates())
                .subscribe{ pair ->
                    onScaleEventSent(pair)
                }
        )
        // Only the order state is kept; the click's own value is dropped before
        // onMarkerStateChanged runs.
        addDisposable(
            ObservableUtils.withLatestFrom(
                mapNotifier.getClicked(),
                orderFlowNavigator.getOrderStates()
            )
                .map{ pair ->
                    pair.second
                }.subscribe{ orderState ->
                    onMarkerStateChanged(orderState)
                }
        )
    }

    /**
     * A home search with location permission denied, a search-on-map state in full screen, and
     * confirmation all give a fixed hidden value. A home search with any other mode, or a
     * search-on-map state not in full screen, follows mapUserLocationLiveData, and the button
     * shows when the map is off the user's location.
     */
    private fun locateButtonVisibility(orderState: OrderStates): Observable<LocateButtonVisibility> {
        Logger.log("locateButtonIsVisible start $orderState")
        // The when has no else, so it must cover every OrderStates.States value. A new state will
        // not compile until it gets a branch here.
        return when (orderState.state){
            OrderStates.States.SEARCH -> {
                when (orderState.isHomeScreen()) {
                    true -> {
                        // Each home UI mode restarts the inner stream, so switching into
                        // HOME_SCREEN_PERMISSION_DENIED hides the button at once.
                        orderFlowInteractor.getHomeScreenUiMode()
                            .switchMap { mode ->
                                when (mode) {
                                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED -> {
                                        Observable.just(LocateButtonVisibility(false, false))
                                    }
                                    else -> {
                                        // The filter holds back a shown button while location
                                        // tracking is off. Example: off-location with tracking
                                        // false is dropped, the same with tracking true shows the
                                        // button, and on-location always passes as hidden.
                                        // defaultIfEmpty acts only if the subject completes
                                        // without a value.
                                        Observables.combineLatest(
                                            mapUserLocationLiveData.map { userLocation ->
                                                LocateButtonVisibility(!userLocation.isOnUserLocation, true)
                                            }.defaultIfEmpty(LocateButtonVisibility(false, false)),
                                            orderFlowInteractor.getUserLocationTracking()
                                        ).filter { pair ->
                                            pair.second || !pair.first.show
                                        }.map{ pair ->
                                            pair.first
                                        }

                                    }
                                }
                            }
                    }
                    else -> Observable.just(LocateButtonVisibility(false, false))
                }
            }
            // Unlike the home branch, search-on-map is not gated on location tracking.
            OrderStates.States.SEARCH_ON_MAP -> {
                when(orderState.isFullScreen()) {
                    false -> {
                        mapUserLocationLiveData.map { userLocation ->
                            LocateButtonVisibility(!userLocation.isOnUserLocation, true)
                        }.defaultIfEmpty(LocateButtonVisibility(false, false))
                    }
                    else ->  Observable.just(LocateButtonVisibility(false, false))
                }
            }
            // Confirmation always hides the locate button.
            OrderStates.States.CONFIRMATION -> Observable.just(LocateButtonVisibility(false, false))
        }
    }

    /**
     * Home screen is checked before confirmation, so a state that matches both takes the home
     * branch.
     */
    private fun placeHolderParams(orderState: OrderStates): Observable<Boolean> {
        return when {
            orderState.isHomeScreen() -> {
                orderFlowInteractor.getHomeScreenUiMode()
                    .map { homeScreenUiMode ->
                        when (homeScreenUiMode) {
                            // SHIMMER and HOME_SCREEN_BLOCKED show the placeholder.
                            // distinctUntilChanged drops repeated values when the mode changes
                            // between modes that give the same answer.
                            OrderEnums.HomeScreenUiMode.SHIMMER, OrderEnums.HomeScreenUiMode.HOME_SCREEN_BLOCKED -> true
                            else -> false
                        }
                    }.distinctUntilChanged()
            }
            orderState.isConfirmation() -> {
                orderFlowInteractor.getConfirmationUiMode()
                    .map { confirmationUiMode ->
                        when (confirmationUiMode) {
                            // Only SHIMMER_ROAMING shows the placeholder during confirmation.
                            OrderEnums.ConfirmationUiMode.SHIMMER_ROAMING -> true
                            else -> false
                        }
                    }.distinctUntilChanged()
            }
            else -> {
                // Emits nothing, so the placeholder keeps whatever value it last had.
                Observable.empty()
            }
        }
    }

    /**
     * The first matching branch wins, in the order search sub-state, search-on-map, confirmation.
     * Only the search drawer adds an extra size and an offset.
     */
    private fun drawerPeekParams(orderStates: OrderStates): Observable<MapNotifier.DrawerPadding.Size> {
        return when {
            orderStates.isSearchSubState() -> {
                // distinctUntilChanged on the triple skips repeats of the same size, extra and
                // offset before a Size is built.
                Observables.combineLatest(
                    orderFlowSearchDrawerNavigator.getDrawerPeekSize(),
                    orderFlowSearchDrawerNavigator.getExtraPeekSize(),
                    orderFlowSearchDrawerNavigator.getPeekOffset()
                ).distinctUntilChanged()
                    .map { triple ->
                        val drawerPeekSize = triple.first.fullSize
                        // This value is added to the drawer's full size. For
                        // example, fullSize 300 plus 40 gives a padding of 340.
                        val extraPeekSize = triple.second
                        // Passed as the second argument of Size. onDrawerPeekSizeUpdated copies
                        // only the size into padding.
                        val peekOffset = triple.third
                        MapNotifier.DrawerPadding.Size(
                            drawerPeekSize + extraPeekSize,
                            peekOffset
                        )

                    }
            }
            // The search-on-map drawer gives only its full size, with no extra size and no offset.
            orderStates.isSearchOnMap() -> {
                orderFlowSearchOnMapDrawerNavigator.getDrawerPeekSize().distinctUntilChanged()
                    .map { drawerPeekParams ->
                        MapNotifier.DrawerPadding.Size(
                            drawerPeekParams.fullSize
                        )
                    }
            }
            orderStates.isConfirmation() -> {
                orderFlowConfirmationDrawerNavigator.getDrawerPeekSize().distinctUntilChanged()
                    .map { drawerPeekSizeParams ->
                        MapNotifier.DrawerPadding.Size(
                            drawerPeekSizeParams.fullSize
                        )
                    }
            }
            else -> {
                // An empty stream, so other states leave the bottom padding as it is.
                Observable.empty<MapNotifier.DrawerPadding.Size>()
            }
        }
    }

    /**
     * The home screen follows the UI mode, search-on-map always shows and confirmation always
     * hides. Other states emit nothing.
     */
    private fun dudeVisibilityParams(orderState: OrderStates): Observable<DudeIsVisibleParams> {
        return when {
            orderState.isHomeScreen() -> {
                orderFlowInteractor.getHomeScreenUiMode()
                    .map { homeScreenUiMode ->
                        DudeIsVisibleParams(homeScreenUiMode.isHomeScreenValidMode())
                    }
            }
            orderState.isSearchOnMap() -> {
                Observable.just(
                    DudeIsVisibleParams(
                        true
                    )
                )
            }
            orderState.isConfirmation() -> {
                Observable.just(
                    DudeIsVisibleParams(false)
                )
            }
            else -> {
                Observable.empty()
            }
        }
    }

    /**
     * More than one future order opens the orders list. Zero or one opens the single future order,
     * if there is one.
     */
    private fun onUserSettingsUpdated(userSettings: UserSettings) {
        // The count comes from historyList, while the single order comes from nearestFutureRide;
        // the two are read from different fields of the settings.
        if (userSettings.futureOrdersCount > 1) {
            composeState.openActivity(ScreenDestination.HistoryScreen)
        } else {
            // Nothing opens when futureOrder is null. The second argument is passed to
            // RideDetailsScreen as written.
            userSettings.futureOrder?.let { composeState.openActivity(ScreenDestination.RideDetailsScreen(it, "Home Screen indicator")) }
        }
    }

    private fun onSearchOnMapPaddingStarted(padding: Boolean) {
        Logger.log("SearchOnMap mapPaddingChangeStarted true")
        // Marks a drawer padding change as started, which blocks further starts until a stop
        // pipeline clears the flag.
        mapPaddingStarted.onNext(true)
    }

    private fun onSearchOnMapPaddingStopped(padding: Boolean) {
        Logger.log("SearchOnMap mapPaddingChangeStarted false")
        // Clears the flag so the next settled drawer size can start again.
        mapPaddingStarted.onNext(false)
    }

    private fun onConfirmationPaddingChanged(mapPadding: MapPadding) {
        // Replaces only the top and keeps the current bottom. Example: current (top 0, bottom 340)
        // with incoming top 120 gives (top 120, bottom 340). If mapState has no padding yet, it
        // starts from MapPadding(). This goes through hostRequests, while the bottom goes through
        // mapNotifier.
        mapPaddingLiveData.postValue((mapState.mapPadding ?: MapPadding()).copy(top = mapPadding.top))
    }

    private fun onRouteButtonHidden(orderState: OrderStates) {
        Logger.log("routeButtonIsVisible exit state - false")
        // Posts false on every non-confirmation state, even if the button is already hidden.
        routeButtonLiveData.postValue(false)
    }

    private fun onSearchOnMapState(orderState:OrderStates) {
        Logger.log("onSearchOnMapState")
        // The same three posts as onSearchState, so the host cannot tell these two states apart
        // from the values.
        searchLiveData.postValue(true)
        orderLiveData.postValue(Any())
        pairLiveData.postValue(true)
    }

    private fun onMarkerStateChangedVisible(orderState: OrderStates) {
        // This and the next three handlers each post route button true. The order state argument
        // only comes from the filter upstream.
        routeButtonLiveData.postValue(true)
    }

    private fun onScaleStateChanged(orderState: OrderStates) {
        routeButtonLiveData.postValue(true)
    }

    private fun onDoubleTapStateChanged(orderState: OrderStates) {
        routeButtonLiveData.postValue(true)
    }

    private fun onLocateShown(orderState:OrderStates) {
        routeButtonLiveData.postValue(true)
    }

    private fun onSearchState(isSearchHome : Boolean) {
        Logger.log("onSearchState")
        // Posts the same values for home and non-home search.
        searchLiveData.postValue(true)
        orderLiveData.postValue(Any())
        pairLiveData.postValue(true)
    }

    private fun onDudeVisible(dudeVisibility: DudeIsVisibleParams) {
        Logger.log("dudeIsVisible $dudeVisibility")
        // Forwards the visibility exactly as dudeVisibilityParams computed it.
        dudeLiveData.postValue(dudeVisibility)
    }

    private fun onConfirmationState(orderState: OrderStates) {
        Logger.log("onConfirmationState")
        searchLiveData.postValue(true)
        // pair false is the only value that sets confirmation apart from the search states.
        pairLiveData.postValue(false)
        orderLiveData.postValue(Any())
    }

    private fun onLocateButtonVisibilityEnd(visibility: LocateButtonVisibility) {
        Logger.log("locateButtonIsVisible end $visibility")
        // Forwards the filtered value from locateButtonVisibility.
        locateLiveData.postValue(visibility)
    }

    private fun onSessionChanged(sessionData: SessionData) {
        // Only the fact of a change is posted; sessionData itself is not passed on.
        sessionLiveData.postValue(Any())
    }

    private fun onDrawerPeekSizeUpdated(drawerPadding: MapNotifier.DrawerPadding.Size) {
        Logger.log("onStateChange DrawerPeekSizeUpdated $drawerPadding")
        // This tree's map keeps one padding: the drawer sets its bottom and keeps the category's top.
        mapNotifier.onMapPadding((mapState.mapPadding ?: MapPadding()).copy(bottom = drawerPadding.size))
    }

    private fun onMapPlaceHolderChanged(isPlaceHolder: Boolean) {
        Logger.log("showMapPlaceHolder $isPlaceHolder")
        // Writes the Compose state directly instead of posting through hostRequests.
        mapState.showMapPlaceHolder.value = isPlaceHolder
    }

    private fun onMapOnUserLocation(userLocation: MapEvents.MapOnUserLocationParams) {
        Logger.log("mapOnUserLocation $userLocation")
        // Feeds the subject that locateButtonVisibility reads, so the locate button follows these
        // updates only while the 1.5 s debounced follower is running.
        mapUserLocationLiveData.onNext(userLocation)
    }

    private fun onSearchDrawerPaddingStarted(padding: Boolean) {
        // Start handler for the search drawer; it sets the shared flag just as the search-on-map
        // handler does.
        mapPaddingStarted.onNext(true)
    }

    private fun onSearchDrawerPaddingStopped(padding: Boolean) {
        // Stop handler for the search drawer; clears the shared flag.
        mapPaddingStarted.onNext(false)
    }

    private fun onConfirmationPaddingStarted(padding: Boolean) {
        // Start handler for the confirmation drawer; sets the same flag.
        mapPaddingStarted.onNext(true)
    }

    private fun onConfirmationPaddingStopped(padding: Boolean) {
        // Stop handler for the confirmation drawer; clears the same flag. All three drawers share
        // one flag.
        mapPaddingStarted.onNext(false)
    }

    /**
     * The first matching state wins, and states that match none send nothing. Drag-end values must
     * be LatLng, because the casts below throw a ClassCastException on any other type. Zoom is
     * sent as 0f for drags.
     */
    private fun onDragEventSent(pair: Pair<Any, OrderStates>) {
        when {
            pair.second.isHomeScreen() -> {
                Analytics.getInstance().trackHomeScreenMapInteraction(
                    "drag",
                    (pair.first as LatLng),
                    0f
                )
            }
            pair.second.isConfirmationRoute() -> {
                Analytics.getInstance().trackConfirmationMapInteraction("drag")
            }
            // Destination and pickup send the same event with different first arguments.
            pair.second.isDestinationOnMap() -> {
                Analytics.getInstance().trackLocationOnMapInteraction(
                    "destination",
                    "drag",
                    (pair.first as LatLng),
                    0f
                )
            }
            pair.second.isPickupOnMap() -> {
                Analytics.getInstance().trackLocationOnMapInteraction(
                    "pickup",
                    "drag",
                    (pair.first as LatLng),
                    0f
                )
            }
        }
    }

    /**
     * Scale-end values must be a Number; they are sent as a float with no position. Here
     * confirmation is tested last and with isConfirmation, while the drag handler tests
     * confirmation routes with isConfirmationRoute.
     */
    private fun onScaleEventSent(pair: Pair<Any, OrderStates>) {
        when{
            pair.second.isHomeScreen() -> {
                Analytics.getInstance().trackHomeScreenMapInteraction(
                    "scale",
                    null,
                    (pair.first as Number).toFloat()
                )
            }
            // Search screens are tracked for scale and for clicks, but drags have no search
            // branch.
            pair.second.isSearchScreen() -> {
                Analytics.getInstance().trackSearchMapInteraction(
                    "scale",
                    null,
                    (pair.first as Number).toFloat()
                )
            }
            pair.second.isDestinationOnMap() -> {
                Analytics.getInstance().trackLocationOnMapInteraction(
                    "destination",
                    "scale",
                    null,
                    (pair.first as Number).toFloat()
                )
            }
            pair.second.isPickupOnMap() -> {
                Analytics.getInstance().trackLocationOnMapInteraction(
                    "pickup",
                    "scale",
                    null,
                    (pair.first as Number).toFloat()
                )
            }
            pair.second.isConfirmation() -> {
                Analytics.getInstance().trackConfirmationMapInteraction("scale")
            }
        }
    }

    /**
     * One click event per state, with the first matching branch winning. States that match none
     * are not tracked.
     */
    private fun onMarkerStateChanged(orderState: OrderStates) {
        when {
            orderState.isHomeScreen() -> {
                Analytics.getInstance().trackHomeScreenMapClick()
            }
            orderState.isSearchScreen() -> {
                Analytics.getInstance().trackSearchMapClick()
            }
            orderState.isConfirmationRoute() -> {
                Analytics.getInstance().trackConfirmationMapClick()
            }
            orderState.isLocationOnMap() -> {
                Analytics.getInstance().trackLocationOnMapClick()
            }
        }
    }

    /**
     * Six strings, in the order: locate me, its hint, single future order, its hint, several
     * future orders, its hint. The order must match AccessibilityLabels' constructor.
     */
    private fun updateAccessibilityLabels(carMedia: CategoryMedia) {
        accessibilityLiveData.postValue(
            AccessibilityLabels(
                GettApplication.getContext().getString(R.string.redesign_accessibility_locate_me),
                GettApplication.getContext().getString(R.string.redesign_accessibility_locate_me_hint),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_single),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_single_hint),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_multi),
                GettApplication.getContext().getString(R.string.redesign_accessibility_future_order_multi_hint),
            )
        )
    }
}

// The user's future orders among the rides of the history, as the indicator counts them.
private val UserSettings.futureOrdersCount: Int get() = FutureOrdersHelper.getNumberOfFutureOrders(historyList)
/**
 * Comes from nearestFutureRide, not from historyList, which futureOrdersCount counts.
 */
private val UserSettings.futureOrder: Ride? get() = nearestFutureRide
