/*
 * Holds the ride screen's drawer state, lazily built helpers and event subjects, and routes back
 * presses for the screen. The app-bar back and the hardware back both end in handleBackPress,
 * which closes a drawer sheet, closes the navigation drawer or hands a back trigger to the
 * order-state store, in that priority. initLifecycleListeners registers a fixed set of presenters
 * once; after that, onCreate, onStart and onResume are forwarded to each of them in registration
 * order. Presenters added after onCreate has run never receive that call. The PublishSubjects are
 * shared channels that presenters holding this model can emit to and subscribe from.
 */
package com.veldevia.android.redesign.ui.gett

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.GettNavigationDrawerState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.BasePresenter
import unnamed.CancellationReasonsState
import unnamed.DeepLinkStateManager
import unnamed.GeocodeRepository
import unnamed.GettActivityCoordinator
import unnamed.GettActivityRidePresenter
import unnamed.GettMenuViewModel
import unnamed.GettOrderStateController
import unnamed.GettFlow
import unnamed.GooglePayHelper
import unnamed.HomeScreenPresenter
import unnamed.IntentData
import unnamed.Logger
import unnamed.LocationProvider
import unnamed.LocationRepository
import unnamed.MapEvents
import unnamed.MapNotifier
import unnamed.NearbyDriversPresenter
import unnamed.OrderRepository
import unnamed.PermissionState
import unnamed.PushRepository
import unnamed.RoamingViewModel
import unnamed.SplashManager
import unnamed.SpsSessionRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository
import io.reactivex.rxjava3.core.Observable
@StabilityInferred(parameters = 0)
/**
 * ViewModel responsible for managing the UI state, event streams, and back handling
 * associated with the [GettActivity].
 *
 * It holds the navigation drawer state, forwards lifecycle callbacks to the registered
 * lifecycle listeners and exposes the subjects used for ride lifecycle events
 * (order creation, cancellation reasons and remote notifications).
 */
