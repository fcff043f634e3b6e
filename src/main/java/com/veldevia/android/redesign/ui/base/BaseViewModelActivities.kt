/*
 * Connects screen events to a user and ride session repository, and passes that repository's
 * streams back to the screen as state actions. The public PublishSubjects are the entry points the
 * screen pushes into. onCreate subscribes each one, plus the repository streams, once and
 * registers every subscription with addToDisposables. Events pushed before onCreate are lost,
 * because a PublishSubject does not replay. onResume wires push-carrying intents using
 * addToResumeDisposables, and onStart consumes one-shot flags from the AppProfile singleton and
 * re-subscribes an active-ride notification watcher. Results reach the UI through the inherited
 * state object and two SingleTriggerLiveData fields.
 */
package com.veldevia.android.redesign.ui.base

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Coupon
import com.veldevia.android.legacy.model.LoyaltyStatus
import com.veldevia.android.legacy.model.RemoteDeepLinkNotification
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import com.google.android.gms.common.api.Status
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.ActivityEffect
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.DeepLinkManager
import unnamed.LoadingData
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.ManagementOutcome
import unnamed.PushRepository
import unnamed.RatingEvent
import unnamed.RideHelper
import unnamed.RideStateManager
import unnamed.ScreenAction
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.UiState
import unnamed.UserSessionManager2
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.SessionUtils
import unnamed.ActiveRideState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Generic over S, the UiStateManager type handed to BaseViewModel; concrete subclasses supply the
 * four repositories used by the subscriptions below.
 */
