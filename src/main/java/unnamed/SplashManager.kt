/*
 * Runs the start-up splash flow: it waits for a settled navigation intent and decides which
 * location and notification prompts to show. It then runs a UserLoadingChain and sends each
 * outcome to a dialog, a retry, an SPS session check, a map camera move or the email registration
 * screen. onCreate builds the whole Rx graph once. That graph shares state through stateSubject
 * (the SPS popup state), retrySubject and skipSubject, and loadingChain keeps the last chain so a
 * retry can run it again. Prompt routing goes from observeStartAppParams to
 * resolveStartAppProcessMode to observeStartAppResult. The popups built by buildErrorPopUp call
 * back into requestNewSpsLink, checkSpsSession and skipSubject, and those calls push new states
 * into stateSubject.
 */
package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.View
import androidx.core.content.ContextCompat
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.EmailRegistrationPlace
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.response.SPSSessionResponse
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.registration.UserRegistrationFlowSource
import com.veldevia.network.responseexception.ResponseException
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.SpsSessionRepository.SpsSessionResult
import java.util.concurrent.TimeUnit

/**
 * Presenter that owns the splash streams. Every subscription made here is registered through
 * addDisposable, so they all share the presenter's disposal.
 */
class SplashManager(viewModel: GettActivityViewModel) : BasePresenter(viewModel) {

    private val viewModel = viewModel

    /** The screen's view model this splash flow runs for. */
    fun getViewModel(): GettActivityViewModel = viewModel
    /**
     * Aliases for view-model collaborators. The local names do not match the view-model property
     * names, so read the right-hand side when tracing a call.
     */
    private val userRepository = viewModel.userManagementRepository
    private val preferencesStore = viewModel.userRepository
    private val locationProvider = viewModel.locationRepository
    private val spsSessionRepository = viewModel.spsInteractor
    private val appStateHolder = viewModel.gettFlow
    private val mapController = viewModel.mapNotifier
    private val sessionState = viewModel.orderRepository
    private val userProfileStore = viewModel.googlePayManager

    /**
     * Set each time startApp1Stream builds a chain. The retry branch of loadingChainStream skips
     * retry events while it is still null, so a retry before the first chain does nothing.
     */
    private var loadingChain: UserLoadingChain? = null
    /**
     * Both timestamps are set to the current time by onRetryLoadingChain and
     * onTryAgainLoadingChain just before they emit a retry.
     */
    private var lastTimestampMillis: Long = 0
    private var timestampMillis: Long = 0
    /**
     * Hot subject, so an emission made before onCreate subscribes is lost. Each emission reruns
     * the stored loadingChain.
     */
    val retrySubject = PublishSubject.create<Unit>()
    /**
     * Emitted when the user skips an SPS popup or an optional update. Either one counts as a
     * UI-ready trigger in uiReadyStream.
     */
    private val skipSubject = PublishSubject.create<Unit>()
    /**
     * Starts at Empty and replays the current SpsAction to new subscribers. Each stream in
     * onCreate reads it through its own filter.
     */
    private val stateSubject = BehaviorSubject.createDefault<SpsAction>(SpsAction.Empty)


