/*
 * Runs the splash screen's start. The screen feeds intents, initiation data, permission answers
 * and pickups into PublishSubjects, and Rx chains wired in onCreate turn them into LiveData values
 * and repository calls. An initiation is routed once, by whether a session timestamp exists:
 * either into the start pipeline, or to the Startup screen with its intent sent through the push
 * handling. The start pipeline has three steps: the permission flags pick which requests to make,
 * the location status picks a mode, and the mode waits on loadingChainSubject, chainSubject or the
 * location status updates before emitting results for the view. The init block feeds those two
 * subjects from the notification and location-resolution answers, and the SPS methods keep
 * spsSessionLiveData, whose non-null value suppresses Started results.
 */
package com.veldevia.android.redesign.ui.splash

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.model.RemoteDeepLinkNotification
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.HttpURLConnection
import java.util.concurrent.TimeUnit
import unnamed.Logger as AnalyticsLogger
import unnamed.AppStateUtils
import unnamed.IntentData
import unnamed.LoadingChainEvents
import unnamed.PermissionResult
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.managers.ride.RideEvents
import unnamed.IoSchedulers
import unnamed.LocationRepository
import unnamed.LocationRepository.UiStateItem as LocationPermissionStatus
import unnamed.LoadingState
import unnamed.NavigationEvent
import unnamed.PushRepository
import unnamed.RetryEvent
import unnamed.SpsInteractor
import unnamed.SpsSessionResult.State as SpsStatus
import unnamed.ThreadSchedulers
import unnamed.Timers
import unnamed.UiEvent
import unnamed.UiNotifier
import unnamed.UserManagementEvent
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * Keeps as fields only the repositories and the SPS interactor that its own chains call. The
 * application and user repository go to the base class.
 */
class SplashActivityViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    private val locationRepository: LocationRepository,
    private val pushRepository: PushRepository,
    private val spsInteractor: SpsInteractor,
    uiNotifier: UiNotifier
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Permission flags sent when a start is due. The first start step branches on them only when
     * userMode() is 2.
     */
    data class StartAppParams(
        val isLocationPermissionGranted: Boolean,
        val isNotificationPermissionGranted: Boolean
    )

    /**
     * Output of the first start step. Start means nothing is to be requested; the other cases name
     * the requests that were made, and the location ones carry the status the permission request
     * answered with.
     */
    sealed class StartAppProcessParams {
        object Start : StartAppProcessParams()
        data class LocationPermissionParams(
            val locationPermissionStatus: LocationPermissionStatus
        ) : StartAppProcessParams()

        data class LocationAndNotificationParams(
            val locationPermissionStatus: LocationPermissionStatus
        ) : StartAppProcessParams()

        object NotificationPermissionParams : StartAppProcessParams()
    }

    /**
     * Output of the second start step, choosing which streams the third step waits on. The
     * resolution modes carry a LocationResolutionStatus built from the location status with true
     * as its second argument.
     */
    sealed class StartAppProcessMode {
        object LoadingChain : StartAppProcessMode()
        object LocationPermission : StartAppProcessMode()
        object LocationAndNotificationPermission : StartAppProcessMode()
        data class LocationResolutionAndNotificationPermission(val status: LocationResolutionStatus) : StartAppProcessMode() {
            fun resolve(): LocationResolutionStatus = status
        }
        data class LocationResolution(val status: LocationResolutionStatus) : StartAppProcessMode() {
            fun resolve(): LocationResolutionStatus = status
        }
        object StartApp : StartAppProcessMode()
    }

    /**
     * What the view receives. Done is emitted first in the StartApp mode, before the notification
     * answer. Pending is emitted while a location or notification answer is unsettled, and
     * LocationResolutionResult while the resolution answer is awaited. Started is emitted once the
     * awaited answers are in.
     */
    sealed class StartAppResultMode {
        object Started : StartAppResultMode()
        object Pending : StartAppResultMode()
        data class LocationResolutionResult(val resolution: LocationResolutionStatus) : StartAppResultMode()
        object Done : StartAppResultMode()
    }

    /**
     * Held in spsSessionLiveData. While it holds any of these, Started results of the start
     * pipeline are dropped.
     */
    sealed class SpsSessionState {
        data class Result(val spsStatus: SpsStatus, val spsSessionId: String): SpsSessionState() {
            /** the SPS status (SplashActivity's name) */
            val result: SpsStatus get() = spsStatus

            val sessionId: String get() = spsSessionId
        }
        /**
         * Set by retryRequest while the new link request is in flight.
         */
        data class ErrorActionLoading(val errorData: SpsStatus.Error): SpsSessionState() {
            val error: SpsStatus.Error get() = errorData
        }
        /**
         * Set by blockWithCountdown for the retryDelaySeconds wait, then replaced by a Result with
         * the same error and an empty session id.
         */
        data class ErrorActionBlockCTA(val errorData: SpsStatus.Error): SpsSessionState() {
            val error: SpsStatus.Error get() = errorData
        }
    }

    /**
     * Sent through initiateSubject. Only the first one that gets past the session timestamp and
     * user state gate is acted on.
     */
    data class InitiateAppParams(
        val intentData: IntentData,
        val startAppParams: StartAppParams
    ) {
        /** the intent the start was initiated with (InitiationStateMapper's name) */
        fun initiation(): IntentData = intentData

        fun startParams(): StartAppParams = startAppParams
    }

    /**
     * Intents for the push handling in onCreate, fed by handleIntent and by an initiation that
     * finds no session.
     */
    private val intentSubject: PublishSubject<Intent> = PublishSubject.create()
    private val initiateSubject: PublishSubject<InitiateAppParams> = PublishSubject.create()
    /**
     * Permission flags that drive both the start pipeline and the user-active report. Here it is
     * fed only by the initiation chain.
     */
    private val startAppSubject: PublishSubject<StartAppParams> = PublishSubject.create()
    /**
     * Intents for the pickup dispatch. getPickups and applyLoadingChain both return this same
     * subject.
     */
    private val pickupSubject: PublishSubject<Intent> = PublishSubject.create()
    /**
     * Location-resolution side of the start. Every locationResolutionResult answer arrives here as
     * Completed.
     */
    private val chainSubject: PublishSubject<LoadingState> = PublishSubject.create()
    /**
     * Notification side of the start. Every notificationPermissionResult answer arrives here as
     * Completed.
     */
    private val loadingChainSubject: PublishSubject<LoadingState> = PublishSubject.create()
    private val retrySubject: PublishSubject<RetryEvent> = PublishSubject.create()
    /**
     * Written with postValue, so several values posted before the main thread runs collapse into
     * the last one.
     */
    private val startAppLiveData = MutableLiveData<StartAppResultMode>()
    /**
     * Gets a fresh Any() each time a location status is ProviderDisabled; the value itself carries
     * nothing.
     */
    private val providerLiveData = MutableLiveData<Any>()
    private val appOpenLiveData = MutableLiveData<String>()
    /**
     * Written with setValue, so its writers run on the main thread. The start pipeline's filter
     * reads it.
     */
    private val spsSessionLiveData = MutableLiveData<SpsSessionState>()
    private val retryLiveData = MutableLiveData<RetryEvent>()
    private val navigationSubject: PublishSubject<NavigationEvent> = PublishSubject.create()

    /**
     * A push opened at the start goes to the push repository, which hands it on to the screens
     * (the user state travels with it in the other version; the repository takes the push alone).
     */
    private val pushEvents = object {
        // Only the event is passed on; the user state in the second slot is dropped.
        fun postValue(value: Pair<PushRepository.Event, Any?>) = pushRepository.post(value.first)
    }

    /** Where the start sends the user (Startup when there is no session). */
    fun navigationEvents(): PublishSubject<NavigationEvent> = navigationSubject

    /**
     * These getters hand out the subjects themselves, so callers both emit into them and observe
     * them.
     */
    fun getIntents(): PublishSubject<Intent> = intentSubject

    fun getInitiates(): PublishSubject<InitiateAppParams> = initiateSubject

    fun getPickups(): PublishSubject<Intent> = pickupSubject

    fun getLoadingChains(): PublishSubject<LoadingState> = loadingChainSubject

    fun getChainStates(): PublishSubject<LoadingState> = chainSubject

    fun getStartAppResults(): MutableLiveData<StartAppResultMode> = startAppLiveData

    fun getProviderDisabled(): MutableLiveData<Any> = providerLiveData

    fun getAppOpenSource(): MutableLiveData<String> = appOpenLiveData

    fun getSpsSessionState(): LiveData<SpsSessionState> = spsSessionLiveData

    fun getRetryResults(): LiveData<RetryEvent> = retryLiveData

    /**
     * Each chain is registered through addDisposable. A PublishSubject delivers only items sent
     * after its subscription here, so earlier items are lost.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Handling push data carried by incoming intents
        addDisposable(
            intentSubject.withLatestFrom(userManagementRepository.userState())
                .filter { (intent, _) ->
                    intent.extras != null
                }
                .doOnNext { (intent, _) ->
                    if (intent.hasExtra("PARAM_PUSH")) {
                        // From API 33 the typed getSerializableExtra is used; older versions use
                        // the untyped overload. The safe cast turns a value of another type into
                        // null. The coupon is read only when PARAM_PUSH is present.
                        val couponPush =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                intent.getSerializableExtra(
                                    "PARAM_COUPON_PUSH",
                                    Coupon::class.java
                                )
                            } else {
                                intent.getSerializableExtra("PARAM_COUPON_PUSH")
                            } as? Coupon
                        couponPush?.let {
                            userManagementRepository.emit(UiEvent.Action.CouponPush(it))
                        }

                        when (
                            val notification =
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    intent.getSerializableExtra(
                                        "PARAM_PUSH",
                                        RemoteNotification::class.java
                                    )
                                } else {
                                    intent.getSerializableExtra("PARAM_PUSH")
                                } as? RemoteNotification
                        ) {
                            // For no notification, or one of another class, nothing is emitted
                            // here. The intent still reaches the debounced posting below, which
                            // reads the extra again and posts nothing.
                            null -> {}
                            else -> {
                                // Only types 4 and 13 trigger navigation. Every other type falls
                                // to the empty branch and is left to the debounced posting.
                                when (notification.type) {
                                    4 -> {
                                        // The same extra is read again as
                                        // RemoteDeepLinkNotification. When the stored object is
                                        // not of that class, the cast yields null and no deep link
                                        // is emitted.
                                        val deeplinkFromPush =
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                intent.getSerializableExtra(
                                                    "PARAM_PUSH",
                                                    RemoteDeepLinkNotification::class.java
                                                )
                                            } else {
                                                intent.getSerializableExtra("PARAM_PUSH")
                                            } as? RemoteDeepLinkNotification
                                        deeplinkFromPush?.let {
                                            userManagementRepository.emit(UiEvent.Action.Navigate(UiEvent.Target.Deeplink(it)))
                                        }
                                    }
                                    13 -> {
                                        userManagementRepository.emit(
                                            UiEvent.Action.Navigate(
                                                UiEvent.Target.Home(
                                                    UiEvent.Kind.Retry
                                                )
                                            )
                                        )
                                    }

                                    else -> {}
                                }
                            }
                        }

                    }
                }
                .filter { (intent, _) ->
                    intent.hasExtra("PARAM_PUSH")
                }
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribe { (intent, userState) ->
                    val notification =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getSerializableExtra(
                                "PARAM_PUSH",
                                RemoteNotification::class.java
                            )
                        } else {
                            intent.getSerializableExtra("PARAM_PUSH")
                        } as? RemoteNotification
                    // Only the last PARAM_PUSH intent of a burst gets here, because debounce drops
                    // any intent followed by another within 200 ms. The coupon and navigation
                    // emits above ran for each of those intents. Intents sent before userState
                    // first emitted were already dropped by withLatestFrom.
                    notification?.let {
                        pushEvents.postValue(Pair(PushRepository.Event.Notification(it), userState))
                    }
                }
        )

        // Publishing the source the app was opened from
        addDisposable(
            userManagementRepository.events()
                .filter { it is UserManagementEvent.Output }
                .withLatestFrom(userManagementRepository.appOpenSource())
                .map { (_, appOpenSource) -> appOpenSource }
                .map { it.toString() }
                .subscribe { s ->
                    AnalyticsLogger.info("appOpenEvent $s")
                    // postValue lets this run off the main thread. Events arriving before
                    // appOpenSource has emitted are dropped by withLatestFrom; after that, each
                    // Output event repeats the latest source.
                    appOpenLiveData.postValue(s)
                }
        )

        // Reporting whether the user is active
        addDisposable(
            startAppSubject
                .map { ApplicationSettings.getInstance().userMode() == 2 }
                .subscribe {
                    // True only when userMode() is 2, which is read fresh for each start.
                    AnalyticsLogger.debug("userActive $it")
                    userManagementRepository.setUserActive(it)
                }
        )

        // Resolving the permission requests and the start mode for the splash screen
        addDisposable(startAppSubject
            .flatMap { startAppParams ->
                when (ApplicationSettings.getInstance().userMode()) {
                    // Only userMode 2 looks at the flags; any other mode goes straight to Start.
                    // Under mode 2 the cases are tried in order. Example: with location denied and
                    // notification granted, the first three cases fail and the last asks for
                    // location alone.
                    2 -> {

                        when {
                            startAppParams.isLocationPermissionGranted and startAppParams.isNotificationPermissionGranted -> {
                                AnalyticsLogger.debug("startApp start - user Active and both permissions granted proceed to Start App")
                                Observable.just(StartAppProcessParams.Start)
                            }

                            startAppParams.isLocationPermissionGranted.not() and startAppParams.isNotificationPermissionGranted.not() -> {
                                AnalyticsLogger.debug("startApp start - user Active and both permissions NOT granted proceed to request both")
                                // The permission request's first answer is taken after a 500 ms
                                // delay. flatMap keeps each start's request running even when
                                // another start arrives.
                                locationRepository.permissionRequest()
                                    .delay(500, TimeUnit.MILLISECONDS)
                                    .take(1)
                                    .map { StartAppProcessParams.LocationAndNotificationParams(it) }
                            }

                            // Reached only with location granted, since the both-denied case
                            // matched above. No request is made here; the notification answer
                            // comes later through loadingChainSubject.
                            startAppParams.isNotificationPermissionGranted.not() -> {
                                AnalyticsLogger.debug("startApp start - user Active and and only Notification NOT granted proceed to request Notification")
                                Observable.just(StartAppProcessParams.NotificationPermissionParams)
                            }

                            else -> {
                                AnalyticsLogger.debug("startApp start - user Active and and only Location NOT granted proceed to request Location")
                                locationRepository.permissionRequest()
                                    .delay(500, TimeUnit.MILLISECONDS)
                                    .take(1)
                                    .map { StartAppProcessParams.LocationPermissionParams(it) }
                            }
                        }
                    }

                    else -> {
                        AnalyticsLogger.debug("startApp start - not active user proceed to Start App without permission")
                        Observable.just(StartAppProcessParams.Start)
                    }
                }
            }
            .doOnNext { AnalyticsLogger.debug(it.toString()) }
            .map {
                AnalyticsLogger.debug("startApp start - startAppProcessParams - $it")
                // userMode() and isFirstRun() are read again here. On a first run, a
                // permission-disabled or resolution-disabled status therefore falls through to the
                // later cases.
                when (it) {
                    is StartAppProcessParams.LocationAndNotificationParams -> {
                        when {
                            it.locationPermissionStatus is LocationPermissionStatus.PermissionDisabled && ApplicationSettings.getInstance()
                                .userMode() == 2 && !AppStateUtils.isFirstRun() -> {
                                AnalyticsLogger.debug("startApp first iteration - LocationPermission")
                                StartAppProcessMode.LocationAndNotificationPermission
                            }

                            it.locationPermissionStatus is LocationPermissionStatus.ResolutionDisabled && ApplicationSettings.getInstance()
                                .userMode() == 2 && !AppStateUtils.isFirstRun() -> {
                                AnalyticsLogger.debug("startApp first iteration - LocationResolution")
                                StartAppProcessMode.LocationResolutionAndNotificationPermission(
                                    LocationResolutionStatus(it.locationPermissionStatus.status, true)
                                )
                            }

                            // ProviderDisabled posts to providerLiveData and carries on as if
                            // settled: StartApp here, LoadingChain in the location-only case
                            // below.
                            it.locationPermissionStatus is LocationPermissionStatus.ProviderDisabled -> {
                                AnalyticsLogger.debug("startApp first iteration - ProviderDisabled")
                                providerLiveData.postValue(Any())
                                StartAppProcessMode.StartApp
                            }

                            else -> {
                                // Any other status, including disabled ones on a first run, moves
                                // on to wait for the notification answer alone.
                                AnalyticsLogger.debug("startApp first iteration - LoadingChain")
                                StartAppProcessMode.StartApp
                            }
                        }
                    }

                    is StartAppProcessParams.LocationPermissionParams -> {
                        when {
                            it.locationPermissionStatus is LocationPermissionStatus.PermissionDisabled && ApplicationSettings.getInstance()
                                .userMode() == 2 && !AppStateUtils.isFirstRun() -> {
                                AnalyticsLogger.debug("startApp first iteration - LocationPermission")
                                StartAppProcessMode.LocationPermission
                            }

                            it.locationPermissionStatus is LocationPermissionStatus.ResolutionDisabled && ApplicationSettings.getInstance()
                                .userMode() == 2 && !AppStateUtils.isFirstRun() -> {
                                AnalyticsLogger.debug("startApp first iteration - LocationResolution")
                                StartAppProcessMode.LocationResolution(
                                    LocationResolutionStatus(it.locationPermissionStatus.status, true)
                                )
                            }

                            it.locationPermissionStatus is LocationPermissionStatus.ProviderDisabled -> {
                                AnalyticsLogger.debug("startApp first iteration - ProviderDisabled")
                                providerLiveData.postValue(Any())
                                StartAppProcessMode.LoadingChain
                            }

                            else -> {
                                AnalyticsLogger.debug("startApp first iteration - LoadingChain")
                                // The notification was already granted in this case, so nothing is
                                // left to wait on and Started follows at once.
                                StartAppProcessMode.LoadingChain
                            }
                        }
                    }

                    is StartAppProcessParams.NotificationPermissionParams -> {
                        // Only the notification is missing, so the start waits on its answer
                        // through loadingChainSubject.
                        StartAppProcessMode.StartApp
                    }

                    StartAppProcessParams.Start -> {
                        // Nothing was requested, so the result is Started right away.
                        StartAppProcessMode.LoadingChain
                    }
                }
            }
            .flatMap { startAppProcessMode ->
                AnalyticsLogger.debug("startApp start - startAppProcessMode - $startAppProcessMode")
                when (startAppProcessMode) {
                    StartAppProcessMode.LoadingChain ->
                        Observable.just(StartAppResultMode.Started)

                    // startWithItem makes the first emission happen at once, and it maps to
                    // Done, on which the view asks for the notification permission. The answer is
                    // the first loadingChainSubject state other than Start: it gives Started once,
                    // and take(2) then completes this inner stream.
                    StartAppProcessMode.StartApp ->
                        loadingChainSubject.startWithItem(LoadingState.Start)
                            .distinctUntilChanged { previous, current -> previous == current }
                            .take(2)
                            .map {
                                if (it == LoadingState.Start) StartAppResultMode.Done else StartAppResultMode.Started
                            }

                    StartAppProcessMode.LocationPermission -> {
                        AnalyticsLogger.debug("startApp second iteration LocationPermission")
                        // No start item is added, so results come only from statusUpdates: its
                        // first two distinct values, with Start giving Pending and any other value
                        // giving Started.
                        locationRepository.statusUpdates()
                            .distinctUntilChanged { previous, current -> previous == current }
                            .take(2)
                            .map { value ->
                                if (value == LoadingState.Start) StartAppResultMode.Pending else StartAppResultMode.Started
                            }
                    }

                    is StartAppProcessMode.LocationResolution -> {
                        AnalyticsLogger.debug("startApp second iteration LocationResolution")
                        // Emits LocationResolutionResult at once from the start item, then Started
                        // on the first non-Start chain state, after which take(2) ends the stream.
                        chainSubject.startWithItem(LoadingState.Start)
                            .distinctUntilChanged { previous, current -> previous == current }
                            .take(2)
                            .map {
                                if (it == LoadingState.Start) {
                                    StartAppResultMode.LocationResolutionResult(startAppProcessMode.status)
                                } else {
                                    StartAppResultMode.Started
                                }
                            }
                    }

                    StartAppProcessMode.LocationAndNotificationPermission -> {
                        // combineLatest emits once both sides have a value. The loading side has
                        // one at once; the location side waits for statusUpdates. Example: (Start,
                        // Start) gives Pending, and a notification answer gives (Completed,
                        // Start), still Pending. A settled location status then gives Started. The
                        // loading side has no take, so later loadingChainSubject values emit
                        // again.
                        Observables.combineLatest(
                            loadingChainSubject.startWithItem(LoadingState.Start),
                            locationRepository.statusUpdates()
                                .distinctUntilChanged { previous, current -> previous == current }
                                .take(2)
                        )
                            .map { (loadingState, locationState) ->
                                if (loadingState == LoadingState.Start || locationState == LoadingState.Start) {
                                    StartAppResultMode.Pending
                                } else {
                                    StartAppResultMode.Started
                                }
                            }
                    }

                    is StartAppProcessMode.LocationResolutionAndNotificationPermission -> {
                        Observables.combineLatest(
                            loadingChainSubject.startWithItem(LoadingState.Start),
                            chainSubject.startWithItem(LoadingState.Start)
                                .distinctUntilChanged { previous, current -> previous == current }
                                .take(2)
                        )
                            .map { (loadingState, chainState) ->
                                when {
                                    // The resolution side is checked first, so
                                    // LocationResolutionResult is emitted while it is unsettled,
                                    // whatever the notification side holds. The first pair,
                                    // (Start, Start), therefore yields it at once.
                                    chainState == LoadingState.Start ->
                                        StartAppResultMode.LocationResolutionResult(startAppProcessMode.status)
                                    loadingState == LoadingState.Start -> StartAppResultMode.Pending
                                    else -> StartAppResultMode.Started
                                }
                            }
                    }
                }
            }
            .filter {
                // Started is held back while an SPS session state is present
                if (it is StartAppResultMode.Started) {
                    // Started is dropped here, not queued: one dropped while an SPS state is set
                    // is not sent again when that state changes. The value is read on whichever
                    // thread this chain runs.
                    AnalyticsLogger.debug("startApp spsSessionState filter - ${getSpsSessionState().value == null}")
                    getSpsSessionState().value == null
                } else {
                    true
                }
            }
            .subscribe {
                AnalyticsLogger.info("startApp sent to view startAppResultMode - $it")
                // Because of postValue, a Done and a Started posted in quick succession may reach
                // observers as Started only.
                startAppLiveData.postValue(it)
            }
        )

        // Dispatching a pickup with the intent's order data and the current location
        addDisposable(
            pickupSubject.withLatestFrom(
                locationRepository.locationUpdates()
                    .map { LatLng(it.latitude, it.longitude) }
            ).subscribe { (intent, pickupLatLng) ->
                AnalyticsLogger.info("applyLoadingChain pickupLatLng - $pickupLatLng")
                // withLatestFrom drops pickups sent before locationUpdates has emitted. A missing
                // PARAM_ORDER_ID gives rideId 0, and missing user extras give null.
                userManagementRepository.dispatch(
                    UserManagementEvent.Ride
                        .Pickup(
                            rideId = intent.getLongExtra("PARAM_ORDER_ID", 0L),
                            pickupLatLng = pickupLatLng,
                            phone = intent.getStringExtra("phone_user"),
                            token = intent.getStringExtra("token_user"),
                            country = intent.getStringExtra("country_user")
                        )
                )
            }
        )

        // On the first initiation either starts the app or hands the starting intent back for processing
        addDisposable(
            initiateSubject.withLatestFrom(
                userManagementRepository.sessionTimestamps()
                    .map { it > 0L },
                userManagementRepository.userState()
            )
                .take(1)
                .map { (intentInitParams, startAppOrLoadRide, _) ->
                    Triple(
                        startAppOrLoadRide,
                        intentInitParams.startAppParams,
                        intentInitParams.intentData
                    )
                }
                .subscribe { (startAppOrLoadRide, startAppParams, intentData) ->
                    AnalyticsLogger.info("initiateApp ended : startAppOrLoadRide - $startAppOrLoadRide")
                    // take(1) counts only initiations that got past withLatestFrom, so those sent
                    // before sessionTimestamps and userState have both emitted are dropped without
                    // using up the single pass. A timestamp above 0 routes to the start pipeline.
                    // Zero or less sends the Startup event, clears the SplashActivity flag and
                    // feeds the intent, when present, to the push handling.
                    if (startAppOrLoadRide) {
                        startAppSubject.onNext(startAppParams)
                    } else {
                        navigationEvents().onNext(NavigationEvent.Screen.Startup)
                        SplashActivity.setFlag(false)
                        intentData.intent?.let { intent ->
                            intentSubject.onNext(intent)
                        }
                    }
                }
        )
    }

    override fun onStop() {
        super.onStop()
        // Puts the location state back to Start, the value the location-waiting modes treat as
        // unsettled.
        locationRepository.setState(LoadingState.Start)
    }

    /**
     * The result is set on the main thread through observeOn, as setValue requires. Any error
     * becomes a Failure with the throwable's message, and a null sessionId is stored as an empty
     * string.
     */
    fun requestSpsSession(sessionId: String?) {
        addDisposable(spsInteractor.startSession(sessionId)
            .subscribeOn(IoSchedulers.io())
            .observeOn(ThreadSchedulers.main())
            .subscribe ({result ->
                AnalyticsLogger.info("SPS Session Result: $result")
                spsSessionLiveData.value = SpsSessionState.Result(result, sessionId.orEmpty())
            }, { error ->
                AnalyticsLogger.error("SPS Session Unknown Error: ${error.message}")
                spsSessionLiveData.value = SpsSessionState.Result(SpsStatus.Failure(error.message.orEmpty()), sessionId.orEmpty())
            })
        )
    }

    fun retryRequest(currentError: SpsStatus.Error){
        // setValue here means the caller must be on the main thread.
        spsSessionLiveData.value = SpsSessionState.ErrorActionLoading(currentError)
        addDisposable(spsInteractor.requestLink(currentError.link())
            .subscribeOn(IoSchedulers.io())
            .observeOn(ThreadSchedulers.main())
            .subscribe ({response ->
                if (!response.isSuccessful() && response.code() != HttpURLConnection.HTTP_CREATED) {
                    // A 201 response counts as success even when isSuccessful() is false. Example:
                    // a 500 with no message gives a Failure whose text includes errorCode(), with
                    // an empty session id.
                    spsSessionLiveData.value = SpsSessionState.Result(SpsStatus.Failure(response.message() ?: "Failed to request new link: Code: ${response.errorCode()}"), "")
                } else {
                    blockWithCountdown(currentError)
                }
            }, {
                spsSessionLiveData.value = SpsSessionState.Result(SpsStatus.Failure(it.message.orEmpty()), "")
            })
        )
    }

    fun blockWithCountdown(error: SpsStatus.Error) {
        // The blocking state is set at once; after retryDelaySeconds the error is restored as a
        // Result with an empty session id. A timer error is ignored, which leaves
        // ErrorActionBlockCTA in place.
        spsSessionLiveData.value = SpsSessionState.ErrorActionBlockCTA(error)
        addDisposable(
            Timers.delay(
                retryDelaySeconds.toLong(),
                TimeUnit.SECONDS
            )
                .subscribeOn(IoSchedulers.io())
                .observeOn(ThreadSchedulers.main())
                .subscribe (
                    { spsSessionLiveData.value = SpsSessionState.Result(error, "") },
                    { })
        )
    }

    /**
     * Each call adds one more subscription to retrySubject. Retries requested before the first
     * call reach no one.
     */
    fun observeRetry() {
        addDisposable(retrySubject
            .subscribeOn(IoSchedulers.io())
            .observeOn(ThreadSchedulers.main())
            .subscribe(
                { retryLiveData.value = RetryEvent.Default },
                { }
            )
        )
    }

    fun requestRetry() {
        retrySubject.onNext(RetryEvent.Default)
    }

    // The splash screen's calls under its own names (SplashActivity).
    private val notificationResultSubject: PublishSubject<PermissionResult> = PublishSubject.create()
    private val locationResolutionSubject: PublishSubject<PermissionResult> = PublishSubject.create()
    private val loadingChainActionSubject: PublishSubject<LoadingChainEvents.Action> = PublishSubject.create()
    private val loadingChainStartSubject: PublishSubject<LoadingChainEvents.StartParams> = PublishSubject.create()
    private val activeOrdersSubject: PublishSubject<ArrayList<Ride>> = PublishSubject.create()
    private val orderSelectedSubject: PublishSubject<RideEvents.ActiveRide> = PublishSubject.create()

    /**
     * Runs at construction, after the subjects declared above it are initialised, since property
     * initialisers and init blocks run in textual order. These subscriptions are not passed to
     * addDisposable.
     */
    init {
        // The notification answer settles the loading side of the start (StartApp and
        // LocationAndNotification wait on loadingChainSubject), the location-settings answer
        // the location-resolution side (chainSubject).
        notificationResultSubject.map<LoadingState> { LoadingState.Completed }.subscribe(loadingChainSubject)
        // The answer's content is ignored: a granted result and a denied one both count as
        // Completed. If no start step is subscribed to the target subject at that moment, the
        // value is lost.
        locationResolutionSubject.map<LoadingState> { LoadingState.Completed }.subscribe(chainSubject)
        loadingChainActionSubject.subscribe { action ->
            AnalyticsLogger.info("loadingChainAction $action")
            // Only Retry acts; other actions are only logged.
            if (action == LoadingChainEvents.Action.Retry) requestRetry()
        }
        // These three streams are only logged; nothing else here reacts to them.
        loadingChainStartSubject.subscribe { AnalyticsLogger.info("loadingChainStart $it") }
        activeOrdersSubject.subscribe { AnalyticsLogger.info("activeOrders ${it.size}") }
        orderSelectedSubject.subscribe { AnalyticsLogger.info("orderSelected $it") }
    }

    /** The intent whose order data the pickup is made from, once the start is settled. */
    fun applyLoadingChain(): PublishSubject<Intent> = pickupSubject

    /** A retry of the start (observeRetry) reaches the screen as a session refresh. */
    fun sessionRefresh(): LiveData<RetryEvent> = retryLiveData

    /**
     * Takes the same path as a loadingChainAction Retry: through retrySubject to retryLiveData,
     * once observeRetry has run.
     */
    fun refresh() = requestRetry()

    /**
     * The start goes on without waiting (the disabled-provider answer, which the start also
     * treats as settled).
     */
    fun continueStartupEvent(): LiveData<Any> = providerLiveData

    /**
     * Goes through retryRequest, so it starts with ErrorActionLoading and may end in the
     * countdown.
     */
    fun retrySpsSession(error: SpsStatus.Error) = retryRequest(error)

    /** The loading chain (SplashManager of the home screen) creates the session, so this only logs. */
    fun requestCreateSession() {
        AnalyticsLogger.info("requestCreateSession")
    }

    /**
     * The screen emits directly into the returned subjects, each of which is wired in init.
     */
    fun loadingChainStart(): PublishSubject<LoadingChainEvents.StartParams> = loadingChainStartSubject

    fun loadingChainAction(): PublishSubject<LoadingChainEvents.Action> = loadingChainActionSubject

    fun activeOrders(): PublishSubject<ArrayList<Ride>> = activeOrdersSubject

    fun orderSelected(): PublishSubject<RideEvents.ActiveRide> = orderSelectedSubject

    fun notificationPermissionResult(): PublishSubject<PermissionResult> = notificationResultSubject

    fun locationResolutionResult(): PublishSubject<PermissionResult> = locationResolutionSubject

    /** The screen's intent goes through the push handling of onCreate. */
    fun handleIntent(intent: Intent) {
        intentSubject.onNext(intent)
    }

    companion object {
        /**
         * Read once, when the companion is initialised. A retryLimit() of 30 gives a 30 s block,
         * while 0 or a negative value gives 120 s.
         */
        private val retryDelaySeconds = if (Settings.getInstance().retryLimit() > 0) Settings.getInstance()
            .retryLimit() else 120
    }
}
