package com.veldevia.android.redesign.ui.base

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.veldevia.android.redesign.application.BaseApplication
import com.veldevia.android.redesign.services.LocationService
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.fragments.popup.DriverInRideSettingsFragmentDialog
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.RemoteNotification
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.customviews.GenericDrawerSheet
import com.veldevia.android.redesign.ui.customviews.RatingDrawerSheet
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.openScreen
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.GettGenericBottomSheetFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.reflect.KClass
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import org.koin.core.scope.Scope
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import gett.drawer_sheet.PopUpHostView
import unnamed.ActivityDialogRequest
import unnamed.ActivityEffect
import unnamed.AppHolder
import unnamed.AppProfile
import unnamed.BusinessPromoScreenData
import unnamed.CounterPickerState
import unnamed.FieldsCounterDrawerSheet
import unnamed.GenericBottomSheetParams
import unnamed.LoadingData
import unnamed.Logger
import unnamed.PermissionDeniedHandler
import unnamed.RaiseBottomSheetParams
import unnamed.SessionDrawerSheet
import unnamed.RatingPopUpData
import unnamed.SessionResponsePopUpData
import unnamed.ToolbarConfig
import unnamed.UiNotifier
import com.veldevia.android.redesign.ui.gett.managers.changeCountry

/**
 * Base of the redesign screens. It owns the screen's view model [viewModel] of type [VM], taken
 * from Koin for the class the screen names (through whichever of the view model class hooks it
 * overrides), forwards the activity lifecycle to it, and builds the screen in onCreate through the
 * content hooks ([setupContent], [onCreateActivity], [onCreateContent], [setupViews]) and then
 * [observeViewModel]. The Koin scope of the activity is [scope].
 */
abstract class BaseActivity<VM : BaseViewModel<*>> : AppCompatActivity(), AndroidScopeComponent {

    private val viewModelInstance: VM by lazy { viewModelForClass(createViewModelProvider()).value }

    private var progressDialog: ProgressDialog? = null

    // The subscription to UiNotifier's messages while the screen is resumed.
    private var uiNotifierMessages: Disposable? = null

    override val scope: Scope by activityScope()

    val koinScope: Scope
        get() = scope

    fun koinScope(): Scope = scope

    val viewModel: VM
        @JvmName("currentViewModel") get() = viewModelInstance

    fun viewModel(): VM = viewModelInstance

    fun getViewModel(): VM = viewModelInstance

    /**
     * The shared state manager of the screen's view model, which the compose content of the
     * activity reads (dialogs, toasts, activity actions).
     */
    val composeHost: UiStateManager
        @JvmName("currentComposeHost") get() = viewModel.uiManager()

    fun getComposeHost(): UiStateManager = viewModel.uiManager()

    /** The state manager that the activity's custom view models attach to (see attachHost). */
    val viewModelHost: UiStateManager
        get() = viewModel.uiManager()

    fun viewModelHost(): UiStateManager = viewModel.uiManager()

    val composeState: UiStateManager
        get() = viewModel.uiManager()

    /**
     * The toolbar settings of the screen, from the first toolbar hook that a screen overrides;
     * null when it has none.
     */
    val toolbarConfig: ToolbarConfig? by lazy { createScreenConfig() }

    /** The app's activity in the foreground now (the resumed one); null while none is. */
    val activityForeground: Activity?
        get() = (application as? BaseApplication)?.sharedViewModel?.currentActivityFlag

    // View model class hooks: a screen overrides the one it names, each default falls through
    // to the next, and the last one reads the type argument given to BaseActivity.
    open fun createViewModelProvider(): KClass<VM> = getViewModelClass()

    open fun getViewModelClass(): KClass<VM> = viewModelClass()

    open fun viewModelClass(): KClass<VM> = viewModelProvider()

    open fun viewModelProvider(): KClass<VM> {
        val viewModelClass = findViewModelClass(javaClass)
            ?: throw IllegalStateException("${javaClass.name} does not name its view model class")
        @Suppress("UNCHECKED_CAST")
        return (viewModelClass as Class<VM>).kotlin
    }

    // Toolbar hooks, synonyms in the same way.
    open fun createScreenConfig(): ToolbarConfig? = createToolbarConfig()

    open fun createToolbarConfig(): ToolbarConfig? = getNavConfig()

    open fun getNavConfig(): ToolbarConfig? = buildConfig()