class GettActivityViewModel(
    val applicationContext: Application,
    val gettFlow: GettFlow,
    val intercomRepository: IntercomRepository,
    val userManagementRepository: UserManagementRepository,
    val userRepository: UserRepository,
    val locationRepository: LocationRepository,
    private val pushRepository: PushRepository,
    val mapNotifier: MapEvents,
    val spsInteractor: SpsSessionRepository,
    private val geocodeRepository: GeocodeRepository,
    val orderRepository: OrderRepository,
    val liveActivityManager: LiveActivityManager,
    val orderStateInteractor: OrderStateInteractor,
    val googlePayManager: GooglePayHelper,
) : BaseViewModelActivities<UiStateManager>(
        applicationContext,
        userManagementRepository,
        userRepository,
        locationRepository,
        pushRepository,
    ) {
    /**
     * The navigation drawer starts closed. handleBackPress only ever sets it to false, so opening
     * it is left to whoever else holds this state.
     */
    val screenState =
        GettNavigationDrawerState(
            open = mutableStateOf(false),
        )
    /**
     * Filled only by initLifecycleListeners. Callbacks reach the presenters in insertion order.
     */
    private val lifecycleListeners = mutableListOf<BasePresenter>()

    /** One deep-link state for the screen, read by the home screen presenter. */
    private val deepLinkStateManager: DeepLinkStateManager by lazy {
        // Built on the first deepLinkState() call and reused afterwards, so every caller shares
        // one instance per view model.
        DeepLinkStateManager(userManagementRepository, mapNotifier)
    }

    fun deepLinkState(): DeepLinkStateManager = deepLinkStateManager

    /** One location provider for the screen, over the screen's location repository. */
    private val locationProviderInstance: LocationProvider by lazy {
        LocationProvider(locationRepository)
    }

    /**
     * Returns the same lazily built instance on every call.
     */
    fun locationProvider(): LocationProvider = locationProviderInstance

    /** The map's locate-me clicks that lead to the location permission and provider requests. */
    private val permissionStateInstance: PermissionState by lazy {
        // Built lazily over the same map notifier that feeds mapEvents, and shared by all callers.
        PermissionState(mapNotifier)
    }

    fun permissionState(): PermissionState = permissionStateInstance

    /** The map's events: the location the map settled on after each drag. */
    fun mapEvents(): Observable<MapNotifier.MapEvent> =
        mapNotifier.getDragEvents().map { MapNotifier.MapEvent.LocationChanged(it) }

    /**
     * Both lambdas capture this model rather than an activity. The activity is looked up through
     * the UI state manager only when back is pressed.
     */
    override fun createInitialState(): UiStateManager {
        // The app bar's back and the hardware back are both handled here, not by the default.
        return UiStateManager(
            appBarState = mutableStateOf(
                AppBarState(
                    onBackAction = mutableStateOf({ onManualBack() })
                )
            ),
            hardwareBackPress = mutableStateOf(
                AppBarAction.Manual { onManualBack() }
            ),
        )
    }

    private fun onManualBack() {
        // Back does nothing unless the current activity is a GettActivity.
        getUiStateManager().performActivityAction { activity ->
            if (activity is GettActivity) {
                handleBackPress(activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class runs first; the presenters then get the saved bundle, which may be null
        // on a fresh start.
        super.onCreate(savedInstanceState)
        lifecycleListeners.forEach {
            it.onCreate(savedInstanceState)
        }
        Logger.d("onCreate")
    }

    override fun onCleared() {
        // Live-activity subscriptions are disposed before the base class clears its own state.
        liveActivityManager.clearDisposables()
        super.onCleared()
    }

    /**
     * Closes the drawer sheet or the navigation drawer if one is shown,
     * otherwise forwards the back press to the order flow.
     */
    fun handleBackPress(activity: GettActivity) {
        // Branch order sets priority: a shown drawer sheet wins over the navigation drawer and the
        // order flow. If the screen is locked and no sheet is shown, back is swallowed with no
        // effect.
        when {
            activity.hasDrawerSheet() -> {
                val currentPopupData = activity.drawerPopupData
                // For the cancellation-reasons popup, the ride request is re-sent only when a user
                // phone is stored. The sheet is dismissed whether or not the phone exists.
                if (currentPopupData is CancellationReasonsState) {
                    ApplicationSettings
                        .getInstance()
                        .rawUserPhone
                        ?.let { phone ->
                            activity.handleRideRequest(
                                phone,
                                (
                                    activity.drawerPopupData as CancellationReasonsState
                                ).ride
                                    .value,
                            )
                        }
                    activity.dismissDrawerSheet()
                } else {
                    val drawer = activity.findDrawerSheet()
                    // A sheet that exists but is hidden is left alone, so back does nothing here.
                    // A visible popup with backPressEnabled set makes back return early and keeps
                    // the sheet open.
                    if (drawer != null && drawer.isVisible.value) {
                        val currentPopupData = activity.drawerPopupData
                        if (currentPopupData != null && currentPopupData.backPressEnabled) {
                            return
                        }
                        activity.dismissDrawerSheet()
                    }
                }
            }
            !activity.isScreenLocked() -> {
                // The first back closes an open navigation drawer. Only a back with the drawer
                // closed reaches the order-state store as BackPressTrigger.
                if (screenState.open.value) {
                    screenState.open.value = false
                } else {
                    gettFlow.orderStateStore.onUiTrigger(RideFlowState.UiTrigger.BackPressTrigger)
                }
            }
        }
    }

    override fun onResume() {
        Logger.d("onResume")
        // Unlike onCreate, the presenters here get the callback before the base class.
        lifecycleListeners.forEach { it.onResume() }
        super.onResume()
    }

    fun initLifecycleListeners() {
        // The emptiness check makes repeat calls, for example after activity recreation with the
        // same model, add nothing. The eight presenters are registered once, and this order is the
        // order their callbacks run.
        if (lifecycleListeners.isEmpty()) {
            lifecycleListeners.add(GettMenuViewModel(this))
            lifecycleListeners.add(SplashManager(this))
            lifecycleListeners.add(
                RoamingViewModel(
                    gettActivityViewModel = this,
                ),
            )
            lifecycleListeners.add(
                GettActivityRidePresenter(
                    this,
                ),
            )
            lifecycleListeners.add(
                NearbyDriversPresenter(
                    this,
                ),
            )
            lifecycleListeners.add(
                GettActivityCoordinator(
                    this,
                ),
            )
            lifecycleListeners.add(
                HomeScreenPresenter(
                    this,
                ),
            )
            lifecycleListeners.add(
                GettOrderStateController(this),
            )
        }
    }

    // Fire-and-forget: the request is retried and its result ignored; callers get an immediate value.
    @SuppressLint("CheckResult")
    fun sendCancellationReasonAsync(
        userPhone: String,
        orderId: Long,
        reasonId: Int,
    ): Observable<Any> {
        // retry(3) resubscribes after each error, so the call is tried up to four times. take(1)
        // ends the subscription after the first success. Only a failure of the fourth attempt
        // reaches the Logger.w handler.
        orderRepository
            .callOrderCancellationReason(
                userPhone,
                orderId,
                reasonId,
            ).retry(3L)
            .take(1L)
            .subscribe(
                { },
                { Logger.w(it, "sendOrderCancellationReasonAsync api failed") },
            )
        // The returned value is emitted at once, before the request finishes, and says nothing
        // about its outcome.
        return Observable.just(Any())
    }

    override fun onStart() {
        Logger.d("onStart")
        // As with onResume, the presenters run before the base class.
        lifecycleListeners.forEach { it.onStart() }
        super.onStart()
    }

    /**
     * PublishSubject keeps no history, so a subscriber sees only items emitted after it
     * subscribes. Late presenters miss earlier events.
     */
    val uiEvents: PublishSubject<IntentData> = PublishSubject.create()
    val createOrderResponses: PublishSubject<CreateOrderResponse> = PublishSubject.create()
    /**
     * Carries untyped signals; any value counts as a refresh signal.
     */
    val refreshSignals: PublishSubject<Any> = PublishSubject.create()
    val messages: PublishSubject<String> = PublishSubject.create()
    val stateChanges: PublishSubject<RideFlowState.CardConsentResult> = PublishSubject.create()
    val stateErrors: PublishSubject<RideFlowState.ActivityResultParams> = PublishSubject.create()
    /**
     * Hot stream of remote notifications. It is never completed here, so subscribers must dispose
     * their own subscriptions.
     */
    val remoteNotifications: PublishSubject<RemoteNotification> = PublishSubject.create()
}