    /**
     * Builds every stream and subscribes them all. The subjects above are hot, so nothing reacts
     * to them until this has run. savedInstanceState is passed on to the email registration
     * filters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The pipeline below restarts whenever the loading-chain-passed flag changes. For each
        // flag value it waits until the navigation intent has been quiet for 300 ms, pairs it with
        // the latest after-login flag, and keeps only the first StartAppParams that
        // StartAppAllowedFilter(passed) accepts.
        super.onCreate(savedInstanceState)

        //Observe init data
        val startAppParamsStream = userRepository.loadingChainPassedStream()
            .distinctUntilChanged()
            .map { it }
            .switchMap { passed ->
                appStateHolder.orderStateStore
                    .navigationIntentStream
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .withLatestFrom(
                        appStateHolder.orderStateStore
                            .flowAfterLoginStream
                    )
                    .map(StartAppParamsFactory(this))
                    .filter(StartAppAllowedFilter(passed))
                    .take(1)
            }.doOnNext {
                // Runs once for each accepted StartAppParams. Resetting stateSubject to Empty here
                // means an SPS popup state left over from an earlier run is not shown again.
                AnalyticsEventTracker.getInstance().trackSplashStarted()
                StartupTracer.start()
                stateSubject.onNext(SpsAction.Empty)
            }.switchMap { startAppParams ->
                //Collect notifications and location permission
                observeStartAppParams(startAppParams)
                    .map { pair -> Pair(startAppParams, pair) }
            }.switchMap { params ->
                //Collect Start app windows
                observeStartAppResult(params.second)
                    .map { result -> Pair(params.first, result) }
            }

        //Route event to handlers
        val startAppStream = startAppParamsStream
            .shareInScope()
        // The four branches filter the same startAppStream by result kind. Only the loading-chain
        // branch goes on to build a UserLoadingChain; the other three become the permission and
        // resolution requests subscribed further down.
        val startApp1Stream = startAppStream
            .filter(LoadingChainResultFilter)
            .map(StartAppChainStateExtractor)
            .shareInScope()
        val startApp2Stream = startAppStream
            .filter(LocationPermissionResultFilter)
            .shareInScope()
        val startApp3Stream = startAppStream
            .filter(LocationResolutionResultFilter)
            .map(StartAppDialogResultExtractor)
            .shareInScope()
        val startApp4Stream = startAppStream
            .filter(NotificationPermissionResultFilter)
            .shareInScope()
        // Merges two sources of chain results. A new StartAppParams builds a fresh chain, and
        // switchMap drops the old chain's results. A retry reruns the stored chain, and its result
        // is paired by ChainResultDefaultPairer instead of the incoming params.
        val loadingChainStream = Observable.merge<Pair<UserLoadingChain.LoadResult, IntentData>>(
            startApp1Stream.switchMap { params ->
                //Create the loading chain for the incoming intent
                val intent = params.intent
                // The order id falls back to 0 when the intent is null or has no such extra. The
                // phone and token extras stay null when absent.
                val chain = UserLoadingChain(
                    userRepository,
                    preferencesStore,
                    sessionState,
                    locationProvider,
                    viewModel.gettFlow,
                    intent?.getLongExtra("PARAM_ORDER_ID", 0L) ?: 0L,
                    intent?.getStringExtra("phone_user"),
                    intent?.getStringExtra("access_token_user"),
                    intent?.getStringExtra("refresh_token_user")
                )
                // Stored so that retrySubject can rerun this same chain without new intent data.
                loadingChain = chain
                chain.loadResult()
                    .map(ChainResultStatePairer(params))
            },
            retrySubject.filter { loadingChain != null }.switchMap {
                //Repeat loading chain on retry
                (loadingChain as UserLoadingChain).loadResult().map(ChainResultDefaultPairer)
            }
        ).shareInScope()
        // Successful results fan out in two directions: regular completion (loadingMasterStream)
        // and optional update (updateOptionalStream).
        val loadingSuccessStream = loadingChainStream
            .filter(SuccessFilter)
            .map(SuccessPairCaster)
            .shareInScope()
        // Reports success through ChainLoadingSuccessConsumer before SplashActionProvider maps the
        // result. BlockActionFilter and NotBlockFilter then split that mapped value into the SPS
        // check and the direct UI-ready path.
        val loadingMasterStream = loadingSuccessStream
            .filter(RegularReasonFilter)
            .doOnNext { ChainLoadingSuccessConsumer.accept(true) }
            .map(SplashActionProvider)
            .shareInScope()
        // Emits the value that is passed to checkSpsSession as the session id, which may be null.
        val masterDoneStream = loadingMasterStream
            .filter(BlockActionFilter)
            .map(BlockMessageMapper)
            .shareInScope()
        val noSpsSessionStream = loadingMasterStream
            .filter(NotBlockFilter)
            .shareInScope()
        // The optional update comes from a successful result, but the mandatory update below is
        // taken from the full chain stream. Each one is reduced to a pair of texts and an update
        // URL.
        val updateOptionalStream = loadingSuccessStream
            .filter(OptionalUpdateReasonFilter)
            .map(OptionalUpdateCaster)
            .map(OptionalUpdatePairMapper)
            .shareInScope()
        val updateMandatoryStream = loadingChainStream
            .filter(MandatoryUpdateChainFilter)
            .map(MandatoryUpdateReasonExtractor)
            .map(ResultPairMapper)
            .shareInScope()
        // Reduced to the ResponseException that onLoadingChainFailed reads for its http code and
        // message.
        val appErrorStream = loadingChainStream
            .filter(ApiErrorChainFilter)
            .map(ApiErrorReasonExtractor)
            .map(ApiErrorResponseExtractor)
            .shareInScope()
        val authErrorStream = loadingChainStream
            .filter(LogoutFilter())
            .shareInScope()
        // These results cause an immediate retry of the stored chain; see the subscription below.
        val alreadyLoggedStream = loadingChainStream
            .filter(OtherFailureChainFilter)
            .shareInScope()
        // The three popup streams differ only in the ActionStatus they pass to buildErrorPopUp:
        // Dismissed, Declined, or Accepted. Only Accepted also carries the session id from the
        // error, which the try-again button reuses.
        val spsLoadingStream = stateSubject
            .filter(ErrorLoadingFilter)
            .map(ErrorActionLoadingMapper)
            .map { errorData -> buildErrorPopUp(errorData, SessionResponsePopUpData.ActionStatus.Dismissed) }
            .shareInScope()
        val spsBlockStream = stateSubject
            .filter(ErrorBlockFilter)
            .map(ErrorActionBlockCtaMapper)
            .map { errorData -> buildErrorPopUp(errorData, SessionResponsePopUpData.ActionStatus.Declined) }
            .shareInScope()
        val spsActionStream = stateSubject
            .filter(ErrorActionBlockFilter)
            .map(SpsErrorExtractor)
            .map { errorData -> buildErrorPopUp(errorData, SessionResponsePopUpData.ActionStatus.Accepted, errorData.spsSessionId) }
            .shareInScope()
        // Drives both the welcome snackbar and the availableCity wait.
        val spsCtaStream = stateSubject
            .filter(ErrorActionDisplayFilter)
            .shareInScope()
        val spsNoneStream = stateSubject
            .filter(SpsSessionCompletedFilter)
            .shareInScope()

        // Each CTA emission waits for whichever comes first: a user-updated event or a 5-second
        // timer. The timer lets the flow go on even if no update arrives, and a new CTA restarts
        // the wait.
        val availableCity = spsCtaStream
            .switchMap {
                Observable
                    .merge(
                        userRepository.userManagementEventStream().filter(UserUpdatedFilter()),
                        Observable.timer(5, TimeUnit.SECONDS)
                    ).take(1)
            }
            .shareInScope()
        // Any of the four triggers counts as UI ready. Each trigger waits up to 2 s for the map; a
        // timeout turns into true, so start-up never hangs on the map. take(1) ends each wait
        // after one value.
        val uiReadyStream = Observable.merge(
            noSpsSessionStream,
            spsNoneStream,
            skipSubject,
            availableCity
        ).switchMap {
            mapController.getMapReady()
                .filter(MapReadyFilter)
                .timeout(2, TimeUnit.SECONDS)
                .onErrorReturnItem(true)
                .take(1)
                .doOnNext(MapReadyConsumer)
        }.shareInScope()

        //Start subscription to handler events
        val deeplinkStream = loadingChainStream
            .map(ChainStateExtractor)
            .withLatestFrom(userRepository.deepLinkFlagStream())
        // Tags each chain result as deeplink or organic using the latest deep-link flag.
        // withLatestFrom drops results that arrive before that flag stream has emitted once.
        addDisposable(deeplinkStream.subscribe {
            val intentData = it.first
            val state = it.second
            AnalyticsEventTracker.getInstance().trackAppOpened(
                if (state) "deeplink" else "organic",
                AppHolder.getInstance().isFirstSession()
            )
            // Cleared right after tracking, so only the first tracked open in this process reports
            // a first session.
            AppHolder.getInstance().setFirstSession(false)
            // The intent is forwarded only when the result carries one.
            intentData.intent?.let {
                viewModel.deepLinkIntents.onNext(it)
            }
        })
        addDisposable(masterDoneStream.subscribe {
            Logger.debug("loadingChainSuccessDoneGoToSps")
            checkSpsSession(it)
        })
        // The debounce keeps only the last error of a burst within 300 ms, so only one blocking
        // dialog is shown for it.
        addDisposable(appErrorStream.debounce(300, TimeUnit.MILLISECONDS).subscribe {
            Logger.debug("loadingChainResult - $it")
            onLoadingChainFailed(this, it)
        })
        addDisposable(authErrorStream.subscribe(LoadingChainFailedLogoutConsumer))
        // Both update kinds are turned into dialog events, pass through their own consumer, and
        // are then handed to the same legacy bottom-sheet handler.
        addDisposable(
            Observable.merge<ActivityDialogEvent>(
                updateOptionalStream
                    .map { (texts, updateUrl) -> createOptionalUpdateDialog(texts, updateUrl) }
                    .doOnNext(RecommendedUpdateConsumer),
                updateMandatoryStream
                    .map { (texts, updateUrl) -> createMandatoryUpdateDialog(texts, updateUrl) }
                    .doOnNext(MandatoryUpdateConsumer)
            ).subscribe {
                Logger.debug("loadingChainSuccessOptionalUpdate")
                viewModel.uiManager().onLegacyBottomSheetState(it)
            }
        )
        addDisposable(alreadyLoggedStream.subscribe {
            Logger.debug("loadingChainFailedRestartLoadingChain")
            retrySubject.onNext(Unit)
        })
        // If the drawer sheet already holds a SessionDrawerSheet, the popup is updated in place,
        // posted to the view's queue so it runs after pending layout. Otherwise a new popup is
        // shown with 11 as passed.
        addDisposable(Observable
            .merge(spsLoadingStream, spsBlockStream, spsActionStream)
            .subscribe { popupData ->
                Logger.debug("onShowSpsPopup")
                viewModel.uiManager().performActivityAction { context ->
                    val view = (context.drawerSheet?.getContentView() as? SessionDrawerSheet)
                    if (view != null) {
                        view.post {
                            context.updatePopUp(popupData)
                        }
                    } else {
                        context.showPopUp(popupData, 11)
                    }
                }
            }
        )
        addDisposable(
            startApp2Stream.subscribe {
                Logger.debug("startAppLocationPermission")
                viewModel.uiManager().performGeneralAction(ScreenAction.RequestLocationPermission(false))
            }
        )
        addDisposable(
            startApp3Stream.subscribe {
                Logger.debug("startAppLocationResolution")
                viewModel.uiManager().performGeneralAction(
                    ScreenAction.RequestLocationResolution(
                        it.status,
                        if (it.isSystem) 80000 else 60000,
                        it.isSystem
                    )
                )
            }
        )
        addDisposable(
            startApp4Stream.subscribe {
                Logger.debug("startAppNotificationPermission")
                viewModel.uiManager().performGeneralAction(ScreenAction.RequestNotificationPermission)
            }
        )
        // The camera moves only when the user location stream has already emitted and
        // UserLocationValidFilter accepts the location. Otherwise the UI-ready event is dropped
        // here.
        addDisposable(
            uiReadyStream
                .withLatestFrom(locationProvider.userLocationStream)
                .map(UserLocationExtractor)
                .filter(UserLocationValidFilter)
                .subscribe {
                    Logger.debug("map is moved to user location")
                    val latLng = it.toLatLng()
                    mapController.onMapMoveCamera(CameraUpdate2.Move(latLng, false, null))
                }
        )
        // Runs the end-of-splash side effects first, in this order. EmailRegistrationTrigger then
        // sees the latest settings and the order deep link. The passed flag is set last.
        addDisposable(
            uiReadyStream.doOnNext {
                AnalyticsEventTracker.getInstance().trackLoadingChainPassed()
                AppConfig.getInstance().initialize(viewModel.applicationContext)
                locationProvider.updateUserAction(LoadingData.EmptyLoadingData)
                AnalyticsEventTracker.getInstance().trackSplashFinished()
            }.withLatestFrom(
                Observables.combineLatest(
                    userRepository.userSettingsStream(),
                    userRepository.orderDeepLinkStream()
                )
            ).map(UserSettingsExtractor).doOnNext(
                EmailRegistrationTrigger(savedInstanceState, this)
            ).subscribe {
                Logger.debug("userPassedLoadingChain")
                userRepository.setUserPassedLoadingChain(true)
            }
        )
        // Checks Google Pay device support once, on the first settings switch event only.
        addDisposable(
            userRepository.userSettingsSwitchStream()
                .take(1)
                .subscribe {
                    // The settings of this version carry no Google Pay merchant block, so the device
                    // check runs with the default (production) environment and all card networks.
                    userProfileStore.checkDeviceSupport(null, emptyList())
                }
        )
        // Opens email registration at most once, after the first UI-ready event, and only when
        // both filters pass. The first flag tells the flow whether the user already has an email.
        addDisposable(
            uiReadyStream.take(1)
                .withLatestFrom(
                    Observables.combineLatest(
                        userRepository.userSettingsStream(),
                        userRepository.orderDeepLinkStream()
                    )
                )
                .map(UserSettingsPairExtractor)
                .filter(EmailRegistrationFlowFilter(savedInstanceState))
                .filter(NotLoadingFilter)
                .subscribe { (settings, _) ->
                    Logger.debug("onEmailRegistrationFlowTriggered")
                    AppHolder.getInstance().setEmailRegistrationPlace(EmailRegistrationPlace.AFTER_LOGIN)
                    viewModel.uiManager().openActivity(
                        ScreenDestination.RegistrationFlow(
                            settings.user.email.isNotNullOrEmpty(),
                            UserRegistrationFlowSource.REGISTRATION
                        )
                    )
                }
        )
        addDisposable(
            spsCtaStream.doOnNext {
                // Reports whether this is the first time the message is shown, then marks it as
                // shown, so only the first CTA ever reports true.
                AnalyticsEventTracker.getInstance().trackWelcomeToBusinessShown(!AppHolder.getInstance().isSpsMessageShown())
                AppHolder.getInstance().setSpsMessageShown(true)
                userRepository.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.RequestCreateSession(
                        UserSessionManager2.RequestCreateSessionParams(false, true, true)
                    )
                )
            }.subscribe {
                Logger.debug("onShowSpsMessage")
                viewModel.uiManager().showSnackbar(
                    NativeText.Resource(R.string.app_centric_welcome_to_business)
                )
            }
        )
    }

    /**
     * Result of observeStartAppParams: which prompts may be needed, carrying the current location
     * status where location is involved.
     */
    sealed class StartAppProcessParams {
        data class LocationAndNotificationParams(val locationPermissionStatus: LocationProvider.LocationStatus) : StartAppProcessParams()
        data class LocationParams(val locationPermissionStatus: LocationProvider.LocationStatus) : StartAppProcessParams()
        data object Notification : StartAppProcessParams()
        data object Granted : StartAppProcessParams()
    }

