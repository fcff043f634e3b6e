/*
 * Turns the order-flow streams from the navigator, interactors, repositories and user settings
 * into LiveData and subjects that the order-flow activity observes. It also carries the activity's
 * inputs back into the flow: menu taps, intents, create-order errors, notification popups,
 * activity results and card consent. onCreate wires the long-lived subscriptions, and onResume
 * adds a few that last only until the next pause. Order states from the navigator drive most
 * outputs: the drawer and confirmation visibility, the menu button mode, analytics, screen ids and
 * suggestions. Popups are built as PopUpData and opened through the navigator's screen trigger.
 * Every input subject is a PublishSubject, so anything pushed into one before onCreate has
 * subscribed reaches no one.
 */
package com.veldevia.android.redesign.ui.orderflow.activity

import com.veldevia.android.legacy.GettApplication

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.EmailRegistrationPlace
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CancelOrderResponse
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.CarClassCategory
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.Location
import com.veldevia.android.model.OnBoardingSettings
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.model.RemoteOrderNotification
import com.veldevia.android.legacy.model.RemoteSplitFareInvitationNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.disposables.Disposable
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import unnamed.AccessibilityTexts
import unnamed.Analytics
import unnamed.UserPrefs
import unnamed.AnalyticsUtils as AnalyticsMapper
import unnamed.AppConfig
import unnamed.AutoFillFeature as AppMode
import unnamed.AppHolder
import unnamed.CategoryMedia
import unnamed.GeocodeData as DestinationData
import unnamed.ChainLoader
import unnamed.LocationRepository
import unnamed.LocationProvider
import unnamed.AppProfile
import unnamed.AppState
import unnamed.OrderStatusChecker
import unnamed.ScreenAction
import unnamed.Logger
import unnamed.PickupTexts as NoGpsMessage
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.ResponseState as OrderFlowDataEvent
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderStateReducer
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.PushRepository
import unnamed.SearchDrawerNavigator
import unnamed.TransportState as TransportationCategories
import unnamed.BrazeIntegration as UnreadCountProvider
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * The constructor only stores its collaborators and passes the application and four repositories
 * to BaseViewModelActivities. No stream is subscribed until onCreate runs, so every output below
 * stays empty until then.
 */
