/*
 * Runs the splash start-up of the main activity as one reactive graph that onCreate wires up. The
 * graph waits for an active account and a navigation intent, then asks for missing location or
 * notification permissions. Next it runs a UserLoadingChain and routes its outcome to an update
 * dialog, an error dialog, an automatic restart or an SPS session check. When the SPS handling is
 * done it waits for the map and marks the splash finished. actionStateSubject carries the SPS
 * popup state, and LiveData fields hand UI work to the activity once connectUI has bound them. The
 * objects at the end of the class are standalone Rx functions over the same types.
 */
package com.veldevia.android.redesign.ui.gett.managers

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.R
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.response.SPSSessionResponse
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.network.responseexception.ResponseException
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function as RxFunction
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.BasePresenter
import unnamed.BetaUtils
import unnamed.SpsSessionRepository
import unnamed.MandatoryUpdateTexts
import unnamed.Event
import unnamed.UserSessionManager2
import unnamed.UserUpdatedFilter
import unnamed.IntentData
import unnamed.LoadingData
import unnamed.ScreenAction
import unnamed.AppConfig
import unnamed.MapEvents
import unnamed.DialogHelper
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import unnamed.GettFlow
import unnamed.LoadingState
import unnamed.LocationPermissionState
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PermissionState
import unnamed.PhoneDialer
import unnamed.SPSSessionResponsePopUpData
import unnamed.StartupTracer
import unnamed.UiNotifier
import unnamed.UserLoadingChain
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.core.Completable

/**
 * Presenter for the splash phase, built around one GettActivityViewModel from which every
 * repository and notifier below is taken when the presenter is constructed; none of the streams
 * exist until onCreate runs.
 */
