/*
 * Hosts the order flow screen: it inflates the binding, subscribes to the view model's LiveData
 * streams and turns each emission into view changes, dialogs, accessibility updates or launches of
 * other activities. Events go the other way too. Intents, button clicks, API errors, lifecycle
 * starts and activity results are pushed into the view model's subjects with onNext. The 3DS card
 * consent runs as a round trip: open3DSConsentFlow launches the web view through
 * activityResult3DS, and the answer comes back through onCard3DSecureResult into
 * viewModel.cardConsent. binding must be inflated before any observer, runnable or listener
 * touches it, and currentRideData holds the latest accessibility texts for later badge updates.
 */
package com.veldevia.android.redesign.ui.orderflow.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView

import com.veldevia.android.R
import com.veldevia.android.databinding.OrderFlowActivityBinding
import com.veldevia.android.legacy.activities.current.SplitFareActivity
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationActivity
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.RemoteOrderNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.veldevia.android.redesign.interactors.OrderStateInteractor.Card3dsParams.ConsentCard
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateFlow.ConsentCardFlow
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.gettogether.GettTogetherActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity.Card3DSecureResult
import com.veldevia.android.redesign.ui.companies.bookingtools.BookingToolsWebViewActivity
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.orderflow.map.OrderFlowMapFragment


import kotlin.reflect.KClass

import unnamed.ActivityTracker
import unnamed.Analytics
import unnamed.AppConfig
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.CancellationReasonNames as CancellationReasonMapper
import unnamed.CancellationReasonsPopUpData
import unnamed.DialogActionListener
import unnamed.DialogHelper
import unnamed.ScreenHelper
import unnamed.Logger
import unnamed.AccessibilityTexts as MenuAccessibilityData
import unnamed.OrderFlowCache
import unnamed.OrderFlowNavigator
import unnamed.OrderRepository
import unnamed.NavigationHub
import unnamed.SuggestionsStore

/**
 * The base class is typed by the view model, and viewModelClass returns the matching KClass so the
 * inherited viewModel property has that type.
 */
class OrderFlowActivity : BaseActivity<OrderFlowActivityViewModel>() {