    /**
     * Built from the navigation intent and the after-login flag, then read by
     * observeStartAppParams to choose the prompts.
     */
    data class StartAppParams(
        val isLocationPermissionGranted: Boolean,
        val isNotificationPermissionGranted: Boolean,
        val intentData: IntentData,
        val isPlayServicesSuccess: Boolean,
        val isFlowAfterLogin: Boolean
    )

    /**
     * Emitted by observeStartAppResult. Each kind is sent to its own startApp branch in onCreate.
     */
    sealed class StartAppResult {
        data object LocationPermissionResult : StartAppResult()
        data class LocationResolutionResult(val status: BaseViewModelActivities.ResolutionStatus) : StartAppResult()
        data object NotificationPermissionResult : StartAppResult()
        data object LoadingChainResult : StartAppResult()
    }

    sealed class SpsViewState {
        data object NoneViewState : SpsViewState()
        data class SpsSessionViewState(val spsSessionId: String) : SpsViewState()
    }

    /**
     * The values stateSubject holds. Empty is set at each splash start. ResultAction comes from a
     * session fetch, a failure or the end of a cooldown. ErrorActionLoading is set while a new
     * link is requested, and ErrorActionBlockCTA during the resend cooldown.
     */
    sealed class SpsAction {
        data object Empty : SpsAction()
        data class ResultAction(val spsStatus: SpsSessionResult, val spsSessionId: String) : SpsAction()
        data class ErrorActionLoading(val errorData: SpsSessionResult.ResponseError) : SpsAction()
        data class ErrorActionBlockCTA(val errorData: SpsSessionResult.ResponseError) : SpsAction()
    }


