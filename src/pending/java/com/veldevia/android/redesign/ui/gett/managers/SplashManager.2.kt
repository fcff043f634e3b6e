package com.veldevia.android.redesign.ui.gett.managers

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.shareReplayLatest
import com.veldevia.android.redesign.model.response.SPSSessionResponse
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.network.responseexception.ResponseException
import com.google.android.gms.common.GoogleApiAvailability
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.BaseManager
import unnamed.BetaUtils
import unnamed.ErrorAction
import unnamed.ErrorCode
import unnamed.Event
import unnamed.GettFlow
import unnamed.LoadingState
import unnamed.LocationRepository
import unnamed.LocationServiceManager
import unnamed.Logger
import unnamed.MapPaddingParams
import unnamed.PermissionState
import unnamed.SPSSessionResponsePopUpData
import unnamed.StartupTracker
import unnamed.UiNotifier
import unnamed.UserLoadingChain
import io.reactivex.rxjava3.core.Observable as az2
import io.reactivex.rxjava3.kotlin.Observables as b03
import unnamed.c03
import unnamed.gz3
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as ib
import io.reactivex.rxjava3.subjects.BehaviorSubject as `in`
import unnamed.pb4

class SplashManager(
    private val gettActivityViewModel: GettActivityViewModel
) : BaseManager(gettActivityViewModel) {

    /**
     * This is the most recent chain, reused by every restart request.
     */
    private var loadingChain: UserLoadingChain? = null
    private var errorDialog: GeneralFragmentDialog? = null
    private var lastErrorTime: Long = 0L
    private var lastRetryTime: Long = 0L

    private val userRepository = gettActivityViewModel.userRepository()
    private val settingsRepository = gettActivityViewModel.settingsRepository()
    private val locationRepository = gettActivityViewModel.locationRepository()
    private val spsSessionRepository: ErrorAction = gettActivityViewModel.spsSessionRepository()
    private val uiNotifierHolder: UiNotifier = gettActivityViewModel.uiNotifier()
    private val gettActionFlowHolder: GettFlow = gettActivityViewModel.gettFlow()
    private val mapPaddingController: MapPaddingParams = gettActivityViewModel.mapPaddingParams()

    /**
     * Emitted by the error dialog's retry button and by a Retry result from the chain.
     */
    val restartLoadingChainSubject: PublishSubject<Unit> = PublishSubject.create()
    private val errorDismissSubject: PublishSubject<Unit> = PublishSubject.create()
    private val actionStateSubject: `in`<SplashAction> = `in`.W0(SplashAction.EmptyAction)

    val exceptionLiveData = MutableLiveData<ResponseException>()
    val spsMessageLiveData = MutableLiveData<Unit>()
    val emailIntentLiveData = MutableLiveData<Intent>()
    val popUpLiveData = MutableLiveData<PopUpData>()
    val updateUrlLiveData = MutableLiveData<String>()

    /**
     * Checks the SPS session
     * @param spsSessionId The session id to check
     */
    private fun checkSpsSessionId(spsSessionId: String?) {
        Logger.log("checkSPSSessionId - $spsSessionId")
        addDisposable(
            spsSessionRepository.checkSession(spsSessionId)
                .l(gz3.b())
                .h(ib.e())
                .j(
                    { spsSessionResult ->
                        Logger.log("SPS Session Result: $spsSessionResult")
                        // Where the result goes depends on its status. Valid goes to
                        // spsSessionValid, ResponseError goes to errorPopUps, and UnknownError
                        // goes to loadingChainSpsStateDisable.
                        actionStateSubject.c(
                            SplashAction.SpsResultAction(spsSessionResult, spsSessionId.orEmpty())
                        )
                    },
                    { throwable ->
                        Logger.error("SPS Session Unknown Error: ${throwable.message}")
                        // A failed check is reported as UnknownError with the throwable message,
                        // or an empty string when there is none. The splash flow then continues
                        // through the SPS message path.
                        actionStateSubject.c(
                            SplashAction.SpsResultAction(
                                spsStatus = ErrorAction.SpsSessionStatus.UnknownError(throwable.message.orEmpty()),
                                spsSessionId = spsSessionId.orEmpty()
                            )
                        )
                    }
                )
        )
    }

    /**
     * A snapshot of the permission state and intent data, taken when intent data arrives for an
     * active user.
     */
    data class StartAppParams(
        val isLocationPermissionGranted: Boolean,
        val isNotificationPermissionGranted: Boolean,
        val intentData: LoadingState,
        val isPlayServicesSuccess: Boolean
    )

    /**
     * Describes which of the location and notification permissions are missing.
     */
    sealed class StartAppProcessParams {
        data class LocationAndNotification(
            val locationPermissionStatus: LocationRepository.LocationStatus
        ) : StartAppProcessParams() {
            override fun toString(): String {
                return "LocationAndNotification(locationPermissionStatus=$locationPermissionStatus)"
            }
        }
        data class Location(
            val locationPermissionStatus: LocationRepository.LocationStatus
        ) : StartAppProcessParams() {
            override fun toString(): String {
                return "Location(locationPermissionStatus=$locationPermissionStatus)"
            }
        }
        data object Notification : StartAppProcessParams()
        data object Granted : StartAppProcessParams()
    }

    /**
     * Describes which prompt, if any, is shown before the loading chain.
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
     * The outcome once prompts have been answered: either request again or start the loading
     * chain.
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
     * SpsState.None means the successful chain returned no SPS session id.
     */
    sealed class SpsState {
        data object None : SpsState()

        data class SPSSession(val spsSessionId: String) : SpsState()
    }

    /**
     * These actions drive the SPS popups and the continuation after an SPS check.
     */
    sealed class SplashAction {

        data class SpsResultAction(
            val spsStatus: ErrorAction.SpsSessionStatus,
            private val spsSessionId: String
        ) : SplashAction() {
            override fun toString(): String {
                return "Result(spsStatus=$spsStatus, spsSessionId=$spsSessionId)"
            }
        }

        data class ErrorActionLoading(
            val errorData: ErrorAction.SpsSessionStatus.ResponseError
        ) : SplashAction() {
            override fun toString(): String {
                return "ErrorActionLoading(errorData=$errorData)"
            }
        }

        data class ErrorActionBlockCta(
            val errorData: ErrorAction.SpsSessionStatus.ResponseError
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Resolves which permissions an active user still has to grant before the loading chain starts
        val startAppResults = userRepository.sessionState()
            .z()
            .V { it.isActive() }
            .A0 { isUserActive ->
                gettActionFlowHolder.intentDataHolder()
                    .observe()
                    .q(300L, TimeUnit.MILLISECONDS)
                    .V { intentData ->
                        StartAppParams(
                            isLocationPermissionGranted(),
                            isNotificationPermissionGranted(),
                            intentData,
                            isPlayServicesAvailable()
                        )
                    }
                    .L { isUserActive }
                    .C0(1L)
            }
            .I {
                AnalyticsTracker.getInstance().trackSplashStarted()
                StartupTracker.start()
                // Clears any SPS action left over before a new start.
                actionStateSubject.c(SplashAction.EmptyAction)
            }
            .A0 { params -> startAppParams(params).V { Pair(params, it) } }
            .A0 { (params, processParams) -> startAppProcess(processParams).V { Pair(params, it) } }
            .shareReplayLatest()

        val loadingChainStart = startAppResults
            .L { it.second is StartAppResult.LoadingChain }
            .V { it.first.intentData }
            .shareReplayLatest()
        val startAppLocationPermission = startAppResults
            .L { it.second is StartAppResult.LocationPermission }
            .shareReplayLatest()
        val startAppLocationResolution = startAppResults
            .L { it.second is StartAppResult.LocationResolution }
            .V { (it.second as StartAppResult.LocationResolution).status }
            .shareReplayLatest()
        val startAppNotificationPermission = startAppResults
            .L { it.second is StartAppResult.NotificationPermission }
            .shareReplayLatest()
        val userLatLng = locationRepository.userLocation().V { it.toLatLng() }

        // Runs the loading chain on start and again on every restart request
        val loadingChainResults = az2.W(
            c03.a(loadingChainStart, userLatLng).A0 { (loadingState, latLng) ->
                val intent = loadingState.intent()
                // The chain is kept in loadingChain so that a restart reuses the same order id,
                // location and intent extras. Restart requests are ignored until a chain exists.
                val chain = UserLoadingChain(
                    gettActivityViewModel.application(),
                    userRepository,
                    settingsRepository,
                    intent?.getLongExtra("PARAM_ORDER_ID", 0L) ?: 0L,
                    latLng,
                    intent?.getStringExtra("phone_user"),
                    intent?.getStringExtra("token_user"),
                    intent?.getStringExtra("country_user")
                )
                loadingChain = chain
                // The loading state is paired with each result so the intent can still be read
                // after the chain finishes.
                chain.start().V { Pair<UserLoadingChain.Result, LoadingState>(it, loadingState) }
            },
            restartLoadingChainSubject
                .L { loadingChain != null }
                .A0 {
                    (loadingChain as UserLoadingChain).start()
                        .V { Pair<UserLoadingChain.Result, LoadingState>(it, LoadingState.NoIntent) }
                }
        ).shareReplayLatest()

        val loadingChainSuccess = loadingChainResults
            .L { it.first is UserLoadingChain.Result.Success }
            .V { it.first as UserLoadingChain.Result.Success }
            .shareReplayLatest()
        val spsStates = loadingChainSuccess
            .L { it.optionalUpdate() == null }
            .V { success ->
                val spsSessionId = success.spsSessionId()
                // A null or empty session id means no SPS check. The flow goes on through
                // loadingChainWithoutSps.
                if (spsSessionId.isNullOrEmpty()) SpsState.None else SpsState.SPSSession(spsSessionId)
            }
            .shareReplayLatest()
        val spsSessionIds = spsStates
            .L { it is SpsState.SPSSession }
            .V { (it as SpsState.SPSSession).spsSessionId }
            .shareReplayLatest()
        val loadingChainWithoutSps = spsStates
            .L { it is SpsState.None }
            .shareReplayLatest()
        val loadingChainOptionalUpdate = loadingChainSuccess
            .L { it.optionalUpdate() != null }
            .V { it.optionalUpdate()!! }
            .V { Pair(it.updateTexts(), it.updateUrl()) }
            .shareReplayLatest()
        val loadingChainMandatoryUpdate = loadingChainResults
            .L { it.first is UserLoadingChain.Result.MandatoryUpdate }
            .V { it.first as UserLoadingChain.Result.MandatoryUpdate }
            .V { Pair(it.updateTexts(), it.updateUrl()) }
            .shareReplayLatest()
        val loadingChainFailed = loadingChainResults
            .L { it.first is UserLoadingChain.Result.Failed }
            .V { it.first as UserLoadingChain.Result.Failed }
            .V { it.exception() }
            .shareReplayLatest()
        val loadingChainCancelled = loadingChainResults
            .L { it.first is UserLoadingChain.Result.Cancelled }
            .shareReplayLatest()
        val loadingChainRetry = loadingChainResults
            .L { it.first is UserLoadingChain.Result.Retry }
            .shareReplayLatest()

        // SPS popups
        val loadingPopUps = actionStateSubject
            .L { it is SplashAction.ErrorActionLoading }
            .V { (it as SplashAction.ErrorActionLoading).errorData }
            .V { errorData ->
                buildPopUpData(errorData, SPSSessionResponsePopUpData.ResponseAction.DisabledAction)
            }
            .shareReplayLatest()
        val blockedCtaPopUps = actionStateSubject
            .L { it is SplashAction.ErrorActionBlockCta }
            .V { (it as SplashAction.ErrorActionBlockCta).errorData }
            .V { errorData ->
                buildPopUpData(errorData, SPSSessionResponsePopUpData.ResponseAction.LinkAction)
            }
            .shareReplayLatest()
        val errorPopUps = actionStateSubject
            .L { it is SplashAction.SpsResultAction && it.spsStatus is ErrorAction.SpsSessionStatus.ResponseError }
            .V { (it as SplashAction.SpsResultAction).spsStatus as ErrorAction.SpsSessionStatus.ResponseError }
            .V { response ->
                buildPopUpData(
                    response,
                    SPSSessionResponsePopUpData.ResponseAction.NoAction,
                    response.spsSessionId()
                )
            }
            .shareReplayLatest()
        val spsSessionValid = actionStateSubject
            .L { it is SplashAction.SpsResultAction && it.spsStatus is ErrorAction.SpsSessionStatus.Valid }
            .shareReplayLatest()
        val loadingChainSpsStateDisable = actionStateSubject
            .L { it is SplashAction.SpsResultAction && it.spsStatus is ErrorAction.SpsSessionStatus.UnknownError }
            .shareReplayLatest()
        val spsMessageDone = loadingChainSpsStateDisable
            .A0 {
                // The 5-second timer lets this step finish even when no user state ever reports
                // the SPS message as shown.
                az2.W(
                    userRepository.userStates().L { it.isSpsMessageShown() },
                    az2.J0(5L, TimeUnit.SECONDS)
                ).C0(1L)
            }
            .shareReplayLatest()

        // Waits for the map once the loading chain and the SPS handling are done
        val onNavigationModelReady = az2.Y(
            loadingChainWithoutSps,
            spsSessionValid,
            errorDismissSubject,
            spsMessageDone
        ).A0 {
            // The 2-second bound and the true fallback let navigation continue even if the map
            // never reports ready.
            mapPaddingController.mapReadyState()
                .L { it }
                .H0(2L, TimeUnit.SECONDS)
                .f0(true)
                .C0(1L)
                .I { }
        }.shareReplayLatest()

        addDisposable(
            c03.a(loadingChainResults.V { it.second }, userRepository.isDeepLinkSession())
                .u0 { (loadingState, isDeepLink) ->
                    AnalyticsTracker.getInstance().trackAppOpened(
                        if (isDeepLink) "deeplink" else "organic",
                        AppHolder.getInstance().isFirstSession()
                    )
                    // The first-session flag is read for tracking before it is cleared. Only the
                    // first open reports true.
                    AppHolder.getInstance().setFirstSession(false)

                    val intent = loadingState.intent()
                    if (intent != null) {
                        // Deep-link intents are forwarded only once the loading chain has produced
                        // a result.
                        gettActivityViewModel.deepLinkIntents().onNext(intent)
                    }
                }
        )

        addDisposable(
            spsSessionIds.u0 { spsSessionId ->
                Logger.log("loadingChainSuccessDoneGoToSps")

                checkSpsSessionId(spsSessionId)
            }
        )

        addDisposable(
            loadingChainFailed.u0 { throwable ->
                Logger.log("loadingChainResult - $throwable")
                // Failures are shown through showLoadingChainError, which shows at most one dialog
                // at a time.
                exceptionLiveData.postValue(throwable)
            }
        )

        addDisposable(loadingChainCancelled.u0 { })

        addDisposable(
            az2.W(
                loadingChainOptionalUpdate
                    .V { (updateTexts, updateUrl) -> onLoadingChainAppNotMandatoryUpdate(updateTexts, updateUrl) }
                    .I { },
                loadingChainMandatoryUpdate
                    .V { (updateTexts, updateUrl) -> onLoadingChainAppMandatoryUpdate(updateTexts, updateUrl) }
                    .I { }
            ).u0 { state ->
                Logger.log("loadingChainSuccessOptionalUpdate")

                // Both update kinds go through the same showUpdate call.
                uiNotifierHolder.showUpdate(state)
            }
        )

        addDisposable(
            loadingChainRetry.u0 {
                Logger.log("loadingChainFailedRestartLoadingChain")
                // A Retry result restarts the chain at once, without showing a dialog.
                restartLoadingChainSubject.onNext(Unit)
            }
        )

        addDisposable(
            az2.X(loadingPopUps, blockedCtaPopUps, errorPopUps).u0 {
                Logger.log("onShowSpsPopup")

                popUpLiveData.postValue(it)
            }
        )

        addDisposable(
            startAppLocationPermission.u0 {
                Logger.log("startAppLocationPermission")
                gettActivityViewModel.locationPermissionEvent().postValue(Any())
            }
        )

        addDisposable(
            startAppLocationResolution.u0 { resolutionStatus ->
                Logger.log("startAppLocationResolution")

                gettActivityViewModel.locationResolutionEvent().postValue(resolutionStatus)
            }
        )

        addDisposable(
            startAppNotificationPermission.u0 {
                Logger.log("startAppNotificationPermission")
                gettActivityViewModel.notificationPermissionEvent().postValue(Any())
            }
        )

        // Moves the map to the user location once the navigation model is ready
        addDisposable(
            c03.a(onNavigationModelReady, locationRepository.userLocation())
                .V { it.second }
                .L { it != null }
                .u0 { userLocation ->
                    Logger.log("map is moved to user location")

                    val latLng = userLocation.toLatLng()
                    mapPaddingController.execute(MapPaddingParams.Action.MoveToLocation(latLng, false))
                }
        )

        addDisposable(
            onNavigationModelReady
                .I {
                    AnalyticsTracker.getInstance().trackLoadingChainPassed()
                    LocationServiceManager.getInstance().start(gettActivityViewModel.application())
                    locationRepository.onPermissionResult(PermissionState.Idle)
                    AnalyticsTracker.getInstance().trackLogin()
                }
                .u0 {
                    Logger.log("userPassedLoadingChain")
                    // Marks the user as past the loading chain once the map step is done.
                    userRepository.setPassedLoadingChain(true)
                }
        )

        addDisposable(
            onNavigationModelReady
                .I { }
                .u0 {
                    Logger.log("onLoadingChainSuccess")
                    uiNotifierHolder.setSplashState(UiNotifier.SplashState.Finished)
                }
        )

        addDisposable(
            loadingChainSpsStateDisable
                .I {
                    // The shown flag is read before it is set, so tracking reports whether this is
                    // the first time the SPS message appears.
                    AnalyticsTracker.getInstance().trackSpsMessageShown(!AppHolder.getInstance().isSpsMessageShown())
                    AppHolder.getInstance().setSpsMessageShown(true)

                    userRepository.dispatch(Event.Change.Sps(Event.SpsInfo(false, true)))
                }
                .u0 {
                    Logger.log("onShowSpsMessage")

                    spsMessageLiveData.postValue(Unit)
                }
        )
    }

    private fun buildPopUpData(
        errorState: ErrorAction.SpsSessionStatus.ResponseError,
        actionsStatus: SPSSessionResponsePopUpData.ResponseAction,
        spsSessionId: String = "",
    ): PopUpData {
        return SPSSessionResponsePopUpData(actionsStatus).apply {
            // The icon may be null; the title falls back to an empty string.
            setIcon(errorState.popupTexts()?.iconUrl())

            setTitle(errorState.popupTexts()?.title().orEmpty())

            setOnCloseClickListener { onLinkErrorActionClick(errorState, it) }

            when (errorState.errorReason()) {
                SPSSessionResponse.ErrorReason.LINK_EXPIRED -> {
                    // LINK_EXPIRED has three forms. NoAction has an active resend button,
                    // DisabledAction is shown while the request runs, and LinkAction is shown
                    // after the link was sent. Reasons other than the three handled here get only
                    // an icon, title and close action.
                    if (actionsStatus == SPSSessionResponsePopUpData.ResponseAction.NoAction) {
                        AnalyticsTracker.getInstance().trackLinkExpiredPopupShown()
                        setMessage(errorState.popupTexts()?.message())
                        setButtonText(errorState.popupTexts()?.buttonText())
                        setOnButtonClickListener { view -> onResendLinkClick(errorState, view) }
                    } else if (actionsStatus == SPSSessionResponsePopUpData.ResponseAction.DisabledAction) {
                        setMessage(errorState.popupTexts()?.message())
                        setButtonText(errorState.popupTexts()?.disabledButtonText())
                        setOnButtonClickListener(null)
                    } else if (actionsStatus == SPSSessionResponsePopUpData.ResponseAction.LinkAction) {
                        setMessage(errorState.popupTexts()?.linkSentMessage())
                        setButtonText(errorState.popupTexts()?.linkSentButtonText())
                        setOnButtonClickListener(null)
                    }
                }

                SPSSessionResponse.ErrorReason.LINKED_TO_ANOTHER -> {
                    AnalyticsTracker.getInstance().trackLinkedToAnotherPopupShown()
                    setMessage(errorState.popupTexts()?.message())
                    setButtonText(errorState.popupTexts()?.buttonText())
                    setOnButtonClickListener { onContactSupportClick(errorState, it) }
                }

                SPSSessionResponse.ErrorReason.GENERAL_SERVER_ERROR -> {
                    AnalyticsTracker.getInstance().trackServerErrorPopupShown(errorState.popupTexts()?.message() ?: "")

                    setMessage(errorState.popupTexts()?.message())
                    setButtonText(errorState.popupTexts()?.buttonText())
                    // The retry uses the id passed in. For errorPopUps that is the response's own
                    // session id; otherwise it is the empty default.
                    setOnButtonClickListener { onRetrySpsClick(spsSessionId, it) }
                }

                else -> {
                }
            }
        }
    }

    private fun onContactSupportClick(
        errorData: ErrorAction.SpsSessionStatus.ResponseError,
        it: View
    ) {
        val supportEmail: CharSequence? = errorData.supportEmail()
        // With no support email, the click does nothing and nothing is tracked.
        if (!supportEmail.isNullOrEmpty()) {
            AnalyticsTracker.getInstance().trackContactSupportClicked()
            val intent = Intent(Intent.ACTION_SENDTO)
            // ACTION_SENDTO with a mailto: URI limits the choice to email apps. The address goes
            // in EXTRA_EMAIL.
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(errorData.supportEmail()))
            emailIntentLiveData.postValue(intent)
        }
    }

    private fun onResendLinkClick(
        errorData: ErrorAction.SpsSessionStatus.ResponseError,
        it: View
    ) {
        AnalyticsTracker.getInstance().trackResendLinkClicked()
        requestNewSpsLink(errorData)
    }

    private fun onRetrySpsClick(spsSessionId: String, it: View) {
        AnalyticsTracker.getInstance().trackRetryClicked()
        checkSpsSessionId(spsSessionId)
    }

    private fun onLinkErrorActionClick(errorData: ErrorAction.SpsSessionStatus.ResponseError, it: View) {
        // Closing any SPS popup emits errorDismissSubject, which lets navigation continue past the
        // SPS step.
        errorDismissSubject.onNext(Unit)
        when (errorData.errorReason()) {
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
     * Maps the missing permissions and the location status to a prompt mode. It may post
     * providerDisabledEvent as a side effect.
     */
    private fun startAppProcessMode(startAppProcessParams: StartAppProcessParams): StartAppProcessMode {
        Logger.info("startApp start - startAppProcessParams - $startAppProcessParams")
        return when (startAppProcessParams) {
            is StartAppProcessParams.LocationAndNotification -> {
                val status = startAppProcessParams.locationPermissionStatus
                // Automation runs never get the permission or resolution prompts. ProviderDisabled
                // is not gated this way, and it always posts providerDisabledEvent.
                if (status is LocationRepository.LocationStatus.PermissionRequired && !BetaUtils.isAutomationRun()) {
                    Logger.info("startApp first iteration - LocationPermission")
                    StartAppProcessMode.LocationPermissionAndNotificationPermission
                } else if (status is LocationRepository.LocationStatus.ResolutionRequired && !BetaUtils.isAutomationRun()) {
                    Logger.info("startApp first iteration - LocationResolution")
                    StartAppProcessMode.LocationResolutionAndNotificationPermission(
                        BaseViewModelActivities.ResolutionStatus(status.resolution(), true, true)
                    )
                } else if (status is LocationRepository.LocationStatus.ProviderDisabled) {
                    Logger.info("startApp first iteration - ProviderDisabled")
                    gettActivityViewModel.providerDisabledEvent().postValue(Any())
                    // Notification permission is still missing on this path, so a location status
                    // that needs no prompt still leads to the notification request, never straight
                    // to the loading chain.
                    StartAppProcessMode.NotificationPermission
                } else {
                    Logger.info("startApp first iteration - LoadingChain")
                    StartAppProcessMode.NotificationPermission
                }
            }

            is StartAppProcessParams.Location -> {
                val status = startAppProcessParams.locationPermissionStatus
                if (status is LocationRepository.LocationStatus.PermissionRequired && !BetaUtils.isAutomationRun()) {
                    Logger.info("startApp first iteration - LocationPermission")
                    StartAppProcessMode.LocationPermission
                } else if (status is LocationRepository.LocationStatus.ResolutionRequired && !BetaUtils.isAutomationRun()) {
                    Logger.info("startApp first iteration - LocationResolution")
                    StartAppProcessMode.LocationResolution(
                        BaseViewModelActivities.ResolutionStatus(status.resolution(), true, true)
                    )
                } else if (status is LocationRepository.LocationStatus.ProviderDisabled) {
                    Logger.info("startApp first iteration - ProviderDisabled")
                    gettActivityViewModel.providerDisabledEvent().postValue(Any())
                    // With a disabled provider, the loading chain still starts after the event is
                    // posted. Location is not required to continue.
                    StartAppProcessMode.LoadingChain
                } else {
                    Logger.info("startApp first iteration - LoadingChain")
                    StartAppProcessMode.LoadingChain
                }
            }

            StartAppProcessParams.Notification -> StartAppProcessMode.NotificationPermission

            StartAppProcessParams.Granted -> StartAppProcessMode.LoadingChain
        }
    }

    /**
     * Chooses the process params from the two permission flags.
     */
    private fun startAppParams(params: StartAppParams): az2<StartAppProcessParams> {
        // There are four cases. Location status is read only when location permission is missing;
        // when only notification is missing, no location status is needed.
        return if (params.isNotificationPermissionGranted && params.isLocationPermissionGranted) {
            Logger.info("startApp start - user Active and both permissions granted proceed to Start App")
            az2.U(StartAppProcessParams.Granted)
        } else if (!params.isNotificationPermissionGranted && !params.isLocationPermissionGranted) {
            Logger.info("startApp start - user Active and both permissions NOT granted proceed to request both")
            locationRepository.locationStatus()
                .q(500L, TimeUnit.MILLISECONDS)
                .C0(1L)
                .V { StartAppProcessParams.LocationAndNotification(it) }
        } else if (!params.isNotificationPermissionGranted) {
            Logger.info("startApp start - user Active and and only Notification NOT granted proceed to request Notification")
            az2.U(StartAppProcessParams.Notification)
        } else {
            Logger.info("startApp start - user Active and and only Location NOT granted proceed to request Location")
            locationRepository.locationStatus()
                .q(500L, TimeUnit.MILLISECONDS)
                .C0(1L)
                .V { StartAppProcessParams.Location(it) }
        }
    }

    /**
     * Resolves a mode into a result from the user's permission or resolution answers.
     */
    private fun startAppProcess(params: StartAppProcessParams): az2<StartAppResult> {

        val mode = startAppProcessMode(params)

        Logger.info("startApp start - startAppProcessMode - $mode")

        return when (mode) {
            StartAppProcessMode.LoadingChain -> {
                az2.U(StartAppResult.LoadingChain)
            }
            StartAppProcessMode.NotificationPermission -> {
                gettActivityViewModel.notificationPermissionResults()
                    .s0(PermissionState.Idle)
                    .V {
                        // Idle means the user has not answered yet, so the prompt is requested. A
                        // denial is not Idle, so it also leads to LoadingChain, just like a grant.
                        if (it == PermissionState.Idle) StartAppResult.NotificationPermission
                        else StartAppResult.LoadingChain
                    }
            }
            StartAppProcessMode.LocationPermission -> {
                Logger.info("startApp second iteration LocationPermission")
                locationRepository
                    .permissionResults()
                    .A { it }
                    .C0(2L)
                    .V {
                        if (it == PermissionState.Idle) StartAppResult.LocationPermission
                        else StartAppResult.LoadingChain
                    }
            }
            is StartAppProcessMode.LocationResolution -> {
                Logger.info("startApp second iteration LocationResolution")
                gettActivityViewModel.locationResolutionResults()
                    .s0(PermissionState.Idle)
                    .A { it }
                    .C0(2L)
                    .V {
                        // The ResolutionStatus built in startAppProcessMode is passed through, so
                        // the activity can show the same resolution again.
                        if (it == PermissionState.Idle) StartAppResult.LocationResolution(mode.status)
                        else StartAppResult.LoadingChain
                    }
            }
            StartAppProcessMode.LocationPermissionAndNotificationPermission -> {
                b03.a(
                    gettActivityViewModel.notificationPermissionResults()
                        .s0(PermissionState.Idle),
                    locationRepository
                        .permissionResults()
                        .A { it }
                        .C0(2L)
                )
                    .V { (notificationState, locationState) ->
                        when {
                            // Location is checked before notification, so when both are still Idle
                            // the location prompt is requested first.
                            locationState == PermissionState.Idle -> StartAppResult.LocationPermission
                            notificationState == PermissionState.Idle -> StartAppResult.NotificationPermission
                            else -> StartAppResult.LoadingChain
                        }
                    }
            }
            is StartAppProcessMode.LocationResolutionAndNotificationPermission -> {
                b03.a(
                    gettActivityViewModel.notificationPermissionResults()
                        .s0(PermissionState.Idle),
                    gettActivityViewModel.locationResolutionResults()
                        .s0(PermissionState.Idle)
                        .A { it }
                        .C0(2L)
                )
                    .V { (notificationState, resolutionState) ->
                        when {
                            // As with the permission case, the location resolution is requested
                            // before the notification permission.
                            resolutionState == PermissionState.Idle -> StartAppResult.LocationResolution(mode.status)
                            notificationState == PermissionState.Idle -> StartAppResult.NotificationPermission
                            else -> StartAppResult.LoadingChain
                        }
                    }
            }
        }
    }

    private fun isLocationPermissionGranted(): Boolean {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(
            gettActivityViewModel.application(),
            "android.permission.ACCESS_FINE_LOCATION"
        ) == 0
    }

    private fun isNotificationPermissionGranted(): Boolean {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions
        // notifications count as granted.
        return Build.VERSION.SDK_INT < 33 ||
            ContextCompat.checkSelfPermission(
                gettActivityViewModel.application(),
                "android.permission.POST_NOTIFICATIONS"
            ) == 0
    }

    private fun isPlayServicesAvailable(): Boolean {
        return GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(gettActivityViewModel.application()) == 0
    }

    /**
     * Each text uses the server value unless it is null or empty. In that case the matching string
     * resource is used.
     */
    private fun onLoadingChainAppNotMandatoryUpdate(
        mandatoryUpdateTexts: ErrorCode?,
        updateUrl: String?
    ) = UiNotifier
        .UpdateState
        .Optional(
            mandatoryUpdateTexts?.optionalTitle()?.ifEmpty {
                gettActivityViewModel.getString(R.string.Dialog_UpdateAvailable_Title)
            } ?: gettActivityViewModel.getString(R.string.Dialog_UpdateAvailable_Title),
            mandatoryUpdateTexts?.optionalMessage()?.ifEmpty {
                gettActivityViewModel.getString(R.string.Dialog_UpdateAvailable)
            } ?: gettActivityViewModel.getString(R.string.Dialog_UpdateAvailable),
            UiNotifier.UpdateButton(
                mandatoryUpdateTexts?.optionalButton()?.ifEmpty {
                    gettActivityViewModel.getString(R.string.general_pop_up_dialog_btn_update)
                } ?: gettActivityViewModel.getString(R.string.general_pop_up_dialog_btn_update)
            ) {
                AnalyticsTracker.getInstance().trackUpdateDialogAction("update")
                updateUrlLiveData.postValue(updateUrl ?: "")
            },
            UiNotifier.UpdateButton(
                mandatoryUpdateTexts?.optionalLaterButton()?.ifEmpty {
                    gettActivityViewModel.getString(R.string.general_pop_up_dialog_btn_update_later)
                } ?: gettActivityViewModel.getString(R.string.general_pop_up_dialog_btn_update_later)
            ) {
                AnalyticsTracker.getInstance().trackUpdateDialogAction("skip")
                // Choosing "later" emits errorDismissSubject. This is how a session with an
                // optional update reaches onNavigationModelReady, because such results never reach
                // spsStates.
                errorDismissSubject.onNext(Unit)
            }
        )

    /**
     * The mandatory dialog has no later button, so nothing here emits errorDismissSubject.
     */
    private fun onLoadingChainAppMandatoryUpdate(
        mandatoryUpdateTexts: ErrorCode?,
        updateUrl: String?
    ) = UiNotifier
        .UpdateState
        .Mandatory(
            mandatoryUpdateTexts?.mandatoryTitle()?.ifEmpty {
                gettActivityViewModel.getString(R.string.Dialog_UpdateRequired_Title)
            } ?: gettActivityViewModel.getString(R.string.Dialog_UpdateRequired_Title),
            mandatoryUpdateTexts?.mandatoryMessage()?.ifEmpty {
                gettActivityViewModel.getString(R.string.Dialog_UpdateRequired)
            } ?: gettActivityViewModel.getString(R.string.Dialog_UpdateRequired),
            UiNotifier.UpdateButton(
                mandatoryUpdateTexts?.mandatoryButton()?.ifEmpty {
                    gettActivityViewModel.getString(R.string.Dialog_UpdateRequired_Btn)
                } ?: gettActivityViewModel.getString(R.string.Dialog_UpdateRequired_Btn)
            ) {
                AnalyticsTracker.getInstance().trackUpdateDialogAction("update")
                updateUrlLiveData.postValue(updateUrl ?: "")
            }
        )

    /**
     * Request new SPS Link
     * @param errorData is the error record with response details
     */
    private fun requestNewSpsLink(errorData: ErrorAction.SpsSessionStatus.ResponseError) {
        Logger.log("requestNewSPSLink - $errorData")

        // ErrorActionLoading goes to loadingPopUps. That shows the DisabledAction popup while the
        // new-link request runs, so the button can't be pressed twice.
        actionStateSubject.c(SplashAction.ErrorActionLoading(errorData))
        addDisposable(
            spsSessionRepository
                .requestNewLink(errorData.spsSessionId())
                .l(gz3.b())
                .h(ib.e())
                .j(
                    { info ->
                        if (info.isSuccessful() || info.httpCode() == 201) {
                            startResendLinkDelay(errorData)
                        } else {
                            actionStateSubject.c(
                                SplashAction.SpsResultAction(
                                    spsStatus = ErrorAction.SpsSessionStatus.UnknownError(
                                        info.message()
                                            ?: "Failed to request new link: Code: ${info.code()}"
                                    ),
                                    spsSessionId = ""
                                )
                            )
                        }
                    },
                    { throwable ->
                        actionStateSubject.c(
                            SplashAction.SpsResultAction(
                                spsStatus = ErrorAction.SpsSessionStatus.UnknownError(throwable.message.orEmpty()),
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
    private fun startResendLinkDelay(errorData: ErrorAction.SpsSessionStatus.ResponseError) {
        Logger.log("startResendLinkDelay - $errorData")

        // ErrorActionBlockCta goes to blockedCtaPopUps. That builds the LinkAction popup, which
        // shows the link-sent texts and has no button listener until the delay ends.
        actionStateSubject.c(SplashAction.ErrorActionBlockCta(errorData))
        // A resend delay of zero or less falls back to 120 seconds. A setting of 30 waits 30
        // seconds; 0 or -5 waits 120.
        val delayMax = Settings.getInstance().getSpsResendDelay().takeIf { it > 0 } ?: 120
        addDisposable(
            pb4
                .m(delayMax.toLong(), TimeUnit.SECONDS)
                .l(gz3.b())
                .h(ib.e())
                .j({ actionStateSubject.c(SplashAction.SpsResultAction(errorData, "")) }) {}
        )
    }

    companion object {

        /**
         * All observers are bound to the activity's lifecycle.
         */
        fun connectUI(context: GettActivity, viewModel: SplashManager) = viewModel.run {
            exceptionLiveData.observe(context) {
                showLoadingChainError(context, viewModel, it)
            }
            updateUrlLiveData.observe(context) {
                openUpdateUrl(context, it)
            }

            spsMessageLiveData.observe(context) {
                context.showSpsMessage()
            }

            emailIntentLiveData.observe(context) {
                context.startActivity(it)
            }

            popUpLiveData.observe(context) {
                context.showPopUp(it)
            }
        }

        /**
         * Shows the loading-chain error dialog, whose retry button restarts the chain.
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
                "onLoadingChainFailed code - " + response.errorResponse().code() +
                    " message - " + response.errorResponse().message()
            )
            // A 502 is treated as no internet and shows the connection dialog. Other codes show
            // the server message, or the generic connection text when there is none.
            if (response.errorResponse().code() == 502) {
                AnalyticsTracker.getInstance().trackLoadingChainError("no_internet")
                viewModel.errorDialog = BetaUtils.showConnectionErrorDialog(
                    activity.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    activity.getString(R.string.connection_error_dialog_body),
                    activity.getString(R.string.general_pop_up_dialog_btn_retry),
                    activity
                )

                // errorDialog is cleared before the restart, so a new failure can show a dialog
                // again.
                viewModel.errorDialog?.setRetryListener {
                    viewModel.errorDialog = null
                    viewModel.restartLoadingChainSubject.onNext(Unit)
                }
            } else {
                AnalyticsTracker.getInstance().trackLoadingChainError("server_down")
                viewModel.errorDialog = BetaUtils.showNoticeDialog(
                    activity.supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    activity.getString(R.string.general_pop_up_dialog_title_notice),
                    response.errorResponse().message() ?: activity.getString(R.string.connection_error_dialog_body),
                    activity.getString(R.string.general_pop_up_dialog_btn_tryagain),
                    null,
                    activity
                )

                viewModel.errorDialog?.setRetryListener {
                    viewModel.errorDialog = null
                    viewModel.restartLoadingChainSubject.onNext(Unit)
                }
            }
        }

        /**
         * Open update url
         */
        private fun openUpdateUrl(activity: BaseActivity<*>, url: String) {
            // Exceptions are logged and swallowed, for example when no app can handle the URL.
            try {
                // A null update URL is posted as an empty string, so it ends here without opening
                // anything or ending the process.
                if (url.isEmpty()) {
                    return
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
                // The process ends right after the URL is handed to another app, for both the
                // optional and the mandatory update. Because this comes after startActivity, a
                // failure to start the activity skips it and the app keeps running.
                Process.killProcess(Process.myPid())
            } catch (e: Exception) {
                Logger.exception(e)
            }
        }
    }
}
