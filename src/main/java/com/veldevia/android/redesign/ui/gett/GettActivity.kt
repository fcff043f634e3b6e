/*
 * Hosts the main Compose screen and connects Android activity callbacks to streams on
 * GettActivityViewModel. setupContent gates entry: it drops duplicate launcher instances, records
 * app-version changes, applies a saved entry-point server URL and forwards the intent. It then
 * sends users to LoginActivity unless accountState is 2 or autofill extras are present. Results
 * from other screens (3-D Secure consent, request code 998, generic activity results), API errors
 * and remote notifications are turned into onNext calls that the view model and GettScreen
 * consume. The cancellation-reasons drawer sheet is tracked under one key in the compose host,
 * with drawerPopupData mirroring the popup currently shown.
 */
package com.veldevia.android.redesign.ui.gett

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.isNotTheRootAndLaunchedFromLauncher
import com.veldevia.android.redesign.interactors.OrderStateInteractor.Card3dsParams.ConsentCard
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateFlow.ConsentCardFlow
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.HeightParams
import com.veldevia.android.redesign.ui.composeables.ScreenHolderEntry
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.customviews.cancellationReasons.CancellationReasons
import com.veldevia.android.redesign.ui.gett.composeables.GettScreen
import com.veldevia.android.redesign.ui.gett.state.RideFlowState.ActivityResultParams
import com.veldevia.android.redesign.ui.gett.state.RideFlowState.CardConsentResult.CardConsentCanceled
import com.veldevia.android.redesign.ui.gett.state.RideFlowState.CardConsentResult.CardConsentConsented
import com.veldevia.android.redesign.ui.gett.state.RideFlowState.CardConsentResult.CardConsentError
import com.veldevia.android.redesign.ui.gett.state.RideFlowState.UiTrigger
import com.veldevia.android.redesign.ui.login.LoginActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity.Card3DSecureResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.veldevia.gettdesign.theme.GettTheme
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import kotlin.reflect.KClass
import unnamed.ActivityTracker
import unnamed.AnalyticsEventTracker
import unnamed.Analytics
import unnamed.AppProfile
import unnamed.AppUtils
import unnamed.CancellationReasonsState
import unnamed.DeprecatedApi
import unnamed.DrawerSheetHandleListener
import unnamed.IntentData
import unnamed.IntentHandler
import unnamed.Logger
import unnamed.SoundLoadListener
import unnamed.SoundPlayer
import unnamed.TrackingSource

class GettActivity : BaseActivity<GettActivityViewModel>(), SoundLoadListener {