    /**
     * Picks the prompts from the two permission flags. Example: notification granted, location
     * missing, after login gives LocationParams from the first location status after a 500 ms
     * debounce. The same case outside the after-login flow gives Granted, so location is not asked
     * for. Both missing and not after login gives Notification.
     */
    fun observeStartAppParams(startAppParams: StartAppParams): Observable<StartAppProcessParams> {
        return if (startAppParams.isNotificationPermissionGranted
            && startAppParams.isLocationPermissionGranted
        ) {
            Logger.info("startApp start - user Active and both permissions granted proceed to Start App")
            Observable.just(StartAppProcessParams.Granted)
        } else if (!startAppParams.isNotificationPermissionGranted
            && !startAppParams.isLocationPermissionGranted
            && startAppParams.isFlowAfterLogin
        ) {
            Logger.info("startApp start - user Active and both permissions NOT granted proceed to request both")
            viewModel.locationProvider().locationStatuses()
                .debounce(500, TimeUnit.MILLISECONDS)
                .take(1)
                .map(LocationAndNotificationParamsMapper)
        } else if (!startAppParams.isNotificationPermissionGranted) {
            Logger.info("startApp start - user Active and and only Notification NOT granted proceed to request Notification")
            Observable.just(StartAppProcessParams.Notification)
        } else if (startAppParams.isFlowAfterLogin) {
            Logger.info("startApp start - user Active and and only Location NOT granted proceed to request Location")
            viewModel.locationProvider().locationStatuses()
                .debounce(500, TimeUnit.MILLISECONDS)
                .take(1)
                .map(LocationParamsMapper)
        } else {
            Observable.just(StartAppProcessParams.Granted)
        }
    }