    /**
     * Assigned first thing in onCreateActivity; reading it earlier, for example from a runnable or
     * listener that fires before creation, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: OrderFlowActivityBinding

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity reaches STARTED, which the Activity Result API requires. It is unregistered in
     * onDestroy.
     */
    private val activityResult3DS: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        Logger.log("Received Activity Result: $result")
        onCard3DSecureResult(result)
    }

    /**
     * Maps the 3DS screen result onto the view model's consent results, as GettActivity does:
     * an Error (a missing message becomes "") and a Success whose flow is not a card consent are
     * reported as Error, cancel as Canceled. InProgress and Required3DSecure report nothing.
     */
    private fun onCard3DSecureResult(result: ActivityResult) {
        // parseResult yields either Completed, which carries an OrderStateResult, or Canceled, and
        // this when covers both.
        when (val card3DSecureResult = Card3DSecureWebViewActivity.parseResult(result)) {
            is Card3DSecureResult.Completed -> {
                when (val orderResult = card3DSecureResult.result) {
                    is OrderStateResult.Error -> viewModel.cardConsent.onNext(
                        OrderFlowNavigator.CardConsentResult.Error(orderResult.errorMessage ?: "")
                    )
                    OrderStateResult.InProgress,
                    is OrderStateResult.Required3DSecure -> {
                        // Nothing to report while 3DS is still required
                    }
                    is OrderStateResult.Success -> {
                        // Only a ConsentCardFlow carries the cardId needed for Consented. For
                        // example, a Success with a ConsentCardFlow for card 42 reports
                        // Consented(42), and any other flow reports Error("").
                        val flow = orderResult.orderStateFlow
                        viewModel.cardConsent.onNext(
                            if (flow is ConsentCardFlow) OrderFlowNavigator.CardConsentResult.Consented(flow.cardId)
                            else OrderFlowNavigator.CardConsentResult.Error("")
                        )
                    }
                }
            }
            Card3DSecureResult.Canceled -> {
                Logger.log("3DS - Canceled")
                viewModel.cardConsent.onNext(OrderFlowNavigator.CardConsentResult.Canceled)
            }
        }
    }
    /**
     * Starts as three empty strings until menuAccessibilityData first emits. Badge count updates
     * rebuild accessibility with whatever value is stored here.
     */
    private var currentRideData: MenuAccessibilityData = MenuAccessibilityData("", "", "")

    override fun viewModelClass(): KClass<OrderFlowActivityViewModel> = OrderFlowActivityViewModel::class

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // Must run before anything below, since every observer and click handler reads binding.
        binding = OrderFlowActivityBinding.inflate(layoutInflater)
        Logger.log("onCreateActivity")
        NavigationHub.getInstance().attach(this)
        Analytics.getInstance().trackOrderFlowOpened()
        setContentView(binding.root)
        ActivityTracker.getInstance().register(this)
        // Hands the drawer layout to the navigation content so that openDrawer, called from the
        // menuButtonEvent observer, can act on it.
        binding.navigationViewContent.drawerLayout = binding.drawerLayout
        // Covers the launching intent. Later intents arrive through onNewIntent, and both paths go
        // through handleIntent.
        intent?.let { handleIntent(it) }
        // The menu button starts hidden, and the view model is told so through menuVisibility,
        // until a Show mode arrives.
        setMenuButtonVisible(false)
        binding.apiTriggerDataView.prepare()
        binding.deepLinkDataView.prepare()
        binding.navigatorHandlerDataView.observeViewModel()
        binding.roamingDataView.observeViewModel()
        viewModel.menuButtonUiModeLiveData.observe(this) { mode ->
            mode?.let {
                // The GONE check has to come before setMenuButtonVisible(true). Otherwise the
                // button would already be visible and the show animation would never play, and a
                // repeated Show would replay it. isArrow styles both the button and the badge.
                if (it is OrderFlowActivityViewModel.MenuButtonUiMode.Show) {
                    if (binding.menuButton.visibility == View.GONE) {
                        binding.menuButton.playShowAnimation()
                    }
                    setMenuButtonVisible(true)
                    binding.menuButton.setActive(it.isArrow)
                    binding.badgeView.updateStyle(it.isArrow)
                } else if (it is OrderFlowActivityViewModel.MenuButtonUiMode.Hidden) {
                    setMenuButtonVisible(false)
                }
            }
        }
        viewModel.emailRegistrationLiveData.observe(this) {
            EmailRegistrationActivity.launch(this)
        }
        viewModel.drawerEnabled.observe(this) {
            // true unlocks the drawer. false locks it closed, so it can't be swiped open. null is
            // ignored.
            it?.let { binding.drawerLayout.setDrawerLockMode(if (it) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED) }
        }
        viewModel.refreshHome.observe(this) {
            binding.navigatorHandlerDataView.triggerRefresh()
        }
        viewModel.openGetTogether.observe(this) {
            it?.let {
                Logger.log("openGettTogether")
                GettTogetherActivity.start(this, it)
            }
        }
        viewModel.menuButtonEvent.observe(this) {
            it?.let {
                Logger.log("openMenu")
                binding.navigationViewContent.openDrawer()
            }
        }
        viewModel.adminToolsLiveData.observe(this) {
            Logger.log("open booker admin tools")
            BookingToolsWebViewActivity.start(this, WebViewScreenType.BOOKING_TOOLS)
        }
        viewModel.adminToolsVisibilityLiveData.observe(this) {
            // The pair is destructured, and the shortcut is shown only when both values are true.
            // This can override the initial visibility set from isSettingsFlagEnabled below.
            it?.let { (isAdmin, isShortcutEnabled) ->
                if (isAdmin && isShortcutEnabled) {
                    binding.adminToolShortcut.show()
                } else {
                    binding.adminToolShortcut.hide()
                }
            }
        }
        viewModel.showRideEvent.observe(this) {
            it?.let {
                Logger.log("onShowRide $it")
                onShowRide(it)
            }
        }
        viewModel.cancelRideTaskEvent.observe(this) {
            it?.let {
                Logger.log("executeCancelRideTask")
                executeCancelRideTask(it)
            }
        }
        viewModel.accessibilityFlowEvent.observe(this) {
            it?.let {
                Logger.log("startAccessibilityFlow")
                // Waits 3500 ms before moving accessibility focus to the menu button.
                scheduleAccessibilityFocus(3500)
            }
        }
        viewModel.splitFareEvent.observe(this) {
            it?.let {
                Logger.log("openSplitFare")
                openSplitFare()
            }
        }
        viewModel.legalTerms.observe(this) {
            it?.let {
                Logger.log("openLegalAndPolicyTerms")
                val listener = object : DialogActionListener {
                    override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        usedDialog.dismissAllowingStateLoss()
                    }

                    override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                        usedDialog.dismissAllowingStateLoss()
                    }
                }
                // Both buttons of the legal terms popup only dismiss it, allowing state loss.
                AutoFillFeature.showLegalTermsPopup(supportFragmentManager, Handler(), 0, 0, true, it, "update", this).setGeneralPopup(listener)
            }
        }
        viewModel.menuAccessibilityData.observe(this) {
            it?.let {
                // Stored before the update is scheduled, so badge count changes that arrive later
                // rebuild accessibility with these texts.
                currentRideData = it
                scheduleAccessibilityUpdate(it)
            }
        }
        viewModel.entranceAccessibilityMode.observe(this) {
            it?.let {
                with(binding) {
                    // true sets the traversal order frame, then entrance view, then menu button,
                    // and focuses the entrance view. false only focuses the entrance view's
                    // current image.
                    if (it) {
                        AccessibilityUtils.setTraversalOrder(
                            orderActivityFrame,
                            entranceView,
                            menuButton
                        )
                        entranceView.setAccesibilityFocuse()
                    } else {
                        AccessibilityUtils.requestAccessibilityFocus(entranceView.currentLayoutAccessibilityImage)
                    }
                }
            }
        }
        viewModel.orderFlowStates.observe(this) {
            if (it.isHomeScreen) {
                // Each home screen state moves focus to the menu button after 500 ms.
                scheduleAccessibilityFocus(500)
            }
        }
        viewModel.menuButtonAccessibility.observe(this) {
            with(binding) {
                // Posted, so it runs after the current message. NO_HIDE_DESCENDANTS hides the
                // button and all its children from accessibility services.
                menuButton.post {
                    if (it) {
                        menuButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                    } else {
                        menuButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
                    }
                }
            }
        }
        viewModel.mapAccessibility.observe(this) {
            // If the map fragment isn't attached under R.id.map_fragment, the emission is dropped.
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as? OrderFlowMapFragment
                ?: return@observe
            if (it) {
                mapFragment.updateMapAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            } else {
                mapFragment.updateMapAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            }
        }
        viewModel.badgeCountLiveData.observe(this) {
            it?.let {
                binding.badgeView.setNumber(it)
                // A new number can change badgeView.isNumberVisible, which decides the badge's
                // accessibility importance, so the layout is rebuilt with the stored
                // currentRideData.
                updateAccessibilityLayout(currentRideData)
            }
        }
        viewModel.badgeVisible.observe(this) {
            it?.let { show ->
                with(binding) {
                    if (show) {
                        // Showing cancels a pending hide, so a quick hide then show stays visible.
                        // For example, a hide at t=0 schedules GONE for t=150 ms; a show at t=100
                        // removes that runnable and the badge is not hidden.
                        badgeView.removeCallbacks(hideBadgeRunnable)
                        badgeView.visibility = View.VISIBLE
                    } else {
                        badgeView.postDelayed(hideBadgeRunnable, 150)
                    }
                }
            }
        }
        viewModel.lastKnownLocation.observe(this) {
            AppProfile.getInstance().saveLastKnownUserLocation(it)
        }
        viewModel.suggestions.observe(this) {
            SuggestionsStore.getInstance().setItems(it)
        }
        viewModel.cancellationLiveData.observe(this) {
            // Each UiEvent subtype opens its own sheet. CancellationFee shows the fee popup, and
            // CancellationReason shows the reason picker.
            when (it) {
                is OrderFlowActivityViewModel.UiEvent.CancellationFee -> showCancelOrderPopup(
                    it.addBusinessCard,
                    it.isILMode
                )

                is OrderFlowActivityViewModel.UiEvent.CancellationReason -> openCancellationReasonBottomSheet(
                    it.lastRideFromHistory,
                    it.isILMode,
                    it.policyUrl,
                    it.cancellationReasonOrder,
                    it.phone
                )
            }
        }
        with(binding) {
            menuButton.setOnClickListener {
                // In back mode the button acts as the back key. Otherwise it only notifies the
                // view model, which answers through menuButtonEvent.
                if (menuButton.isBackMode) {
                    onBackPressed()
                } else {
                    viewModel.menuButtonPressedSubject.onNext(Any())
                }
            }
            adminToolShortcut.setOnClickListener {
                viewModel.adminToolsShortcutSubject.onNext(Unit)
            }
            // Initial shortcut visibility comes from the inverted service bar flag.
            // adminToolsVisibilityLiveData may change it afterwards.
            if (isSettingsFlagEnabled) {
                adminToolShortcut.show()
            } else {
                adminToolShortcut.hide()
            }
        }

        // The flow is reset, and then the pending order flow flag is cleared.
        viewModel.resetOrderFlow()
        AppConfig.getInstance().setOrderFlowPending(false)

        // The top guideline starts at the inset reported by ScreenHelper for this activity.
        val params = binding.topGuideLine.layoutParams as ConstraintLayout.LayoutParams
        params.guideBegin = ScreenHelper.getTopInset(this)
        binding.topGuideLine.layoutParams = params
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Each intent goes to both the view model and the roaming data view.
     */
    private fun handleIntent(intent: Intent) {
        viewModel.intentEvent.onNext(intent)
        binding.roamingDataView.sendIntent(intent)
    }

    override fun hasNavigationDrawer(): Boolean = true

    override fun isOrderFlowScreen(): Boolean = true

    override fun openCreateOrderIOErrorRedesign(e: ApiException?) {
        Logger.log("openCreateOrderIOErrorRedesign")
        viewModel.createOrderIoErrorSubject.onNext(Any())
    }

    /**
     * A null error is ignored. A null message falls back to the generic error body string.
     */
    fun onCreateOrderError(error: ApiException?) {
        error?.let {
            viewModel.serverError.onNext(it.message ?: getString(R.string.general_pop_up_dialog_body_error))
        }
    }

    /**
     * Unlike onCreateOrderError, an error without a message is not reported to serverError.
     */
    override fun onApiError(error: ApiException?) {
        super.onApiError(error)
        error?.let {
            it.message?.let { msg ->
                viewModel.serverError.onNext(msg)
            }
        }
    }

    override fun openCreateOrderErrorRedesign(error: ApiException?) {
        // The error's data payload is cast to CreateOrderResponse and forwarded to
        // tooShortDistance.
        error?.let {
            (it.data as CreateOrderResponse)?.let {
                response -> viewModel.tooShortDistance.onNext(response)
            }
        }
    }

    /**
     * A null notification is ignored. Otherwise the notification is paired with the fee flag for
     * the cancellation popup.
     */
    fun onOrderCancelled(cancelOrderResponse: RemoteOrderNotification?, isCancellationFeeCharged: Boolean) {
        if (cancelOrderResponse != null) {
            viewModel.notificationPopup.onNext(Pair(cancelOrderResponse, isCancellationFeeCharged))
        }
    }

    /**
     * Same as onOrderCancelled, but the pair goes to confirmedPopup.
     */
    fun onOrderUpdated(cancelOrderResponse: RemoteOrderNotification?, isCancellationFeeCharged: Boolean) {
        if (cancelOrderResponse != null) {
            viewModel.confirmedPopup.onNext(Pair(cancelOrderResponse, isCancellationFeeCharged))
        }
    }

    /**
     * Inverts FeatureFlags.isServiceBarEnabled: the admin shortcut starts visible only when the
     * service bar is off.
     */
    private val isSettingsFlagEnabled: Boolean
        get() = !FeatureFlags.isServiceBarEnabled

    /**
     * Used by updateAccessibilityLayout to find the root container whose children are inspected.
     */
    val rootLayoutId: Int
        get() = R.id.root_layout

    /**
     * Keeps the view model's menuVisibility in step with the button's actual visibility.
     */
    private fun setMenuButtonVisible(visible: Boolean) {
        binding.menuButton.setVisibleOrGone(visible)
        viewModel.menuVisibility.onNext(visible)
    }

    private fun updateRideStatus(phone: String, orderId: Long, reasonId: Int) {
        // Hands the phone, order id and reason id to the API trigger view.
        binding.apiTriggerDataView.triggerOrderFlow(phone, orderId, reasonId)
    }

    /**
     * When AppProfile holds a cancel response with a fee, the sheet shows its title and message
     * plus a policy link. The link text depends on isILMode, and the link opens
     * CancellationPolicyActivityLegacy with policyUrl as PARAM_URL. Otherwise the no-fee title and
     * subtitle resources are used.
     */
    private fun openCancellationReasonBottomSheet(lastRideFromHistory: Ride, isILMode: Boolean, policyUrl: String, rideStatusIds: List<Int>?, phone: String?) {
            val cancellationPopUpData = CancellationReasonsPopUpData()
            val cancellationFee = AppProfile.getInstance().cancelOrderResponse
            if (cancellationFee != null && cancellationFee.hasFee()) {
                cancellationPopUpData.setTitle(cancellationFee.title)
                cancellationPopUpData.setSubtitle(cancellationFee.message)
                val duration: String = if (isILMode) {
                    getString(R.string.cancellation_reason_policy_IL)
                } else {
                    getString(R.string.cancellation_reason_policy)
                }
                cancellationPopUpData.setPolicyText(duration)
                cancellationPopUpData.setOnPolicyClickListener {
                    Analytics.getInstance().trackCancellationPolicyClicked(lastRideFromHistory)
                    val intent = Intent(baseContext, CancellationPolicyActivityLegacy::class.java)
                    intent.putExtra("PARAM_URL", policyUrl)
                    startActivity(intent)
                }
            } else {
                cancellationPopUpData.setTitleRes(R.string.cancellation_reason_title_no_fee)
                cancellationPopUpData.setSubtitleRes(R.string.cancellation_reason_subtitle_no_fee)
            }
            // The ids are copied into an ArrayList; a null list stays null.
            cancellationPopUpData.setReasonIds(rideStatusIds?.let { ids -> ArrayList(ids) })
            cancellationPopUpData.setOnReasonClickListener(View.OnClickListener { view ->
                val tag = view.tag
                // Reason views carry their reason id as an Int tag; a view with any other tag is
                // ignored and the sheet stays open. The status update is sent only for a ride
                // whose status equals "Cancelled", ignoring case, and only when phone is known.
                // For example, status "CANCELLED" with tag 3 calls updateRideStatus(phone,
                // ride.id, 3).
                if (tag is Int) {
                    Analytics.getInstance().trackRideCancelled(lastRideFromHistory, CancellationReasonMapper.forId(tag))
                    if ("Cancelled".equals(lastRideFromHistory.status, ignoreCase = true) && phone != null) {
                        updateRideStatus(phone, lastRideFromHistory.id, tag)
                    }
                    dismissDrawerSheet()
                }
            })
            cancellationPopUpData.setReasonsTitle(getString(R.string.cancellation_reason_subtitle))
            // The flag is cleared before cancelRide, so repeated outside touches cancel at most
            // once. The sheet is dismissed on every outside touch, even when nothing was
            // cancelled.
            cancellationPopUpData.setOnOutsideTouchListener { _: MotionEvent ->
                if (cancellationPopUpData.isCancelOnOutsideTouch) {
                    phone?.let {
                        cancellationPopUpData.setCancelOnOutsideTouch(false)
                        cancelRide(it, lastRideFromHistory)
                    }
                }
                dismissDrawerSheet()
            }
                cancellationPopUpData.setRide(lastRideFromHistory)
                cancellationPopUpData.setCancellationFeeMessage(cancellationFee?.message)
                // The sheet data and the value 2 are handed to the base class's showPopUp.
                showPopUp(cancellationPopUpData, 2)
    }

    private fun openSplitFare() {
        Logger.log("openSplitFare")
        SplitFareActivity.start(this)
    }

    /**
     * Back is handled in priority order: open drawer sheet popup, navigation drawer, entrance
     * popup, fragment back stack, and finally the navigator's backPressSubject. Always returns
     * true.
     */
    override fun handleHardwareBackPress(): Boolean {
        Logger.log("handel HW onBackPressed")
        with(binding) {
            if (drawerPopupData != null) {
                when (val data = drawerPopupData) {
                    is CancellationReasonsPopUpData -> {
                        // Back on the reason sheet behaves like an outside touch, cancelling with
                        // cancelRide and dismissing. When no user phone is stored, nothing happens
                        // and the sheet stays.
                        val phone = ApplicationSettings.getInstance().userPhone
                        phone?.let {
                            cancelRide(it, data.ride)
                            dismissDrawerSheet()
                        }
                    }
                    else -> {
                        val sheet = drawerSheet
                        // Other popups are dismissed only while the sheet is open and the popup
                        // isn't marked non-cancelable.
                        if (sheet?.isOpen == true) {
                            val popup = data
                            if (popup?.isNotCancelable != true) {
                                dismissDrawerSheet()
                            }
                        }
                    }
                }
            } else if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT)
            } else if (entranceView.isPopUpVisible()) {
                entranceView.hidePopUp()
                // Hiding the entrance popup also emits a cancel click, so its view model sees the
                // same event as a tap on cancel.
                entranceView.viewModel.cancelClickEvent.onNext(Any())
            } else if (!handleFragmentBackPress()) {
                navigatorHandlerDataView.viewModel.backPressSubject.onNext(Any())
            }
        }
        return true
    }

    /**
     * Shows the ride of a tapped order push on the home screen, which shows the ride its
     * PARAM_ORDER_ID names (as NavigationHub.openRide opens it).
     */
    private fun onShowRide(rideId: Long) {
        startActivity(Intent(this, com.veldevia.android.redesign.ui.gett.GettActivity::class.java).putExtra("PARAM_ORDER_ID", rideId))
    }

    /** Cancels the future order whose reminder push the user declined. */
    private fun executeCancelRideTask(notification: RemoteOrderNotification) {
        // Without a stored user phone, nothing is cancelled.
        val phone = ApplicationSettings.getInstance().userPhone ?: return
        // The repository is resolved from the Koin scope, and the subscription only logs the
        // emitted result.
        koinScope.get<OrderRepository>().cancelOrder(phone, notification.rideId).subscribe {
            Logger.log("cancel order ${notification.rideId}: $it")
        }
    }

    /** A fragment on the back stack is popped first; false when there is none. */
    private fun handleFragmentBackPress(): Boolean {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
            return true
        }
        return false
    }

    private fun cancelRide(phone: String, ride: Ride?) {
        ride?.let {
            // The same reason id, 6, is used for the status update and the analytics event.
            updateRideStatus(phone, it.id, 6)
            Analytics.getInstance().trackRideCancelled(it, CancellationReasonMapper.forId(6))
        }
    }

    /**
     * needsInputText becomes PARAM_ADD_BUSINESS_CREDIT_CARD for the add card screen, and
     * isShowPopup picks the IL policy text. Nothing is shown unless the stored cancel response has
     * a fee.
     */
    private fun showCancelOrderPopup(needsInputText: Boolean, isShowPopup: Boolean) {
        val feeConfig = AppProfile.getInstance().cancelOrderResponse
        if (feeConfig != null && feeConfig.hasFee()) {
            val listener = object : DialogActionListener {
                override fun onNegativeClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismissAllowingStateLoss()
                }

                override fun onPositiveClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
                    usedDialog.dismissAllowingStateLoss()
                    val bundle = Bundle().apply {
                        putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", needsInputText)
                    }
                    AddCreditCardActivity.launch(this@OrderFlowActivity, "After Cancellation", bundle)
                }
            }
            // Without isShowAddCardButton, a null label is passed for the add card button.
            val btnAdd: String? = if (feeConfig.isShowAddCardButton) getString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card) else null
            val dialog = AutoFillFeature.showCancellationPopup(
                supportFragmentManager,
                Handler(),
                feeConfig.title,
                feeConfig.message,
                getString(if (isShowPopup) R.string.cancel_ride_popup_policy_IL else R.string.cancel_ride_popup_policy),
                btnAdd,
                getString(R.string.general_pop_up_dialog_btn_close),
                this
            )
            dialog.setActionListener(listener)
        }
    }

    /**
     * A single instance is kept so that removeCallbacks in the badgeVisible observer matches the
     * runnable posted by postDelayed.
     */
    private val hideBadgeRunnable = Runnable { binding.badgeView.visibility = View.GONE }

    override fun onResume() {
        super.onResume()
        // Removing before adding keeps the listener registered only once across repeated onResume
        // calls.
        binding.drawerLayout.removeDrawerListener(drawerListener)
        binding.drawerLayout.addDrawerListener(drawerListener)
    }

    private val drawerListener = object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {

            }

            override fun onDrawerClosed(drawerView: View) {
                // After the drawer closes, accessibility focus returns to the menu button after
                // 500 ms.
                scheduleAccessibilityFocus(500)
            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        }

    override fun onStart() {
        super.onStart()
        ActivityTracker.getInstance().track(this)
        // A pending deep link is applied on every start, not only the first one.
        binding.deepLinkDataView.viewModel.getWidgetOpenPublishSubject().onNext(true)
        // Runs on every start, after the deep link subject.
        viewModel.startEvent.onNext(Unit)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of activities started for a request code are forwarded unchanged to the view
        // model. The 3DS screen instead answers through activityResult3DS.
        viewModel.activityResultEvent.onNext(OrderFlowNavigator.ActivityResultParams(requestCode, resultCode, data))
    }

    private fun scheduleAccessibilityFocus(delay: Long) {
        // After delay milliseconds, the menu button takes focus and sends TYPE_VIEW_FOCUSED so
        // that accessibility services move to it.
        Handler().postDelayed({

            with(binding) {
                menuButton?.let {
                    menuButton.requestFocus()
                    menuButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }

        }, delay)
    }

    override fun onStop() {
        super.onStop()
        // Any drawer sheet is dismissed whenever the activity stops.
        dismissDrawerSheet()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the order flow cache, and unregisters the 3DS launcher registered at
        // construction.
        OrderFlowCache.getInstance().clear()
        activityResult3DS.unregister()
    }

    fun open3DSConsentFlow(open3DSConsentFlow: OrderFlowNavigator.ScreenTrigger.Open3DSConsentFlow) {
        Logger.log("open3DSFlow: $open3DSConsentFlow")
        // Builds a ConsentCardFlow from the trigger's consent response, card id and order
        // confirmation media. The outcome returns through activityResult3DS to
        // onCard3DSecureResult.
        Card3DSecureWebViewActivity.launch(
            this,
            ConsentCardFlow(
                cardConsentResponse = open3DSConsentFlow.consentResponse,
                cardId = open3DSConsentFlow.cardId,
                origin = ConsentCard(
                    media = open3DSConsentFlow.categoryMedia.card3DSOrderConfirmationMedia
                )
            ),
            activityResult3DS
        )
    }

    private fun scheduleAccessibilityUpdate(rideData: MenuAccessibilityData) {
        val mutableRideData = rideData
        with(binding) {
            // A one-shot listener runs the update after the next layout pass, when views have
            // their final state, and then removes itself so that later layouts don't repeat it.
            rootLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    updateAccessibilityLayout(mutableRideData)
                    rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun updateAccessibilityLayout(accessibilityData: MenuAccessibilityData) {
        with(binding) {
            // Looks up the root container by rootLayoutId. If it isn't found, nothing below runs.
            val contentLayout = findViewById<ViewGroup>(rootLayoutId)
            contentLayout?.let {
                val accessibilityViews = ArrayList<AccessibilityUtils.AccessibilityView>()
                for (i in 0 until it.childCount) {
                    val childView = it.getChildAt(i)
                    if (childView !is FragmentContainerView) {
                        AccessibilityUtils.addAccessibilityViews(accessibilityViews, childView)
                    }
                }
                val mapFragment =
                    supportFragmentManager.findFragmentById(R.id.map_fragment) as? OrderFlowMapFragment
                menuButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                // The badge is exposed to accessibility only while its number is visible;
                // otherwise it and its children are hidden.
                badgeView.setImportantForAccessibility(
                    if (badgeView.isNumberVisible) View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                )
                categoriesTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                mapFragment?.mapDude?.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                orderActivityFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                promotionView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                // Traversal ordering needs API 22. It places the map's view after the categories
                // title and the promotion view after the map fragment's id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && mapFragment != null) {
                    mapFragment.mapDude?.setAccessibilityTraversalAfter(categoriesTitle.id)
                    promotionView.setAccessibilityTraversalAfter(mapFragment.id)
                }
                // Updates the menu button's spoken description from the latest accessibility
                // texts.
                menuButton.contentDescription = accessibilityData.menuButton
            }
        }
    }

    companion object
}