class SplashManager(
    private val gettActivityViewModel: GettActivityViewModel
) : BasePresenter(gettActivityViewModel) {

    /**
     * Holds the chain built for the latest start so that a restart can call loadResult() on it
     * again; it stays null until the first LoadingChain result, and restart requests arriving
     * before then are filtered out.
     */
    private var loadingChain: UserLoadingChain? = null
    /**
     * Non-null while a loading-chain error dialog is open. showLoadingChainError returns early
     * while it is set, and each retry listener clears it before requesting a restart, so at most
     * one such dialog is shown at a time.
     */
    private var errorDialog: GeneralFragmentDialog? = null
    private var lastErrorTime: Long = 0L
    private var lastRetryTime: Long = 0L

    private val userRepository = gettActivityViewModel.userManagementRepository
    /**
     * Passed to UserLoadingChain as its second argument, next to userRepository.
     */
    private val settingsRepository = gettActivityViewModel.userRepository
    private val locationRepository = gettActivityViewModel.locationRepository
    private val spsSessionRepository: SpsSessionRepository = gettActivityViewModel.spsInteractor
    private val uiNotifierHolder: UiNotifier = gettActivityViewModel.uiNotifier
    private val gettActionFlowHolder: GettFlow = gettActivityViewModel.gettFlow
    private val mapPaddingController: MapEvents = gettActivityViewModel.mapNotifier

    /**
     * Each emission reruns the stored loadingChain. It is fed by retry results inside onCreate and
     * by the retry buttons of the error dialogs in showLoadingChainError.
     */
    val restartLoadingChainSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Emits when an SPS popup is closed or the optional-update dialog is skipped; it is one of the
     * four triggers that move the splash on to the map-ready step.
     */
    private val errorDismissSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * A BehaviorSubject starting at EmptyAction, so a subscriber added later first receives the
     * latest action. The popup, valid-session and unknown-error streams in onCreate each keep only
     * their own subtype.
     */
    private val actionStateSubject: BehaviorSubject<SplashAction> = BehaviorSubject.createDefault(SplashAction.EmptyAction)

    /**
     * Carries API failures of the loading chain to connectUI, which shows the error dialog.
     */
    val exceptionLiveData = MutableLiveData<ResponseException>()
    /**
     * Carries the signal for the SPS welcome snackbar, posted after an SPS UnknownError.
     */
    val spsMessageLiveData = MutableLiveData<Unit>()
    /**
     * Carries the mailto intent built by the contact-support button; connectUI starts it as an
     * activity.
     */
    val emailIntentLiveData = MutableLiveData<Intent>()
    /**
     * Carries SPS popup data built by buildPopUpData; connectUI shows it through the activity.
     */
    val popUpLiveData = MutableLiveData<PopUpData>()
    /**
     * Carries the URL from an update button; an empty string is posted when the URL is null, and
     * openUpdateUrl then does nothing.
     */
    val updateUrlLiveData = MutableLiveData<String>()

    /**
     * Checks the SPS session
     * @param spsSessionId The session id to check
     */
    private fun checkSpsSessionId(spsSessionId: String?) {
        // The fetch runs on the io scheduler and reports on the main thread. Success and failure
        // both end as an SpsResultAction; a thrown error is wrapped in UnknownError, so it takes
        // the SPS-message path in onCreate instead of the popup path. A null id is stored as an
        // empty string.
        Logger.log("checkSPSSessionId - $spsSessionId")
        addDisposable(
            spsSessionRepository.fetchSession(spsSessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { spsSessionResult ->
                        Logger.log("SPS Session Result: $spsSessionResult")
                        actionStateSubject.onNext(
                            SplashAction.SpsResultAction(spsSessionResult, spsSessionId.orEmpty())
                        )
                    },
                    { throwable ->
                        Logger.error("SPS Session Unknown Error: ${throwable.message}")
                        actionStateSubject.onNext(
                            SplashAction.SpsResultAction(
                                spsStatus = SpsSessionRepository.SpsSessionResult.UnknownError(throwable.message.orEmpty()),
                                spsSessionId = spsSessionId.orEmpty()
                            )
                        )
                    }
                )
        )
    }

    /**
     * Snapshot taken when the first navigation intent arrives for an active account;
     * startAppParams chooses the next step from the two permission flags alone.
     */
    data class StartAppParams(
        val isLocationPermissionGranted: Boolean,
        val isNotificationPermissionGranted: Boolean,
        val intentData: IntentData,
        val isPlayServicesSuccess: Boolean
    )

    /**
     * Says which permissions are missing. The two location variants carry the location
     * repository's permission status, which startAppProcessMode inspects to choose between a
     * permission prompt, a resolution prompt and the provider request.
     */
    sealed class StartAppProcessParams {
        data class LocationAndNotification(
            val locationPermissionStatus: LocationRepository.UiStateItem
        ) : StartAppProcessParams() {
            override fun toString(): String {
                return "LocationAndNotification(locationPermissionStatus=$locationPermissionStatus)"
            }
        }
        data class Location(
            val locationPermissionStatus: LocationRepository.UiStateItem
        ) : StartAppProcessParams() {
            override fun toString(): String {
                return "Location(locationPermissionStatus=$locationPermissionStatus)"
            }
        }
        data object Notification : StartAppProcessParams()
        data object Granted : StartAppProcessParams()
    }

    /**
     * The concrete next step chosen by startAppProcessMode. The two combined modes hold off the
     * notification prompt until the location step reports a non-empty value.
     */
    sealed class StartAppProcessMode {
        data class LocationResolution(
            val status: BaseViewModelActivities.ResolutionStatus
        ) : StartAppProcessMode() {
            override fun toString(): String {
                return "LocationResolution(status=$status)"
            }
        }

        data class LocationResolutionAndNotificationPermission(
            val status: BaseViewModelActivities.ResolutionStatus
        ) : StartAppProcessMode() {
            override fun toString(): String {
                return "LocationResolutionAndNotificationPermission(status=$status)"
            }
        }
        data object LoadingChain : StartAppProcessMode() {
            override fun toString(): String {
                return "LoadingChain"
            }
        }
        data object LocationPermission : StartAppProcessMode() {
            override fun toString(): String {
                return "LocationPermission"
            }
        }
        data object NotificationPermission : StartAppProcessMode() {
            override fun toString(): String {
                return "NotificationPermission"
            }
        }
        data object LocationPermissionAndNotificationPermission : StartAppProcessMode() {
            override fun toString(): String {
                return "LocationPermissionAndNotificationPermission"
            }
        }
    }

    /**
     * The four outcomes onCreate routes. Each outcome is split into its own shared stream, and
     * only LoadingChain starts the user loading chain; the other three trigger a screen action.
     */
    sealed class StartAppResult {
        data class LocationResolution(
            val status: BaseViewModelActivities.ResolutionStatus
        ) : StartAppResult() {
            override fun toString(): String {
                return "LocationResolution(status=$status)"
            }
        }
        data object LoadingChain : StartAppResult() {
            override fun toString(): String {
                return "LoadingChain"
            }
        }
        data object LocationPermission : StartAppResult() {
            override fun toString(): String {
                return "LocationPermission"
            }
        }
        data object NotificationPermission : StartAppResult() {
            override fun toString(): String {
                return "NotificationPermission"
            }
        }
    }

    /**
     * Whether a successful loading chain returned a non-empty SPS session id.
     */
    sealed class SpsState {
        data object None : SpsState()

        data class SPSSession(val spsSessionId: String) : SpsState()
    }

    /**
     * Values pushed into actionStateSubject: a fetch or renew result, the two transient popup
     * states of the resend-link flow, and the empty state used to reset between runs.
     */
    sealed class SplashAction {

        data class SpsResultAction(
            val spsStatus: SpsSessionRepository.SpsSessionResult,
            private val spsSessionId: String
        ) : SplashAction() {
            override fun toString(): String {
                return "Result(spsStatus=$spsStatus, spsSessionId=$spsSessionId)"
            }
        }

        data class ErrorActionLoading(
            val errorData: SpsSessionRepository.SpsSessionResult.ResponseError
        ) : SplashAction() {
            override fun toString(): String {
                return "ErrorActionLoading(errorData=$errorData)"
            }
        }

        data class ErrorActionBlockCta(
            val errorData: SpsSessionRepository.SpsSessionResult.ResponseError
        ) : SplashAction() {
            override fun toString(): String {
                return "ErrorActionBlockCTA(errorData=$errorData)"
            }
        }

        data object EmptyAction : SplashAction() {
            override fun toString(): String {
                return "Empty"
            }
        }
    }

    /**
     * Builds the whole start-up graph in one pass. Each stage passes through shareInScope and is
     * then split by filters into branch streams, and every subscription is registered with
     * addDisposable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resolves which permissions an active user still has to grant before the loading chain starts
        val startAppResults = userRepository.accountActiveStream()
            .distinctUntilChanged()
            .switchMap { isUserActive ->
                gettActionFlowHolder.orderStateStore
                    .navigationIntentStream
                    .debounce(300L, TimeUnit.MILLISECONDS)
                    .map { intentData ->
                        StartAppParams(
                            isLocationPermissionGranted(),
                            isNotificationPermissionGranted(),
                            intentData,
                            isPlayServicesAvailable()
                        )
                    }
                    .filter { isUserActive }
                    .take(1L)
            }
            .doOnNext {
                // Reached once per change of the account's active flag. switchMap drops the
                // previous intent stream, debounce keeps the last intent of a 300 ms burst, the
                // filter blocks inactive accounts and take(1) passes only the first intent.
                // Permission checks are sampled at that moment, and resetting actionStateSubject
                // clears popup state left from an earlier run.
                AnalyticsTracker.getInstance().trackSplashStarted()
                StartupTracer.start()
                actionStateSubject.onNext(SplashAction.EmptyAction)
            }
            .switchMap { params -> startAppParams(params).map { Pair(params, it) } }
            .switchMap { (params, processParams) -> startAppProcess(processParams).map { Pair(params, it) } }
            .shareInScope()

        // Only LoadingChain outcomes start the chain, and they carry the IntentData that arrived
        // with the start parameters.
        val loadingChainStart = startAppResults
            .filter { it.second is StartAppResult.LoadingChain }
            .map { it.first.intentData }
            .shareInScope()
        // Outcomes that ask for the runtime location permission; the subscriber below triggers the
        // screen action.
        val startAppLocationPermission = startAppResults
            .filter { it.second is StartAppResult.LocationPermission }
            .shareInScope()
        // Outcomes that ask for a location resolution, reduced to the ResolutionStatus that the
        // resolution request needs.
        val startAppLocationResolution = startAppResults
            .filter { it.second is StartAppResult.LocationResolution }
            .map { (it.second as StartAppResult.LocationResolution).status }
            .shareInScope()
        // Outcomes that ask for the notification permission.
        val startAppNotificationPermission = startAppResults
            .filter { it.second is StartAppResult.NotificationPermission }
            .shareInScope()

        // Runs the loading chain on start and again on every restart request
        val loadingChainResults = Observable.merge(
            loadingChainStart.switchMap { loadingState ->
                val intent = loadingState.intent
                // The chain is kept in loadingChain so that a restart reuses the same order id
                // and intent extras. Restart requests are ignored until a chain exists. This
                // tree's chain reads the user location from the location repository itself.
                val chain = UserLoadingChain(
                    userRepository,
                    settingsRepository,
                    gettActivityViewModel.orderRepository,
                    locationRepository,
                    gettActionFlowHolder,
                    intent?.getLongExtra("PARAM_ORDER_ID", 0L) ?: 0L,
                    intent?.getStringExtra("phone_user"),
                    intent?.getStringExtra("access_token_user"),
                    intent?.getStringExtra("refresh_token_user")
                )
                // switchMap on a new start disposes the previous chain's loadResult subscription;
                // the order id defaults to 0 when there is no intent or no extra.
                loadingChain = chain
                // Each result is paired with the IntentData that started it. Restarted runs pair
                // with IntentData.Empty instead, so the deep-link subscriber tells them apart from
                // the first run.
                chain.loadResult().map { Pair<UserLoadingChain.LoadResult, IntentData>(it, loadingState) }
            },
            restartLoadingChainSubject
                .filter { loadingChain != null }
                .switchMap {
                    (loadingChain as UserLoadingChain).loadResult()
                        .map { Pair<UserLoadingChain.LoadResult, IntentData>(it, IntentData.Empty) }
                }
        ).shareInScope()

        // Successful chain results, unwrapped from the pair; the optional-update and SPS branches
        // both start here.
        val loadingChainSuccess = loadingChainResults
            .filter { it.first is UserLoadingChain.LoadResult.LoadingChainSuccess }
            .map { it.first as UserLoadingChain.LoadResult.LoadingChainSuccess }
            .shareInScope()
        // A success that carries an optional update goes to the update dialog instead. Its skip
        // button emits errorDismissSubject, which resumes the flow without an SPS check.
        val spsStates = loadingChainSuccess
            .filter { it.optionalUpdate() == null }
            .map { success ->
                val spsSessionId = success.spsSessionId()
                // A null or empty id both mean no SPS session, so the flow goes straight to the
                // map-ready step.
                if (spsSessionId.isNullOrEmpty()) SpsState.None else SpsState.SPSSession(spsSessionId)
            }
            .shareInScope()
        // Non-empty session ids; each one starts a fetch through checkSpsSessionId.
        val spsSessionIds = spsStates
            .filter { it is SpsState.SPSSession }
            .map { (it as SpsState.SPSSession).spsSessionId }
            .shareInScope()
        // Successes without an SPS session; they are one of the direct triggers of the map-ready
        // step.
        val loadingChainWithoutSps = spsStates
            .filter { it is SpsState.None }
            .shareInScope()
        // The non-null assertion relies on the filter just before it. The texts and URL are kept
        // as a pair for onLoadingChainAppNotMandatoryUpdate.
        val loadingChainOptionalUpdate = loadingChainSuccess
            .filter { it.optionalUpdate() != null }
            .map { it.optionalUpdate()!! }
            .map { Pair(it.mandatoryUpdateTexts, it.updateUrl) }
            .shareInScope()
        // Read from every result, not only successes. A ResultDetails failure means a mandatory
        // update, and that dialog has only an update button, so nothing from this branch reaches
        // the map-ready step.
        val loadingChainMandatoryUpdate = loadingChainResults
            .filter { it.first.failureReason() is UserLoadingChain.FailureReason.ResultDetails }
            .map { it.first.failureReason() as UserLoadingChain.FailureReason.ResultDetails }
            .map { Pair(it.mandatoryUpdateTexts, it.updateUrl) }
            .shareInScope()
        // ApiFailure results reduced to their ResponseException, which the subscriber posts to
        // exceptionLiveData for the error dialog.
        val loadingChainFailed = loadingChainResults
            .filter { it.first.failureReason() is UserLoadingChain.FailureReason.ApiFailure }
            .map { it.first.failureReason() as UserLoadingChain.FailureReason.ApiFailure }
            .map { it.exception }
            .shareInScope()
        // Logout failures; they are subscribed with an empty consumer further down.
        val loadingChainCancelled = loadingChainResults
            .filter { it.first.failureReason() is UserLoadingChain.FailureReason.Logout }
            .shareInScope()
        // Results marked for retry; each one pushes restartLoadingChainSubject, which runs the
        // stored chain again.
        val loadingChainRetry = loadingChainResults
            .filter { it.first.isRetryResult() }
            .shareInScope()

        // SPS popups
        val loadingPopUps = actionStateSubject
            .filter { it is SplashAction.ErrorActionLoading }
            .map { (it as SplashAction.ErrorActionLoading).errorData }
            .map { errorData ->
                buildPopUpData(errorData, SPSSessionResponsePopUpData.ResponseAction.DisabledAction)
            }
            .shareInScope()
        // LinkAction popups are shown while the resend delay runs after a renewed link;
        // buildPopUpData then shows the link-sent texts with no button listener.
        val blockedCtaPopUps = actionStateSubject
            .filter { it is SplashAction.ErrorActionBlockCta }
            .map { (it as SplashAction.ErrorActionBlockCta).errorData }
            .map { errorData ->
                buildPopUpData(errorData, SPSSessionResponsePopUpData.ResponseAction.LinkAction)
            }
            .shareInScope()
        // Only ResponseError results become popups. They use NoAction and pass the response's own
        // session id, so a server-error retry button can check that session again.
        val errorPopUps = actionStateSubject
            .filter { it is SplashAction.SpsResultAction && it.spsStatus is SpsSessionRepository.SpsSessionResult.ResponseError }
            .map { (it as SplashAction.SpsResultAction).spsStatus as SpsSessionRepository.SpsSessionResult.ResponseError }
            .map { response ->
                buildPopUpData(
                    response,
                    SPSSessionResponsePopUpData.ResponseAction.NoAction,
                    response.spsSessionId
                )
            }
            .shareInScope()
        // A valid session resumes the flow without any popup.
        val spsSessionValid = actionStateSubject
            .filter { it is SplashAction.SpsResultAction && it.spsStatus is SpsSessionRepository.SpsSessionResult.ValidSession }
            .shareInScope()
        // UnknownError comes from a failed fetch or a failed link renewal. It shows the SPS
        // message and requests a new session, and the step below decides when the flow goes on.
        val loadingChainSpsStateDisable = actionStateSubject
            .filter { it is SplashAction.SpsResultAction && it.spsStatus is SpsSessionRepository.SpsSessionResult.UnknownError }
            .shareInScope()
        // switchMap restarts the wait on each new UnknownError, and take(1) ends each wait at
        // whichever of the two sources emits first.
        val spsMessageDone = loadingChainSpsStateDisable
            .switchMap {
                // The step ends with the finished session refresh that the SPS message step
                // requests; the 5-second timer lets it finish even when that refresh never
                // reports back.
                Observable.merge(
                    userRepository.userManagementEventStream().filter(UserUpdatedFilter()),
                    Observable.timer(5L, TimeUnit.SECONDS)
                ).take(1L)
            }
            .shareInScope()

        // Waits for the map once the loading chain and the SPS handling are done
        val onNavigationModelReady = Observable.merge(
            loadingChainWithoutSps,
            spsSessionValid,
            errorDismissSubject,
            spsMessageDone
        ).switchMap {
            // Only true values count. timeout turns two seconds without one into an error, and
            // onErrorReturnItem(true) converts that into a ready signal, so the splash waits at
            // most two seconds for the map after each trigger.
            mapPaddingController.getMapReady()
                .filter { it }
                .timeout(2L, TimeUnit.SECONDS)
                .onErrorReturnItem(true)
                .take(1L)
                .doOnNext { }
        }.shareInScope()

        // combineLatest emits on each new chain result and on each change of the deep-link flag,
        // using the latest of the other. The first emission with a false flag, for example, tracks
        // "organic" with the first-session flag, which is then cleared.
        addDisposable(
            Observables.combineLatest(loadingChainResults.map { it.second }, userRepository.deepLinkFlagStream())
                .subscribe { (loadingState, isDeepLink) ->
                    AnalyticsTracker.getInstance().trackAppOpened(
                        if (isDeepLink) "deeplink" else "organic",
                        AppHolder.getInstance().isFirstSession()
                    )
                    AppHolder.getInstance().setFirstSession(false)

                    val intent = loadingState.intent
                    if (intent != null) {
                        // A change of the deep-link flag re-emits the latest loading state, so the
                        // same intent can be forwarded more than once.
                        gettActivityViewModel.deepLinkIntents.onNext(intent)
                    }
                }
        )

        addDisposable(
            spsSessionIds.subscribe { spsSessionId ->
                Logger.log("loadingChainSuccessDoneGoToSps")

                // Each non-empty session id starts one fetch; its result returns through
                // actionStateSubject.
                checkSpsSessionId(spsSessionId)
            }
        )

        addDisposable(
            loadingChainFailed.subscribe { throwable ->
                Logger.log("loadingChainResult - $throwable")
                // postValue hands the exception to the main thread, where connectUI shows the
                // dialog.
                exceptionLiveData.postValue(throwable)
            }
        )

        // Keeps the logout branch subscribed; the consumer does nothing.
        addDisposable(loadingChainCancelled.subscribe { })

        // Both update kinds are turned into a UiNotifier.UpdateState and shown through the same
        // call.
        addDisposable(
            Observable.merge(
                loadingChainOptionalUpdate
                    .map { (updateTexts, updateUrl) -> onLoadingChainAppNotMandatoryUpdate(updateTexts, updateUrl) }
                    .doOnNext { },
                loadingChainMandatoryUpdate
                    .map { (updateTexts, updateUrl) -> onLoadingChainAppMandatoryUpdate(updateTexts, updateUrl) }
                    .doOnNext { }
            ).subscribe { state ->
                Logger.log("loadingChainSuccessOptionalUpdate")

                uiNotifierHolder.showUpdate(state)
            }
        )

        addDisposable(
            loadingChainRetry.subscribe {
                Logger.log("loadingChainFailedRestartLoadingChain")
                // Reruns the stored chain; its results flow through the same branches with
                // IntentData.Empty.
                restartLoadingChainSubject.onNext(Unit)
            }
        )

        addDisposable(
            Observable.merge(loadingPopUps, blockedCtaPopUps, errorPopUps).subscribe {
                Logger.log("onShowSpsPopup")

                // Loading, link-sent and error popups all reach the activity through the same
                // LiveData.
                popUpLiveData.postValue(it)
            }
        )

        addDisposable(
            startAppLocationPermission.subscribe {
                Logger.log("startAppLocationPermission")
                // The false argument is passed through unchanged to the screen action.
                gettActivityViewModel.uiManager().performGeneralAction(ScreenAction.RequestLocationPermission(false))
            }
        )

        addDisposable(
            startAppLocationResolution.subscribe { resolutionStatus ->
                Logger.log("startAppLocationResolution")

                // The second argument is 80000 when the status marks a system resolution and 60000
                // otherwise; the status fields are passed through unchanged.
                gettActivityViewModel.uiManager().performGeneralAction(
                    ScreenAction.RequestLocationResolution(
                        resolutionStatus.status,
                        if (resolutionStatus.isSystem) 80000 else 60000,
                        resolutionStatus.isSystem
                    )
                )
            }
        )

        addDisposable(
            startAppNotificationPermission.subscribe {
                Logger.log("startAppNotificationPermission")
                // Once the user answers, popupRequests emits and startAppProcess turns that into a
                // LoadingChain outcome.
                gettActivityViewModel.uiManager().performGeneralAction(ScreenAction.RequestNotificationPermission)
            }
        )

        // Moves the map to the user location once the navigation model is ready
        addDisposable(
            Observables.combineLatest(onNavigationModelReady.map { Any() }, locationRepository.userLocation())
                .distinctUntilChanged { it.first }
                .map { it.second }
                .filter { it != null }
                .subscribe { userLocation ->
                    Logger.log("map is moved to user location")

                    // A fresh Any() per ready event is the distinctUntilChanged key, so each ready
                    // event moves the camera once with the latest location. The key check runs
                    // before the null filter, so a null location at that moment still uses up the
                    // key for that event.
                    val latLng = userLocation.toLatLng()
                    // Moves the camera to the user location; the other two arguments are passed as
                    // false and null.
                    mapPaddingController.onMapMoveCamera(CameraUpdate2.Move(latLng, false, null))
                }
        )

        addDisposable(
            onNavigationModelReady
                .doOnNext {
                    // Runs for each ready event, before the subscriber below: loading-chain
                    // analytics, app config initialisation, clearing the user action in the
                    // location repository, then the login event.
                    AnalyticsTracker.getInstance().trackLoadingChainPassed()
                    AppConfig.getInstance().initialize(gettActivityViewModel.applicationContext)
                    locationRepository.updateUserAction(LoadingData.EmptyLoadingData)
                    AnalyticsTracker.getInstance().trackLogin()
                }
                .subscribe {
                    Logger.log("userPassedLoadingChain")
                    // Records that the user got through the loading chain.
                    userRepository.setUserPassedLoadingChain(true)
                }
        )

        addDisposable(
            onNavigationModelReady
                .doOnNext { }
                .subscribe {
                    Logger.log("onLoadingChainSuccess")
                    // A separate subscription to the same stream, so each ready event also marks
                    // the splash as finished.
                    uiNotifierHolder.setSplashState(UiNotifier.SplashState.Finished)
                }
        )

        addDisposable(
            loadingChainSpsStateDisable
                .doOnNext {
                    // Passes true only the first time the SPS message is shown, then stores the
                    // flag so later calls pass false.
                    AnalyticsTracker.getInstance().trackSpsMessageShown(!AppHolder.getInstance().isSpsMessageShown())
                    AppHolder.getInstance().setSpsMessageShown(true)

                    // Asks for a new session. The user-updated event that this produces ends the
                    // spsMessageDone wait, and the five-second timer covers the case where no such
                    // event arrives.
                    userRepository.onUserManagementInput(
                        UserSessionManager2.UserManagementInput.RequestCreateSession(
                            UserSessionManager2.RequestCreateSessionParams(false, true, true)
                        )
                    )
                }
                .subscribe {
                    Logger.log("onShowSpsMessage")

                    // connectUI turns this into the business welcome snackbar.
                    spsMessageLiveData.postValue(Unit)
                }
        )
    }

    /**
     * Builds the SPS popup from the error's texts, with content set by the pair of error reason
     * and action. A LINK_EXPIRED error gives three variants, while LINKED_TO_ANOTHER and
     * GENERAL_SERVER_ERROR ignore the action. Any other reason gets only the icon, title and close
     * listener. The analytics calls fire each time the data is built, not when it is displayed.
     */
    private fun buildPopUpData(
        errorState: SpsSessionRepository.SpsSessionResult.ResponseError,
        actionsStatus: SPSSessionResponsePopUpData.ResponseAction,
        spsSessionId: String = "",
    ): PopUpData {
        return SPSSessionResponsePopUpData(actionsStatus).apply {
            setIcon(errorState.popupTexts()?.iconUrl())

            setTitle(errorState.popupTexts()?.title().orEmpty())

            // Closing any variant emits errorDismissSubject, which moves the splash on to the
            // map-ready step.
            setOnCloseClickListener { onLinkErrorActionClick(errorState, it) }

            when (errorState.error) {
                SPSSessionResponse.ErrorReason.LINK_EXPIRED -> {
                    // NoAction is the popup for a fetch result: it shows the standard message and
                    // a resend button that starts requestNewSpsLink.
                    if (actionsStatus == SPSSessionResponsePopUpData.ResponseAction.NoAction) {
                        AnalyticsTracker.getInstance().trackLinkExpiredPopupShown()
                        setMessage(errorState.popupTexts()?.message())
                        setButtonText(errorState.popupTexts()?.buttonText())
                        setOnButtonClickListener { view -> onResendLinkClick(errorState, view) }
                    } else if (actionsStatus == SPSSessionResponsePopUpData.ResponseAction.DisabledAction) {
                        // DisabledAction is shown while the renew request is in flight; the button
                        // shows the disabled text and has no listener.
                        setMessage(errorState.popupTexts()?.message())
                        setButtonText(errorState.popupTexts()?.disabledButtonText())
                        setOnButtonClickListener(null)
                    } else if (actionsStatus == SPSSessionResponsePopUpData.ResponseAction.LinkAction) {
                        // LinkAction is shown during the resend delay, with the link-sent texts
                        // and no button listener.
                        setMessage(errorState.popupTexts()?.linkSentMessage())
                        setButtonText(errorState.popupTexts()?.linkSentButtonText())
                        setOnButtonClickListener(null)
                    }
                }

                SPSSessionResponse.ErrorReason.LINKED_TO_ANOTHER -> {
                    AnalyticsTracker.getInstance().trackLinkedToAnotherPopupShown()
                    setMessage(errorState.popupTexts()?.message())
                    setButtonText(errorState.popupTexts()?.buttonText())
                    // The button posts a mailto intent only when the error carries a contact
                    // email.
                    setOnButtonClickListener { onContactSupportClick(errorState, it) }
                }

                SPSSessionResponse.ErrorReason.GENERAL_SERVER_ERROR -> {
                    AnalyticsTracker.getInstance().trackServerErrorPopupShown(errorState.popupTexts()?.message() ?: "")

                    setMessage(errorState.popupTexts()?.message())
                    setButtonText(errorState.popupTexts()?.buttonText())
                    // spsSessionId is empty for loading and link-sent popups, and only the
                    // NoAction path from errorPopUps passes a real id to the retry.
                    setOnButtonClickListener { onRetrySpsClick(spsSessionId, it) }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Does nothing when the email is null or empty. Otherwise it builds an ACTION_SENDTO intent
     * with a mailto: URI and the address in EXTRA_EMAIL, and posts it for connectUI to start.
     */
    private fun onContactSupportClick(
        errorData: SpsSessionRepository.SpsSessionResult.ResponseError,
        it: View
    ) {
        val supportEmail: CharSequence? = errorData.contactEmail
        if (!supportEmail.isNullOrEmpty()) {
            AnalyticsTracker.getInstance().trackContactSupportClicked()
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(errorData.contactEmail))
            emailIntentLiveData.postValue(intent)
        }
    }

    private fun onResendLinkClick(
        errorData: SpsSessionRepository.SpsSessionResult.ResponseError,
        it: View
    ) {
        AnalyticsTracker.getInstance().trackResendLinkClicked()
        // requestNewSpsLink first switches the popup to its disabled state, then renews the
        // session.
        requestNewSpsLink(errorData)
    }

    private fun onRetrySpsClick(spsSessionId: String, it: View) {
        AnalyticsTracker.getInstance().trackRetryClicked()
        // A new fetch pushes a fresh SpsResultAction, so a second server error rebuilds the same
        // popup with its retry button.
        checkSpsSessionId(spsSessionId)
    }

    private fun onLinkErrorActionClick(errorData: SpsSessionRepository.SpsSessionResult.ResponseError, it: View) {
        // Emitted before the analytics call, so closing the popup moves the flow on whatever the
        // error reason.
        errorDismissSubject.onNext(Unit)
        when (errorData.error) {
            SPSSessionResponse.ErrorReason.LINK_EXPIRED ->
                AnalyticsTracker.getInstance().trackLinkExpiredPopupClosed()

            SPSSessionResponse.ErrorReason.LINKED_TO_ANOTHER ->
                AnalyticsTracker.getInstance().trackLinkedToAnotherPopupClosed()

            SPSSessionResponse.ErrorReason.GENERAL_SERVER_ERROR ->
                AnalyticsTracker.getInstance().trackServerErrorPopupClosed()

            else -> {
            }
        }
    }

    /**
     * Maps the missing permissions to the next step. The two location cases differ only in pairing
     * with notification: PermissionDisabled leads to a permission prompt and ResolutionDisabled to
     * a resolution prompt, and both are skipped during automation tests.
     */
    private fun startAppProcessMode(startAppProcessParams: StartAppProcessParams): StartAppProcessMode {
        Logger.info("startApp start - startAppProcessParams - $startAppProcessParams")
        return when (startAppProcessParams) {
            is StartAppProcessParams.LocationAndNotification -> {
                val status = startAppProcessParams.locationPermissionStatus
                // For example, PermissionDisabled outside automation tests gives the combined
                // location-and-notification mode. Under automation tests it falls through the
                // later checks to NotificationPermission.
                if (status is LocationRepository.UiStateItem.PermissionDisabled && !BetaUtils.isAutomationTest()) {
                    Logger.info("startApp first iteration - LocationPermission")
                    StartAppProcessMode.LocationPermissionAndNotificationPermission
                } else if (status is LocationRepository.UiStateItem.ResolutionDisabled && !BetaUtils.isAutomationTest()) {
                    Logger.info("startApp first iteration - LocationResolution")
                    StartAppProcessMode.LocationResolutionAndNotificationPermission(
                        BaseViewModelActivities.ResolutionStatus(status.status, true, true)
                    )
                } else if (status is LocationRepository.UiStateItem.ProviderDisabled) {
                    Logger.info("startApp first iteration - ProviderDisabled")
                    // The provider request is issued here, while the mode is being chosen, and the
                    // flow goes on with the notification prompt without waiting for it.
                    gettActivityViewModel.uiManager().performGeneralAction(ScreenAction.RequestLocationProviders)
                    StartAppProcessMode.NotificationPermission
                } else {
                    Logger.info("startApp first iteration - LoadingChain")
                    // With location in order, only the notification prompt is left.
                    StartAppProcessMode.NotificationPermission
                }
            }

            is StartAppProcessParams.Location -> {
                val status = startAppProcessParams.locationPermissionStatus
                if (status is LocationRepository.UiStateItem.PermissionDisabled && !BetaUtils.isAutomationTest()) {
                    Logger.info("startApp first iteration - LocationPermission")
                    StartAppProcessMode.LocationPermission
                } else if (status is LocationRepository.UiStateItem.ResolutionDisabled && !BetaUtils.isAutomationTest()) {
                    Logger.info("startApp first iteration - LocationResolution")
                    StartAppProcessMode.LocationResolution(
                        BaseViewModelActivities.ResolutionStatus(status.status, true, true)
                    )
                } else if (status is LocationRepository.UiStateItem.ProviderDisabled) {
                    Logger.info("startApp first iteration - ProviderDisabled")
                    // The provider request is fired here, and the chain starts without waiting for
                    // its answer.
                    gettActivityViewModel.uiManager().performGeneralAction(ScreenAction.RequestLocationProviders)
                    StartAppProcessMode.LoadingChain
                } else {
                    Logger.info("startApp first iteration - LoadingChain")
                    StartAppProcessMode.LoadingChain
                }
            }

            // The notification-only case needs no location status.
            StartAppProcessParams.Notification -> StartAppProcessMode.NotificationPermission

            // Both permissions are already granted, so the chain starts at once.
            StartAppProcessParams.Granted -> StartAppProcessMode.LoadingChain
        }
    }

    /**
     * Picks one of four cases from the two permission flags. Whenever location is missing, the
     * repository's permission status is debounced 500 ms and only its first value is used. For
     * example, notification granted with location missing reaches the last branch and yields
     * Location(status).
     */
    private fun startAppParams(params: StartAppParams): Observable<StartAppProcessParams> {
        return if (params.isNotificationPermissionGranted && params.isLocationPermissionGranted) {
            Logger.info("startApp start - user Active and both permissions granted proceed to Start App")
            Observable.just(StartAppProcessParams.Granted)
        } else if (!params.isNotificationPermissionGranted && !params.isLocationPermissionGranted) {
            Logger.info("startApp start - user Active and both permissions NOT granted proceed to request both")
            locationRepository.permissionStatus
                .debounce(500L, TimeUnit.MILLISECONDS)
                .take(1L)
                .map { StartAppProcessParams.LocationAndNotification(it) }
        } else if (!params.isNotificationPermissionGranted) {
            Logger.info("startApp start - user Active and and only Notification NOT granted proceed to request Notification")
            Observable.just(StartAppProcessParams.Notification)
        } else {
            Logger.info("startApp start - user Active and and only Location NOT granted proceed to request Location")
            locationRepository.permissionStatus
                .debounce(500L, TimeUnit.MILLISECONDS)
                .take(1L)
                .map { StartAppProcessParams.Location(it) }
        }
    }

    /**
     * Turns a mode into a stream of outcomes. The prompt modes first emit their request outcome
     * and later emit LoadingChain once the matching request stream reports a non-empty value.
     * onCreate routes every emission, so one mode can cause a prompt and then the chain start.
     */
    private fun startAppProcess(params: StartAppProcessParams): Observable<StartAppResult> {

        val mode = startAppProcessMode(params)

        Logger.info("startApp start - startAppProcessMode - $mode")

        return when (mode) {
            StartAppProcessMode.LoadingChain -> {
                // Nothing to ask, so a single LoadingChain outcome is enough.
                Observable.just(StartAppResult.LoadingChain)
            }
            StartAppProcessMode.NotificationPermission -> {
                // startWithItem makes the first outcome a notification request. Each later popup
                // request that is not EmptyLoadingData yields LoadingChain; this stream has no
                // take limit.
                gettActivityViewModel.popupRequests
                    .startWithItem(LoadingData.EmptyLoadingData)
                    .map {
                        if (it == LoadingData.EmptyLoadingData) StartAppResult.NotificationPermission
                        else StartAppResult.LoadingChain
                    }
            }
            StartAppProcessMode.LocationPermission -> {
                Logger.info("startApp second iteration LocationPermission")
                // distinctUntilChanged compares whole values, and take(2) allows at most the first
                // value and one changed value. An empty first value asks for the permission, and
                // the next different value starts the chain.
                locationRepository
                    .userActionObserver
                    .distinctUntilChanged { it }
                    .take(2L)
                    .map {
                        if (it == LoadingData.EmptyLoadingData) StartAppResult.LocationPermission
                        else StartAppResult.LoadingChain
                    }
            }
            is StartAppProcessMode.LocationResolution -> {
                Logger.info("startApp second iteration LocationResolution")
                // The seeded empty value requests the resolution at once. The first different
                // action request ends the stream with LoadingChain.
                gettActivityViewModel.actionRequests
                    .startWithItem(LoadingData.EmptyLoadingData)
                    .distinctUntilChanged { it }
                    .take(2L)
                    .map {
                        if (it == LoadingData.EmptyLoadingData) StartAppResult.LocationResolution(mode.status)
                        else StartAppResult.LoadingChain
                    }
            }
            StartAppProcessMode.LocationPermissionAndNotificationPermission -> {
                // combineLatest emits only after both sources have emitted. Location is checked
                // first, so (empty, empty) asks for location, (empty, answered) asks for
                // notification, and (answered, answered) starts the chain.
                Observables.combineLatest(
                    gettActivityViewModel.popupRequests
                        .startWithItem(LoadingData.EmptyLoadingData),
                    locationRepository
                        .userActionObserver
                        .distinctUntilChanged { it }
                        .take(2L)
                )
                    .map { (notificationState, locationState) ->
                        when {
                            locationState == LoadingData.EmptyLoadingData -> StartAppResult.LocationPermission
                            notificationState == LoadingData.EmptyLoadingData -> StartAppResult.NotificationPermission
                            else -> StartAppResult.LoadingChain
                        }
                    }
            }
            is StartAppProcessMode.LocationResolutionAndNotificationPermission -> {
                // The same ordering as the combined permission case, with the resolution request
                // standing in for the location permission: an empty resolution state asks for
                // resolution with the status held by the mode.
                Observables.combineLatest(
                    gettActivityViewModel.popupRequests
                        .startWithItem(LoadingData.EmptyLoadingData),
                    gettActivityViewModel.actionRequests
                        .startWithItem(LoadingData.EmptyLoadingData)
                        .distinctUntilChanged { it }
                        .take(2L)
                )
                    .map { (notificationState, resolutionState) ->
                        when {
                            resolutionState == LoadingData.EmptyLoadingData -> StartAppResult.LocationResolution(mode.status)
                            notificationState == LoadingData.EmptyLoadingData -> StartAppResult.NotificationPermission
                            else -> StartAppResult.LoadingChain
                        }
                    }
            }
        }
    }

    /** The permission and Play Services checks under the names the start-params factory reads. */
    internal fun hasLocationPermissionOf(): Boolean = isLocationPermissionGranted()

    internal fun hasNotificationPermissionOf(): Boolean = isNotificationPermissionGranted()

    internal fun playServicesAvailableOf(): Boolean = isPlayServicesAvailable()

    /**
     * Checks only fine location; coarse location alone counts as not granted.
     */
    private fun isLocationPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            gettActivityViewModel.applicationContext,
            "android.permission.ACCESS_FINE_LOCATION"
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun isNotificationPermissionGranted(): Boolean {
        // Below Android 13 the notification runtime permission does not exist, so those versions
        // always count as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                gettActivityViewModel.applicationContext,
                "android.permission.POST_NOTIFICATIONS"
            ) == PackageManager.PERMISSION_GRANTED
    }

    private fun isPlayServicesAvailable(): Boolean {
        // Any result other than SUCCESS counts as unavailable.
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(gettActivityViewModel.applicationContext) == ConnectionResult.SUCCESS
    }

    /**
     * Each text uses the server value unless it is null or empty, and then falls back to the
     * string resource. For example, an optionalTitle of "" and a null one both give the
     * update-available title. The update button posts the URL, and the later button emits
     * errorDismissSubject so the splash goes on.
     */
    private fun onLoadingChainAppNotMandatoryUpdate(
        mandatoryUpdateTexts: MandatoryUpdateTexts?,
        updateUrl: String?
    ) = UiNotifier
        .UpdateState
        .Optional(
            mandatoryUpdateTexts?.optionalTitle?.ifEmpty {
                gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable_Title)
            } ?: gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable_Title),
            mandatoryUpdateTexts?.optionalMessage?.ifEmpty {
                gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable)
            } ?: gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable),
            UiNotifier.UpdateButton(
                mandatoryUpdateTexts?.optionalUpdateButtonText?.ifEmpty {
                    gettActivityViewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update)
                } ?: gettActivityViewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update)
            ) {
                AnalyticsTracker.getInstance().trackUpdateDialogAction("update")
                updateUrlLiveData.postValue(updateUrl ?: "")
            },
            UiNotifier.UpdateButton(
                mandatoryUpdateTexts?.optionalLaterButtonText?.ifEmpty {
                    gettActivityViewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update_later)
                } ?: gettActivityViewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update_later)
            ) {
                AnalyticsTracker.getInstance().trackUpdateDialogAction("skip")
                errorDismissSubject.onNext(Unit)
            }
        )

    /**
     * The same fallback rule as the optional dialog, but with a single update button and no
     * dismiss path, so the splash stays here.
     */
    private fun onLoadingChainAppMandatoryUpdate(
        mandatoryUpdateTexts: MandatoryUpdateTexts?,
        updateUrl: String?
    ) = UiNotifier
        .UpdateState
        .Mandatory(
            mandatoryUpdateTexts?.mandatoryTitle?.ifEmpty {
                gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Title)
            } ?: gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Title),
            mandatoryUpdateTexts?.mandatoryMessage?.ifEmpty {
                gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateRequired)
            } ?: gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateRequired),
            UiNotifier.UpdateButton(
                mandatoryUpdateTexts?.mandatoryButtonText?.ifEmpty {
                    gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Btn)
                } ?: gettActivityViewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Btn)
            ) {
                AnalyticsTracker.getInstance().trackUpdateDialogAction("update")
                updateUrlLiveData.postValue(updateUrl ?: "")
            }
        )

    /**
     * Request new SPS Link
     * @param errorData is the error record with response details
     */
    private fun requestNewSpsLink(errorData: SpsSessionRepository.SpsSessionResult.ResponseError) {
        // Pushes the loading popup state first, so the button is disabled while the renew request
        // runs on the io scheduler.
        Logger.log("requestNewSPSLink - $errorData")

        actionStateSubject.onNext(SplashAction.ErrorActionLoading(errorData))
        addDisposable(
            spsSessionRepository
                .renewSession(errorData.spsSessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { info ->
                        if (info.isSuccess || info.httpCode == 201) {
                            // An isSuccess response or HTTP 201 both count as sent and start the
                            // resend delay.
                            startResendLinkDelay(errorData)
                        } else {
                            // For example, a 500 with no message produces UnknownError with
                            // "Failed to request new link: Code: 500", which triggers the SPS
                            // message and session request.
                            actionStateSubject.onNext(
                                SplashAction.SpsResultAction(
                                    spsStatus = SpsSessionRepository.SpsSessionResult.UnknownError(
                                        info.errorMessage
                                            ?: "Failed to request new link: Code: ${info.httpCode}"
                                    ),
                                    spsSessionId = ""
                                )
                            )
                        }
                    },
                    { throwable ->
                        actionStateSubject.onNext(
                            SplashAction.SpsResultAction(
                                spsStatus = SpsSessionRepository.SpsSessionResult.UnknownError(throwable.message.orEmpty()),
                                spsSessionId = ""
                            )
                        )
                    }
                )
        )
    }

    /**
     * Start timer for resend new link
     * @param errorData is the error record with response details
     */
    private fun startResendLinkDelay(errorData: SpsSessionRepository.SpsSessionResult.ResponseError) {
        // Shows the link-sent popup, waits, then pushes the original error back as an
        // SpsResultAction. errorPopUps then rebuilds the NoAction popup with the error's own
        // session id, not the empty id stored in the action. Timer errors are ignored.
        Logger.log("startResendLinkDelay - $errorData")

        actionStateSubject.onNext(SplashAction.ErrorActionBlockCta(errorData))
        // A setting of 30 gives a 30 second delay; zero or a negative value gives 120.
        val delayMax = Settings.getUserSettings().appCentricLinkResendDelayInSeconds.takeIf { it > 0 } ?: 120
        addDisposable(
            Completable
                .timer(delayMax.toLong(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ actionStateSubject.onNext(SplashAction.SpsResultAction(errorData, "")) }) {}
        )
    }

    /**
     * Binds the presenter's LiveData to a GettActivity and holds the dialog and update-URL helpers
     * used by those bindings.
     */
    companion object {

        /**
         * Observes each LiveData with the activity as lifecycle owner, so values are delivered
         * only while the activity is active and on the main thread.
         */
        fun connectUI(context: GettActivity, viewModel: SplashManager) = viewModel.run {
            exceptionLiveData.observe(context) {
                // Opens the error dialog unless one is already open.
                showLoadingChainError(context, viewModel, it)
            }
            updateUrlLiveData.observe(context) {
                // Opens the store URL and then ends the process.
                openUpdateUrl(context, it)
            }

            spsMessageLiveData.observe(context) {
                // The snackbar text is the business welcome resource, whatever value was posted.
                gettActivityViewModel.uiManager().showSnackbar(
                    NativeText.Resource(R.string.app_centric_welcome_to_business)
                )
            }

            emailIntentLiveData.observe(context) {
                // Starts the mailto intent built by onContactSupportClick.
                context.startActivity(it)
            }

            popUpLiveData.observe(context) {
                // Shows the SPS popup built by buildPopUpData.
                context.showPopUp(it)
            }
        }

        /** [showLoadingChainError] and [openUpdateUrl] under the names the connectUI lambdas call. */
        internal fun showLoadingChainErrorOf(activity: BaseActivity<*>, viewModel: SplashManager, response: ResponseException) =
            showLoadingChainError(activity, viewModel, response)

        internal fun openUpdateUrlOf(activity: BaseActivity<*>, url: String) = openUpdateUrl(activity, url)

        /**
         * Shows one dialog per failure and stores it in viewModel.errorDialog. HTTP 502 is tracked
         * as "no_internet" and gets a notice dialog with a retry button. Every other code is
         * tracked as "server_down" and gets a general dialog with the server's message, or the
         * connection-error text when there is none.
         */
        private fun showLoadingChainError(
            activity: BaseActivity<*>,
            viewModel: SplashManager,
            response: ResponseException
        ) {
            // If we have already showed the dialog - ignore
            if (viewModel.errorDialog != null) {
                return
            }

            Logger.log(
                "onLoadingChainFailed code - " + response.error.httpCode +
                    " message - " + response.error.errorMessage
            )
            if (response.error.httpCode == 502) {
                AnalyticsTracker.getInstance().trackLoadingChainError("no_internet")
                // The notice dialog has no title and uses the connection-error body.
                viewModel.errorDialog = DialogHelper.showNoticeDialog(
                    activity.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    null,
                    activity.getString(R.string.connection_error_dialog_body),
                    activity.getString(R.string.general_pop_up_dialog_btn_retry),
                    activity
                )

                viewModel.errorDialog?.setRetryListener {
                    // Cleared before the restart so that a failure of the rerun can open a new
                    // dialog.
                    viewModel.errorDialog = null
                    viewModel.restartLoadingChainSubject.onNext(Unit)
                }
            } else {
                AnalyticsTracker.getInstance().trackLoadingChainError("server_down")
                // The server message is shown when present.
                viewModel.errorDialog = DialogHelper.showGeneralDialog(
                    activity.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    activity.getString(R.string.general_pop_up_dialog_title_notice),
                    response.error.errorMessage ?: activity.getString(R.string.connection_error_dialog_body),
                    activity.getString(R.string.general_pop_up_dialog_btn_tryagain),
                    null,
                    activity
                )

                viewModel.errorDialog?.setRetryListener {
                    // The same reset-then-restart order as the notice dialog.
                    viewModel.errorDialog = null
                    viewModel.restartLoadingChainSubject.onNext(Unit)
                }
            }
        }

        /**
         * Open update url
         */
        private fun openUpdateUrl(activity: BaseActivity<*>, url: String) {
            // An empty URL does nothing. Otherwise the URL is opened in a viewer and the app's own
            // process is killed right after startActivity. Any exception, such as startActivity
            // finding no handler, is logged and the process keeps running.
            try {
                if (url.isEmpty()) {
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
                Process.killProcess(Process.myPid())
            } catch (e: Exception) {
                Logger.exception(e)
            }
        }
    }

    // ---------- Stream functions of the splash start-up flow (permission handling, optional update
    // logic and error handling), each its own object ----------

    /**
     * The SPS session the start-up flow checks: none, or a session with its id.
     */
    sealed class SpsSessionState {
        /**
         * No SPS session was returned.
         */
        data object NoneSession : SpsSessionState()

        /**
         * Holds the non-empty id of the returned session.
         */
        data class SpsSession(val spsSessionId: String) : SpsSessionState()
    }

    /**
     * Compares two permission states to filter out unchanged values.
     */
    object StateChangeComparator : BiPredicate<LocationPermissionState, LocationPermissionState> {
        /**
         * As a distinctUntilChanged comparer, a true result means the new state counts as
         * unchanged and is dropped.
         */
        override fun test(oldItem: LocationPermissionState, newItem: LocationPermissionState): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * Compares two permission states to filter out unchanged values.
     */
    object StateChangeComparatorQ : BiPredicate<LocationPermissionState, LocationPermissionState> {
        /**
         * Same equality rule as StateChangeComparator.
         */
        override fun test(oldItem: LocationPermissionState, newItem: LocationPermissionState): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * Maps the pair of permission states to the start app result.
     */
    object StartAppResultComputer : RxFunction<Pair<LocationPermissionState, LocationPermissionState>, StartAppResult> {
        /**
         * An empty location state gives NotificationPermission whatever the notification state is.
         * Otherwise an empty notification state gives LocationPermission, and any other pair gives
         * LoadingChain. For example, (Denied, Empty) gives LocationPermission and (Granted,
         * Denied) gives LoadingChain.
         */
        override fun apply(t: Pair<LocationPermissionState, LocationPermissionState>): StartAppResult = t.let { (locationPermission, notificationPermission) ->
            when (locationPermission) {
                LocationPermissionState.Empty ->
                    StartAppResult.NotificationPermission

                LocationPermissionState.Denied,
                LocationPermissionState.Granted,
                ->
                    when (notificationPermission) {
                        LocationPermissionState.Empty ->
                            StartAppResult.LocationPermission

                        LocationPermissionState.Denied,
                        LocationPermissionState.Granted,
                        ->
                            StartAppResult.LoadingChain
                    }
            }
        }
    }

    /**
     * Compares two permission states to filter out unchanged values.
     */
    object StateEqualityComparator : BiPredicate<LocationPermissionState, LocationPermissionState> {
        override fun test(
            oldItem: LocationPermissionState,
            newItem: LocationPermissionState,
        ): Boolean {
            // Plain equality of the two states.
            return oldItem == newItem
        }


    }

    /**
     * Same equality rule as the other permission-state comparers.
     */
    object StateEqualityComparatorS : BiPredicate<LocationPermissionState, LocationPermissionState> {
        override fun test(
            oldItem: LocationPermissionState,
            newItem: LocationPermissionState,
        ): Boolean {
            return oldItem == newItem
        }


    }


    /**
     * Consumer to log the mandatory update type.
     */
    object MandatoryUpdateLogger : Consumer<UiNotifier.UpdateEvent.Mandatory> {
        /**
         * Logs the "mandatory" update type; the event's content is not read.
         */
        override fun accept(t: UiNotifier.UpdateEvent.Mandatory) {
            AnalyticsTracker.getInstance().logUpdateType("mandatory")
        }

    }

    /**
     * Maps the permission state of the second start app iteration to the start app result.
     */
    object LoadingStartAppMapper : RxFunction<LocationPermissionState, StartAppResult> {
        /**
         * Denied counts as answered just like Granted and moves on to the chain; only an empty
         * state asks again.
         */
        override fun apply(t: LocationPermissionState): StartAppResult = t.let {
            when (it) {
                is LocationPermissionState.Granted,
                is LocationPermissionState.Denied,
                -> {
                    Logger.debug("startApp second iteration LocationPermission LoadingChain - $it")
                    StartAppResult.LoadingChain
                }

                is LocationPermissionState.Empty -> {
                    Logger.debug("startApp second iteration LocationPermission - Empty")
                    StartAppResult.LocationPermission
                }
            }
        }
    }

    /**
     * Consumer to log the recommended update type.
     */
    object RecommendedUpdateLogger : Consumer<UiNotifier.UpdateEvent.Recommended> {
        /**
         * Logs the "recommended" update type; the event's content is not read.
         */
        override fun accept(t: UiNotifier.UpdateEvent.Recommended) {
            AnalyticsTracker.getInstance().logUpdateType("recommended")
        }

    }

    /**
     * Keeps only results that ask for the notification permission.
     */
    object LocationResolutionFilter : Predicate<Pair<StartAppParams, StartAppResult>> {
        /**
         * The StartAppParams half of the pair is not read.
         */
        override fun test(t: Pair<StartAppParams, StartAppResult>): Boolean  = t.second is StartAppResult.NotificationPermission
    }

    /**
     * Extracts the resolution status from a location resolution result.
     */
    object ResolveLocationResult : RxFunction<Pair<StartAppParams, StartAppResult>, BaseViewModelActivities.ResolutionStatus> {
        /**
         * The cast throws ClassCastException for any other outcome, so this must only run after a
         * filter for LocationResolution.
         */
        override fun apply(t: Pair<StartAppParams, StartAppResult>): BaseViewModelActivities.ResolutionStatus = (t.second as StartAppResult.LocationResolution).status
    }

    /**
     * Extracts the optional update reason from a successful loading chain result.
     */
    object OptionalUpdateExtractor : RxFunction<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>, UserLoadingChain.ChainState.OptionalUpdate> {
        /**
         * The cast throws unless the reason is an OptionalUpdate, so this pairs with
         * OptionalUpdateFilter.
         */
        override fun apply(t: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>): UserLoadingChain.ChainState.OptionalUpdate = t.first.reason as UserLoadingChain.ChainState.OptionalUpdate
    }

    /**
     * Keeps only successful loading chain results with an optional update reason.
     */
    object OptionalUpdateFilter : Predicate<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>> {
        /**
         * Tests the reason of the success, and the LoadingState is not read.
         */
        override fun test(t: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>): Boolean= t.first.reason is UserLoadingChain.ChainState.OptionalUpdate
    }

    /**
     * Pairs a loading chain result with the given loading state.
     */
    class ResultPairer(private val state: LoadingState) : RxFunction<UserLoadingChain.LoadResult, Pair<UserLoadingChain.LoadResult, LoadingState>> {
        /**
         * Every result is paired with the state captured at construction.
         */
        override fun apply(t: UserLoadingChain.LoadResult): Pair<UserLoadingChain.LoadResult, LoadingState> = t to state
    }

    /**
     * Maps permission status to StartAppProcessParams.LocationAndNotification.
     */
    object PermissionStateMapper : RxFunction<LocationRepository.UiStateItem, StartAppProcessParams> {
        /**
         * Produces the combined variant, which startAppProcessMode maps to a combined prompt, the
         * notification prompt alone, or the notification prompt after a provider request.
         */
        override fun apply(t: LocationRepository.UiStateItem): StartAppProcessParams = StartAppProcessParams.LocationAndNotification(t)
    }

    /**
     * Maps permission status to StartAppProcessParams.Location2.
     */
    object PermissionStateMapperB : RxFunction<LocationRepository.UiStateItem, StartAppProcessParams> {
        /**
         * Produces the location-only variant, which startAppProcessMode maps to
         * LocationPermission, LocationResolution or LoadingChain.
         */
        override fun apply(t: LocationRepository.UiStateItem): StartAppProcessParams = StartAppProcessParams.Location(t)
    }

    /**
     * Maps location permission state to StartAppResult.
     */
    object StartAppResultMapper : RxFunction<LocationPermissionState, StartAppResult> {
        /**
         * Empty gives NotificationPermission; Denied and Granted both give LoadingChain.
         */
        override fun apply(t: LocationPermissionState): StartAppResult {
            return when (t) {
                LocationPermissionState.Empty ->
                    StartAppResult.NotificationPermission

                LocationPermissionState.Denied -> StartAppResult.LoadingChain
                LocationPermissionState.Granted -> StartAppResult.LoadingChain
            }
        }
    }

    /**
     * Keeps only block CTA error states.
     */
    object ErrorBlockFilter : Predicate<SplashAction> {
        /**
         * Passes only link-sent states.
         */
        override fun test(t: SplashAction): Boolean  = t is SplashAction.ErrorActionBlockCta
    }

    /**
     * Keeps only loading error states.
     */
    object ErrorLoadingFilter : Predicate<SplashAction> {
        /**
         * Passes only loading states.
         */
        override fun test(t: SplashAction): Boolean  = t is SplashAction.ErrorActionLoading
    }

    /**
     * Extracts the response error from a block CTA error state.
     */
    object ErrorBlockCtaExtractor : RxFunction<SplashAction, SpsSessionRepository.SpsSessionResult.ResponseError> {
        /**
         * Throws ClassCastException for any other action, so it must follow ErrorBlockFilter.
         */
        override fun apply(t: SplashAction): SpsSessionRepository.SpsSessionResult.ResponseError = (t as SplashAction.ErrorActionBlockCta).errorData
    }

    /**
     * Extracts the response error from a loading error state.
     */
    object ErrorLoadingExtractor : RxFunction<SplashAction, SpsSessionRepository.SpsSessionResult.ResponseError> {
        /**
         * Throws ClassCastException for any other action, so it must follow ErrorLoadingFilter.
         */
        override fun apply(t: SplashAction): SpsSessionRepository.SpsSessionResult.ResponseError = (t as SplashAction.ErrorActionLoading).errorData
    }

    /**
     * Maps an empty permission state to a location resolution result of the given mode, any other state to the loading chain.
     */
    class StartAppResultMapperP(private val mode: StartAppProcessMode) : RxFunction<LocationPermissionState, StartAppResult> {
        /**
         * The mode is cast only when the state is Empty, so a mode other than
         * LocationResolution is accepted as long as the state is Denied or Granted.
         */
        override fun apply(t: LocationPermissionState): StartAppResult = if (t == LocationPermissionState.Empty)
            StartAppResult.LocationResolution((mode as StartAppProcessMode.LocationResolution).status)
        else
            StartAppResult.LoadingChain
    }

    /**
     * Keeps only error actions.
     */
    object ErrorActionFilter : Predicate<Event.Action> {
        /**
         * Passes only Error actions.
         */
        override fun test(t: Event.Action): Boolean = t is Event.Action.Error
    }

    /**
     * Pairs a loading chain result with the completed loading state.
     */
    object ResultCompletionPairer : RxFunction<UserLoadingChain.LoadResult, Pair<UserLoadingChain.LoadResult, LoadingState.Completed>> {
        /**
         * Every result is paired with LoadingState.Completed.
         */
        override fun apply(t: UserLoadingChain.LoadResult): Pair<UserLoadingChain.LoadResult, LoadingState.Completed> = t to LoadingState.Completed
    }

    /**
     * Consumer to log loading chain failure with logout action.
     */
    object LoadingChainFailureLogger : Consumer<Pair<UserLoadingChain.LoadResult, LoadingState>> {
        /**
         * Ignores the pair; it logs the failure and calls PhoneDialer.logout().
         */
        override fun accept(t: Pair<UserLoadingChain.LoadResult, LoadingState>) {
            Logger.error("loadingChainFailedLogout")
            PhoneDialer.logout()
        }

    }

    /**
     * Maps an optional update reason to its code and message pair.
     */
    object ErrorPairMapper : RxFunction<UserLoadingChain.ChainState.OptionalUpdate, Pair<MandatoryUpdateTexts?, String?>> {
        override fun apply(t: UserLoadingChain.ChainState.OptionalUpdate): Pair<MandatoryUpdateTexts?, String?> {
            // The update texts come first and the update url second.
            return t.mandatoryUpdateTexts to t.updateUrl
        }

    }

    /**
     * Returns the stored session state, or no session when none is stored.
     */
    object SessionStateSelector : RxFunction<Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>, SpsSessionState> {
        override fun apply(t: Pair<UserLoadingChain.LoadResult.LoadingChainSuccess, LoadingState>): SpsSessionState {
            // A null or empty id gives NoneSession, and "abc" gives SpsSession("abc"). The
            // LoadingState half of the pair is not read.
            return t.first.spsSessionId()?.takeIf { it.isNotEmpty() }?.let { SpsSessionState.SpsSession(it) } ?: SpsSessionState.NoneSession
        }

    }

    /**
     * Keeps only true values.
     */
    object TruthFilter : Predicate<Boolean> {
     /**
      * Passes true values through and drops false ones.
      */
     override fun test(t: Boolean): Boolean  = t
    }

    /**
     * Returns the stored position, or the position of the user location when none is stored.
     */
    object LocationToLatLng : RxFunction<UserLocation, LatLng> {
     /**
      * A stored position takes priority over the position of the passed location.
      */
     override fun apply(t: UserLocation): LatLng  = AppHolder.getInstance().getStoredLatLng() ?: t.latLng
    }

    /**
     * Consumer that ignores errors.
     */
    object ErrorIgnorer : Consumer<Throwable> {
        /**
         * Swallows every throwable, with no logging.
         */
        override fun accept(t: Throwable) {
            // Ignore error.
        }

    }

    /**
     * Observer that forwards changes to a function.
     */
    class FunctionObserver(private val function: Function1<Any?, Any?>) : Observer<Any?>, FunctionAdapter {
        /**
         * Exposes the wrapped function, so equality and hashing below use the lambda itself.
         */
        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        /**
         * Two wrappers around the same function are equal, and their hash codes match through
         * hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(t: Any?) {
            // Passes the value straight to the function and discards its result.
            function.invoke(t)
        }
    }

}