    open fun buildConfig(): ToolbarConfig? = getScopeDefinition()

    open fun getScopeDefinition(): ToolbarConfig? = null

    open fun usesActionBar(): Boolean = false

    open fun shouldShowBackButton(): Boolean = false

    open fun isOrderFlowScreen(): Boolean = false

    open fun isFirstScreenActivity(): Boolean = false

    open fun hasNavigationDrawer(): Boolean = false

    /** The screen's side drawer layout; a screen without a drawer has none. */
    open val drawerLayout: DrawerLayout?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateHook()
        viewModel.onCreate(savedInstanceState)
        setupContent(savedInstanceState)
        observeViewModel()
        (viewModel as? BaseViewModelActivities<*>)?.let { activities ->
            // The location service stops itself when the app goes to the background (it is not
            // sticky), so the screens start it and start it again when the app comes back.
            activities.backgroundTrigger.observe(this) { startLocationService() }
            startLocationService()
        }
    }

    private fun startLocationService() {
        startService(LocationService.createIntent(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val activities = viewModel as? BaseViewModelActivities<*>
        // The notification permission is answered either way; the start goes on after it.
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) activities?.popupRequests?.onNext(LoadingData.LoadingComplete)
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) return
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        activities?.locationPermissionDenied?.onNext(!granted)
        activities?.userPermissionEnabled?.onNext(granted)
        if (granted) startLocationService()
    }

    /**
     * Runs before the view model's onCreate, so what it sets up (the home screen's lifecycle
     * listeners) sees that onCreate.
     */
    open fun onCreateHook() {}

    // Content hooks: the default of each calls the next one.
    open fun setupContent(savedInstanceState: Bundle?) {
        onCreateActivity(savedInstanceState)
    }

    open fun onCreateActivity(savedInstanceState: Bundle?) {
        onCreateContent(savedInstanceState)
    }

    open fun onCreateContent(savedInstanceState: Bundle?) {
        setupViews(savedInstanceState)
    }

    open fun setupViews(bundle: Bundle?) {}

    /**
     * Binds the screen to its view model's streams; runs once the content is built.
     */
    open fun observeViewModel() {}

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        // UiNotifier is one for the whole app: only the resumed screen takes its messages.
        uiNotifierMessages = scope.get<UiNotifier>().events
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onUiNotifierMessage)
    }

    override fun onPause() {
        uiNotifierMessages?.dispose()
        viewModel.onPause()
        super.onPause()
    }

    /**
     * Does what a view model asked for through [UiNotifier] with what the screen has: a sheet or
     * pop-up through the compose state's openXmlBottomSheet, a screen through [openScreen], the
     * progress dialog, closing the screen; a message with no counterpart here is logged.
     */
    private fun onUiNotifierMessage(message: UiNotifier.Message) {
        val shown = (message as? UiNotifier.Event.Show)?.item
        val destination = uiNotifierDestination(message)
        when {
            message is UiNotifier.Notification -> message.second.params.let {
                openGenericSheet(message.first, it.state, it.isLarge, it.isHalfExpanded)
            }
            message is UiNotifier.Action.ShowBottomSheet -> message.bottomSheet.params.let {
                openGenericSheet(message.bottomSheet.reason, it.state, it.isLarge, it.isHalfExpanded)
            }
            shown is UiNotifier.Sheet -> shown.options.let { openGenericSheet(shown.priority, it.state, it.isLarge, it.isHalfExpanded) }
            shown is UiNotifier.PopUp && shown.popUpData != null -> composeState.openXmlBottomSheet(
                ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(shown.popUpData, shown.kind))
            )
            message is UiNotifier.Popup.Show -> composeState.openXmlBottomSheet(
                ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(message.request.popUpData, message.request.kind))
            )
            message == UiNotifier.Event.Dismiss -> composeState.openXmlBottomSheet(ActivityDialogRequest.CloseAction)
            destination != null -> openScreen(destination)
            message == UiNotifier.FinishScreen -> finish()
            message is UiNotifier.Progress.Show -> showProgressDialog(message.reason)
            message == UiNotifier.Progress.Hide -> hideProgressDialog()
            message == UiNotifier.Update.RoamingFinished -> onRoamingFinished()
            // the ride is over: the cancel dialog (RideFlowCancelButtonView's) asks no more
            message == UiNotifier.RideEvent.RideCancelled ->
                (supportFragmentManager.findFragmentByTag("CancelFragmentDialog") as? DialogFragment)?.dismissAllowingStateLoss()
            else -> Logger.log("UiNotifier: ${message::class.simpleName} has no counterpart on ${javaClass.simpleName}")
        }
    }

    /** Opens the generic sheet of [state] (the factory's sheet of the same name), as the confirmation's payment row does. */
    private fun openGenericSheet(kind: Int, state: GettFactory.GenericBottomSheetSubStates, isLarge: Boolean, isHalfExpanded: Boolean) {
        val subState = GettGenericBottomSheetFactory.GenericBottomSheetSubStates.entries.find { it.name == state.name }
        if (subState == null) {
            Logger.log("UiNotifier: no generic sheet $state on ${javaClass.simpleName}")
            return
        }
        composeState.openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(
                RaiseBottomSheetParams(
                    kind = kind,
                    bottomSheetParams = GenericBottomSheetParams(subState, isLarge, isHalfExpanded, DrawerSheet.OpenMode.Normal)
                )
            )
        )
    }

    /** The screen ScreenNavigator opens for a navigation or side-drawer message; null for the others. */
    private fun uiNotifierDestination(message: UiNotifier.Message): ScreenDestination? = when (message) {
        is UiNotifier.Navigation.OutstandingBalance -> ScreenDestination.OutstandingBalanceScreen(message.isBusinessUser)
        is UiNotifier.Navigation.BudgetDetails -> ScreenDestination.BusinessAccountFlow(message.numOfUserCompanies)
        UiNotifier.Navigation.Coupon, UiNotifier.Screen.Coupons -> ScreenDestination.CouponScreen
        UiNotifier.Navigation.InviteFriends, UiNotifier.Screen.InviteFriends -> ScreenDestination.InviteFriends
        UiNotifier.Navigation.Rides, UiNotifier.Screen.Rides -> ScreenDestination.HistoryScreen
        UiNotifier.Navigation.Settings, UiNotifier.Screen.Settings -> ScreenDestination.SettingsScreen
        UiNotifier.Navigation.NewsFeed, UiNotifier.Screen.NewsFeed -> ScreenDestination.NewsFeedScreen
        UiNotifier.Navigation.InternalSettings, UiNotifier.Screen.InternalSettings -> ScreenDestination.InternalSettingsScreen
        UiNotifier.Screen.Profile -> ScreenDestination.ProfileScreen
        UiNotifier.Screen.Loyalty -> ScreenDestination.LoyaltyScreen
        is UiNotifier.Screen.PaymentSettings -> ScreenDestination.PaymentSettingsScreen
        is UiNotifier.Screen.AddCard -> ScreenDestination.AddCreditCardScreen(message.source)
        is UiNotifier.Navigation.Legal -> ScreenDestination.LegalScreen(message.title, message.url, CtaButtonType.SecondaryOutline)
        is UiNotifier.Screen.Legal -> ScreenDestination.LegalScreen(message.title, message.url, CtaButtonType.SecondaryOutline)
        is UiNotifier.Navigation.Feedback -> ScreenDestination.GettersFeedbackScreen(message.user)
        is UiNotifier.Screen.Feedback -> ScreenDestination.GettersFeedbackScreen(message.user)
        is UiNotifier.Navigation.ChatWithUs -> ScreenDestination.ContactCustomerCare(message.userSettings)
        is UiNotifier.Screen.Chat -> ScreenDestination.ContactCustomerCare(message.settings)
        is UiNotifier.Navigation.BusinessOnboarding -> ScreenDestination.BusinessPromoScreen(BusinessPromoScreenData(message.source.source))
        else -> null
    }

    override fun onStop() {
        viewModel.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        hideProgressDialog()
        viewModel.onDestroy()
        super.onDestroy()
    }

    /**
     * A screen returns true when it has handled the back press itself.
     */
    open fun handleHardwareBackPress(): Boolean = false

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (handleHardwareBackPress()) return
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /**
     * Closes the screen as the user's back or close would.
     */
    open fun closeScreen() {
        hideKeyboard()
        finish()
    }

    fun showToast(effect: ActivityEffect) {
        viewModel.uiManager().showToast(effect)
    }

    /**
     * Starts another screen from outside this activity (e.g. SelfBusinessRegistrationActivity's
     * startFromActivity); no screen reads a result through it, so the result is only logged.
     */
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Logger.log("activityLauncher result ${result.resultCode} on ${javaClass.simpleName}")
        }

    /** The bottom sheet that shows this screen's pop-ups; made on the first [showPopUp]. */
    var drawerSheet: DrawerSheet? = null
        private set

    // The pop-up data the bottom sheet shows now; null once the sheet is dismissed.
    private var shownPopUpData: PopUpData? = null

    /**
     * The pop-up data the screen's bottom sheet shows now ([showPopUp], [showBottomSheet],
     * [updatePopUp]), null once [dismissDrawerSheet] closed it (the legacy pop-ups read it, e.g. the
     * rating dialog's selected star).
     */
    open val drawerPopupData: PopUpData?
        get() = shownPopUpData

    /** Closes the bottom sheet [showPopUp] opened (a legacy pop-up's dismiss in activity mode). */
    open fun dismissDrawerSheet() {
        // Only an open sheet is closed, so its close callbacks do not run for a sheet already shut.
        drawerSheet?.takeIf { it.isOpen }?.close()
        shownPopUpData = null
    }

    /**
     * Shows [popUpData] in the screen's bottom sheet over the screen's content (the session
     * response's, rating's and counter picker's own views, else the generic pop-up); [kind] tells
     * the pop-up kinds apart for the sheet.
     */
    @JvmOverloads
    fun showPopUp(popUpData: PopUpData, kind: Int = 0) {
        if (isFinishing) return
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        // A closed sheet takes itself off the screen, so the next pop-up gets a new one.
        val sheet = drawerSheet?.takeIf { it.isOpen } ?: DrawerSheet(this, false).also {
            content.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            drawerSheet = it
        }
        // The session response, rating and counter picker pop-ups have their own views; every other pop-up is the generic sheet.
        val popUp: PopUpHostView = if (popUpData is SessionResponsePopUpData) {
            SessionDrawerSheet(this, host = sheet)
        } else if (popUpData is RatingPopUpData) {
            RatingDrawerSheet(this).also { it.setHostDrawer(sheet) }
        } else if (popUpData is CounterPickerState) {
            FieldsCounterDrawerSheet(this).also { it.setHostDrawer(sheet) }
        } else {
            GenericDrawerSheet(this, attachedHost = sheet)
        }
        popUp.setupPopupData(popUpData)
        sheet.setContentView(popUp, kind)
        sheet.open(content, DrawerSheet.OpenMode.Normal)
        shownPopUpData = popUpData
    }

    /**
     * Shows [view], a sheet view with content of its own (a generic bottom sheet), in the screen's
     * bottom sheet as [showPopUp] does for the generic pop-up, with [popUpData]'s listeners and open mode.
     */
    @JvmOverloads
    fun showBottomSheet(view: PopUpHostView, popUpData: PopUpData, kind: Int = 0) {
        if (isFinishing) return
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        // A closed sheet takes itself off the screen, so the next pop-up gets a new one.
        val sheet = drawerSheet?.takeIf { it.isOpen } ?: DrawerSheet(this, false).also {
            content.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            drawerSheet = it
        }
        // The view gets its host first, so its pop-up listeners land on this sheet.
        sheet.setContentView(view, kind)
        view.setupPopupData(popUpData)
        sheet.open(content, popUpData.openMode)
        shownPopUpData = popUpData
    }

    /**
     * The counter picker of a drawer (the classic additional-fields drawer): shown in the screen's
     * bottom sheet as [showPopUp] shows a pop-up.
     */
    fun showCounterPicker(counterPickerState: PopUpData, kind: Int) {
        showPopUp(counterPickerState, kind)
    }

    /** Closes the bottom sheet [showCounterPicker] opened. */
    fun dismissCounterPicker() {
        drawerSheet?.close()
    }

    /**
     * Asks the user for the location permission (a drawer's enable-location button, [isUser] true
     * when the user asked for it).
     */
    fun requestLocationPermission(isUser: Boolean) {
        Logger.log("requestLocationPermission isUser $isUser")
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }

    /**
     * Checks the device's location settings against [settingsRequest]; when they can be fixed,
     * the system's dialog opens with [requestCode]. [resultListener] hears how the check ended.
     */
    fun checkLocationSettings(
        settingsRequest: LocationSettingsRequest,
        requestCode: Int,
        resultListener: OnCompleteListener<LocationSettingsResponse>
    ) {
        LocationServices.getSettingsClient(this)
            .checkLocationSettings(settingsRequest)
            .addOnFailureListener { error ->
                if (error is ResolvableApiException && !isFinishing) {
                    try {
                        error.startResolutionForResult(this, requestCode)
                    } catch (sendError: android.content.IntentSender.SendIntentException) {
                        Logger.logException(sendError)
                    }
                }
            }
            .addOnCompleteListener(resultListener)
    }

    /** Shows [popUpData] in the pop-up already open, or opens one when none is. */
    fun updatePopUp(popUpData: PopUpData) {
        val current = drawerSheet?.takeIf { it.isOpen }?.getContentView()
        if (current != null) {
            current.setupPopupData(popUpData)
            shownPopUpData = popUpData
        } else {
            showPopUp(popUpData)
        }
    }

    // Hooks the order and push handling of a screen override; the defaults below are what a
    // screen without its own handling does.

    /** A push that a screen can show in place; a screen without such a place only logs it. */
    open fun showRemoteNotificationDialog(push: RemoteNotification) {
        Logger.log("remote notification of type ${push.type} not shown on ${javaClass.simpleName}")
    }

    /** Plays a loaded sound; a screen without a sound player only logs the request. */
    open fun playSound(soundId: Int) {
        Logger.log("sound $soundId not played on ${javaClass.simpleName}")
    }

    /** The order the screen sent was not created; the screen refreshes what it shows. */
    open fun onOrderFailed() {
        Logger.log("onOrderFailed on ${javaClass.simpleName}")
    }

    /** Called once this device's push registration is done; a screen showing push state reloads it. */
    open fun onRegistrationDone() {}

    /** Asks for a new session with the user's token (the pickup left the session's area), as RoamingManager does. */
    fun requestCreateSession() {
        scope.get<unnamed.UserSessionManager>().onUserManagementInput(
            unnamed.UserSessionManager2.UserManagementInput.RequestCreateSession(
                unnamed.UserSessionManager2.RequestCreateSessionParams(withToken = true)
            )
        )
    }

    /** Roaming has finished (the order was reset for the new country); a screen showing roaming state refreshes it. */
    open fun onRoamingFinished() {}

    /**
     * The pickup is in another served country: the user's country changes to it on the server, then to the app's
     * settings, and a new session is asked for (RoamingManager's steps). [country] null: looked up by the code.
     */
    fun startRoaming(countryCode: String, country: com.veldevia.android.legacy.model.Country?) {
        val target = country ?: com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().countries
            ?.firstOrNull { it.code.equals(countryCode, ignoreCase = true) } ?: return
        scope.get<unnamed.UserRemoteDataSource>().changeCountry(target).subscribe { result ->
            if (result is unnamed.ChangeCountryResult.Success) {
                com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().setCountry(target)
                requestCreateSession()
            }
        }
    }

    /** The account could not be made: no account error screen exists here, so the support text shows in a popup. */
    open fun showAccountError(isBlocked: Boolean, contactUsText: String?) {
        unnamed.DialogHelper.showInfoDialog(supportFragmentManager, android.os.Handler(mainLooper), null, contactUsText, getString(android.R.string.ok), this)
    }

    /** Opens this app's page in the system settings (its notifications and permissions). */
    fun openAppSettings() = PermissionDeniedHandler.handle(this)

    /**
     * Asks the rider for their in-ride preferences (talk, audio, temperature, speed) in the
     * in-ride settings dialog, once per app run (AppHolder's shown flag, as the old order screen
     * did); the dialog keeps the choice for [ride] itself (AppHolder.saveRideSettings).
     */
    fun showDriverInRideSettingsAlert(ride: Ride) {
        val holder = AppHolder.getInstance()
        if (isFinishing || holder.hasShownRideSettings() ||
            supportFragmentManager.findFragmentByTag(DRIVER_IN_RIDE_SETTINGS_TAG) != null
        ) {
            return
        }
        val dialog = DriverInRideSettingsFragmentDialog.newInstance()
        dialog.arguments = Bundle().apply { putSerializable("CURRENT_ACTIVE_RIDE", ride) }
        dialog.show(supportFragmentManager, DRIVER_IN_RIDE_SETTINGS_TAG)
        holder.setShownRideSettings(true)
    }

    /**
     * After a ride is rated (RatingReasonsHelper): a 5-star rating asks the user to rate the app on
     * the store once per app version, after at least 4 completed orders in this version, and not on
     * Samsung builds. Yes marks the version as rated and opens the app's store page; no starts the
     * order count of this version again.
     */
    fun showRateOnPlayStoreDialog(rating: Int) {
        val profile = AppProfile.getInstance()
        if (rating != 5 ||
            profile.completeOrdersForToday < 4 ||
            profile.isPlayStoreRatedPerVersion() ||
            "samsung".equals(profile.appProvider, ignoreCase = true)
        ) {
            return
        }
        val popUpData = PopUpData().apply {
            title = getString(R.string.rate_on_play_store_caption)
            bodyText = getString(R.string.rate_on_play_store_message)
            positiveBtnText = getString(R.string.rate_on_play_store_ok)
            negativeBtnText = getString(R.string.rate_on_play_store_cancel)
            positiveButtonClickListener = View.OnClickListener {
                profile.setPlayStoreAsRatedPerVersion(true)
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (notFound: android.content.ActivityNotFoundException) {
                    Logger.logException(notFound)
                }
            }
            negativeButtonClickListener = View.OnClickListener {
                profile.resetCompleteOrdersForToday()
                profile.setPlayStoreAsRatedPerVersion(false)
            }
        }
        showPopUp(popUpData)
    }

    /** A failed server call: its message (or the general error text) is shown as a toast. */
    open fun onApiError(e: ApiException?) {
        if (e == null) return
        val message = e.message?.takeIf { it.isNotBlank() }
            ?: getString(R.string.general_pop_up_dialog_body_error)
        showToast(ActivityEffect(NativeText.Simple(message)))
    }

    /** Creating the order failed for want of a connection. */
    open fun openCreateOrderIOErrorRedesign(e: ApiException?) {
        Logger.log("openCreateOrderIOErrorRedesign ${e?.message}")
    }

    /** The server refused to create the order; its error is shown as any other. */
    open fun openCreateOrderErrorRedesign(exception: ApiException?) {
        onApiError(exception)
    }

    fun hideKeyboard() {
        val focused = currentFocus ?: window?.decorView ?: return
        hideKeyboard(focused)
    }

    fun hideKeyboard(view: View) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the soft keyboard from [v] (else the focused view). With [force] false it is hidden
     * only when it was not opened explicitly by the user.
     */
    fun hideKeyboard(force: Boolean, v: View? = null) {
        val view = v ?: currentFocus ?: window?.decorView ?: return
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(
            view.windowToken,
            if (force) 0 else InputMethodManager.HIDE_IMPLICIT_ONLY
        )
    }

    /**
     * Shows one blocking progress dialog; [caller] names who asked for it.
     */
    @Suppress("DEPRECATION")
    @JvmOverloads
    fun showProgressDialog(caller: String, text: String? = null) {
        if (isFinishing) return
        Logger.log("showProgressDialog $caller")
        val dialog = progressDialog ?: ProgressDialog(this).also {
            it.setCancelable(false)
            progressDialog = it
        }
        dialog.setMessage(text)
        if (!dialog.isShowing) dialog.show()
    }

    fun isProgressShowing(): Boolean = progressDialog?.isShowing == true

    fun hideProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Applies the locale of the app's configuration to [resources], so texts loaded after a
     * language change use it.
     */
    fun applyLocale(resources: Resources) {
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(this.resources.configuration.locales[0])
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    private fun findViewModelClass(start: Class<*>): Class<*>? {
        var type: Type? = start.genericSuperclass
        var current: Class<*>? = start.superclass
        while (current != null) {
            if (type is ParameterizedType && type.rawType == BaseActivity::class.java) {
                val argument = type.actualTypeArguments.firstOrNull()
                if (argument is Class<*>) return argument
                if (argument is ParameterizedType) return argument.rawType as? Class<*>
                return null
            }
            type = current.genericSuperclass
            current = current.superclass
        }
        return null
    }

    companion object {
        /** The request code of [requestLocationPermission]. */
        const val LOCATION_PERMISSION_REQUEST_CODE = 60001

        /** The request code of the notification permission the start asks for (RequestNotificationPermission). */
        const val NOTIFICATION_PERMISSION_REQUEST_CODE = 60002

        /** The fragment tag of the in-ride settings dialog ([showDriverInRideSettingsAlert]). */
        private const val DRIVER_IN_RIDE_SETTINGS_TAG = "DriverInRideSettingsFragmentDialog"
    }
}