@StabilityInferred(parameters = 0)
class OrderFlowActivityViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository,
    private val locationRepository: LocationRepository,
    private val pushRepository: PushRepository,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowDataState: OrderFlowDataState,
    private val intercomRepository: IntercomRepository,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator
) :

    BaseViewModelActivities<UiStateManager>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {
    /**
     * Inputs the activity pushes into. As PublishSubjects they replay nothing, so a value sent
     * before onCreate has subscribed, or after the view model's disposables are cleared, is lost.
     * The public ones are fed directly and the private ones through the getters further down.
     */
    private val intentSubject = PublishSubject.create<Intent>()
    val menuButtonPressedSubject = PublishSubject.create<Any>()
    val adminToolsShortcutSubject = PublishSubject.create<Unit>()
    private val createOrderErrorSubject = PublishSubject.create<CreateOrderResponse>()
    val createOrderIoErrorSubject = PublishSubject.create<Any>()
    private val notificationPopupSubject = PublishSubject.create<Pair<RemoteOrderNotification, Boolean>>()
    private val confirmedStatusSubject = PublishSubject.create<Pair<RemoteOrderNotification, Boolean>>()
    private val serverNetworkErrorSubject = PublishSubject.create<String>()
    private val checkForCancelledRideSubject = PublishSubject.create<Unit>()
    private val creditCardConsentSubject = PublishSubject.create<OrderFlowNavigator.CardConsentResult>()
    private val activityResultSubject = PublishSubject.create<OrderFlowNavigator.ActivityResultParams>()
    /**
     * The only subject with a starting value. Because it starts at false, the menu-button
     * visibility combination in onCreate can emit as soon as the first order state arrives, and
     * the button stays hidden until something sends true.
     */
    private val isMenuVisibleSubject = BehaviorSubject.createDefault(false)

    /**
     * Outputs posted with postValue from Rx callbacks, which may run off the main thread. When
     * several posts land before the main thread runs, LiveData delivers only the last one.
     */
    private val menuButtonUiMode = MutableLiveData<MenuButtonUiMode>()
    private val locateMeErrorEvent = MutableLiveData<Any>()
    private val isHomeScreen = MutableLiveData<Boolean>()
    private val openGetTogetherEvent = SingleTriggerLiveData<Location>()
    private val menuButtonPressedEvent = MutableLiveData<Any>()
    private val adminToolsEvent = MutableLiveData<Unit>()
    private val emailRegistrationEvent = MutableLiveData<Any>()
    private val pushRideId = MutableLiveData<Long>()
    private val remoteOrderNotification = MutableLiveData<RemoteOrderNotification>()
    private val splitFareInvitationEvent = SingleTriggerLiveData<Unit>()
    private val legalTermsEvent = SingleTriggerLiveData<LegalAndPolicyTermsResponse>()
    private val accessibilityTexts = SingleTriggerLiveData<AccessibilityTexts>()
    private val isSearchDrawerVisible = SingleTriggerLiveData<Boolean>()
    private val isConfirmationVisible = SingleTriggerLiveData<Boolean>()
    private val isFloatingVisible = SingleTriggerLiveData<Boolean>()
    private val orderStatesLiveData = SingleTriggerLiveData<OrderStates>()
    private val refreshHomeEvent = SingleTriggerLiveData<Any>()
    private val badgeCount = SingleTriggerLiveData<Int>()
    private val isMenuButtonVisibleEvent = SingleTriggerLiveData<Boolean>()
    private val pickupLatLng = SingleTriggerLiveData<LatLng>()
    private val adminToolsVisibility = MutableLiveData<Pair<Boolean, Boolean>>()
    private val carDivisions = SingleTriggerLiveData<List<CarClass>>()
    private val cancellationEvent = SingleTriggerLiveData<UiEvent>()

    /**
     * Read-only names over the fields above, one getter each. Several return the mutable type or
     * the subject itself, so the activity can also post into them, not only observe them.
     */
    val accessibilityMenu: SingleTriggerLiveData<AccessibilityTexts>
        get() = accessibilityTexts

    val orderFlowStates: SingleTriggerLiveData<OrderStates>
        get() = orderStatesLiveData

    val menuButtonVisibilityEvent: SingleTriggerLiveData<Boolean>
        get() = isMenuButtonVisibleEvent

    val searchDrawerVisibility: SingleTriggerLiveData<Boolean>
        get() = isSearchDrawerVisible

    val floatingVisibility: SingleTriggerLiveData<Boolean>
        get() = isFloatingVisible

    val confirmationVisibility: SingleTriggerLiveData<Boolean>
        get() = isConfirmationVisible

    /**
     * The same subject as startEvent below: each value starts one cancelled-ride check in
     * onCreate's pipeline.
     */
    val checkForCancelledRide: PublishSubject<Unit>
        get() = checkForCancelledRideSubject

    val lastNotificationRide: MutableLiveData<RemoteOrderNotification>
        get() = remoteOrderNotification

    val activityResultEvent: PublishSubject<OrderFlowNavigator.ActivityResultParams>
        get() = activityResultSubject

    /**
     * Exposes the BehaviorSubject itself, so the activity can both push menu visibility and read
     * its current value.
     */
    val menuVisibility: BehaviorSubject<Boolean>
        get() = isMenuVisibleSubject

    val splitFareEvent: SingleTriggerLiveData<Unit>
        get() = splitFareInvitationEvent

    val pickupSelectedEvent: SingleTriggerLiveData<LatLng>
        get() = pickupLatLng

    val tooShortDistance: PublishSubject<CreateOrderResponse>
        get() = createOrderErrorSubject

    val notificationPopup: PublishSubject<Pair<RemoteOrderNotification, Boolean>>
        get() = notificationPopupSubject

    val confirmedPopup: PublishSubject<Pair<RemoteOrderNotification, Boolean>>
        get() = confirmedStatusSubject

    val serverError: PublishSubject<String>
        get() = serverNetworkErrorSubject

    val cardConsent: PublishSubject<OrderFlowNavigator.CardConsentResult>
        get() = creditCardConsentSubject

    val intentEvent: PublishSubject<Intent>
        get() = intentSubject

    val pushRideIdLiveData: MutableLiveData<Long>
        get() = pushRideId

    val isHomeScreenLiveData: MutableLiveData<Boolean>
        get() = isHomeScreen

    val menuButtonEvent: MutableLiveData<Any>
        get() = menuButtonPressedEvent

    val adminToolsLiveData: MutableLiveData<Unit>
        get() = adminToolsEvent

    val emailRegistrationLiveData: MutableLiveData<Any>
        get() = emailRegistrationEvent

    val carDivisionsLiveData: SingleTriggerLiveData<List<CarClass>>
        get() = carDivisions

    val menuButtonUiModeLiveData: MutableLiveData<MenuButtonUiMode>
        get() = menuButtonUiMode

    val cancellationLiveData: SingleTriggerLiveData<UiEvent>
        get() = cancellationEvent

    val adminToolsVisibilityLiveData: MutableLiveData<Pair<Boolean, Boolean>>
        get() = adminToolsVisibility

    val badgeCountLiveData: SingleTriggerLiveData<Int>
        get() = badgeCount

    val refreshHome: SingleTriggerLiveData<Any>
        get() = refreshHomeEvent

    val legalTerms: SingleTriggerLiveData<LegalAndPolicyTermsResponse>
        get() = legalTermsEvent

    val locateMeError: MutableLiveData<Any>
        get() = locateMeErrorEvent

    val openGetTogether: SingleTriggerLiveData<Location>
        get() = openGetTogetherEvent

    /*
     * The names the order-flow activity reads, each over the state above: the side drawer opens
     * from the home screen, a pushed ride id is the ride to show, a future-push cancel carries the
     * ride to cancel, the home screen's accessibility texts start its accessibility flow and label
     * the menu, the entrance (search drawer) takes accessibility focus while it shows, the menu
     * button is reachable while it shows, the map while on the home screen, the badge while its
     * count is above 0, and each start of the screen runs the cancelled-ride check.
     */
    val drawerEnabled: MutableLiveData<Boolean> get() = isHomeScreen
    val showRideEvent: MutableLiveData<Long> get() = pushRideId
    val cancelRideTaskEvent: MutableLiveData<RemoteOrderNotification> get() = remoteOrderNotification
    val accessibilityFlowEvent: SingleTriggerLiveData<AccessibilityTexts> get() = accessibilityTexts
    val menuAccessibilityData: SingleTriggerLiveData<AccessibilityTexts> get() = accessibilityTexts
    val entranceAccessibilityMode: SingleTriggerLiveData<Boolean> get() = isSearchDrawerVisible
    val menuButtonAccessibility: SingleTriggerLiveData<Boolean> get() = isMenuButtonVisibleEvent
    val mapAccessibility: MutableLiveData<Boolean> get() = isHomeScreen
    /**
     * Built once, at construction: a count of 0 maps to false and a count of 3 to true. The map
     * follows badgeCount only while something observes this LiveData.
     */
    val badgeVisible: LiveData<Boolean> = badgeCount.map { it > 0 }
    val startEvent: PublishSubject<Unit> get() = checkForCancelledRideSubject

    /** The suggested pickup places of the home screen, each new list as the analytics below see it. */
    private val suggestedItems = SingleTriggerLiveData<List<SuggestedItemDetails>>()
    val suggestions: LiveData<List<SuggestedItemDetails>> get() = suggestedItems

    /** The user's location, each fix the location repository reports (followed from the first read). */
    val lastKnownLocation: LiveData<UserLocation> by lazy {
        // postValue lets the repository emit on any thread, and the subscription is registered
        // through addDisposable at that first read.
        MutableLiveData<UserLocation>().also { live ->
            addDisposable(locationRepository.userLocation().subscribe { live.postValue(it) })
        }
    }

    /**
     * Wires every long-lived stream once per view model, each through addDisposable. The bundle is
     * non-null when the activity is being restored, and the email-registration check below uses
     * that to run only on a fresh start.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Logger.debug("onCreate")
        // Subscribes the back-click tracker on the navigator's actions stream; the reducer
        // pipeline further down subscribes to the same stream.
        initOrderFlowStates()
        // Only the first settings emission is considered, so a later change to the email or the
        // guest flag never triggers registration from here.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .take(1L)
                .filter(Predicate { settings: UserSettings ->
                    checkEmailRegistration(bundle, settings)
                })
                .subscribe(Consumer { settings: UserSettings ->
                    onEmailRegistration(settings)
                }))
        // Every state that is on the home screen but not yet initialized resets the ride data and
        // the scheduled time. This repeats for each such state, not only the first.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .filter(Predicate { orderState: OrderStates ->
                    isInitOrderFlowOnHomeScreen(
                        orderState
                    )
                })
                .subscribe(Consumer { orderState: OrderStates ->
                    onOrderFlowInit(
                        orderState
                    )
                }))

        // LatLng compares by coordinates, so repeated emissions of the same pickup point are
        // posted once; passLatLng leaves the value unchanged.
        addDisposable(
            orderFlowInteractor.getPickupLatLng()
                .distinctUntilChanged()
                .map(Function { latLng: LatLng ->
                    passLatLng(
                        latLng
                    )
                })
                .subscribe(Consumer { latLng: LatLng ->
                    postPickupLatLng(latLng)
                }))

        // The filter and the cast together keep only the loaded case of the response state, so
        // other events never reach carDivisions.
        addDisposable(
            orderFlowDataState.getAvailableDivisions()
                .filter(Predicate { event: OrderFlowDataEvent ->
                    isCategoryLoaded(event)
                })
                .map(Function { event: OrderFlowDataEvent ->
                    castToCategoriesLoaded(event)
                })
                .subscribe(Consumer { loaded: OrderFlowDataEvent.Data ->
                    postCarDivisions(
                        loaded
                    )
                }))

        // The reducer loop: each action is reduced against the most recent order state, and the
        // result is handed back to the navigator. withLatestFrom drops any action that arrives
        // before the navigator has emitted a state.
        addDisposable(
            orderFlowNavigator.getCurrentActions().withLatestFrom(orderFlowNavigator.getOrderStates())
                .map(Function { pair: Pair<Actions, OrderStates> ->
                    applyActionToState(
                        pair
                    )
                })
                .subscribe(Consumer { states: OrderStates ->
                    deliverOrderState(
                        states
                    )
                }))

        // Each start event reads the latest cancellationReasonStream flag together with the latest
        // settings. Until both streams have emitted once, start events are dropped. The start
        // value carries nothing, so only the inner pair is passed on.
        addDisposable(
            checkForCancelledRideSubject
                .withLatestFrom(
                    Observables.combineLatest(
                        userManagementRepository.cancellationReasonStream(),
                        userManagementRepository.userSettingsStream()
                    )
                )
                .map(Function { pair: Pair<Unit, Pair<Boolean, UserSettings>> -> secondOfPair(pair) })
                .subscribe(Consumer { pair: Pair<Boolean, UserSettings> ->
                    checkCancelledRide(
                        pair
                    )
                }))
        // Intents are handled with the latest user location. An intent sent before the first
        // location fix is dropped, not queued.
        addDisposable(
            intentSubject.withLatestFrom(locationRepository.userLocation())
                .subscribe(Consumer { pair: Pair<Intent, UserLocation> ->
                    onIntentWithLocation(
                        pair
                    )
                }))
        // The first of three inputs to the menu button mode. combineLatest below waits until each
        // input has emitted once and then recomputes the mode on any change.
        val isArrowObservable = orderFlowNavigator.getOrderStates()
            .map(Function { states: OrderStates ->
                isSearchOrHomeState(states)
            })
        val menuButtonShownObservable = orderFlowInteractor.getMenuButtonVisibility()
        val categoriesEmptyObservable = orderFlowDataState.getTransportationCategories()
            .map(Function { categories: TransportationCategories ->
                isTransportationCategoriesEmpty(categories)
            })
        addDisposable(
            Observables.combineLatest(
                isArrowObservable,
                menuButtonShownObservable,
                categoriesEmptyObservable
            )
                .subscribe(Consumer { triple: Triple<Boolean, Boolean, Boolean> ->
                    updateMenuButtonUiMode(
                        triple
                    )
                }))
        // Each locate-me event carries the order state at that moment and is paired with the
        // latest location status and category media; events that come before both have emitted are
        // dropped. A new LocationProvider is built on the same repository for this stream.
        val locateMeObservable = orderFlowInteractor.getLocateMe()
        val locationAndMediaObservable = Observables.combineLatest(
            LocationProvider(locationRepository).locationStatuses(),
            orderFlowInteractor.getCategoryMedia()
        )
        addDisposable(
            locateMeObservable.withLatestFrom(locationAndMediaObservable)
                .map(Function { pair: Pair<OrderStates, Pair<LocationProvider.LocationStatus, CategoryMedia>> ->
                    toTriple(
                        pair
                    )
                })
                .subscribe(Consumer { triple: Triple<OrderStates, LocationProvider.LocationStatus, CategoryMedia> ->
                    onLocateMe(
                        triple
                    )
                }))
        // Posts on every state, repeats included, and is true only for the HOME_SCREEN search
        // sub-state.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .subscribe(Consumer { states: OrderStates ->
                    postIsHomeScreen(
                        states
                    )
                }))
        // The comparer returns true to suppress a state, so a new screen id is made only where
        // isStateChangeToHomeConfirmation returns false. The first state always passes, because
        // distinctUntilChanged has nothing to compare it with.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .distinctUntilChanged(BiPredicate { old: OrderStates, states: OrderStates ->
                    isStateChangeToHomeConfirmation(
                        old,
                        states
                    )
                })
                .subscribe(Consumer { states: OrderStates ->
                    generateScreenId(
                        states
                    )
                }))
        // Each tap that passes throttleOnClick is tracked and forwarded as a fresh Any, so
        // observers see a new value even for identical taps.
        addDisposable(
            menuButtonPressedSubject.throttleOnClick()
                .subscribe(Consumer { event: Any ->
                    onMenuButtonPressed(
                        event
                    )
                }))
        // True only while the navigator is in the SEARCH state and the search drawer reports its
        // home screen. It re-emits when either side changes.
        val homeScreenObservable = Observables.combineLatest(
            orderFlowNavigator.getOrderStates(),
            orderFlowSearchDrawerNavigator.getSearchState()
        )
            .map(Function { pair: Pair<OrderStates, OrderStates.SearchState> ->
                isSearchHomeScreen(pair)
            })
        // Settings are read with withLatestFrom, so a change to the booking-tools flag alone
        // updates nothing until the screen flag emits again.
        addDisposable(
            homeScreenObservable.withLatestFrom(userManagementRepository.userSettingsStream())
                .subscribe(Consumer { pair: Pair<Boolean, UserSettings> ->
                    postAdminToolsVisibility(
                        pair
                    )
                }))
        // Analytics run in doOnNext before the event is posted, so every tap that passes the
        // throttle is counted whether or not adminToolsLiveData has an observer.
        addDisposable(
            adminToolsShortcutSubject.throttleOnClick()
                .doOnNext(Consumer { unit: Unit -> onAdminToolsShortcutPressed(unit) })
                .subscribe(Consumer { unit: Unit ->
                    postAdminShortcut(
                        unit
                    )
                }))
        // Each too-short-distance response is shown with the destination known at that moment. A
        // response sent before any destination data has been emitted is dropped.
        addDisposable(
            createOrderErrorSubject.withLatestFrom(orderFlowUserState.getDestinationData())
                .subscribe(Consumer { pair: Pair<CreateOrderResponse, DestinationData> ->
                    onOpenShortDistanceError(
                        pair
                    )
                }))
        // The IO error carries nothing; only the fact that it happened opens the fixed-text order
        // creation error sheet.
        addDisposable(
            createOrderIoErrorSubject.throttleOnClick()
                .subscribe(Consumer { event: Any ->
                    onCreateOrderErrorPopUp(
                        event
                    )
                }))
        // Notification popups pass throttleOnClick before the sheet is built.
        addDisposable(
            notificationPopupSubject.throttleOnClick()
                .subscribe(Consumer { pair: Pair<RemoteOrderNotification, Boolean> ->
                    onOpenNotificationPopup(
                        pair
                    )
                }))
        // Confirmed-status notifications open the future-push question with proceed and cancel,
        // not the single-button notice sheet.
        addDisposable(
            confirmedStatusSubject.throttleOnClick()
                .subscribe(Consumer { pair: Pair<RemoteOrderNotification, Boolean> ->
                    showFuturePushPopup(
                        pair
                    )
                }))
        addDisposable(
            serverNetworkErrorSubject.throttleOnClick()
                .subscribe(Consumer { message: String ->
                    showServerNetworkError(
                        message
                    )
                }))
        // Category media changes rebuild the accessibility texts only while the latest order state
        // is on the home screen; the media value itself is not read.
        addDisposable(
            orderFlowInteractor.getCategoryMedia().withLatestFrom(orderFlowNavigator.getOrderStates())
                .filter(Predicate { pair: Pair<CategoryMedia, OrderStates> ->
                    isHomeScreenPair(
                        pair
                    )
                })
                .subscribe(Consumer { pair: Pair<CategoryMedia, OrderStates> ->
                    setAccessibilityTexts(
                        pair
                    )
                }))
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .subscribe(Consumer { states: OrderStates ->
                    updateUiForStates(
                        states
                    )
                }))
        // Each click event is reduced to the order state current at the click, and its own payload
        // is ignored.
        addDisposable(
            orderFlowNavigator.getClickEvents().withLatestFrom(orderFlowNavigator.getOrderStates())
                .map { pair ->
                    extractOrderState(
                        pair
                    )
                }
                .subscribe(Consumer { states: OrderStates ->
                    hideRideOptionsOnSearch(
                        states
                    )
                }))
        // Touch exploration is checked at every emission, so states reach orderFlowStates only
        // while it is on. The predicate never reads its state argument.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .filter(Predicate { orderState: OrderStates ->
                    isAccessibilityEnabled(
                        orderState
                    )
                })
                .subscribe(Consumer { orderState: OrderStates ->
                    postOrderStates(
                        orderState
                    )
                }))
        // The badge sums outstanding debts, unread messages and unviewed cards. All three streams
        // must emit once before the first count is posted.
        val outstandingBalanceObservable = userManagementRepository.userSettingsStream()
            .map(Function { settings: UserSettings -> getOutstandingBalance(settings) })
        val unreadMessagesObservable = intercomRepository.unreadCount()
        addDisposable(
            Observables.combineLatest(
                outstandingBalanceObservable,
                unreadMessagesObservable,
                UnreadCountProvider.getUnviewedCardCountStream()
            )
                .subscribe(Consumer { triple: Triple<OutstandingBalance, Int, Int> ->
                    combineBadgeCount(
                        triple
                    )
                }))
        // Both the state and the subject trigger a recompute, so setting menuVisibility to true
        // while off the home screen still yields false.
        addDisposable(
            Observables.combineLatest(
                orderFlowNavigator.getOrderStates(),
                isMenuVisibleSubject
            )
                .map(Function { pair: Pair<OrderStates, Boolean> ->
                    isMenuButtonVisible(
                        pair
                    )
                })
                .subscribe(Consumer { visible: Boolean ->
                    postPickupMenuVisibility(
                        visible
                    )
                }))
        // The filter checks the previous state, not the current one, so suggestions are handled
        // when the flow moves on from the home screen. The latest pickup data is read at that
        // moment, and only a non-empty suggestion list is tracked and posted.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .filter(Predicate { orderState: OrderStates ->
                    isOrderFlowHomeScreen(
                        orderState
                    )
                })
                .withLatestFrom(orderDataInteractor.pickupDataFlow)
                .map(Function { pair: Pair<OrderStates, GettAddressData> ->
                    extractPickupData(
                        pair
                    )
                })
                .filter(Predicate { pickupData: GettAddressData ->
                    hasSuggestedItems(
                        pickupData
                    )
                })
                .map(Function { pickupData: GettAddressData ->
                    toSuggestedItems(
                        pickupData
                    )
                })
                .subscribe(Consumer { list: ArrayList<SuggestedItemDetails> ->
                    trackSuggestedLocation(
                        list
                    )
                    // Posted after tracking. The list[0] read in trackSuggestedLocation is reached
                    // only after the non-empty filter.
                    suggestedItems.postValue(list)
                }))
        // delay schedules on RxJava's computation scheduler, so navigator.onActivityResult runs
        // off the main thread 100 ms after the result arrives.
        addDisposable(
            activityResultSubject.delay(100L,
                TimeUnit.MILLISECONDS
            )
                .subscribe(Consumer { params: OrderFlowNavigator.ActivityResultParams ->
                    deliverActivityResult(
                        params
                    )
                }))
        // A second, separate delayed subscription to the same results. Nothing here orders it
        // relative to the one above, so code must not assume the navigator has seen a result
        // before this check runs.
        addDisposable(
            activityResultSubject.delay(100L,
                TimeUnit.MILLISECONDS
            )
                .subscribe(Consumer { params: OrderFlowNavigator.ActivityResultParams ->
                    onActivityResultParams(
                        params
                    )
                }))
        // Card consent results are passed straight through, on whatever thread sends them.
        addDisposable(
            creditCardConsentSubject.subscribe(Consumer { result: OrderFlowNavigator.CardConsentResult ->
                deliverCardConsentResult(
                    result
                )
            }))
        // Every category media value is cached in AppProfile, whatever the screen state.
        addDisposable(
            orderFlowInteractor.getCategoryMedia()
                .subscribe(Consumer { media: CategoryMedia ->
                    saveCategoryMedia(
                        media
                    )
                }))
        // Runs on every settings emission, so a pending invitation can post splitFareEvent more
        // than once.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .filter(Predicate { settings: UserSettings ->
                    isNotBlockedForLegal(
                        settings
                    )
                })
                .subscribe(Consumer { settings: UserSettings ->
                    checkSplitFareInvitation(
                        settings
                    )
                }))
        // Terms are posted again on each settings emission that still carries them. The
        // checkNotNull in getLegalTerms relies on this filter having just seen a non-null value.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .filter(Predicate { settings: UserSettings ->
                    hasLegalTerms(
                        settings
                    )
                })
                .map(Function { settings: UserSettings ->
                    getLegalTerms(
                        settings
                    )
                })
                .subscribe(Consumer { response: LegalAndPolicyTermsResponse ->
                    postLegalTerms(
                        response
                    )
                }))
    }

    /**
     * Resume-scoped subscriptions are added after super.onResume and disposed at the next pause,
     * so each resume starts them afresh instead of stacking them.
     */
    override fun onResume() {
        Logger.debug("onResume")
        super.onResume()
        observeSearchAndCombine()
        // Every home-screen state from the current-order stream posts a fresh refresh signal; the
        // state value is otherwise unused.
        addOnResumeDisposable(orderFlowInteractor.getCurrentOrderStates()
            .filter(Predicate { states: OrderStates ->
                isHomeScreenState(
                    states
                )
            })
            .subscribe(Consumer { states: OrderStates ->
                postStateChanged(
                    states
                )
            }))
    }

    /** Keeps a subscription made in onResume until the next onPause. */
    private fun addOnResumeDisposable(disposable: Disposable) = disposable.addToResumeDisposables()

    /**
     * Back clicks are tracked with the order state current when the click arrives, and all other
     * actions are filtered out before pairing. onCreate calls this; a second call would add
     * another tracker and count each back click twice.
     */
    fun initOrderFlowStates() {
        addDisposable(
            orderFlowNavigator.getCurrentActions()
                .filter(Predicate { actions: Actions ->
                    isBackClicked(
                        actions
                    )
                })
                .withLatestFrom(orderFlowNavigator.getOrderStates())
                .map { pair: Pair<Actions, OrderStates> ->
                    stateFromPair(
                        pair
                    )
                }
                .subscribe(Consumer { states: OrderStates ->
                    trackStateClicks(
                        states
                    )
                }))
    }

    /**
     * The return flag wins: when it is set, the split fare extra is not examined. The split fare
     * path also needs an invitation already pending in AppConfig, so the extra alone does nothing.
     */
    fun onIntent(intent: Intent, location: UserLocation) {
        Logger.debug("onIntent")
        if (intent.getBooleanExtra("PARAM_RETURN_TO_GETT_TOGETHER", false)) {
            Logger.debug("onIntent - openGettTogether")
            // The user's current coordinates are wrapped as a Location for openGetTogether.
            openGetTogetherEvent.postValue(Location(location.latLng))
        } else if (intent.hasExtra("PARAM_SPLIT_FARE_INVITATION") && AppConfig.get()
                .hasPendingSplitFareInvitation()
        ) {
            Logger.debug("onIntent - openSplitFare")
            splitFareInvitationEvent.postValue(Unit)
        }
    }

    /**
     * Called from onResume. Each order state is paired with the latest search focus and then with
     * the latest count and settings. States that arrive before the focus stream or all three count
     * streams have emitted are dropped, so a screen shown right after resume can go untracked.
     */
    fun observeSearchAndCombine() {
        val searchObservable = orderFlowNavigator.getOrderStates()
            .withLatestFrom(orderFlowSearchDrawerNavigator.getSearchFocus())
        val countObservable = Observables.combineLatest(
            userManagementRepository.userSettingsStream(),
            intercomRepository.unreadCount(),
            UnreadCountProvider.getUnviewedCardCountStream()
        )
            .map { triple: Triple<UserSettings, Int, Int> ->
                combineSearchCount(
                    triple
                )
            }
        addOnResumeDisposable(
            searchObservable.withLatestFrom(countObservable)
                .map { pair: Pair<Pair<OrderStates, SearchFocusTypes>, Pair<Int, UserSettings>> ->
                    toQuadruple(
                        pair
                    )
                }
                .subscribe(Consumer { quadruple: Quadruple<OrderStates, SearchFocusTypes, Int, UserSettings> ->
                    trackSearchFocus(
                        quadruple
                    )
                }))
    }

    /**
     * Clears the ride data through the flow's ride state interactor and sets the scheduled time to
     * 0. onOrderFlowInit calls it for each uninitialized home-screen state.
     */
    fun resetOrderFlow() {
        Logger.debug("resetOrderFlow")
        orderFlowInteractor.gettFlow.rideStateInteractor.onResetOrderData()
        orderFlowUserState.setScheduledAt(0L)
    }

    /**
     * Only active statuses count, and among them only Confirmed and Routing, compared ignoring
     * case. Any other status records nothing, and the pair's Boolean is not read.
     */
    fun trackNotificationPopupClicked(pair: Pair<RemoteOrderNotification, Boolean>) {
        if (OrderStatusChecker.isActiveStatus(pair.first.rideStatus)) {
            if (pair.first.rideStatus.equals("Confirmed", ignoreCase = true)) {
                Analytics.getInstance().notificationConfirmedClicked()
            } else if (pair.first.rideStatus.equals("Routing", ignoreCase = true)) {
                Analytics.getInstance().notificationRoutingClicked()
            }
        }
    }

    /**
     * Follows the same status rules as the click tracker. It is called while the popup is being
     * built, so a showing is recorded even when the pair's flag will block the proceed action.
     */
    fun trackNotificationPopupShown(pair: Pair<RemoteOrderNotification, Boolean>) {
        if (OrderStatusChecker.isActiveStatus(pair.first.rideStatus)) {
            if (pair.first.rideStatus.equals("Confirmed", ignoreCase = true)) {
                Analytics.getInstance().notificationConfirmedShown()
            } else if (pair.first.rideStatus.equals("Routing", ignoreCase = true)) {
                Analytics.getInstance().notificationRoutingShown()
            }
        }
    }

    /**
     * Does nothing while AppMode is enabled. The positive button keeps the state and status
     * captured now, not those at the time of the tap; the negative button has only the close
     * label.
     */
    fun showNoGpsBottomSheet(
        noGpsMessage: NoGpsMessage,
        states: OrderStates,
        status: Status?
    ) {
        if (AppMode.isEnabled()) {
            return
        }
        Logger.debug("showNoGpsBottomSheet state - $states")
        val data = PopUpData()
        data.setPositiveButtonClickListener { view: View ->
            onLocateMeDialogButtonClicked(
                states,
                status,
                view
            )
        }
        data.setTitleText(noGpsMessage.title)
        data.setBodyText(noGpsMessage.body)
        data.setPositiveButtonText(noGpsMessage.buttonText)
        data.setNegativeButtonRes(R.string.general_pop_up_dialog_btn_close)
        orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(4, data))
    }

    /**
     * True only when the settings and their flow settings both exist and the flag is exactly true;
     * a missing object at either level gives false.
     */
    fun isOnboardingEnabled(): Boolean {
        val settings: OnBoardingSettings? = AppState.getInstance().onBoardingSettings
        return settings != null && settings.onBoardingFlowSettings?.isEnabled == true
    }

    fun backToHome() {
        orderFlowNavigator.performAction(Actions.GO_TO_HOME_SCREEN)
    }

    /**
     * All four must hold: no email (null or empty), a fresh start with no saved bundle, a
     * non-guest user, and AppHolder allowing the after-login prompt.
     */
    private fun checkEmailRegistration(bundle: Bundle?, settings: UserSettings): Boolean {
        val email: CharSequence? = settings.user.email
        return email.isNullOrEmpty() && bundle == null && !settings.isGuest &&
            AppHolder.getInstance().shouldShowEmailRegistration(EmailRegistrationPlace.AFTER_LOGIN)
    }

    /**
     * When onboarding is enabled nothing happens, and the after-login place is not marked as
     * shown. Otherwise the place is marked before the event is posted.
     */
    private fun onEmailRegistration(settings: UserSettings) {
        if (!isOnboardingEnabled()) {
            AppHolder.getInstance().setEmailRegistrationShown(EmailRegistrationPlace.AFTER_LOGIN)
            emailRegistrationEvent.postValue(Any())
        }
    }

    /**
     * The log line runs for every state, matching or not, and isInitialized is read from the state
     * itself.
     */
    private fun isInitOrderFlowOnHomeScreen(orderState: OrderStates): Boolean {
        Logger.debug("Init Order Flow on Home Screen - checking")
        return orderState.isHomeScreen && !orderState.isInitialized()
    }

    private fun onOrderFlowInit(orderState: OrderStates) {
        Logger.debug("Init Order Flow on Home Screen - Do")
        resetOrderFlow()
    }

    private fun passLatLng(latLng: LatLng): LatLng {
        return latLng
    }

    private fun postPickupLatLng(latLng: LatLng) {
        Logger.debug("pick up was set $latLng")
        pickupLatLng.postValue(latLng)
    }

    private fun isCategoryLoaded(event: OrderFlowDataEvent): Boolean {
        return event is OrderFlowDataEvent.Data
    }

    /**
     * The cast succeeds because the filter before it lets only Data through.
     */
    private fun castToCategoriesLoaded(event: OrderFlowDataEvent): OrderFlowDataEvent.Data {
        return event as OrderFlowDataEvent.Data
    }

    /**
     * Posts every car class that getAllCarClasses gathers from the aggregated response, each time
     * a loaded event arrives.
     */
    private fun postCarDivisions(loaded: OrderFlowDataEvent.Data) {
        carDivisions.postValue(loaded.aggregatedResponse.getAllCarClasses())
    }

    /**
     * A new reducer is built for each action around the latest state, and reduce returns the next
     * state for that action.
     */
    private fun applyActionToState(pair: Pair<Actions, OrderStates>): OrderStates {
        return OrderStateReducer(pair.second).reduce(pair.first)
    }

    private fun deliverOrderState(states: OrderStates) {
        orderFlowNavigator.updateOrderState(states)
    }

    private fun secondOfPair(pair: Pair<Unit, Pair<Boolean, UserSettings>>): Pair<Boolean, UserSettings> {
        return pair.second
    }

    /**
     * Two outcomes. When the check is on, rideCancelReasons is non-zero, and the latest history
     * ride has status exactly "Cancelled" (case-sensitive) with a transportation or delivery
     * category, the flag is cleared and a CancellationReason is posted. Every other case posts a
     * CancellationFee, so each start event that reaches here posts one of the two.
     */
    private fun checkCancelledRide(pair: Pair<Boolean, UserSettings>) {
        val (shouldCheck, settings) = pair
        val ride: Ride? = settings.latestHistoryRide
        if (shouldCheck && settings.rideCancelReasons != 0 && ride != null && ride.status == "Cancelled") {
            val division: CarClass? = ride.division
            // isTransportation receives the category even when it is null. isDelivery is called
            // only with a non-null category, and a null division or category counts as no match.
            if (CarClassCategory.isTransportation(division?.category) ||
                division?.category?.let { CarClassCategory.isDelivery(it) } == true) {
                userManagementRepository.setShowCancellationReason(false)
                cancellationEvent.postValue(
                    UiEvent.CancellationReason(
                        settings.latestHistoryRide,
                        ApplicationSettings.getInstance().isIsrael,
                        settings.cancellationPolicyUrl,
                        settings.cancellationReasonOrder,
                        ApplicationSettings.getInstance().userPhone
                    )
                )
                return
            }
        }
        // Settings are persisted only when the stored cancel response has both a title and a
        // message; the fee event below is posted either way.
        val response: CancelOrderResponse? = AppProfile.getInstance().cancelOrderResponse
        if (response != null && response.hasTitleAndMessage()) {
            userManagementRepository.persistSettings(settings)
        }
        // True only for a known ride that is not a business ride while the settings report the
        // business card missing; a null ride gives false. For example, a private ride with the
        // card missing gives true.
        val addBusinessCard = (ride?.let { !it.isBusiness } ?: false) && settings.isBusinessCardMissing
        cancellationEvent.postValue(
            UiEvent.CancellationFee(addBusinessCard, ApplicationSettings.getInstance().isIsrael)
        )
    }

    private fun onIntentWithLocation(pair: Pair<Intent, UserLocation>) {
        val (intent, location) = pair
        Logger.debug("onIntent")
        onIntent(intent, location)
    }

    /**
     * Any non-search state gives true. A SEARCH state gives true only when its previous state was
     * a confirmation, and false when it has no previous state. The result becomes isArrow in the
     * menu button mode.
     */
    private fun isSearchOrHomeState(orderState: OrderStates): Boolean {
        return if (orderState.state == OrderStates.States.SEARCH) {
            orderState.prevState?.isConfirmation() ?: false
        } else {
            true
        }
    }

    private fun isTransportationCategoriesEmpty(transportationCategories: TransportationCategories): Boolean {
        return transportationCategories is TransportationCategories.Empty
    }

    /**
     * Empty categories hide the button whatever else holds. Otherwise a shown button gets Show
     * with the arrow flag, and a not-shown button posts nothing, which leaves the previous mode in
     * place. Example: (true, true, false) posts Show(true), and (true, false, false) posts
     * nothing.
     */
    private fun updateMenuButtonUiMode(triple: Triple<Boolean, Boolean, Boolean>) {
        val (isArrow, isMenuButtonShown, isTransportationCategoriesEmpty) = triple
        val mode: MenuButtonUiMode? = if (isTransportationCategoriesEmpty) {
            MenuButtonUiMode.Hidden
        } else if (isMenuButtonShown) {
            MenuButtonUiMode.Show(isArrow)
        } else {
            null
        }
        if (mode != null) {
            Logger.debug("onMenuButtonUiMode menuButtonUiMode - $mode")
            menuButtonUiMode.postValue(mode)
        }
    }

    private fun toTriple(
        pair: Pair<OrderStates, Pair<LocationProvider.LocationStatus, CategoryMedia>>
    ): Triple<OrderStates, LocationProvider.LocationStatus, CategoryMedia> {
        return Triple(pair.first, pair.second.first, pair.second.second)
    }

    /**
     * The permission check comes first. A missing permission opens the no-GPS sheet with the
     * media's pickup texts and the status to resolve, a disabled provider only posts
     * locateMeError, and any other status does nothing.
     */
    private fun onLocateMe(triple: Triple<OrderStates, LocationProvider.LocationStatus, CategoryMedia>) {
        val (states, locationUpdate, media) = triple
        if (locationUpdate.isNoPermission) {
            Logger.debug("getLocateMe isUserNoPermissionState")
            showNoGpsBottomSheet(media.pickupTexts, states, locationUpdate.status)
        } else if (locationUpdate is LocationProvider.LocationStatus.ProviderDisabled) {
            Logger.debug("getLocateMe ProviderDisabled")
            locateMeErrorEvent.postValue(Any())
        }
    }

    private fun postIsHomeScreen(states: OrderStates) {
        isHomeScreen.postValue(states.searchSubState == OrderStates.SearchSubStates.HOME_SCREEN)
    }

    /**
     * Returning true means unchanged, so the state is suppressed. Only states on the home screen
     * or with the confirmation expanded can pass. Among them, an address edit started from an
     * expanded confirmation is suppressed, any trigger other than dragging to peek passes, and a
     * drag to peek passes only when the previous state was not collapsed. The operator's old value
     * is unused; prevState on the new state is checked instead.
     */
    private fun isStateChangeToHomeConfirmation(old: OrderStates, states: OrderStates): Boolean {
        if (states.searchSubState == OrderStates.SearchSubStates.HOME_SCREEN || states.isConfirmationExpanded()) {
            if ((states.triggerAction == Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS ||
                    states.triggerAction == Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS) &&
                states.prevState?.isConfirmationExpanded() == true
            ) {
                return true
            }
            if (states.triggerAction != Actions.CONFIRMATION_DRAGGED_TO_PEEK) {
                return false
            }
            return states.prevState?.isConfirmationCollapsed() == true
        }
        return true
    }

    /**
     * Failures are caught and logged, so an exception here never ends the screen-id subscription.
     * The state argument is not used.
     */
    private fun generateScreenId(states: OrderStates) {
        try {
            Logger.error("new screen id had generated")
            AppConfig.get().generateScreenId()
        } catch (e: Exception) {
            Logger.error("error  creating uuid " + e.localizedMessage + e.message)
        }
    }

    private fun onMenuButtonPressed(event: Any) {
        Logger.debug("menuButtonPressed")
        Analytics.getInstance().menuButtonClicked()
        menuButtonPressedEvent.postValue(Any())
    }

    /**
     * Both sides must agree: the navigator's state and the search drawer's own screen.
     */
    private fun isSearchHomeScreen(pair: Pair<OrderStates, OrderStates.SearchState>): Boolean {
        val (states, searchState) = pair
        return states.state == OrderStates.States.SEARCH && searchState.screen.isHomeScreen
    }

    /**
     * Both flags are posted as they are, so the observer combines them.
     */
    private fun postAdminToolsVisibility(pair: Pair<Boolean, UserSettings>) {
        val (isSearchHome, settings) = pair
        adminToolsVisibility.postValue(Pair(isSearchHome, settings.companySettings.isBookingToolsEnabled))
    }

    private fun onAdminToolsShortcutPressed(unit: Unit) {
        Analytics.getInstance().adminToolsShortcutClicked()
    }

    private fun postAdminShortcut(unit: Unit) {
        adminToolsEvent.postValue(Unit)
    }

    /**
     * The title, body and button come from the response's error dialog content. The destination
     * address is added as a subtitle only when destination data has loaded, and the body also goes
     * to analytics.
     */
    private fun onOpenShortDistanceError(pair: Pair<CreateOrderResponse, DestinationData>) {
        val (response, destination) = pair
        Logger.debug("onOpenShortDistanceError")
        val data = PopUpData()
        data.setBodyText(response.errorDialogContent.body)
        data.setTitleText(response.errorDialogContent.title)
        data.setPositiveButtonText(response.errorDialogContent.button)
        data.imageRes = com.veldevia.gettdesign.R.drawable.ic_navigation_place
        if (destination is DestinationData.Data) {
            data.subTitleText = destination.geocode.address
        }
        Analytics.getInstance().shortDistanceErrorShown(response.errorDialogContent.body)
        orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(4, data))
    }

    /**
     * Uses fixed string resources only; the event payload is ignored.
     */
    private fun onCreateOrderErrorPopUp(event: Any) {
        Logger.debug("onCreateOrderIOErrorPopUpAppears")
        val data = PopUpData()
        data.setBodyRes(R.string.general_pop_up_dialog_order_creation_error_body)
        data.setTitle(R.string.general_pop_up_dialog_order_creation_error_title)
        data.setPositiveButtonRes(R.string.general_pop_up_dialog_order_creation_error_cta)
        orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(4, data))
    }

    /**
     * The body is the notification's message under a fixed notice title. The showing is tracked
     * while the sheet is built, before it opens.
     */
    private fun onOpenNotificationPopup(pair: Pair<RemoteOrderNotification, Boolean>) {
        val data = PopUpData()
        data.setBodyText(pair.first.message)
        data.setTitle(R.string.general_pop_up_dialog_title_notice)
        data.setPositiveButtonRes(R.string.FuturePush_Proceed)
        trackNotificationPopupShown(pair)
        data.setPositiveButtonClickListener { view: View -> onNotificationPopupProceed(pair, view) }
        orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(4, data))
    }

    /**
     * The pair's Boolean gates the proceed action: when it is false, tapping proceed neither
     * tracks nor posts a ride id.
     */
    private fun onNotificationPopupProceed(pair: Pair<RemoteOrderNotification, Boolean>, view: View) {
        if (pair.second) {
            trackNotificationPopupClicked(pair)
            pushRideId.postValue(pair.first.rideId)
        }
    }

    /**
     * Proceed opens the ride only when the pair's flag is true, while cancel always posts the
     * notification to cancelRideTaskEvent.
     */
    private fun showFuturePushPopup(pair: Pair<RemoteOrderNotification, Boolean>) {
        val data = PopUpData()
        data.setBodyRes(R.string.FuturePush_Question)
        data.setTitleText(pair.first.displayTitle)
        data.setPositiveButtonRes(R.string.FuturePush_Proceed)
        data.setNegativeButtonRes(R.string.FuturePush_Cancel)
        data.setPositiveButtonClickListener { view: View -> onFuturePushProceed(pair, view) }
        data.setNegativeButtonClickListener { view: View -> onFuturePushCancel(pair, view) }
        orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(4, data))
    }

    private fun onFuturePushProceed(pair: Pair<RemoteOrderNotification, Boolean>, view: View) {
        if (pair.second) {
            pushRideId.postValue(pair.first.rideId)
        }
    }

    /**
     * Ignores the pair's flag, unlike the proceed handler.
     */
    private fun onFuturePushCancel(pair: Pair<RemoteOrderNotification, Boolean>, view: View) {
        remoteOrderNotification.postValue(pair.first)
    }

    /**
     * The server message becomes the body under a fixed notice title, with a single OK button.
     */
    private fun showServerNetworkError(message: String) {
        Logger.debug("onOpenServerNetworkError")
        val data = PopUpData()
        data.setBodyText(message)
        data.setTitle(R.string.general_pop_up_dialog_title_notice)
        data.setPositiveButtonRes(R.string.general_pop_up_dialog_btn_ok)
        orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(4, data))
    }

    private fun isHomeScreenPair(pair: Pair<CategoryMedia, OrderStates>): Boolean {
        return pair.second.isHomeScreen
    }

    /**
     * Builds the three texts from string resources through the application context. The pair's
     * media and state are not read.
     */
    private fun setAccessibilityTexts(pair: Pair<CategoryMedia, OrderStates>) {
        val menuButton = GettApplication.getContext()
            .getString(R.string.redesign_accessibility_menu_button)
        val servicePicker = GettApplication.getContext()
            .getString(R.string.redesign_accessibility_service_picker)
        val servicePickerHint = GettApplication.getContext()
            .getString(R.string.redesign_accessibility_service_picker_hint)
        accessibilityTexts.postValue(AccessibilityTexts(menuButton, servicePicker, servicePickerHint))
    }

    /**
     * Maps each state to the visibility flags: the home screen shows both the drawer and the
     * confirmation, the search screen hides only the drawer, search on map shows the drawer when
     * it has a sub-state, and an expanded or peeking confirmation hides both. Every other case
     * posts nothing, so the flags keep their last values.
     */
    private fun updateUiForStates(states: OrderStates) {
        when (states.state) {
            OrderStates.States.SEARCH -> {
                when (states.searchSubState) {
                    OrderStates.SearchSubStates.HOME_SCREEN -> {
                        isSearchDrawerVisible.postValue(true)
                        isConfirmationVisible.postValue(true)
                    }
                    OrderStates.SearchSubStates.SEARCH_SCREEN -> isSearchDrawerVisible.postValue(false)
                    else -> {}
                }
            }
            OrderStates.States.SEARCH_ON_MAP -> {
                // A SEARCH_ON_MAP state without a sub-state posts nothing.
                if (states.searchOnMapSubState != null) {
                    isSearchDrawerVisible.postValue(true)
                }
            }
            OrderStates.States.CONFIRMATION -> {
                when (states.confirmationSubState) {
                    // EXPANDED and PEEK post the same two values; other confirmation sub-states
                    // leave both flags alone.
                    OrderStates.ConfirmationSubStates.EXPANDED -> {
                        isSearchDrawerVisible.postValue(false)
                        isConfirmationVisible.postValue(false)
                    }
                    OrderStates.ConfirmationSubStates.PEEK -> {
                        isSearchDrawerVisible.postValue(false)
                        isConfirmationVisible.postValue(false)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    private fun extractOrderState(pair: Pair<*, OrderStates>): OrderStates {
        return pair.second
    }

    /**
     * Only ever posts false; nothing in this view model posts true to floatingVisibility.
     */
    private fun hideRideOptionsOnSearch(states: OrderStates) {
        if (states.isConfirmation() || states.isConfirmationExpanded()) {
            isFloatingVisible.postValue(false)
        }
    }

    private fun isAccessibilityEnabled(orderState: OrderStates): Boolean {
        return AccessibilityUtils.isTouchExplorationOn()
    }

    private fun postOrderStates(orderState: OrderStates) {
        orderStatesLiveData.postValue(orderState)
    }

    private fun getOutstandingBalance(settings: UserSettings): OutstandingBalance {
        return settings.outstandingBalanceOrDefault
    }

    /**
     * Example: 2 debts, 3 unread messages with the repository disabled, and 1 unviewed card post 0
     * + 2 + 1 = 3. With the repository enabled the same inputs post 6.
     */
    private fun combineBadgeCount(triple: Triple<OutstandingBalance, Int, Int>) {
        val (balance, unreadIntercomMessages, unreadCount) = triple
        val size = balance.debts.size
        val intercomCount = if (!intercomRepository.isEnabled()) 0 else unreadIntercomMessages
        badgeCount.postValue(intercomCount + size + unreadCount)
    }

    /**
     * Both conditions must hold, so the menu-visibility subject alone cannot show the button off
     * the home screen.
     */
    private fun isMenuButtonVisible(pair: Pair<OrderStates, Boolean>): Boolean {
        val (states, menuButtonVisibility) = pair
        return states.isHomeScreen && menuButtonVisibility
    }

    private fun postPickupMenuVisibility(visible: Boolean) {
        isMenuButtonVisibleEvent.postValue(visible)
    }

    /**
     * True when the state has a previous state that was on the home screen; the current state
     * itself is not checked.
     */
    private fun isOrderFlowHomeScreen(orderState: OrderStates): Boolean {
        val previous = orderState.prevState
        return previous != null && previous.isHomeScreen
    }

    private fun extractPickupData(pair: Pair<OrderStates, GettAddressData>): GettAddressData {
        return pair.second
    }

    /**
     * A null address, a null list and an empty list all count as no suggestions.
     */
    private fun hasSuggestedItems(pickupData: GettAddressData): Boolean {
        return !pickupData.address?.suggestedItemsSelection.isNullOrEmpty()
    }

    /**
     * checkNotNull passes as long as it runs after hasSuggestedItems on the same data, as it does
     * in the onCreate chain.
     */
    private fun toSuggestedItems(pickupData: GettAddressData): ArrayList<SuggestedItemDetails> {
        return checkNotNull(pickupData.address?.suggestedItemsSelection)
    }

    /**
     * Only the first suggestion is reported, with its type and effective coordinates.
     */
    private fun trackSuggestedLocation(list: ArrayList<SuggestedItemDetails>) {
        Analytics.getInstance().suggestedPickupShown(list[0].type, list[0].geocode.effectiveLatLng)
    }

    private fun deliverActivityResult(params: OrderFlowNavigator.ActivityResultParams) {
        orderFlowNavigator.onActivityResult(params)
    }

    /**
     * Only request code 1 is examined, and only an intent whose OPEN_HOME_SCREEN_FROM_OB extra is
     * true sends the flow home. A null intent or a missing extra does nothing.
     */
    private fun onActivityResultParams(params: OrderFlowNavigator.ActivityResultParams) {
        if (params.requestCode == 1) {
            val intent: Intent? = params.intent
            if (intent != null && intent.getBooleanExtra("OPEN_HOME_SCREEN_FROM_OB", false)) {
                orderFlowNavigator.performAction(Actions.GO_TO_HOME_SCREEN)
            }
        }
    }

    private fun deliverCardConsentResult(result: OrderFlowNavigator.CardConsentResult) {
        orderFlowNavigator.onCardConsentResult(result)
    }

    private fun saveCategoryMedia(media: CategoryMedia) {
        AppProfile.getInstance().saveCachedCategoryMedia(media)
    }

    /**
     * Guest users (the settings' guest flag) and restricted mode block the split fare check on
     * every settings emission.
     */
    private fun isNotBlockedForLegal(settings: UserSettings): Boolean {
        return !settings.isGuest && !AppMode.isEnabled()
    }

    /**
     * An invite pending for the user's phone is saved to AppConfig as a notification built from
     * the holder, with a null first argument, and then posted. Without such an invite, an
     * invitation already saved in AppConfig is posted again.
     */
    private fun checkSplitFareInvitation(settings: UserSettings) {
        if (settings.splitFareInvite != null &&
            settings.splitFareInvite.isPendingForPhone(ApplicationSettings.getInstance().userPhone)
        ) {
            // Re-reads the same field that the condition above has already checked.
            val holder: SplitFareParticipantsHolder? = settings.splitFareInvite
            if (holder != null) {
                val notification = RemoteSplitFareInvitationNotification(
                    null,
                    holder.ownerName,
                    holder.category,
                    holder.orderId
                )
                AppConfig.get().saveSplitFareInvitation(notification)
                splitFareInvitationEvent.postValue(Unit)
            }
        } else if (AppConfig.get().hasPendingSplitFareInvitation()) {
            splitFareInvitationEvent.postValue(Unit)
        }
    }

    /**
     * All three must hold: AppMode off, ChainLoader accepting the settings, and terms present.
     */
    private fun hasLegalTerms(settings: UserSettings): Boolean {
        return !AppMode.isEnabled() && ChainLoader.isChainValid(settings) && settings.legalAndPolicyTermsResponse != null
    }

    private fun getLegalTerms(settings: UserSettings): LegalAndPolicyTermsResponse {
        return checkNotNull(settings.legalAndPolicyTermsResponse)
    }

    private fun postLegalTerms(response: LegalAndPolicyTermsResponse?) {
        legalTermsEvent.postValue(response)
    }

    private fun isHomeScreenState(orderState: OrderStates): Boolean {
        return orderState.isHomeScreen
    }

    /**
     * Posts a fresh Any each time, so consecutive home-screen states still produce distinct
     * values; the state itself is not read.
     */
    private fun postStateChanged(states: OrderStates) {
        refreshHomeEvent.postValue(Any())
    }

    private fun isBackClicked(actions: Actions): Boolean {
        return actions == Actions.BACK_CLICKED
    }

    private fun stateFromPair(pair: Pair<Actions, OrderStates>): OrderStates {
        return pair.second
    }

    /**
     * Checks run in order and the first match wins: search screen, pickup edit, destination edit,
     * then confirmation. Other states are not tracked.
     */
    private fun trackStateClicks(states: OrderStates) {
        if (states.isSearchScreen) {
            Analytics.getInstance().searchScreenBackClicked()
        } else if (states.isEditingPickup()) {
            Analytics.getInstance().addressEditBackClicked("pickup")
        } else if (states.isEditingDestination()) {
            Analytics.getInstance().addressEditBackClicked("destination")
        } else if (states.isConfirmation()) {
            Analytics.getInstance().confirmationBackClicked()
        }
    }

    /**
     * The same sum as the badge count: debts, plus unread messages (0 when the repository is
     * disabled), plus unviewed cards, returned with the settings for the confirmation tracking.
     * Example: 1 debt, 4 messages with the repository enabled and 0 cards give 5.
     */
    private fun combineSearchCount(triple: Triple<UserSettings, Int, Int>): Pair<Int, UserSettings> {
        val (settings, unreadIntercomMessages, unreadCount) = triple
        val size = settings.outstandingBalanceOrDefault.debts.size
        val intercomCount = if (intercomRepository.isEnabled()) unreadIntercomMessages else 0
        val count = size + intercomCount + unreadCount
        return Pair(count, settings)
    }

    private fun toQuadruple(
        pair: Pair<Pair<OrderStates, SearchFocusTypes>, Pair<Int, UserSettings>>
    ): Quadruple<OrderStates, SearchFocusTypes, Int, UserSettings> {
        return Quadruple(pair.first.first, pair.first.second, pair.second.first, pair.second.second)
    }

    /**
     * The first match wins. The home screen reports the app source, defaulting to "organic", and
     * whether the count is above 0. Choose-on-map reports the mapped search focus. A confirmation
     * is tracked only when entered from a non-confirmation state, with the payment preference and
     * the triggering action.
     */
    private fun trackSearchFocus(quadruple: Quadruple<OrderStates, SearchFocusTypes, Int, UserSettings>) {
        val (states, types, count, settings) = quadruple
        if (states.isHomeScreen) {
            Analytics.getInstance().homeScreenShown(UserPrefs.get().appSource ?: "organic", count > 0)
        } else if (states.isSearchScreen) {
            Analytics.getInstance().searchScreenShown()
        } else if (states.isChooseOnMap) {
            Analytics.getInstance().searchFocusShown(AnalyticsMapper.toSearchFocusEvent(types))
        } else if (states.isConfirmation()) {
            val previous = states.prevState
            if (previous != null && !previous.isConfirmation()) {
                Analytics.getInstance().confirmationScreenShown(
                    settings.paymentPreferenceOrDefault,
                    states.triggerAction
                )
            }
        }
    }

    /**
     * Analytics name the screen the sheet was opened from, using the state captured when the sheet
     * was built. A known status asks the UI state manager to resolve location settings with it;
     * without one, it asks for location permission.
     */
    private fun onLocateMeDialogButtonClicked(states: OrderStates, status: Status?, view: View) {
        if (states.isHomeScreen) {
            Analytics.getInstance().noGpsPopupClickedOnHome()
        } else if (states.isSearchOnMap()) {
            Analytics.getInstance().noGpsPopupClickedOnMap()
        } else if (states.isSearchScreen) {
            Analytics.getInstance().noGpsPopupClickedOnSearch()
        }
        if (status != null) {
            getUiStateManager().performGeneralAction(ScreenAction.RequestLocationResolution(status, 60000, false))
        } else {
            getUiStateManager().performGeneralAction(ScreenAction.RequestLocationPermission(false))
        }
    }

    /**
     * Events for cancellationLiveData; checkCancelledRide is the only code here that builds them.
     */
    sealed class UiEvent {
        /**
         * Carries the latest cancelled ride from history, plus the mode flag, policy URL, reason
         * order and phone read at the time of the check.
         */
        data class CancellationReason(
            val lastRideFromHistory: Ride,
            val isILMode: Boolean,
            val policyUrl: String,
            val cancellationReasonOrder: List<Int>?,
            val phone: String?
        ) : UiEvent()

        /**
         * addBusinessCard is true only for a non-business ride while the business card is missing,
         * as computed in checkCancelledRide.
         */
        data class CancellationFee(
            val addBusinessCard: Boolean,
            val isILMode: Boolean
        ) : UiEvent()
    }

    /**
     * Posted only by updateMenuButtonUiMode: Hidden when the transportation categories are empty,
     * and Show with isArrow from isSearchOrHomeState when the button is shown.
     */
    sealed class MenuButtonUiMode {
        data class Show(val isArrow: Boolean) : MenuButtonUiMode()
        object Hidden : MenuButtonUiMode()
    }
}
