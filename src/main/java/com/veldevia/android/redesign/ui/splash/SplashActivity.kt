/*
 * Runs the launch screen: onInitialize inflates the layout, records version changes and subscribes
 * to the view model's streams, and each startup mode, SPS session state or loading-chain update is
 * routed to a handler here. When the loading chain succeeds, proceedAfterLoading waits for
 * MIN_SPLASH_TIME_MILLIS and then either requests an SPS session or calls continueStartup, which
 * leads through checkTermsAcceptance to processActiveUser, where the next screen is opened and the
 * activity finishes. Failures go to onLoadingChainFailed, which skips new dialogs while
 * currentDialog is set and limits automatic retries using lastRetryTime and lastErrorTime. The
 * update, Play services, rooted-device and logout prompts attach listeners that call back into
 * this activity.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.GettApplication

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.airbnb.lottie.RenderMode
import com.veldevia.android.R
import com.veldevia.android.databinding.SplashBinding
import com.veldevia.android.GetTaxiApplication
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.core.RootDeviceException
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.setOnDebounceClickListener as setDebouncedClickListener
import com.veldevia.android.redesign.model.response.SPSSessionResponse
import com.veldevia.android.redesign.network.exceptions.InvalidSignatureException
import com.veldevia.android.redesign.network.exceptions.OTUTokenException
import com.veldevia.android.redesign.network.exceptions.RefreshTokenException
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.SPSSessionDrawerSheetView
import com.veldevia.android.redesign.ui.gett.viewmodels.HomeAccountSwitcherViewModel
import com.veldevia.android.redesign.ui.login.LoginActivity
import com.veldevia.android.redesign.ui.settings.RunGettActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlin.reflect.KClass
import unnamed.AcceptanceParams
import unnamed.ActivityTracker
import unnamed.Logger as AnalyticsLogger
import unnamed.AnalyticsTracker
import unnamed.AppSessionManager
import unnamed.Clock
import unnamed.ConfigMapper
import unnamed.ContentPolicy
import unnamed.DialogHelper
import unnamed.DialogResultListener
import unnamed.ErrorMessage
import unnamed.IntentDispatcher
import unnamed.IntentParser
import unnamed.LoadingChainConfig
import unnamed.LoadingChainEvents
import unnamed.LoadingChainStarter
import unnamed.NavigationHub
import unnamed.PermissionResult
import com.veldevia.android.redesign.managers.ride.RideEvents
import unnamed.RideUtils
import unnamed.RootDetector
import unnamed.SessionRefresher
import unnamed.SessionUtils
import unnamed.SpsPopupData
import unnamed.SpsSessionResult
import unnamed.TermsAcceptance
import unnamed.UpdateInfo
import unnamed.UserPrefs

class SplashActivity : BaseActivity<SplashActivityViewModel>() {
    /**
     * Set to true by onNewIntent and reset by trackAcquisition, so only the first source reported
     * after a new intent sees it as true.
     */
    private var isNewIntent = false

    /**
     * Holds the failure dialog opened by onLoadingChainFailed. While it is non-null, further
     * failures return early. The dialog's button handlers set it back to null, which lets the next
     * failure show a dialog again.
     */
    private var currentDialog: GeneralFragmentDialog? = null

    /**
     * Filled from the rides carried by the CreateSessionFinished update. It stays null until that
     * update arrives, and in that case processActiveUser selects no ride.
     */
    private var activeRides: ArrayList<Ride>? = null

    /**
     * Both are epoch milliseconds and start at 0. lastRetryTime is set when the user taps retry on
     * a failure dialog, and lastErrorTime is set on each automatic retry. With both at 0, the
     * first failure falls far outside the 5-second retry window and shows a dialog.
     */
    private var lastRetryTime: Long = 0
    private var lastErrorTime: Long = 0
    /**
     * Holds the pending delayed re-run of onLoadingChainFailed. It is replaced each time a re-run
     * is scheduled and cleared in onDestroy, so that no re-run fires after the activity is
     * destroyed.
     */
    private var retryHandler: Handler? = null
    private lateinit var binding: SplashBinding
    /**
     * Reset in onInitialize; isMinSplashTimeElapsed measures the splash duration from this value.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()
    /**
     * Empty hook called by startLoadingChain, both at creation and on every new intent.
     */
    fun onSplashReady() {}

    companion object {
        /**
         * proceedAfterLoading polls every 50 ms until this much time has passed since
         * startTimeMillis. For example, a success 120 ms after start is retried at 170, 220 and
         * 270 ms, and proceeds at about 320 ms.
         */
        private const val MIN_SPLASH_TIME_MILLIS: Long = 300

        /**
         * Stored in the companion, so it is shared by every instance. It is set to true in
         * onInitialize, to false in onDestroy, and can also be set from outside through setFlag.
         */
        var active: Boolean = false

        /** Marks whether the splash is showing (the start sets it false when it sends the user to Startup). */
        @JvmStatic
        fun setFlag(showing: Boolean) {
            active = showing
        }
    }

    /**
     * Wraps the default LoadingChainConfig, converted by ConfigMapper, in a fixed ContentPolicy.
     */
    fun createContentPolicy(): ContentPolicy =
        ContentPolicy.Fixed(
            ConfigMapper.from(LoadingChainConfig.Default)
        )

    /**
     * Active-order and ride updates are deliberately ignored on this screen.
     */
    fun onActiveOrdersChanged(activeOrders: ArrayList<Ride>) = Unit
    fun onRideUpdated(ride: Ride?) = Unit

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity reaches STARTED. Its results go to onSettingsResult.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ::onSettingsResult
        )

    private fun onSettingsResult(result: ActivityResult) {
        // Only RESULT_OK moves the user on through processActiveUser; any other result leaves the
        // splash showing.
        if (result.resultCode == RESULT_OK) {
            processActiveUser()
        }
    }

    /**
     * The base activity's view setup goes straight to onInitialize with the saved state.
     */
    override fun setupViews(bundle: Bundle?) = onInitialize(bundle)

    fun onInitialize(savedInstanceState: Bundle?) {
        // The binding has to exist before anything else runs, because later handlers such as
        // handleStartupState read binding.progressView.
        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        HomeAccountSwitcherViewModel.setLoginSource(false)
        UserPrefs.splashLaunched = true

        // Below API 28, the Lottie animation is switched to AUTOMATIC render mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            binding.animationView.renderMode = RenderMode.AUTOMATIC
        }

        // Outside release builds, tapping the animation does one of two things. When debugging is
        // enabled, it toggles isPerfecto, sets the settings flag for the current user and restarts
        // the app. Otherwise it opens RunGettActivity.
        if (!DialogHelper.isReleaseBuild()) {
            binding.animationView.setDebouncedClickListener {
                if (DialogHelper.isDebugEnabled()) {
                    val isPerfecto = !UserPrefs.get().isPerfecto
                    UserPrefs.get().isPerfecto = isPerfecto
                    ApplicationSettings.getInstance().setFlag(UserPrefs.get().userId, true)
                    SessionUtils.restartApp(this)

                    DialogHelper.showToast(this, "Changed to isPerfecto $isPerfecto")
                } else {
                    RunGettActivity.launch(this)
                }
            }
        }

        // The minimum splash time is measured from view setup, not from when the object was
        // constructed.
        startTimeMillis = System.currentTimeMillis()

        active = true

        // A default appSource is written only when none is stored, so an existing value is kept.
        if (UserPrefs.get().appSource == null) {
            UserPrefs.get().appSource = "rideapp"
        }

        AppSessionManager.get().bind(this)

        // The stored appVersion is compared with the installed versionName, ignoring case. When
        // they differ, the new version is stored. An update is logged only when an older value
        // existed, so a first install does not count as an update. For example, a stored "5.1"
        // with "5.2" installed logs an update and stores "5.2", while a stored null just stores
        // "5.2".
        try {
            val pInfo =
                packageManager.getPackageInfo(packageName, 0)

            val appVersion = pInfo.versionName

            if ((UserPrefs.get().appVersion == null) || (!UserPrefs.get().appVersion.equals(
                    appVersion,
                    true
                ))
            ) {
                if (UserPrefs.get().appVersion != null) {
                    AnalyticsTracker.get().logVersionUpdate()
                }

                AnalyticsLogger.log("Update appVersion triggered")

                UserPrefs.get().appVersion = appVersion
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        startLoadingChain()

        IntentDispatcher().dispatch(this, intent)
        // Started attaches NavigationHub and starts the loading chain with the current intent, but
        // only when Play services are available. Otherwise checkPlayServices shows its dialog and
        // the chain is never started. Pending asks for location permission,
        // LocationResolutionResult launches the system resolution flow, and Done moves on to
        // notification permission.
        viewModel.getStartAppResults().observe(this) {
            when (it) {
                is SplashActivityViewModel.StartAppResultMode.Started -> {
                    AnalyticsLogger.log("StartAppMode LoadingChain")
                    NavigationHub.get().attach(this)
                    if (checkPlayServices()) {
                        LoadingChainStarter.start()
                        AnalyticsLogger.log("ApplyLoadingChain")
                        viewModel.applyLoadingChain().send(intent)
                    }
                }

                is SplashActivityViewModel.StartAppResultMode.Pending -> {
                    AnalyticsLogger.log("StartAppMode LocationPermission")
                    requestLocationPermission(false)
                }

                is SplashActivityViewModel.StartAppResultMode.LocationResolutionResult -> {
                    AnalyticsLogger.log("StartAppMode LocationResolution")
                    // The request code 60000 must stay equal to the one checked in
                    // onActivityResult, which sends the outcome back to the view model.
                    requestLocationResolution(
                        it.resolution.exception,
                        60000,
                        it.resolution.request
                    )
                }

                is SplashActivityViewModel.StartAppResultMode.Done -> {
                    AnalyticsLogger.log("StartAppMode NotificationPermission")
                    processNotificationPermission()
                }
            }

        }

        viewModel.sessionRefresh().observe(this) {
            onSessionRefresh()
        }

        viewModel.getAppOpenSource().observe(
            this,
        ) {
            trackAcquisition(it)
        }

        // SPS session states go to handleStartupState, which either shows an error drawer or
        // continues startup.
        viewModel.getSpsSessionState().observe(
            this
        ) {
            handleStartupState(it)
        }

        // The view model can ask for startup to continue directly, bypassing the SPS session path.
        viewModel.continueStartupEvent()
            .observe(
                this
            ) {
                continueStartup()
            }
    }

    /**
     * Handles progress and results of the loading chain.
     */
    fun onLoadingChainUpdate(loadingChainUpdateParams: LoadingChainEvents.LoadingChainUpdate) {
        AnalyticsLogger.log("onLoadingChainUpdate $loadingChainUpdateParams")
        // Success and Fail decide whether the splash moves on. The two update dialogs wait for the
        // user. CreateSessionFinished only stores rides, and any other update is just logged.
        if (loadingChainUpdateParams is LoadingChainEvents.LoadingChainUpdate.Success) {
            AnalyticsLogger.logInfo("onRideServiceOutput LoadingChainUpdate.Success")
            proceedAfterLoading()
        } else if (loadingChainUpdateParams is LoadingChainEvents.LoadingChainUpdate.Fail) {
            AnalyticsLogger.logInfo("onRideServiceOutput LoadingChainUpdate.Fail")
            onLoadingChainFailed(loadingChainUpdateParams.error)
        } else if (loadingChainUpdateParams is LoadingChainEvents.LoadingChainUpdate.MandatoryDialog) {
            AnalyticsLogger.logInfo("onRideServiceOutput LoadingChainUpdate.MandatoryDialog")
            showMandatoryUpdateDialog(loadingChainUpdateParams.updateInfo, loadingChainUpdateParams.updateUrl)
        } else if (loadingChainUpdateParams is LoadingChainEvents.LoadingChainUpdate.NonMandatoryDialog) {
            AnalyticsLogger.logInfo("onRideServiceOutput LoadingChainUpdate.NonMandatoryDialog")
            showOptionalUpdateDialog(loadingChainUpdateParams.updateInfo, loadingChainUpdateParams.updateUrl)
        } else if (loadingChainUpdateParams is LoadingChainEvents.LoadingChainUpdate.CreateSessionFinished) {
            AnalyticsLogger.logInfo("onRideServiceOutput LoadingChainUpdate.CreateSessionFinished")
            // A null ride list leaves the previously stored activeRides untouched. A non-null list
            // is copied into a new ArrayList.
            loadingChainUpdateParams.rides?.let {
                AnalyticsLogger.logInfo("onRideServiceOutput LoadingChainUpdate.CreateSessionFinished - $it")
                activeRides = ArrayList(it)
            }
        }
    }

    private fun trackAcquisition(source: String) {
        AnalyticsTracker.get().logAcquisition()

        // When the user already has active orders or an active ride, the source is reported as an
        // update, not as an acquisition.
        if ((NavigationHub.get().activeCount > 0) || (NavigationHub.get()
                .activeRide != null)
        ) {
            AnalyticsTracker.get().logSourceUpdate(source)
        } else if (!isNewIntent || !"organic".equals(
                source,
                true
            )
        ) {
            AnalyticsTracker.get().logSourceAcquisition(source, UserPrefs.get().acquisitionFlag)

            UserPrefs.get().isFirstLaunch = false
        }

        // Resetting the flag here limits the new-intent exception to the first source reported
        // after onNewIntent.
        isNewIntent = false
    }

    /**
     * Builds an SpsPopupData with the error's title, message and a retry action. The button texts
     * and primary action are then chosen by error reason and, for LINK_EXPIRED, by popup type; any
     * other reason leaves the buttons unset. sessionId is used only by the GENERAL_SERVER_ERROR
     * retry, and its default of "" applies to the Failure and Error drawers.
     */
    private fun showSpsErrorDrawer(
        error: SpsSessionResult.State.Error,
        spsType: SpsPopupData.Type,
        sessionId: String = ""
    ) {
        val popupData = SpsPopupData(spsType).apply {
            setTitle(error.details?.header)
            setMessage(error.details?.message ?: "")
            // The retry action is set for every reason and goes to onSpsErrorRetryClick, which
            // continues startup without a session.
            setRetryAction { view -> onSpsErrorRetryClick(error, view) }
            when (error.reason) {
                SPSSessionResponse.ErrorReason.LINK_EXPIRED -> {
                    when (spsType) {
                        // Only the Loading type gives LINK_EXPIRED an active primary button, which
                        // retries the SPS session with the same error.
                        SpsPopupData.Type.Loading -> {
                            AnalyticsTracker.get().logLinkExpiredShown()
                            setPrimaryText(error.details?.primaryButton)
                            setSecondaryText(error.details?.secondaryButton)
                            setPrimaryAction { view -> onErrorRetryClick(error, view) }
                        }

                        // For the Failure and Error types, the texts come from altBody,
                        // supportEmail and altTitle, and the primary action is cleared.
                        SpsPopupData.Type.Failure -> {
                            setPrimaryText(error.details?.primaryButton)
                            setSecondaryText(error.details?.altBody)
                            setPrimaryAction(null)
                        }

                        SpsPopupData.Type.Error -> {
                            setPrimaryText(error.details?.supportEmail)
                            setSecondaryText(error.details?.altTitle)
                            setPrimaryAction(null)
                        }
                    }
                }

                SPSSessionResponse.ErrorReason.LINKED_TO_ANOTHER -> {
                    AnalyticsTracker.get().logLinkedToAnotherShown()
                    setPrimaryText(error.details?.primaryButton)
                    setSecondaryText(error.details?.secondaryButton)
                    // The primary button opens an email app addressed to error.email.
                    setPrimaryAction { view -> onContactSupportClick(error, view) }
                }

                SPSSessionResponse.ErrorReason.GENERAL_SERVER_ERROR -> {
                    AnalyticsTracker.get().logGeneralErrorShown(error.details?.primaryButton ?: "")
                    setPrimaryText(error.details?.primaryButton)
                    setSecondaryText(error.details?.secondaryButton)
                    // The primary button requests the session again using the sessionId passed in
                    // from handleStartupState.
                    setPrimaryAction { view -> onSessionRetryClick(sessionId, view) }
                }

                else -> {}
            }
        }

        // The popup goes on the current drawer sheet only if its content view is an
        // SPSSessionDrawerSheetView. Otherwise the fallback drawer is used.
        val view = drawerSheet?.getContentView() as? SPSSessionDrawerSheetView

        if (view != null) {
            // Posting to the view's queue defers showPopupDrawer until the view's pending work has
            // run.
            view.post {
                showPopupDrawer(popupData)
            }
        } else {
            showFallbackDrawer(popupData, 11)
        }
    }

    private fun onErrorRetryClick(error: SpsSessionResult.State.Error, view: View) {
        AnalyticsTracker.get().logErrorRetry()
        // The view model retries the SPS session with the original error, and the outcome comes
        // back through the getSpsSessionState observer.
        viewModel.retrySpsSession(error)
    }

    private fun onContactSupportClick(error: SpsSessionResult.State.Error, view: View) {
        // A null or empty email makes the button do nothing, with no analytics logged.
        if (error.email.isNullOrEmpty()) {
            return
        }
        AnalyticsTracker.get().logContactSupport()

        // ACTION_SENDTO with a bare "mailto:" URI restricts the chooser to email apps. If no app
        // can handle it, startActivity throws, and the failure is logged instead of crashing the
        // splash.
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(error.email))
        try {
            startActivity(emailIntent)
        } catch (e: Exception) {
            AnalyticsLogger.logWithTag("SPS", "Failed to open mail: ${e.message}")
        }
    }

    /**
     * Shows progress and requests the session again; the result arrives through the
     * getSpsSessionState observer and goes to handleStartupState.
     */
    private fun onSessionRetryClick(sessionId: String, view: View) {
        AnalyticsTracker.get().logSessionRetry()
        showProgress()
        viewModel.requestSpsSession(sessionId)
    }

    /**
     * Retrying from the drawer skips the SPS session and continues startup. The analytics event
     * depends on the error reason.
     */
    private fun onSpsErrorRetryClick(error: SpsSessionResult.State.Error, view: View) {
        showProgress()
        continueStartup()
        when (error.reason) {
            SPSSessionResponse.ErrorReason.LINK_EXPIRED -> {
                AnalyticsTracker.get().logLinkExpiredRetry()
            }

            SPSSessionResponse.ErrorReason.LINKED_TO_ANOTHER -> {
                AnalyticsTracker.get().logLinkedToAnotherRetry()
            }

            SPSSessionResponse.ErrorReason.GENERAL_SERVER_ERROR -> {
                AnalyticsTracker.get().logGeneralServerRetry()
            }

            else -> {}
        }
    }

    /**
     * ErrorActionLoading shows a Failure-type drawer and ErrorActionBlockCTA shows an Error-type
     * drawer. A Result is dispatched on its inner state: Loading and Failure continue startup
     * without a session, Error shows a Loading-type drawer with retry, and Valid creates a
     * session.
     */
    private fun handleStartupState(state: SplashActivityViewModel.SpsSessionState) {
        if (state is SplashActivityViewModel.SpsSessionState.ErrorActionLoading) {
            showSpsErrorDrawer(state.error, SpsPopupData.Type.Failure)
        } else if (state is SplashActivityViewModel.SpsSessionState.ErrorActionBlockCTA) {
            showSpsErrorDrawer(state.error, SpsPopupData.Type.Error)
        } else if (state is SplashActivityViewModel.SpsSessionState.Result) {
            val validated = state.result
            when (validated) {
                is SpsSessionResult.State.Loading -> continueStartup()

                is SpsSessionResult.State.Error -> {
                    showSpsErrorDrawer(validated, SpsPopupData.Type.Loading, state.sessionId)
                }

                is SpsSessionResult.State.Valid -> {
                    // The value logged is the negation of the stored isFirstSession flag.
                    AnalyticsTracker.get().logFirstSession(!UserPrefs.get().isFirstSession)
                    UserPrefs.get().setSessionValid(true)
                    // Progress stays visible while the session is created and the loading chain
                    // runs again. Its outcome comes back through onLoadingChainUpdate.
                    binding.progressView.visibility = View.VISIBLE

                    AnalyticsLogger.log("requestCreateSession Request ValidSession")
                    viewModel.requestCreateSession()
                    viewModel.loadingChainStart().send(
                        LoadingChainEvents.StartParams(
                            false,
                            true
                        )
                    )
                }

                is SpsSessionResult.State.Failure -> {
                    AnalyticsLogger.log("Error: ${validated.error}")
                    continueStartup()
                }
            }
        }
    }


    private fun continueStartup() {
        // The session is initialised before the terms check, and the terms check always ends in
        // processActiveUser, so this call always leads to leaving the splash.
        AppSessionManager.get().initSession(applicationContext)
        checkTermsAcceptance()

    }

    /**
     * Reports the app start and notifies [onSplashReady].
     */
    private fun startLoadingChain() {
        // Called both from onInitialize and from onNewIntent.
        AnalyticsTracker.get().logStartup()

        onSplashReady()
    }

    private fun checkTermsAcceptance() {
        // The terms are marked as accepted before navigating to the acceptance screen, which
        // receives the country code and the current terms version. processActiveUser runs whether
        // or not that screen was opened.
        if (!TermsAcceptance.isAccepted()) {
            TermsAcceptance.markAccepted()
            SessionUtils.navigate(
                AcceptanceParams(
                    ApplicationSettings.getInstance().getCountryCode(),
                    "acceptance",
                    TermsAcceptance.currentVersion()
                ),
                Bundle()
            )
        }
        processActiveUser()
    }

    /**
     * For example, with startTimeMillis at 1000 and the current time at 1250, the elapsed time is
     * 250, which is below 300, so this returns false.
     */
    private fun isMinSplashTimeElapsed(): Boolean {
        val elapsed = System.currentTimeMillis() - startTimeMillis
        return elapsed >= MIN_SPLASH_TIME_MILLIS
    }

    private fun proceedAfterLoading() {

        if (isMinSplashTimeElapsed()) {
            // The intent is handed to the view model and onStartupPrepare runs before the next
            // screen is chosen.
            viewModel.handleIntent(intent)
            onStartupPrepare()
            // When getAppType() returns 2, a stored Session startup target leads to an SPS session
            // request, whose result comes back through handleStartupState, and any other target
            // continues startup. Any other app type opens LoginActivity and finishes the splash.
            if (ApplicationSettings.getInstance().getAppType() == 2) {
                when (val target = UserPrefs.get().startupTarget()) {
                    is StartupTarget.Session ->
                        viewModel.requestSpsSession(
                            target.sessionId
                        )

                    else ->
                        continueStartup()
                }
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        } else {
            // When the minimum time has not yet passed, the whole method runs again on the main
            // thread 50 ms later.
            Handler(Looper.getMainLooper()).postDelayed(
                { proceedAfterLoading() },
                50
            ) // Check again in 50ms
        }
    }

    /**
     * Called once the loading chain has finished, before the next screen is chosen.
     */
    fun onStartupPrepare() {}

    /**
     * Opens the update page, falling back to the default update URL, then kills the process.
     */
    fun openUpdateUrl(updateUrl: String) {
        // An empty updateUrl falls back to the default update URL from Settings. The process is
        // killed right after the view intent is sent, so the app does not go on past the update
        // prompt. If parsing or starting the activity throws, the error is logged and the process
        // stays alive.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW
            )
            val url = Uri.parse(
                if (updateUrl.isEmpty()) Settings.getInstance().getUpdateUrl()
                else updateUrl
            )
            intent.data = url
            startActivity(intent)
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
            AnalyticsLogger.logError(e)
        }
    }

    /**
     * Each text uses the server-provided value when it is non-empty and falls back to a string
     * resource otherwise. The primary button only dismisses the dialog, so the loading chain gets
     * no action from this dialog. The secondary button opens the update page, and a null updateUrl
     * becomes "", which openUpdateUrl replaces with the default.
     */
    private fun showMandatoryUpdateDialog(updateInfo: UpdateInfo?, updateUrl: String?) {
        AnalyticsTracker.get().logDialogShown("mandatory")
        val title = updateInfo?.mandatoryTitle?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.Dialog_UpdateRequired_Title)
        val body = updateInfo?.mandatoryBody?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.Dialog_UpdateRequired)
        val btn = updateInfo?.mandatoryButton?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.Dialog_UpdateRequired_Btn)

        DialogHelper.showDialog(
            supportFragmentManager,
            Handler(Looper.getMainLooper()),
            title,
            body,
            btn,
            this
        ).setCallback(
            object : DialogResultListener {
                override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismissAllowingStateLoss()
                }

                override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    AnalyticsTracker.get().logDialogAction("update")
                    usedDialog.dismissAllowingStateLoss()
                    openUpdateUrl(updateUrl ?: "")
                }
            }
        )
    }

    /**
     * Uses the same text fallbacks as the mandatory dialog, plus a "later" button text.
     */
    private fun showOptionalUpdateDialog(updateInfo: UpdateInfo?, updateUrl: String?) {

        val title = updateInfo?.optionalTitle?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.Dialog_UpdateAvailable_Title)
        val body = updateInfo?.optionalBody?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.Dialog_UpdateAvailable)
        val btn = updateInfo?.optionalButton?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.general_pop_up_dialog_btn_update)
        val later = updateInfo?.laterButton?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.general_pop_up_dialog_btn_update_later)
        AnalyticsTracker.get().logDialogShown("recommended")
        DialogHelper.showDialog(
            supportFragmentManager,
            Handler(Looper.getMainLooper()),
            title,
            body,
            btn,
            later,
            this
        ).setCallback(
            object : DialogResultListener {
                override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    AnalyticsTracker.get().logDialogAction("skip")
                    usedDialog.dismissAllowingStateLoss()
                    // Sending Skip to the loading chain lets it continue past the optional update.
                    viewModel.loadingChainAction().send(LoadingChainEvents.Action.Skip)
                }

                override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    AnalyticsTracker.get().logDialogAction("update")
                    usedDialog.dismissAllowingStateLoss()
                    openUpdateUrl(updateUrl ?: "")
                }
            }
        )
    }

    /**
     * Proceed to next page and finish this activity.
     */
    fun processActiveUser() {
        // The order id is read and then overwritten with 0, so later calls, for example after the
        // settings result or a new intent, do not select the same order again.
        val orderId = intent.getLongExtra("PARAM_ORDER_ID", 0)
        intent.putExtra("PARAM_ORDER_ID", 0L)

        AnalyticsLogger.log("processActiveUser orderId - $orderId")

        var shouldDispatchIntent = false

        // determine active ride
        var activeRide: Ride? = null
        var priority = false

        // A local copy lets the nullable field be smart-cast and used without further null checks.
        val activeRides = activeRides
        if (activeRides != null) {
            // The full ride list goes to the view model before any ride is selected.
            viewModel.activeOrders().send(activeRides)
            // With an order id the order of that id is taken (the first order when none has it),
            // otherwise the first active one.
            if ((orderId > 0) && (activeRides.size > 0)) {
                activeRide = activeRides.firstOrNull { it.id == orderId } ?: activeRides[0]

                // In the order-id case, a ride is selected only if it is not closed, its status is
                // not "Cancelled" (ignoring case) and it is not dismissed. For example, if order
                // id 42 is not in the list, the first ride is checked with these same tests.
                if (activeRide != null && !activeRide.isClosed() && !activeRide.status.equals(
                        "Cancelled",
                        true
                    ) && !activeRide.isDismissed()
                ) {
                    shouldDispatchIntent = true
                    viewModel.orderSelected().send(RideEvents.ActiveRide.OrderSelected(activeRide, "SplashActivity orderId > 0"))
                    priority = activeRide.isPriority()
                }
            } else {
                // Without an order id, the first ride reporting isActive is taken, and only the
                // cancelled and dismissed checks apply.
                activeRide = activeRides.firstOrNull { it.isActive() }

                if ((activeRide != null) && !activeRide.status.equals(
                        "Cancelled",
                        true
                    ) && !activeRide.isDismissed()
                ) {
                    shouldDispatchIntent = true
                    viewModel.orderSelected().send(RideEvents.ActiveRide.OrderSelected(activeRide, "SplashActivity orderId == 0"))
                    priority = activeRide.isPriority()
                }
            }
        }
        // A selected priority ride dispatches the intent and keeps the splash alive for 5 seconds
        // before finishing, without opening the ride through NavigationHub. In every other case,
        // openRide is called with the selected ride (possibly null), the intent is dispatched and
        // the splash finishes at once.
        if (shouldDispatchIntent && priority) {
            dispatchIntent()

            // Post a delayed operation to finish the activity
            scheduleFinish()
        } else {
            NavigationHub.get().openRide(this, activeRide, false)

            dispatchIntent()

            finish()
        }
    }

    /**
     * Registered at construction, like activityResultLauncher. The boolean the system returns is
     * turned into a PermissionResult for the view model.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean -> onNotificationPermissionResult(isGranted) }

    private fun onNotificationPermissionResult(isGranted: Boolean) {
        AnalyticsLogger.log("notifications permission is granted: $isGranted")
        viewModel.notificationPermissionResult().send(
            if (isGranted) {
                PermissionResult.Granted
            } else {
                PermissionResult.Denied
            }
        )

    }

    private fun processNotificationPermission() {
        // From API 33, POST_NOTIFICATIONS is a runtime permission. If it is already granted,
        // Granted is reported. If a rationale is due, Denied is reported without asking. Otherwise
        // the system prompt is shown. Below API 33 no prompt exists, so Granted is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isNotificationGranted) {
                AnalyticsLogger.log("processNotificationPermission is granted")
                viewModel.notificationPermissionResult().send(PermissionResult.Granted)
            } else {
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    AnalyticsLogger.log("processNotificationPermission needs rationale")
                    viewModel.notificationPermissionResult().send(PermissionResult.Denied)
                } else {
                    AnalyticsLogger.log("processNotificationPermission request permission")
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        } else {
            viewModel.notificationPermissionResult().send(PermissionResult.Granted)
        }
    }


    /**
     * Dispatch action from [getIntent].
     */
    private fun dispatchIntent() {
        // The current intent, which onNewIntent may have replaced, is sent to the view model's
        // intent stream.
        getIntent()?.run {
            viewModel.getIntents().send(this)
        }
    }

    /**
     * Checks Google Play services; shows an error dialog and returns false when they are unavailable.
     */
    fun checkPlayServices(): Boolean {
        // Only ConnectionResult.SUCCESS makes this return true. Both error branches show a dialog
        // and return false, and the Started observer relies on that result to decide whether to
        // start the loading chain.
        val resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                // For user-resolvable errors, Play services' own dialog is shown with request code
                // 1001. The lambda is its cancel listener: cancelling opens a notice dialog whose
                // PopupFinishListener either finishes the splash or runs this check again.
                val errorDialog = GoogleApiAvailability.getInstance()
                    .getErrorDialog(this, resultCode, 1001) { dialogInterface ->
                        dialogInterface.dismiss()
                        DialogHelper.showDialog(
                            supportFragmentManager,
                            Handler(Looper.getMainLooper()),
                            getString(R.string.general_pop_up_dialog_title_notice_positive),
                            getString(R.string.PlayServices_MustInstall),
                            getString(R.string.general_pop_up_dialog_btn_ok),
                            getString(R.string.general_pop_up_dialog_btn_exit),
                            null
                        ).setCallback(PopupFinishListener(this))
                    }
                errorDialog?.show()
            } else {
                // For errors the user cannot resolve, both buttons of the not-supported dialog
                // finish the activity.
                DialogHelper.showDialog(
                    supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    "Sorry This device is not supported.",
                    getString(R.string.general_pop_up_dialog_btn_exit),
                    this
                ).setCallback(object : DialogResultListener {
                    override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        usedDialog.dismissAllowingStateLoss()
                        finish()
                    }

                    override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        usedDialog.dismissAllowingStateLoss()
                        finish()
                    }
                })
            }
            return false
        }
        return true
    }

    private fun scheduleFinish() {
        // The delay lets the dispatched intent be handled before the splash closes 5 seconds
        // later.
        Handler(Looper.getMainLooper()).postDelayed({
            finish()
        }, 5000)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 60000 matches the one used by the LocationResolutionResult branch in
        // onInitialize. RESULT_OK reports Granted and any other result reports Denied, while other
        // request codes are left to super.
        if (requestCode == 60000) {
            if (resultCode == RESULT_OK) {
                AnalyticsLogger.log("ActivityResultUpdated onResolutionResultSuccess")
                viewModel.locationResolutionResult().send(PermissionResult.Granted)
            } else {
                AnalyticsLogger.log("ActivityResultUpdated onResolutionResultFail")
                viewModel.locationResolutionResult().send(PermissionResult.Denied)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The activity is registered with ActivityTracker once its window is attached.
        ActivityTracker.register(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // When isBackHandled is set, the rest of the handling stops here; otherwise exitOnBack
        // runs.
        if (isBackHandled) {
            return
        }

        exitOnBack()
    }

    public override fun onStart() {
        super.onStart()

        // This runs on every start, including returns from settings or permission screens. The
        // view model therefore gets the parsed intent and the current location and notification
        // permission state again each time.
        AppSessionManager.get().resume(this)

        hideKeyboard()

        viewModel.getInitiates()
            .send(
                SplashActivityViewModel.InitiateAppParams(
                    IntentParser.parse(intent),
                    SplashActivityViewModel.StartAppParams(
                        isLocationGranted,
                        isNotificationGranted
                    )
                )
            )
    }

    override fun viewModelClass(): KClass<SplashActivityViewModel> =
        SplashActivityViewModel::class

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared flag and cancels any pending automatic retry, so that
        // onLoadingChainFailed does not run on a destroyed activity.
        active = false
        retryHandler?.removeCallbacksAndMessages(null)
        retryHandler = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        AnalyticsLogger.logInfo("onNewIntent")

        // The flag is set before anything else so that trackAcquisition can tell this source came
        // from a new intent.
        isNewIntent = true

        resetSession(false)

        // The intent is replaced before the loading chain and dispatch run, so later getIntent
        // reads in processActiveUser and dispatchIntent see the new intent.
        setIntent(intent)

        startLoadingChain()

        IntentDispatcher().dispatch(this, intent)
    }

    fun onLoadingChainFailed(exception: Exception?) {
        // While a failure dialog is showing, further failures are ignored until a button handler
        // clears currentDialog.
        if (currentDialog != null) {
            return
        }
        AnalyticsLogger.logWarning("onLoadingChainFailed")

        if (exception is OTUTokenException) {
            AnalyticsLogger.log("onTokenIssueOnOneTimeUpgradeInChain ")

            // The popup is shown only when the exception carries an ErrorMessage, whose body and
            // title are then used. Otherwise nothing is shown and the method returns. The dialog
            // is posted to the main thread, and its buttons are handled by PopupLogoutListener.
            if (exception.data is ErrorMessage) {
                var title: String = ""
                var body: String
                if (exception.data != null && exception.data is ErrorMessage) {
                    val errorMsg: ErrorMessage = exception.data as ErrorMessage
                    body = errorMsg.body
                    title = errorMsg.title
                } else {
                    body = exception.message ?: ""
                }
                val finalTitleMsg = title
                val finalBodyMsg = body
                AnalyticsTracker.get().logLoginPopup("login")
                Handler(Looper.getMainLooper()).post {
                    AnalyticsLogger.log("onTokenIssueOnOneTimeUpgradeInChain popup ")
                    DialogHelper.showDialog(
                        supportFragmentManager,
                        Handler(Looper.getMainLooper()),
                        finalTitleMsg,
                        finalBodyMsg,
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        this
                    ).setCallback(PopupLogoutListener(this))
                }
            }
            return
        } else if (exception is RootDeviceException) {
            // The rooted flag, device model and device token are collected once and passed both to
            // the dialog listener and to the analytics calls below.
            val rooted = GetTaxiApplication.getInstance()
                .isDeviceRooted(this, packageName, DialogHelper.isDebugEnabled())
            val deviceModel = RootDetector.getDeviceModel(GettApplication.getAppContext())
            val deviceToken = SessionUtils.getDeviceToken()
            // The dialog has no primary text, only the positive button, which RootedDeviceListener
            // handles by opening the region page and finishing the activity.
            currentDialog = DialogHelper.showDialog(
                supportFragmentManager,
                Handler(Looper.getMainLooper()),
                getString(R.string.rooted_device_popup_title),
                getString(R.string.rooted_device_popup_body),
                null,
                getString(R.string.rooted_device_popup_positive_button),
                this
            )
            currentDialog?.setCallback(RootedDeviceListener(rooted, deviceModel, deviceToken, this))
            AnalyticsTracker.get().logRootedDevice(rooted, deviceModel, deviceToken, "rooted")
            AnalyticsTracker.get().logRootedDeviceShown(rooted, deviceModel, deviceToken)
            return
        }

        // Automatic retries happen only within 5 seconds of a manual retry, and at most once per
        // second. For example, after a manual retry at t=10000, a failure at 10400 schedules a
        // re-run after 600 ms. At 11000 the elapsed time is not over 1000, so a re-run is posted
        // with a delay of 0. That re-run then sends Retry and stamps lastErrorTime.
        val currentTime = Clock.SystemClock.now().toEpochMilliseconds()
        val elapsedTimeSinceLastRetry = currentTime - lastRetryTime
        val elapsedTimeSinceLastError = currentTime - lastErrorTime
        // Less than 5 seconds since a manual retry: retry again automatically
        if (elapsedTimeSinceLastRetry < 5 * 1000) {
            // At most one automatic retry per second; otherwise try again once the second is over
            if (elapsedTimeSinceLastError > 1 * 1000) {
                lastErrorTime = Clock.SystemClock.now().toEpochMilliseconds()
                viewModel.loadingChainAction().send(
                    LoadingChainEvents.Action.Retry
                )
            } else {
                // Any previously scheduled re-run is cancelled, so only one is ever pending.
                retryHandler?.apply {
                    removeCallbacksAndMessages(null)
                    retryHandler = null
                }
                retryHandler = Handler(Looper.getMainLooper())
                retryHandler?.postDelayed(
                    {
                        onLoadingChainFailed(exception)
                    },
                    1000 - elapsedTimeSinceLastError
                )
            }
            // Failures inside the retry window never reach the dialogs below.
            return
        }

            if ((exception is ApiException) && (exception.errorCode == 502)) { // No connection: offer a retry
                AnalyticsTracker.get().logFailure("no_internet")
                currentDialog = DialogHelper.showDialog(
                    supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    null,
                    getString(R.string.connection_error_dialog_body),
                    getString(R.string.general_pop_up_dialog_btn_retry),
                    this
                )
                // Both buttons close the dialog through currentDialog, or fall back to dismissing
                // the top dialog, and clearing it lets the next failure show a dialog again. One
                // button refreshes the session. The other stamps lastRetryTime and lastErrorTime,
                // which opens the 5-second automatic retry window, and sends Retry to the loading
                // chain.
                currentDialog?.setCallback(object : DialogResultListener {
                    override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        if (currentDialog != null) {
                            currentDialog?.dismissAllowingStateLoss()
                            currentDialog = null
                        } else {
                            SessionUtils.dismissTopDialog(supportFragmentManager)
                        }
                        SessionRefresher.refresh()
                    }

                    override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        lastRetryTime = Clock.SystemClock.now().toEpochMilliseconds()
                        lastErrorTime = lastRetryTime
                        viewModel.loadingChainAction().send(
                            LoadingChainEvents.Action.Retry
                        )
                        if (currentDialog != null) {
                            currentDialog?.dismissAllowingStateLoss()
                            currentDialog = null
                        } else {
                            SessionUtils.dismissTopDialog(supportFragmentManager)
                        }
                    }
                })
            } else if ((exception is RefreshTokenException) || (exception is InvalidSignatureException)) {
                // No dialog for token and signature errors
            } else { // Any other failure: show its message with a retry
                AnalyticsTracker.get().logFailure("server_down")
                // The exception message is shown as the body, with "" when the exception or its
                // message is null.
                currentDialog = DialogHelper.showDialog(
                    supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    exception?.message ?: "",
                    getString(R.string.general_pop_up_dialog_btn_tryagain),
                    null,
                    this
                )
                // This listener behaves the same way as the no-connection one: one button
                // refreshes the session, and the other stamps both times and sends Retry.
                currentDialog?.setCallback(object : DialogResultListener {
                    override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        if (currentDialog != null) {
                            currentDialog?.dismissAllowingStateLoss()
                            currentDialog = null
                        } else {
                            SessionUtils.dismissTopDialog(supportFragmentManager)
                        }
                        SessionRefresher.refresh()
                    }

                    override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        lastRetryTime = Clock.SystemClock.now().toEpochMilliseconds()
                        lastErrorTime = lastRetryTime
                        viewModel.loadingChainAction().send(
                            LoadingChainEvents.Action.Retry
                        )
                        if (currentDialog != null) {
                            currentDialog?.dismissAllowingStateLoss()
                            currentDialog = null
                        } else {
                            SessionUtils.dismissTopDialog(supportFragmentManager)
                        }
                    }
                })
            }
        AnalyticsLogger.logInfo("End onLoadingChainFailed")
    }

    fun onStartupReloadRequest() {
        // Asks the view model to refresh.
        viewModel.refresh()
    }

}