abstract class BaseViewModelActivities<S : UiStateManager>(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    private val userRepository: UserRemoteDataSource,
    private val locationRepository: LocationRepository,
    private val pushRepository: PushRepository,
) : BaseViewModel<S>(application) {
    /**
     * Forwarded unchanged to onRideServiceInput by the subscription in onCreate.
     */
    val rideManagementInput = PublishSubject.create<RideStateManager.UserInput>()
    /**
     * Each emission stamps the latest ride from rideEntityStream with the current time, but only
     * rides with a positive id and a zero click time get through, so a repeat tap is dropped once
     * the stream's latest ride carries the stamp.
     */
    val rightThereRequests = PublishSubject.create<Unit>()
    val locationPermissionDenied = PublishSubject.create<Boolean>()
    val userPermissionEnabled = PublishSubject.create<Boolean>()
    /**
     * Debounced by 50 ms in onCreate, so a burst of requests, such as one from onStart plus one
     * from the screen, collapses into a single create-session call that carries the last params.
     */
    val sessionRequests = PublishSubject.create<UserSessionManager2.RequestCreateSessionParams>()
    /**
     * Events with a zero order id or a score of 0 or less are dropped; switchMap drops the result
     * of an in-flight rating call once a newer event arrives.
     */
    val rateDriverRequests = PublishSubject.create<RatingEvent>()
    /**
     * Each emission clears the stored resolution status and reports the location settings result
     * as true.
     */
    val resolutionResults = PublishSubject.create<Unit>()
    val popupRequests = PublishSubject.create<LoadingData>()
    val rideNotificationRequests = PublishSubject.create<Unit>()
    /**
     * Read only in onResume, where intents without a PARAM_PUSH extra are ignored.
     */
    val deepLinkIntents = PublishSubject.create<Intent>()
    val actionRequests = PublishSubject.create<LoadingData>()
    /**
     * Combined with the latest user settings and handed to setOptInPreferences; a null flag is
     * passed on as null.
     */
    val optInStatusUpdates = PublishSubject.create<PushAndEmailOptInStatusParams>()

    /**
     * Receives every ride from rideEntityStream; postValue lets the emission come from any thread.
     */
    val activeRideLiveData = SingleTriggerLiveData<Ride>()
    /**
     * Posted only when the background stream reports false and the receiving activity is the one
     * recorded as foreground.
     */
    val backgroundTrigger = SingleTriggerLiveData<Unit>()

    /**
     * Kept outside the shared disposables so onStart can dispose the previous watcher before
     * subscribing a new one.
     */
    private var activeRideNotificationDisposable: Disposable? = null

    fun onCard3DSecureResult(card3DSecureActivityContractOutput: Card3DSecureWebViewActivity.Card3DSecureResult) {
        Logger.debug("onActivityResult3DS")
        userManagementRepository.onRideServiceInput(RideStateManager.UserInput.Card3DsResult(card3DSecureActivityContractOutput))
    }

    /**
     * A null intent is ignored; otherwise the whole intent goes to the deep-link manager as a
     * common event, separately from the push handling in onResume.
     */
    fun onCheckForDeepLink(intent: Intent?) {
        Logger.debug("onCheckForDeepLink intent - $intent")
        if (intent != null) {
            userManagementRepository.onDeepLinkManagerInput(DeepLinkManager.ReceivedEvent.ReceivedCommon(intent))
        }
    }

    /**
     * The logout subscription in onCreate takes only the first true value, so clearing the flag
     * here cannot raise ScreenAction.Logout a second time.
     */
    fun onLogoutProcessBegan() {
        Logger.debug("onLogoutProcessBegan")
        userManagementRepository.setLogoutRequested(false)
    }

    /**
     * Marks the session as logged out in SessionUtils, then asks the ride service to remove the
     * current ride.
     */
    fun resetAfterLogout() {
        Logger.info("onLogoutProcessBegan")
        SessionUtils.setLoggedOut(true)
        userManagementRepository.onRideServiceInput(RideStateManager.UserInput.ActiveRideAction(RideStateManager.RideAction.RemoveRide))
    }

    /**
     * The same request that onStart sends when AppProfile's isUpdateBalanceRequested flag is set.
     */
    fun requestUpdateBalance() {
        userManagementRepository.onUserManagementInput(UserSessionManager2.UserManagementInput.UpdateBalanceRequest)
    }

    /**
     * The current ride as an [ActiveRideState]: a ride with a positive id is active, otherwise the
     * state is empty.
     */
    private fun activeRideStates(): Observable<ActiveRideState> =
        userManagementRepository.rideStateStream().map { rideState ->
            val ride = rideState.ride
            if (ride != null && ride.id > 0L) ActiveRideState.BranchKind(ride) else ActiveRideState.Empty
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        userManagementRepository.rideEntityStream().subscribe {
            activeRideLiveData.postValue(it)
        }.addToDisposables()

        // withLatestFrom emits only after activeRideStates has produced a value, so push events
        // that arrive before the first ride state are dropped.
        pushRepository.pushEvents().withLatestFrom(activeRideStates()).subscribe {
            val (pushEvent, feedSnapshot) = it
            Logger.debug("onPushReceivedUpdate $pushEvent")

            state.performGeneralAction(ScreenAction.PushReceived(pushEvent, feedSnapshot))
        }.addToDisposables()

        rideManagementInput.subscribe { inputEvent ->
            Logger.info("onUserRideManagementInput $inputEvent")
            userManagementRepository.onRideServiceInput(inputEvent)
        }.addToDisposables()

        // The ride object emitted by the stream is changed in place by the setter and then sent as
        // an ActiveRideUpdate. For example, a ride with id 42 and click time 0 is stamped, while a
        // ride with id 0 is never sent.
        rightThereRequests.withLatestFrom(userManagementRepository.rideEntityStream())
            .map { it.second }
            .filter { ride: Ride ->
                ride.id > 0L && ride.illBeRightThereClickTime == 0L
            }
            .map { ride: Ride ->
                ride.setIllBeRightThereClickTime(System.currentTimeMillis())
                ride
            }.subscribe {
                Logger.info("onUpdateActiveRideIllBeRightThere")
                userManagementRepository.onRideServiceInput(
                    RideStateManager.UserInput.ActiveRideUpdate(it, "onUpdateActiveRideIllBeRightThere")
                )
            }.addToDisposables()

        locationPermissionDenied.subscribe {
            Logger.debug("updateLocationPermissionDenied $it")
            locationRepository.setPermissionDenied(it)
        }.addToDisposables()

        userPermissionEnabled.subscribe {
            Logger.debug("onUpdateUserPermissionEnabledAction $it")
            locationRepository.updateUserPermissionEnabled(it)
        }.addToDisposables()

        // debounce runs on RxJava's computation scheduler by default, so onUserManagementInput is
        // called off the main thread.
        sessionRequests.debounce(50, TimeUnit.MILLISECONDS).subscribe {
            userManagementRepository.onUserManagementInput(UserSessionManager2.UserManagementInput.RequestCreateSession(it))
        }.addToDisposables()

        // Each valid rating calls rateDriver with the id as a string and pairs each result with
        // the latest settings; results that arrive before any settings have been emitted are
        // dropped.
        rateDriverRequests
            .filter {
                Logger.debug("onRateDriver response called with rideId ${it.ride.legacyOrderIdOrId} and rating ${it.feedback.ratingScore}")
                it.ride.legacyOrderIdOrId != 0L && it.feedback.ratingScore > 0
            }
            .switchMap { ratingRequest ->
                userRepository.rateDriver(ratingRequest.ride.legacyOrderIdOrId.toString(), ratingRequest.feedback)
                    .withLatestFrom(userManagementRepository.userSettingsStream())
                    .map { Triple(ratingRequest, it.first, it.second) }
            }
            .subscribe {
                val (ratingRequest, operationResult, settings) = it
                Logger.debug("onRateDriver response $operationResult")

                // isIdle() true is treated as success. Otherwise the message is read from the
                // result as UiState.Error and shown in a notice dialog, with empty text when the
                // message is null.
                when (operationResult.isIdle()) {
                    true -> {
                        val ride: Ride = ratingRequest.ride
                        // Only type 2 also writes the rating and status onto the ride object;
                        // every success stores the score under the ride id in settings and pushes
                        // the settings back through onUserSettings.
                        if (ratingRequest.type == 2) {
                            ride.setRating(ratingRequest.feedback.ratingScore.toFloat())
                            ride.setStatus("Completed")
                        }
                        settings.setRideRating(ride.id, ratingRequest.feedback.ratingScore.toFloat())
                        userManagementRepository.onUserSettings(settings)
                        // Shows the settings' ratingReasonToast, or empty text when it is null.
                        state.showToast(ActivityEffect(NativeText.Simple(settings.ratingReasonToast ?: "")))
                    }

                    false -> {
                        state.performActivityAction { activity: BaseActivity<*> ->
                            AutoFillFeature.showDialog(
                                activity.supportFragmentManager,
                                Handler(Looper.getMainLooper()),
                                activity.getString(R.string.general_pop_up_dialog_title_notice),
                                (operationResult as UiState.Error?)?.message ?: "",
                                activity.getString(R.string.general_pop_up_dialog_btn_ok),
                                activity
                            )
                        }
                    }
                }
            }.addToDisposables()

        // skip(1) ignores the first value the stream emits, so only later changes act; observeOn
        // puts performActivityAction on the main thread.
        userManagementRepository.backgroundStream()
            .skip(1)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.debug("isApplicationOnBackground $it")
                // Only the activity recorded as foreground reacts, and only a false value posts
                // the trigger; true does nothing.
                state.performActivityAction { context: BaseActivity<*> ->
                    if (context.activityForeground == context) {
                        Logger.debug("isApplicationOnBackground Activity $context $it")
                        when (it) {
                            true -> {}
                            false -> backgroundTrigger.postValue(Unit)
                        }
                    }
                }
            }
            .addToDisposables()

        resolutionResults.subscribe {
            Logger.debug("onResolutionResultSuccess")
            locationRepository.setResolutionStatus(null)
            locationRepository.onLocationSettingsResult(true)
        }.addToDisposables()

        // Ride-service output is moved to the main thread before it reaches the state; the
        // user-management stream below is not moved and arrives on whatever thread emits it.
        userManagementRepository.rideServiceStream()
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.info("onRideServiceOutput $it")
                state.performRepositoriesAction(ManagementOutcome.RideManagementOutput(it))
            }
            .addToDisposables()

        userManagementRepository.userManagementEventStream().subscribe {
            Logger.info("UserManagementOutput $it")
            state.performRepositoriesAction(ManagementOutcome.UserManagementOutput(it))
        }.addToDisposables()

        // Saves merged active rides whenever their count changes to a non-zero value. Sizes 1, 1,
        // 2, 0, 2 pass distinctUntilChanged as 1, 2, 0, 2, and the empty filter leaves 1, 2, 2. A
        // null merge result is ignored.
        userManagementRepository.userSettingsStream()
            .map { it.activeOrders }
            // Lets a list through only when the number of active rides changes.
            .distinctUntilChanged { t1: List<Ride>, t2: List<Ride> -> t1.size == t2.size }
            .filter { it.isNotEmpty() }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .subscribe {
                val (rides, settings) = it
                val mergedRides = RideHelper.mergeActiveOrders(rides, settings)
                if (mergedRides != null) userManagementRepository.setRides(settings, mergedRides)
            }
            .addToDisposables()

        // take(1) completes the subscription after the first true value, so this view model sends
        // ScreenAction.Logout at most once.
        userManagementRepository.logoutRequestedStream()
            .filter { it }
            .take(1).subscribe {
                Logger.info("onLogoutUser")
                state.performGeneralAction(ScreenAction.Logout())
            }
            .addToDisposables()

        // Each click that passes throttleOnClick sends the latest settings to updateUserProfile
        // with the last argument true; clicks made before any settings exist are dropped.
        rideNotificationRequests.throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { it.second }
            .subscribe {
                Logger.debug("changeRideNotificationPreference")
                userManagementRepository.updateUserProfile(it, null, null, null, null, true)
                AppProfile.getInstance().notificationsPreferences = 4
            }
            .addToDisposables()
        // The Pair from withLatestFrom is destructured into the opt-in params and the current
        // settings.
        optInStatusUpdates.withLatestFrom(userManagementRepository.userSettingsStream())
            .subscribe { (optInParams, settings) ->
                userManagementRepository.setOptInPreferences(settings, optInParams.pushOptedIn, optInParams.emailOptedIn)
            }
            .addToDisposables()
    }

    /**
     * These subscriptions are registered with addToResumeDisposables rather than the shared
     * disposables used in onCreate.
     */
    override fun onResume() {
        super.onResume()
        // The pipeline has two stages: doOnNext routes coupon and deep-link extras for every
        // PARAM_PUSH intent, then only intents also flagged with PARAM_EXTRA_FIELD are replayed as
        // a push event.
        deepLinkIntents.filter {
            it.hasExtra("PARAM_PUSH")
        }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext {
                val (intent, userSettings) = it
                if (intent.hasExtra("PARAM_PUSH")) {
                    var coupon: Coupon? = null
                    // From API 33 (TIRAMISU) the typed getSerializableExtra overload is used;
                    // older releases use the untyped one with a safe cast, so an extra of another
                    // type yields null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        coupon =
                            intent.getSerializableExtra("PARAM_COUPON_PUSH", Coupon::class.java)
                    } else {
                        coupon = intent.getSerializableExtra("PARAM_COUPON_PUSH") as? Coupon
                    }

                    if (coupon != null) {
                        userManagementRepository.onDeepLinkManagerInput(DeepLinkManager.ReceivedEvent.ReceivedCoupon(coupon))
                    }
                    var notification: RemoteNotification? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            intent.getSerializableExtra("PARAM_PUSH", RemoteNotification::class.java)
                        } else {
                            intent.getSerializableExtra("PARAM_PUSH") as? RemoteNotification
                        }
                    if (notification != null) {
                        // Only types 4 and 13 are routed to the deep-link manager; any other type
                        // does nothing in this stage.
                        when (notification.type) {
                            4 -> {
                                // Type 4 reads the same PARAM_PUSH extra again as a
                                // RemoteDeepLinkNotification; if it is not one, nothing is sent.
                                var notification :RemoteDeepLinkNotification? = null
                                val serializable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    intent.getSerializableExtra("PARAM_PUSH", RemoteDeepLinkNotification::class.java)
                                } else {
                                    intent.getSerializableExtra("PARAM_PUSH")
                                }
                                if (serializable is RemoteDeepLinkNotification)
                                    notification = serializable
                                if (notification != null)
                                userManagementRepository.onDeepLinkManagerInput(
                                    DeepLinkManager.ReceivedEvent.ReceivedView(DeepLinkManager.ViewTypes.Push(notification))
                                )
                            }
                            // Type 13 asks for the customer-care view, built from the latest user
                            // settings.
                            13 -> {
                                userManagementRepository.onDeepLinkManagerInput(DeepLinkManager.ReceivedEvent.ReceivedView(
                                    DeepLinkManager.ViewTypes.Specific(
                                        DeepLinkManager.ViewDeepLink.CustomerCare(
                                            userSettings
                                        )
                                    )
                                ))
                            }
                        }
                    }
                }
            }
            .map { it.first }
            .filter {
                it.hasExtra("PARAM_PUSH") && it.getBooleanExtra("PARAM_EXTRA_FIELD", false)
            }
            .withLatestFrom(activeRideStates())
            .delay(200, TimeUnit.MILLISECONDS)
            .subscribe {
                val (intent, fe) = it
                val notification =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getSerializableExtra("PARAM_PUSH", RemoteNotification::class.java)
                } else {
                    intent.getSerializableExtra("PARAM_PUSH") as? RemoteNotification
                }
                if (notification != null){
                    state.performGeneralAction(
                        ScreenAction.PushReceived(PushRepository.PushEvents.NotificationEvent(notification), fe)
                    )
                }
            }
            .addToResumeDisposables()
    }

    override fun onStart() {
        super.onStart()

        // Each AppProfile flag is cleared before its request is sent, so a later onStart does not
        // repeat it unless the flag is set again.
        if (AppProfile.getInstance().isCreateSessionRequested) {
            AppProfile.getInstance().isCreateSessionRequested = false
            Logger.debug("requestCreateSession Request onStart")
            sessionRequests.onNext(UserSessionManager2.RequestCreateSessionParams(true))
        }
        if (AppProfile.getInstance().isUpdateBalanceRequested) {
            AppProfile.getInstance().isUpdateBalanceRequested = false
            userManagementRepository.onUserManagementInput(UserSessionManager2.UserManagementInput.UpdateBalanceRequest)
        }

        // Disposing first keeps a single live watcher across repeated starts.
        activeRideNotificationDisposable?.dispose()
        // When the active-ride count changes to a non-zero value, removes the push notification
        // whose id RemoteNotification.toNotificationId derives from the first ride's id.
        activeRideNotificationDisposable = userManagementRepository.userSettingsStream()
            .map { it.activeOrders }
            .distinctUntilChanged { a, b -> a.size == b.size }
            .filter { it.isNotEmpty() }
            .map { it[0] }
            .subscribe {
                state.performGeneralAction(ScreenAction.RemovePushNotification(RemoteNotification.toNotificationId(it.id)))
            }
        activeRideNotificationDisposable?.addToDisposables()
    }

    /**
     * Carries an optional Play services Status with two flags; isSystem is the only mutable field.
     */
    data class ResolutionStatus(
        val status: Status?,
        var isSystem: Boolean,
        val isLoadingChain: Boolean,
    )

    /**
     * Either flag may be null, and it reaches setOptInPreferences unchanged.
     */
    data class PushAndEmailOptInStatusParams(
        val pushOptedIn : Boolean?,
        val emailOptedIn: Boolean?
    )

    data class UpdateLoyaltyParams(
        val updateDataBase: Boolean,
        val callApi: Boolean,
        val loyaltyStatus: LoyaltyStatus?,
        val phone: String
    )
}