    /**
     * Turns the chosen mode into StartAppResult events. take(2) keeps the first distinct state
     * plus one change, then completes. startWithItem gives combineLatest an initial value, so it
     * emits before any request arrives. The notification-only branch has no take, so it keeps
     * mapping every popup request.
     */
    private fun observeStartAppResult(startAppProcessParams: StartAppProcessParams): Observable<StartAppResult> {
        val startAppProcessMode = resolveStartAppProcessMode(startAppProcessParams)
        Logger.info("startApp start - startAppProcessMode - $startAppProcessMode")

        return when (startAppProcessMode) {
            is StartAppProcessMode.LocationPermission -> {
                Logger.info("startApp second iteration LocationPermission")
                locationProvider.userActionObserver
                    .distinctUntilChanged(StateSameComparator)
                    .take(2)
                    .map(SecondIterationStateMapper)
            }

            is StartAppProcessMode.LocationResolutionMode -> {
                Logger.info("startApp second iteration LocationResolution")
                viewModel.actionRequests
                    .startWithItem(LoadingData.EmptyLoadingData)
                    .distinctUntilChanged(CheckedStateComparator)
                    .take(2)
                    .map(LoadedStateMapper(startAppProcessMode))
            }

            is StartAppProcessMode.NotificationPermission -> {
                viewModel.popupRequests
                    .startWithItem(LoadingData.EmptyLoadingData)
                    .map(SplashStateMapper)
            }

            is StartAppProcessMode.LoadingChain -> {
                Observable.just(StartAppResult.LoadingChainResult)
            }

            is StartAppProcessMode.LocationPermissionAndNotificationPermission -> {
                Observables
                    .combineLatest(
                        viewModel.popupRequests
                            .startWithItem(LoadingData.EmptyLoadingData),
                        locationProvider.userActionObserver
                            .distinctUntilChanged(StateEqualityComparator)
                            .take(2)
                    )
                    .map(LoadingPairStateMapper)
            }

            is StartAppProcessMode.LocationResolutionAndNotificationMode -> {
                Observables
                    .combineLatest(
                        viewModel.popupRequests
                            .startWithItem(LoadingData.EmptyLoadingData),
                        viewModel.actionRequests
                            .startWithItem(LoadingData.EmptyLoadingData)
                            .distinctUntilChanged(NonNullStateComparator)
                            .take(2)
                    )
                    .map(SecondLoadedStateMapper(startAppProcessMode))
            }
        }
    }