    /**
     * Created in setupContent, so it stays null when a duplicate instance finishes early;
     * playSound then does nothing.
     */
    var soundPlayer: SoundPlayer? = null
    /**
     * Registered as a field initializer so registration happens before the activity is started,
     * which ActivityResult registration requires; open3DSConsent launches through it and results
     * arrive in onCard3DSecureResult.
     */
    private val card3DSecureLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onCard3DSecureResult(result)
    }

    /**
     * Maps the 3-D Secure web view result to exactly one card-consent state, except for InProgress
     * and Required3DSecure, which emit nothing.
     */
    private fun onCard3DSecureResult(result: ActivityResult) {
        val card3DSecureResult = Card3DSecureWebViewActivity.parseResult(result)
        when (card3DSecureResult) {
            is Card3DSecureResult.Completed -> {
                val orderResult = card3DSecureResult.result
                when (orderResult) {
                    is OrderStateResult.Error -> {
                        // A null error message becomes an empty string, so consumers always
                        // receive a non-null message.
                        viewModel.stateChanges.onNext(CardConsentError(orderResult.errorMessage ?: ""))
                    }

                    // These interim states produce no emission, so the view model keeps waiting
                    // for a later result.
                    OrderStateResult.InProgress,
                    is OrderStateResult.Required3DSecure -> {
                    }

                    is OrderStateResult.Success -> {
                        // Only a ConsentCardFlow carries the card id to report. For example, a
                        // Success whose flow is ConsentCardFlow with cardId "c1" emits
                        // CardConsentConsented("c1"); any other flow type is reported as an error
                        // with an empty message.
                        when (val state = orderResult.orderStateFlow) {
                            is ConsentCardFlow -> {
                                viewModel.stateChanges.onNext(CardConsentConsented(state.cardId))
                            }

                            else -> {
                                viewModel.stateChanges.onNext(CardConsentError(""))
                            }
                        }
                    }
                }
            }

            // Closing the web view counts as a cancel, distinct from an error.
            Card3DSecureResult.Canceled -> {
                Logger.log("3DS - Canceled but report success :)")
                viewModel.stateChanges.onNext(CardConsentCanceled)
            }
        }
    }

    /**
     * Order matters here. The duplicate check returns before tracking, content or the sound player
     * are set up. The login decision comes after the intent is handled, and the onboarding and
     * credit-card flags are cleared on both the login and logged-in paths.
     */
    override fun setupContent(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")

        // When a launcher tap lands on a task that already holds this activity, the new copy
        // finishes at once and skips every later step.
        if (isNotTheRootAndLaunchedFromLauncher) {
            Logger.logWithTag("BaseApplication", "Finish duplicate GettActivity instance")
            finish()
            return
        }

        ActivityTracker.getInstance().track(this)

        setContent {
            GettScreen(
                context = this,
                viewModel = viewModel
            )
        }

        AppProfile.pendingFlag = true
        soundPlayer = SoundPlayer(this, this)
        IntentHandler().handle(this, intent)
        // A default provider is written only when none is stored, so an existing value is never
        // overwritten.
        if (AppProfile.getInstance().appProvider == null) {
            AppProfile.getInstance().setAppProvider("gettaxi")
        }

        try {
            // Version example: stored null gives the new version and no tracking. Stored "5.0"
            // with installed "5.1" tracks an update and then stores "5.1". Stored "5.1" against
            // "5.1" in any letter case does nothing.
            val pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            val version = pInfo.versionName

            if (AppProfile.getInstance().currentAppVersion == null
                || !AppProfile.getInstance().currentAppVersion
                    .equals(version, ignoreCase = true)
            ) {
                // An update is reported only when a previous version was stored.
                if (AppProfile.getInstance().currentAppVersion != null) {
                    AnalyticsEventTracker.getInstance().trackAppUpdate()
                }
                Logger.log("Update appVersion triggered")
                AppProfile.getInstance().currentAppVersion = version
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package entry only prints the stack trace; startup continues without
            // touching the stored version.
            e.printStackTrace()
        }

        applyEntryPointServerUrl()
        handleIntent(IntentData.from(this.intent))

        // Parse Auto-Fill Intent
        var autofillTokensExists = false
        // Any one of the four extras counts, but only while autofill is enabled; otherwise the
        // extras are ignored.
        if (AppUtils.isAutoFillEnabled()) {
            if (this.intent?.getStringExtra("phone_user") != null ||
                this.intent?.getStringExtra("access_token_user") != null ||
                this.intent?.getStringExtra("refresh_token_user") != null ||
                this.intent?.getStringExtra("country_user") != null
            ) {
                autofillTokensExists = true
            }
        }

        // LoginActivity opens unless accountState is 2 or autofill extras were found. The country
        // extra is passed through, even when it is null.
        if (ApplicationSettings.getInstance()
                .accountState != 2 && !autofillTokensExists
        ) {
            LoginActivity.start(
                this,
                userCountryCodeAutomation = this.intent?.getStringExtra("country_user")
            )
            // The activity is closed through the compose host, but the rest of this method still
            // runs.
            this.composeHost.finishActivity()
        } else {
            val application = GettApplication.getInstance()
            application.updateCustomerId()
        }

        AppProfile.getInstance().clearOnBoardingSettings()
        AppProfile.getInstance().setCreditCardFailed(false)
    }

    override fun showRemoteNotificationDialog(push: RemoteNotification) {
        viewModel.remoteNotifications.onNext(push)
    }

    override fun onSoundLoadFailed(soundId: Int) {
        Logger.error("Load of sound id $soundId fail")
    }

    override fun playSound(soundId: Int) {
        soundPlayer?.play(soundId)
    }

    override fun onCreateHook() {
        super.onCreateHook()

        // The gate is looser than the one in setupContent. With autofill enabled, listeners start
        // even when no autofill extras were sent.
        var isLoggedInOrLoggingIn = false
        if (AppUtils.isAutoFillEnabled()) {
            isLoggedInOrLoggingIn = true
        } else {
            val applicationSettings = ApplicationSettings.getInstance()
            isLoggedInOrLoggingIn =
                applicationSettings.accountState == 2
        }

        if (!isLoggedInOrLoggingIn) {
            return
        }

        viewModel.initLifecycleListeners()
    }

    override fun onOrderFailed() {
        Logger.log("openCreateOrderIOErrorRedesign")
        // Each failure pushes a new Any, so every failure is a separate refresh signal.
        viewModel.refreshSignals.onNext(Any())
    }

    @DeprecatedApi
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Every result is also published to stateErrors below, including request code 998, so that
        // stream sees all results.
        super.onActivityResult(requestCode, resultCode, data)

        // Result of the Google Pay flow
        if (requestCode == 998) {
            viewModel.orderStateInteractor.handleActivityResult(resultCode, data)
        }

        viewModel.stateErrors.onNext(ActivityResultParams(requestCode, resultCode, data))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate, so the check sits ahead of it.
        if (!AppUtils.shouldSkipSplashScreen()) {
            Logger.log("installSplashScreen")
            installSplashScreen()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        Logger.log("onNewIntent intent: $intent")
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, such as the extras in setupContent, see the
        // newest intent rather than the launch intent.
        setIntent(intent)
        handleIntent(IntentData.from(intent))
        IntentHandler().handle(this, intent)
    }

    override fun onStart() {
        Logger.log("onStart")
        super.onStart()
        // Play Services are checked on every start, not only the first, so returning from an
        // install dialog re-runs the check.
        checkPlayServices()
    }

    override fun onApiError(e: ApiException?) {
        if (e != null) {
            // A null exception is ignored. A null or blank message, such as "  ", falls back to
            // the generic error body string.
            val message = e.message?.takeIf {
                it.isNotBlank()
            } ?: getString(R.string.general_pop_up_dialog_body_error)
            viewModel.messages.onNext(message)
        }
    }

    override fun createViewModelProvider(): KClass<GettActivityViewModel> =
        GettActivityViewModel::class

    override fun openCreateOrderIOErrorRedesign(e: ApiException?) {
        super.openCreateOrderIOErrorRedesign(e)
        // An empty but non-null message is still published; only a null exception or message is
        // skipped.
        e?.message?.let {
            viewModel.messages.onNext(it)
        }
    }

    override fun openCreateOrderErrorRedesign(exception: ApiException?) {
        // Only error data that is a CreateOrderResponse is forwarded; any other payload, or none,
        // is dropped silently.
        exception?.data?.let {
            (it as? CreateOrderResponse)?.let {
                viewModel.createOrderResponses.onNext(it)
            }
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Every other status shows one of two dialogs
     * and returns false; onStart ignores the return value.
     */
    fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val status = apiAvailability.isGooglePlayServicesAvailable(this)
        if (status != ConnectionResult.SUCCESS) {
            // For a resolvable status the library's own dialog is shown. Cancelling it calls
            // showPlayServicesInstallDialog through the cancel listener. getErrorDialog may return
            // null, in which case nothing is shown.
            if (apiAvailability.isUserResolvableError(status)) {
                // 1001 is the request code of the resolution dialog
                val dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                    this, status, 1001
                ) { dialog1: DialogInterface ->
                    this.showPlayServicesInstallDialog(
                        dialog1
                    )
                }
                dialog?.show()
            } else {
                // An unresolvable status leaves no way forward, so both dialog actions finish the
                // activity.
                AppUtils.showInfoDialog(
                    supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    "Sorry This device is not supported.",
                    getString(R.string.general_pop_up_dialog_btn_exit),
                    this
                ).setCallback(object : DrawerSheetHandleListener {
                    override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        usedDialog.dismissAllowingStateLoss()
                        this@GettActivity.composeHost.finishActivity()
                    }

                    override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        usedDialog.dismissAllowingStateLoss()
                        this@GettActivity.composeHost.finishActivity()
                    }
                })
            }
            return false
        }
        return true
    }

    /**
     * Shown after the library dialog is cancelled. Exit finishes the activity, and OK runs
     * checkPlayServices again, which can show the dialogs again until services are available or
     * the user exits.
     */
    private fun showPlayServicesInstallDialog(dialog1: DialogInterface) {
        dialog1.dismiss()

        AppUtils.showConfirmDialog(
            supportFragmentManager,
            Handler(Looper.getMainLooper()),
            getString(R.string.general_pop_up_dialog_title_notice_positive),
            getString(R.string.PlayServices_MustInstall),
            getString(R.string.general_pop_up_dialog_btn_ok),
            getString(R.string.general_pop_up_dialog_btn_exit),
            null
        ).setCallback(object : DrawerSheetHandleListener {
            override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
                this@GettActivity.composeHost.finishActivity()
            }

            override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
                this@GettActivity.checkPlayServices()
            }
        })
    }

    /**
     * Asks the rider to add a credit card (the ride presenter calls this when an order needs one).
     * OK opens the add-card screen with [source] as its analytics source, as a business card when
     * [isBusinessCard]; Cancel only closes the dialog.
     */
    fun showMissingCreditDialog(message: String, source: String, isBusinessCard: Boolean) {
        AppUtils.showConfirmDialog(
            supportFragmentManager,
            Handler(Looper.getMainLooper()),
            null,
            message,
            getString(R.string.general_pop_up_dialog_btn_ok),
            getString(R.string.general_pop_up_dialog_btn_cancel),
            this
        ).setCallback(object : DrawerSheetHandleListener {
            override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
            }

            override fun onDrawerSheetHandle(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                usedDialog.dismissAllowingStateLoss()
                AddCreditCardActivity.launch(
                    this@GettActivity,
                    source,
                    Bundle().apply { putBoolean(AddCreditCardActivity.EXTRA_IS_BUSINESS, isBusinessCard) }
                )
            }
        })
    }

    /**
     * The intent goes to uiEvents first, then the deep-link check receives the wrapped Intent;
     * setupContent and onNewIntent both route through here.
     */
    fun handleIntent(intent: IntentData) {
        Logger.log("onIntent")
        viewModel.uiEvents.onNext(intent)
        viewModel.onCheckForDeepLink(intent.intent)
    }

    /**
     * Open 3DSecure activity for card consent flow
     */
    fun open3DSConsent(open3DSConsentFlow: UiTrigger.Open3DSConsentFlowTrigger) {
        Logger.log("open3DSFlow: $open3DSConsentFlow")
        // ConsentCard wraps the media from the trigger's category; the result comes back through
        // card3DSecureLauncher, not onActivityResult.
        Card3DSecureWebViewActivity.launch(
            this,
            ConsentCardFlow(
                cardConsentResponse = open3DSConsentFlow.consentResponse,
                cardId = open3DSConsentFlow.cardId,
                origin = ConsentCard(
                    media = open3DSConsentFlow.categoryMedia.card3DSOrderConfirmationMedia
                )
            ),
            card3DSecureLauncher
        )
    }

    /**
     * The interactor receives this activity so it can start its own screens. Results under request
     * code 998 come back to handleActivityResult in onActivityResult.
     */
    fun openGooglePayFlow(openGooglePayFlow: UiTrigger.OpenGooglePayFlowTrigger) {
        Logger.log("openGooglePayFlow: $openGooglePayFlow")
        val orderStateInteractor = viewModel.orderStateInteractor
        orderStateInteractor.startFlow(openGooglePayFlow.params, this)
    }

    fun handleRideRequest(
        phone: String,
        rideDetails: Ride?
    ) {
        rideDetails?.let {
            // A null ride sends and tracks nothing. Otherwise the same code 6 goes to the server
            // call, the ride-action event and the cancellation event.
            viewModel.sendCancellationReasonAsync(phone, it.id, 6)
            AnalyticsEventTracker.getInstance().trackRideAction(it, TrackingSource.fromCode(6))
            // Reported as a cancellation with reason 6, as OrderFlowActivity.cancelRide does.
            Analytics.getInstance().trackRideCancelled(
                it,
                6,
                TrackingSource.fromCode(6)
            )
        }
    }

    /**
     * Popup shown in the drawer sheet, null while none is shown. Set by showBottomSheet and cleared
     * when the sheet is dismissed.
     */
    override var drawerPopupData: PopUpData? = null
        // The compose host's sheet first, else the pop-up BaseActivity.showPopUp shows.
        get() = field ?: super.drawerPopupData
        /**
         * Only this class writes the field: showBottomSheet sets it, and hideBottomSheet,
         * dismissDrawerSheet and the sheet's dismiss callback clear it.
         */
        private set

    /**
     * While a ride is active the screen is kept on; leaving ride mode gives the screen back to the
     * system timeout.
     */
    fun setRideMode(isRide: Boolean) {
        if (isRide) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Shows the cancellation reasons popup in the drawer sheet of the compose host. openMode is a
     * DrawerSheet.OpenMode ordinal: Full opens the sheet full screen, the others wrap the content.
     */
    fun showBottomSheet(popUpData: CancellationReasonsState, openMode: Int) {
        drawerPopupData = popUpData
        // Any openMode other than the Full ordinal, including out-of-range values, wraps the
        // content.
        val heightParams = if (openMode == DrawerSheet.OpenMode.Full.ordinal) {
            HeightParams.FullScreen
        } else {
            HeightParams.WrapContent
        }
        // The dismiss callback clears drawerPopupData only if it still holds this popUpData, by
        // identity. A sheet dismissed after a newer showBottomSheet call therefore cannot wipe the
        // newer popup.
        composeHost.showBottomSheet(
            key = DRAWER_SHEET_KEY,
            content = {
                GettTheme {
                    CancellationReasons(popUpData)
                }
            },
            onDismiss = {
                if (drawerPopupData === popUpData) {
                    drawerPopupData = null
                }
            },
            heightParams = heightParams
        )
    }

    /** Closes the drawer sheet without running its dismiss callback. */
    fun hideBottomSheet() {
        composeHost.dismissSheet(DRAWER_SHEET_KEY)
        // The field is cleared here because this path skips the dismiss callback that would
        // otherwise clear it.
        drawerPopupData = null
    }

    /** Closes the drawer sheet and runs its dismiss callback. */
    override fun dismissDrawerSheet() {
        // The legacy pop-ups BaseActivity.showPopUp shows close too.
        super.dismissDrawerSheet()
        // dismissByKey runs the dismiss callback. The assignment after it clears the field even
        // when the stored popup differs from the one the callback compares against.
        composeHost.uiState.bottomSheetHost.value.dismissByKey(DRAWER_SHEET_KEY)
        drawerPopupData = null
    }

    /** The drawer sheet entry of the compose host, null when no drawer sheet is shown. */
    fun findDrawerSheet(): ScreenHolderEntry? =
        composeHost.uiState.bottomSheetHost.value.entries.lastOrNull { it.key == DRAWER_SHEET_KEY }

    /**
     * True while the compose host holds any entry under DRAWER_SHEET_KEY. findDrawerSheet returns
     * the last such entry when there are several.
     */
    fun hasDrawerSheet(): Boolean = findDrawerSheet() != null

    /** The screen is locked while the compose host masks it against touches. */
    fun isScreenLocked(): Boolean = composeHost.isMasked()

    /**
     * Call support from the cancellation sheet: the same ride request (code 6) that the sheet's
     * back press sends.
     */
    fun showCallSupport(phone: String, ride: Ride?) {
        handleRideRequest(phone, ride)
    }

    /**
     * The saved entry point is read once and then cleared, so it is applied only on the first call
     * after it is saved.
     */
    fun applyEntryPointServerUrl() {
        val entryPoint = GettApplication.getSavedValue()
        if (entryPoint != null) {
            Logger.log("setEntryPointServerUrl - entryPoint - $entryPoint")
            GettApplication.setSavedValue(null)

            // Case is ignored, so "X" against a current URL of "x" changes nothing. A real
            // difference resets the settings state before the new entry point is stored.
            if (!entryPoint.equals(ApplicationSettings.getInstance().serverUrl, ignoreCase = true)) {
                ApplicationSettings.getInstance().resetSettingsState(true)
                ApplicationSettings.getInstance().setEntryPointServerUrl(entryPoint, true)
            }
        }
    }

    companion object {
        /**
         * One key is shared by show, hide, dismiss and find, so the compose host has only one
         * drawer sheet identity for this activity.
         */
        private const val DRAWER_SHEET_KEY = "drawer_sheet"
    }

}