    /**
     * Location prompts are skipped when AutoFillFeature is enabled. When location providers are
     * off, a providers request is fired as a side effect on every call. Once notification is
     * involved, the mode always includes NotificationPermission. For location alone, every path
     * without a prompt ends in LoadingChain.
     */
    private fun resolveStartAppProcessMode(startAppProcessParams: StartAppProcessParams): StartAppProcessMode {
        Logger.info("startApp start - startAppProcessParams - $startAppProcessParams")
        return if (startAppProcessParams is StartAppProcessParams.LocationAndNotificationParams) {
            when (val status = startAppProcessParams.locationPermissionStatus) {
                is LocationProvider.LocationStatus.PermissionDisabled -> {
                    if (AutoFillFeature.isEnabled()) {
                        Logger.info("startApp first iteration - LoadingChain")
                        StartAppProcessMode.NotificationPermission
                    } else {
                        Logger.info("startApp first iteration - LocationPermission")
                        StartAppProcessMode.LocationPermissionAndNotificationPermission
                    }
                }

                is LocationProvider.LocationStatus.ResolutionDisabled -> {
                    if (AutoFillFeature.isEnabled()) {
                        Logger.info("startApp first iteration - LoadingChain")
                        StartAppProcessMode.NotificationPermission
                    } else {
                        Logger.info("startApp first iteration - LocationResolution")
                        val resolutionStatus = BaseViewModelActivities.ResolutionStatus(status.status, true, true)
                        StartAppProcessMode.LocationResolutionAndNotificationMode(resolutionStatus)
                    }
                }

                is LocationProvider.LocationStatus.ProviderDisabled -> {
                    Logger.info("startApp first iteration - ProviderDisabled")
                    viewModel.uiManager().performGeneralAction(ScreenAction.RequestLocationProviders)
                    StartAppProcessMode.NotificationPermission
                }

                else -> {
                    Logger.info("startApp first iteration - LoadingChain")
                    StartAppProcessMode.NotificationPermission
                }
            }
        } else if (startAppProcessParams is StartAppProcessParams.LocationParams) {
            when (val status = startAppProcessParams.locationPermissionStatus) {
                is LocationProvider.LocationStatus.PermissionDisabled -> {
                    if (AutoFillFeature.isEnabled()) {
                        Logger.info("startApp first iteration - LoadingChain")
                        StartAppProcessMode.LoadingChain
                    } else {
                        Logger.info("startApp first iteration - LocationPermission")
                        StartAppProcessMode.LocationPermission
                    }
                }

                is LocationProvider.LocationStatus.ResolutionDisabled -> {
                    if (AutoFillFeature.isEnabled()) {
                        Logger.info("startApp first iteration - LoadingChain")
                        StartAppProcessMode.LoadingChain
                    } else {
                        Logger.info("startApp first iteration - LocationResolution")
                        val resolutionStatus = BaseViewModelActivities.ResolutionStatus(status.status, true, true)
                        StartAppProcessMode.LocationResolutionMode(resolutionStatus)
                    }
                }

                is LocationProvider.LocationStatus.ProviderDisabled -> {
                    Logger.info("startApp first iteration - ProviderDisabled")
                    viewModel.uiManager().performGeneralAction(ScreenAction.RequestLocationProviders)
                    StartAppProcessMode.LoadingChain
                }

                else -> {
                    Logger.info("startApp first iteration - LoadingChain")
                    StartAppProcessMode.LoadingChain
                }
            }
        } else if (startAppProcessParams == StartAppProcessParams.Notification) {
            StartAppProcessMode.NotificationPermission
        } else if (startAppProcessParams == StartAppProcessParams.Granted) {
            StartAppProcessMode.LoadingChain
        } else {
            // Reached only if a new StartAppProcessParams subtype is added without a branch here.
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * LocationResolutionMode and LocationResolutionAndNotificationMode carry the resolution status
     * that LoadedStateMapper and SecondLoadedStateMapper receive.
     */
    sealed class StartAppProcessMode {
        data class LocationResolutionAndNotificationMode(val status: BaseViewModelActivities.ResolutionStatus) : StartAppProcessMode()
        data object LocationPermissionAndNotificationPermission : StartAppProcessMode()
        data class LocationResolutionMode(val status: BaseViewModelActivities.ResolutionStatus) : StartAppProcessMode()
        data object LocationPermission : StartAppProcessMode()
        data object NotificationPermission : StartAppProcessMode()
        data object LoadingChain : StartAppProcessMode()
    }

    /**
     * Before Android 13, notifications need no runtime permission, so the method returns true
     * there.
     */
    fun hasNotificationPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                viewModel.applicationContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    /**
     * True only for SUCCESS; any other Play services result, such as an update being required,
     * counts as false.
     */
    fun hasDeviceSupport(): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(viewModel.applicationContext) == ConnectionResult.SUCCESS
    }

    /**
     * Checks fine location only, so a coarse-only grant returns false.
     */
    fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            viewModel.applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fetches the session on a single background scheduler and delivers the result on the main
     * thread. Both success and error become a ResultAction, so stateSubject always gets a new
     * state. A null id is stored as an empty string.
     */
    fun checkSpsSession(id: String?) {
        Logger.debug("checkSPSSessionId - $id")
        addDisposable(
            spsSessionRepository
                .fetchSession(id)
                .subscribeOn(Schedulers.single())
                .observeOn(MainSchedulerProvider.mainThread())
                .subscribe({
                    Logger.debug("SPS Session Result: $it")
                    stateSubject.onNext(SpsAction.ResultAction(it, id.orEmpty()))
                }, {
                    Logger.error("SPS Session Unknown Error: ${it.message}")
                    stateSubject.onNext(SpsAction.ResultAction(SpsSessionResult.UnknownError(it.message.orEmpty()), id.orEmpty()))
                })
        )
    }

    /**
     * Builds the SPS popup. The link button always skips through onErrorActionClicked. The main
     * button depends on the error reason and, for LINK_EXPIRED, on the action status. Missing
     * translated texts stay null, except the link text, which falls back to an empty string.
     */
    private fun buildErrorPopUp(
        errorState: SpsSessionResult.ResponseError,
        actionStatus: SessionResponsePopUpData.ActionStatus,
        spsSessionId: String = ""
    ): PopUpData {
        return SessionResponsePopUpData(actionStatus).apply {
            title = errorState.translatedData?.title
            linkText = errorState.translatedData?.secondaryButton ?: ""
            linkClickListener = {
                onErrorActionClicked(errorState, it)
            }
            when (errorState.error) {
                // Dismissed shows the progress button and Declined the final texts, neither with a
                // click handler. Only Accepted lets the user request a new link.
                SPSSessionResponse.ErrorReason.LINK_EXPIRED -> {
                    when (actionStatus) {
                        SessionResponsePopUpData.ActionStatus.Dismissed -> {
                            footerText = errorState.translatedData?.descriptionInitial
                            positiveBtnText = errorState.translatedData?.primaryButtonProgress
                            positiveButtonClickListener = null
                        }

                        SessionResponsePopUpData.ActionStatus.Declined -> {
                            footerText = errorState.translatedData?.descriptionFinal
                            positiveBtnText = errorState.translatedData?.primaryButtonFinal
                            positiveButtonClickListener = null
                        }

                        SessionResponsePopUpData.ActionStatus.Accepted -> {
                            // Fires each time an Accepted LINK_EXPIRED popup is built, not when it
                            // is clicked.
                            AnalyticsEventTracker.getInstance().trackSpsLinkExpiredError()
                            footerText = errorState.translatedData?.descriptionInitial
                            positiveBtnText = errorState.translatedData?.primaryButtonInitial
                            positiveButtonClickListener = {
                                onRequestNewLinkClicked(errorState, it)
                            }
                        }
                    }
                }

                SPSSessionResponse.ErrorReason.LINKED_TO_ANOTHER -> {
                    AnalyticsEventTracker.getInstance().trackSpsPhoneExistsScreenAppears()
                    footerText = errorState.translatedData?.descriptionInitial
                    positiveBtnText = errorState.translatedData?.primaryButtonInitial
                    positiveButtonClickListener = {
                        onSendEmailClicked(errorState, it)
                    }
                }

                // The try-again button calls checkSpsSession with the id given to this method.
                // That id is the error's session id on the Accepted path and empty on the other
                // two.
                SPSSessionResponse.ErrorReason.GENERAL_SERVER_ERROR -> {
                    AnalyticsEventTracker.getInstance().trackSpsErrorMessage(errorState.translatedData?.descriptionInitial.orEmpty())
                    footerText = errorState.translatedData?.descriptionInitial
                    positiveBtnText = errorState.translatedData?.primaryButtonInitial
                    positiveButtonClickListener = {
                        onCheckSessionClicked(spsSessionId, it)
                    }
                }
            }
        }
    }

    /**
     * Each text uses the server value unless it is null or empty, in which case the bundled
     * resource is used. For example, an empty mandatoryTitle and a null one both fall back to
     * Dialog_UpdateRequired_Title.
     */
    fun createMandatoryUpdateDialog(
        updateRequiredData: MandatoryUpdateTexts?,
        updateUrl: String?,
    ): ActivityDialogEvent.MandatoryUpdateDialog {
        return ActivityDialogEvent.MandatoryUpdateDialog(
            updateRequiredData?.mandatoryTitle?.ifEmpty { viewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Title) }
                ?: viewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Title),
            updateRequiredData?.mandatoryMessage?.ifEmpty { viewModel.applicationContext.getString(R.string.Dialog_UpdateRequired) }
                ?: viewModel.applicationContext.getString(R.string.Dialog_UpdateRequired),
            UpdateDialogButton(
                updateRequiredData?.mandatoryButtonText?.ifEmpty { viewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Btn) }
                    ?: viewModel.applicationContext.getString(R.string.Dialog_UpdateRequired_Btn)
            ) { onMandatoryUpdateClicked(updateUrl) }
        )
    }

    /**
     * Same fallback rule as the mandatory dialog, with a second "later" button. That button calls
     * onUpdateSkipped, which lets the splash continue through skipSubject.
     */
    fun createOptionalUpdateDialog(
        updateRequiredData: MandatoryUpdateTexts?,
        updateUrl: String?,
    ): ActivityDialogEvent.OptionalUpdateDialog {
        return ActivityDialogEvent.OptionalUpdateDialog(
            updateRequiredData?.optionalTitle?.ifEmpty { viewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable_Title) }
                ?: viewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable_Title),
            updateRequiredData?.optionalMessage?.ifEmpty { viewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable) }
                ?: viewModel.applicationContext.getString(R.string.Dialog_UpdateAvailable),
            UpdateDialogButton(
                updateRequiredData?.optionalUpdateButtonText?.ifEmpty { viewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update) }
                    ?: viewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update)
            ) { onOptionalUpdateClicked(updateUrl) },
            UpdateDialogButton(
                updateRequiredData?.optionalLaterButtonText
                    ?.ifEmpty { viewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update_later) }
                    ?: viewModel.applicationContext.getString(R.string.general_pop_up_dialog_btn_update_later)
            ) { onUpdateSkipped() }
        )
    }

    /**
     * Sets the loading state first, so the popup shows progress while the request runs. HTTP 201
     * is treated as success alongside isSuccess, and both start the resend cooldown. Any other
     * outcome becomes an UnknownError with an empty session id.
     */
    private fun requestNewSpsLink(errorState: SpsSessionResult.ResponseError) {
        Logger.debug("requestNewSPSLink - $errorState")
        stateSubject.onNext(SpsAction.ErrorActionLoading(errorState))
        addDisposable(
            spsSessionRepository
                .renewSession(errorState.spsSessionId)
                .subscribeOn(Schedulers.single())
                .observeOn(MainSchedulerProvider.mainThread())
                .subscribe({
                    if (it.isSuccess || it.httpCode == 201) {
                        startResendLinkDelay(errorState)
                    } else {
                        stateSubject.onNext(
                            SpsAction.ResultAction(
                                SpsSessionResult.UnknownError(it.errorMessage ?: "Failed to request new link: Code: ${it.errorCode}"),
                                ""
                            )
                        )
                    }
                }, {
                    stateSubject.onNext(SpsAction.ResultAction(SpsSessionResult.UnknownError(it.message ?: ""), ""))
                })
        )
    }

    /**
     * Blocks the popup CTA, then after the delay emits the original error again as a ResultAction
     * with an empty id, which brings back the actionable popup. For example, a setting of 45 waits
     * 45 s.
     */
    private fun startResendLinkDelay(errorState: SpsSessionResult.ResponseError) {
        Logger.debug("startResendLinkDelay - $errorState")
        stateSubject.onNext(SpsAction.ErrorActionBlockCTA(errorState))
        val seconds = Settings.getUserSettings().appCentricLinkResendDelayInSeconds
        addDisposable(
            // Fall back to 120 seconds when no delay is configured
            Single.timer(if (seconds <= 0) 120L else seconds.toLong(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.single())
                .observeOn(MainSchedulerProvider.mainThread())
                .subscribe({
                    stateSubject.onNext(SpsAction.ResultAction(errorState, ""))
                }, ThrowableIgnoringConsumer)
        )
    }

    /**
     * Any link click skips the SPS step: skipSubject triggers uiReadyStream and the splash
     * finishes. The analytics event depends on the error reason.
     */
    private fun onErrorActionClicked(errorState: SpsSessionResult.ResponseError, view: View) {
        skipSubject.onNext(Unit)
        when (errorState.error) {
            SPSSessionResponse.ErrorReason.LINK_EXPIRED -> AnalyticsEventTracker.getInstance().trackSpsLinkExpiredSkipClicked()
            SPSSessionResponse.ErrorReason.LINKED_TO_ANOTHER -> AnalyticsEventTracker.getInstance().trackSpsPhoneExistsSkipClicked()
            SPSSessionResponse.ErrorReason.GENERAL_SERVER_ERROR -> AnalyticsEventTracker.getInstance().trackSpsErrorSkipClicked()
        }
    }

    private fun onRequestNewLinkClicked(errorState: SpsSessionResult.ResponseError, view: View) {
        AnalyticsEventTracker.getInstance().trackSpsSendNewLinkClicked()
        requestNewSpsLink(errorState)
    }

    /**
     * Does nothing when there is no contact email. ACTION_SENDTO with a mailto: URI restricts the
     * chooser to mail apps, and the address goes in EXTRA_EMAIL.
     */
    private fun onSendEmailClicked(errorState: SpsSessionResult.ResponseError, view: View) {
        if (errorState.contactEmail.isNullOrEmpty()) {
            return
        }
        AnalyticsEventTracker.getInstance().trackSpsContactSupportClicked()
        Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(errorState.contactEmail))
            viewModel.uiManager().performActivityAction { startMailIntent(this@apply, it) }
        }
    }

    /**
     * A failure to start, such as no mail app being installed, is logged and not rethrown.
     */
    fun startMailIntent(intent: Intent, context: BaseActivity<*>) {
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.warning("SPS", "Failed to open mail: ${e.message}")
        }
    }

    /**
     * Reruns the session fetch, whose result goes back through stateSubject and rebuilds the
     * popup.
     */
    private fun onCheckSessionClicked(spsSessionId: String, view: View) {
        AnalyticsEventTracker.getInstance().trackSpsTryAgainClicked()
        checkSpsSession(spsSessionId)
    }

    /**
     * Both update buttons record the same "update" action and open the URL through the current
     * activity.
     */
    private fun onMandatoryUpdateClicked(updateUrl: String?) {
        AnalyticsEventTracker.getInstance().trackUpdateDialogAction("update")
        viewModel.uiManager().performActivityAction { openUpdateLinkMandatory(it, updateUrl) }
    }

    private fun onOptionalUpdateClicked(updateUrl: String?) {
        AnalyticsEventTracker.getInstance().trackUpdateDialogAction("update")
        viewModel.uiManager().performActivityAction { openUpdateLinkOptional(it, updateUrl) }
    }

    /**
     * Records the skip, then releases the splash the same way an SPS skip does.
     */
    private fun onUpdateSkipped() {
        AnalyticsEventTracker.getInstance().trackUpdateDialogAction("skip")
        skipSubject.onNext(Unit)
    }

    /**
     * A null URL becomes an empty string, which openUpdateUrl ignores.
     */
    private fun openUpdateLinkMandatory(context: BaseActivity<*>, updateUrl: String?) {
        openUpdateUrl(context, updateUrl.orEmpty())
    }

    private fun openUpdateLinkOptional(context: BaseActivity<*>, updateUrl: String?) {
        openUpdateUrl(context, updateUrl.orEmpty())
    }

    /**
     * Only a positive answer retries, and a negative one does nothing. The retry reruns the stored
     * chain, and the chain branch skips it while loadingChain is null.
     */
    fun onRetryLoadingChain(isPositive: Boolean) {
        if (isPositive) {
            timestampMillis = TimeProvider.calendar().timeInMillis
            lastTimestampMillis = timestampMillis
            retrySubject.onNext(Unit)
        }
    }

    fun onTryAgainLoadingChain(isPositive: Boolean) {
        if (isPositive) {
            timestampMillis = TimeProvider.calendar().timeInMillis
            lastTimestampMillis = timestampMillis
            retrySubject.onNext(Unit)
        }
    }

    /**
     * An empty URL returns at once. Otherwise the URL is opened, and then the app kills its own
     * process, for optional updates too. If parsing or startActivity throws, the exception is
     * logged and the process keeps running, because the kill comes after the start.
     */
    fun openUpdateUrl(context: BaseActivity<*>, updateUrl: String) {
        try {
            if (updateUrl.isEmpty()) {
                return
            }
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(updateUrl)
                context.startActivity(this)
                Process.killProcess(Process.myPid())
            }
        } catch (e: Exception) {
            Logger.exception(e)
        }
    }

    /**
     * HTTP 502 shows the no-internet dialog with a retry button. Any other code shows a notice
     * with the server message. For example, code 500 with a null message falls back to the
     * connection error text. Both dialogs cannot be cancelled, and their buttons call back into
     * splashManager.
     */
    fun onLoadingChainFailed(splashManager: SplashManager, ex: ResponseException) {
        Logger.debug("onLoadingChainFailed code - ${ex.error.httpCode} message - ${ex.error.errorMessage}")
        if (ex.error.httpCode == 502) {
            AnalyticsEventTracker.getInstance().trackLoadingChainError("no_internet")
            viewModel.uiManager().showBasicDialog(
                BasicDialogState(
                    title = R.string.connection_error_dialog_body.toNativeText(),
                    ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = R.string.general_pop_up_dialog_btn_retry.toNativeText(),
                        positiveButtonStyle = CtaButtonType.SecondaryOutline,
                        onDialogAction = { splashManager.onRetryLoadingChain(it) })
                ),
                AppDialogCancelableParams(isCancelable = false)
            )
        } else {
            AnalyticsEventTracker.getInstance().trackLoadingChainError("server_down")
            val conErrorMsg = ex.error.errorMessage
            val title = R.string.general_pop_up_dialog_title_notice.toNativeText()
            val description = conErrorMsg?.toNativeText() ?: R.string.connection_error_dialog_body.toNativeText()
            val positiveButton = R.string.general_pop_up_dialog_btn_tryagain.toNativeText()
            viewModel.uiManager().showBasicDialog(
                BasicDialogState(
                    title = title,
                    subTitle = description,
                    ctaButtonsState = DialogCtaButtonsState(
                        positiveButton = positiveButton,
                        positiveButtonStyle = CtaButtonType.SecondaryOutline,
                        onDialogAction = { splashManager.onTryAgainLoadingChain(it) })
                ),
                AppDialogCancelableParams(isCancelable = false)
            )
        }
    }
}
