/*
 * Drives the order confirmation button. From the order flow's streams it works out which mode the
 * button shows, and it turns each click into the matching action: opening a screen, opening the
 * drawer, raising a pop-up or asking the ride service to create the ride. onStart builds the
 * subscriptions. A mode stream fills confirmOrderModeSubject, which feeds the compose buttonState
 * and the view-form live data, and which also decides which source counts as a click. Clicks,
 * joined with the latest order state, go through onConfirmOrderClicked and onOrderNowClicked to
 * orderData.validate. A valid order becomes a CreateRide input; any other result goes to
 * handleOrderValidatorErrors. The cash and coupon flags and the accepted class ids are kept here
 * and passed to validation on every later click, so pop-ups shown earlier change what the next
 * click does.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.Ride
import unnamed.FtuPosition
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderField
import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.Deuce
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.showEmailScreen
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.MandatoryCreditCardType
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.PickupConfirmationType
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.category.OrderForSomeoneElseLimitReachedBottomSheetMedia
import com.veldevia.android.redesign.model.category.RideSentBottomSheetMedia
import com.veldevia.android.redesign.model.response.Card3DSStatus
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.companies.addccc.AddCompanyCreditCardWebViewActivity
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.TooltipAlignment
import com.veldevia.android.redesign.ui.composeables.TooltipData
import com.veldevia.android.redesign.ui.composeables.TooltipId
import com.veldevia.android.redesign.ui.composeables.TooltipPosition
import com.veldevia.android.redesign.ui.gett.composeables.ConfirmOrderButtonState
import com.veldevia.android.redesign.ui.gett.composeables.NoteToDriverParams
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderDateTimePickersRedesignView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields.AdditionalFieldsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettGenericBottomSheetFactory
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.RideFlowState as FlowStateStore
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AccountData
import unnamed.AddCompanyCardMedia
import unnamed.VisibleFieldsSource as AdditionalFieldsSelection
import unnamed.Analytics
import unnamed.AppPreferences
import unnamed.GenericBottomSheetParams as BottomSheetParams
import unnamed.Card3DSRepository
import unnamed.CategoryMedia
import unnamed.OrderSettings as CategorySettings
import unnamed.CreditCardPayment
import unnamed.CreditCardPopUpData
import unnamed.ActivityDialogRequest
import unnamed.RaiseBottomSheetParams
import unnamed.ConfirmationDrawerNavigator
import unnamed.ScheduleRideConfiguration
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.LocationUtils
import unnamed.Logger
import unnamed.MandatoryCreditCardUiData
import unnamed.AppDialogCancelableParams as MessageOptions
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.OrderCreationCoordinator
import unnamed.OrderCreationCoordinator.GooglePayFlowParams
import unnamed.OrderCreationCoordinator.OrderStatus
import unnamed.OrderRepository
import unnamed.OrderConfirmationViewModel
import unnamed.PaymentOption
import unnamed.PaymentAction
import unnamed.ClassState
import unnamed.PickupConfirmationPopUpData
import unnamed.FutureOrderUiFactory as PopUpFactory
import unnamed.RideSentPopUpData
import unnamed.CarClassSelection as SelectedClass
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.TermsHelper
import unnamed.TextResolver
import unnamed.ActivityEffect as ToastData
import unnamed.TooltipOffset
import unnamed.RideStateManager
import com.veldevia.android.redesign.model.category.Card3DSCategoryMedia
import unnamed.UserManagementRepository
import unnamed.UserPaymentMethodData
import io.reactivex.rxjava3.core.Observable
import unnamed.PaymentOptionFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import java.util.concurrent.TimeUnit
import unnamed.VisibleFieldsSource as AdditionalFieldInput
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function4
import unnamed.BookingState
import unnamed.OrderSettings
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function9
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository as UiStates
import io.reactivex.rxjava3.functions.Predicate
class ConfirmOrderButtonViewModel(
    private val gettFlow: GettFlow,
    private val card3DSRepository: Card3DSRepository,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository,
    private val locationRepository: LocationRepository,
    private val orderStateInteractor: OrderStateInteractor
) :
    BaseCustomViewModel() {

    /**
     * This flag and the coupon flag below are set true just before their mandatory-card pop-ups
     * are built. Both are passed to orderData.validate on every later click. Both are private and
     * nothing in this class sets them back to false, so once set they keep that value for the view
     * model's life.
     */
    private var cashCardErrorShown: Boolean = false
    private var couponCardErrorShown: Boolean = false

    /**
     * The drawer navigator comes from the flow's order params. The button reads its peek state and
     * draggable flag, opens and closes it, sets keep-expanded, and records there that the pickup
     * confirmation was shown, which latestOrderState reads back through pickupConfirmationShown().
     */
    internal val drawerController: ConfirmationDrawerNavigator = gettFlow.orderParams.confirmationDrawer
    /**
     * Gets schedule-time updates, schedule configurations and class or payment selections from
     * this class. It also supplies the timestamp, pickup, destination and result flows that the
     * mode calculation and the future-order handling read.
     */
    private val orderDataInteractor: OrderFlowFacade = gettFlow.rideStateInteractor

    /**
     * Supplies the selected class, order data, media, settings, eligibility, route data, mandatory
     * pickup status and wizard screens. Almost every input of the mode calculation and of
     * latestOrderState comes from here.
     */
    private val orderStateStream: OrderConfirmationViewModel = gettFlow.actionProcessor

    /**
     * Receives the UI triggers that open the 3DS consent flow and the Google Pay flow. It hands
     * consent results back through cardConsentResultsStream, which onStart turns into a retry, a
     * success or an error pop-up.
     */
    private val stateStore: FlowStateStore = gettFlow.orderStateStore

    /**
     * Holds the compose button's state. onStart writes uiMode, isVisible, noteToDriver and
     * isDrawerDraggable into it. The height callback passes each new height to the drawer as the
     * Dp's plain float value.
     */
    val buttonState: ConfirmOrderButtonState =
        ConfirmOrderButtonState(
            isDrawerDraggable = mutableStateOf(true),
            onDrawerHeightChanged = mutableStateOf<(Dp) -> Unit>({ dp ->
                drawerController.setBottomSheetHeight(dp.value)
            })
        )

    /**
     * Carries clicks from the compose button, and from the view form through confirmOrderClicked.
     * Clicks are also re-emitted from inside this class, after the email screen and after
     * accepting terms, so those retries run the same path with fresh state. A click has an effect
     * only while onStart's subscriptions exist and the current mode routes orderClickSubject.
     */
    val orderClickSubject: PublishSubject<Any> = PublishSubject.create()

    // Emits when the order should proceed after a successful card consent
    private val successSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Emitted by the error pop-up's button and by a cancelled card consent. It is one of the three
     * inputs to the combine that computes the mode, so each emission rebuilds that calculation
     * from current data. That takes the button out of the Loading mode set while consent was
     * requested.
     */
    private val retrySubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The current button mode, starting at Gone. Only the onStart mode stream and
     * requestCard3DSConsent (with Loading) write to it. Being a BehaviorSubject, it gives every
     * subscriber added later in onStart the current mode at once. Its value chooses which source
     * orderClicks listens to.
     */
    private val confirmOrderModeSubject: BehaviorSubject<ConfirmOrderUiMode> =
        BehaviorSubject.createDefault(ConfirmOrderUiMode.Gone)

    /**
     * The latest mandatory-card type, recomputed in onStart whenever the selected class or the
     * order data changes. Each clicked order's mandatoryCardType is overwritten with this value
     * before validation.
     */
    private val mandatoryCardTypeSubject: BehaviorSubject<MandatoryCreditCardType> =
        BehaviorSubject.createDefault(MandatoryCreditCardType.EMPTY_STATE)

    /**
     * Pickup addresses sent by the pickup-confirmation pop-up's edit action. onStart turns each
     * one into an address-search screen.
     */
    private val pickupAddressSubject: PublishSubject<GettAddress> = PublishSubject.create()
    /**
     * Whether an address edit opens the search-address screen. This tree has no flag for it: its
     * confirmation drawers (RouteDrawerViewModel, MandatoryPickupDrawerViewModel) always open that
     * screen, so the legacy PICKUP_ADDRESS_EDIT branch is taken only without a pickup address.
     */
    private val newSearchFlowEnabled: Observable<Boolean> = Observable.just(true)

    /**
     * Note-to-driver models sent by the note callback from getHelperTextComposable. onStart
     * throttles them and opens the additional-fields screen with the model.
     */
    private val noteToDriverSubject: PublishSubject<InternalAdditionalFieldsUiDataModel> = PublishSubject.create()

    /**
     * Feeds orderStateStream.observeWizardScreens in onCreate.
     */
    private val triggerSubject: PublishSubject<Any> = PublishSubject.create()

    // Ids of car classes whose terms were accepted in this session
    private var shownCarClassIds: ArrayList<Int> = ArrayList()

    /**
     * The members the view form of the button (views/orderbutton/ConfirmOrderButtonView) observes.
     * confirmOrderUiMode and placeholderVisible follow the mode stream set up in onStart. The
     * screens, pop-ups and errors are opened in this tree through composeState (the activity's
     * compose host), so nothing posts the navigation members below; they stay empty.
     */
    val confirmOrderUiMode: MutableLiveData<ConfirmOrderUiMode> = MutableLiveData()
    val placeholderVisible: MutableLiveData<Boolean> = MutableLiveData()
    val makeOrderError: MutableLiveData<Any> = MutableLiveData()
    val openCancellationPolicy: MutableLiveData<Pair<String, Boolean>> = MutableLiveData()
    val openWebScreen: MutableLiveData<Pair<String?, String>> = MutableLiveData()
    val openFlightNumber: MutableLiveData<Unit> = MutableLiveData()
    val openFutureOrderDetails: MutableLiveData<Ride> = MutableLiveData()
    val orderForSomeoneElsePopup: MutableLiveData<PopUpData> = MutableLiveData()
    val openExternalUrl: MutableLiveData<String> = MutableLiveData()
    val openBookingTools: MutableLiveData<Unit> = MutableLiveData()
    val openAddCompanyCreditCard: MutableLiveData<String> = MutableLiveData()

    /**
     * (switcher enabled, business account). The compose button picks its switcher from
     * buttonState.isBusiness; nothing in this tree posts these for the view form yet.
     */
    val paymentSwitcherState: MutableLiveData<Pair<Boolean, Boolean>> = MutableLiveData()
    val paymentSwitcherBusinessView: MutableLiveData<Boolean> = MutableLiveData()

    /** The view form's click: the same stream as the compose button's [orderClickSubject]. */
    val confirmOrderClicked: PublishSubject<Any>
        get() = orderClickSubject

    /**
     * Where the shown button sits, for its first-time hint, and when it is hidden. The compose
     * button reports its hint position through the compose FTU manager; nothing subscribes here yet.
     */
    val confirmOrderButtonVisible: PublishSubject<FtuPosition> = PublishSubject.create()
    val confirmOrderButtonHidden: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The order-flow view form of the button (orderflow/views/orderbutton/ConfirmOrderButtonView)
     * opens the 3DS page itself: launch3dsWebView follows the ride service's Launch3dsWebView effect
     * (set up in onStart). The page's result goes back to the ride service through
     * create3dsResultSubject / onCard3dsCancelled, as Card3DsResult input, like the 3DS screen's own
     * view model reports a cancel.
     */
    val launch3dsWebView: MutableLiveData<OrderCreationCoordinator.Lunch3dsWebViewParams> = MutableLiveData()
    val create3dsResultSubject: PublishSubject<OrderCreationCoordinator.CreateOrderSuccessResponseProcessParams> =
        PublishSubject.create()

    init {
        // Held for the view model's life (the subject is its own), so no disposable is kept.
        create3dsResultSubject.subscribe {
            // Wraps each response's card3DSResult in a Completed result for the ride service. The
            // subscription is made once, at construction and outside onStart, so it still works
            // while onStart's subscriptions are cleared.
            userManagementRepository.onRideServiceInput(
                RideStateManager.UserInput.Card3DsResult(Card3DSecureWebViewActivity.Card3DSecureResult.Completed(it.card3DSResult))
            )
        }
    }

    /**
     * Reports a closed 3DS page to the ride service as a Canceled Card3DsResult. This is the same
     * input type that create3dsResultSubject sends for a completed page.
     */
    fun onCard3dsCancelled() {
        userManagementRepository.onRideServiceInput(
            RideStateManager.UserInput.Card3DsResult(Card3DSecureWebViewActivity.Card3DSecureResult.Canceled)
        )
    }

    /**
     * Called from onStart's divisionSelection stream each time the class or the schedule time
     * changes in the confirmation state. All four conditions must hold: the preference asks to
     * show the policy, the class has future cancellation enabled, a time is set (above 0), and the
     * class is not business. For example, a business class with a set time shows nothing.
     */
    fun openPolicyIfNeeded(
        selectedScheduleAt: Long,
        selectedDivision: CarClass,
        media: CategoryMedia,
        userSettings: UserSettings
    ) {
        if (AppPreferences.getInstance().shouldShowCancellationPolicy() && selectedDivision.isCancellationFutureEnabled &&
            selectedScheduleAt > 0L && !selectedDivision.isBusiness
        ) {
            Logger.info("open policy")
            showPolicyPopUp(selectedScheduleAt, media, userSettings)
        }
    }

    private fun showPolicyPopUp(
        latestScheduledAt: Long,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        Logger.info("handlePolicyPopUp")
        // The factory builds the texts. Only the listeners, the shown tracking and the raising are
        // added here.
        PopUpFactory.createCancellationPopUp(userSettings, categoryMedia).apply {
            positiveButtonClickListener = View.OnClickListener { _ ->
                Logger.info("handlePolicyPopUp positiveButtonClickListener")
                // Stores that the policy was shown. Then the same schedule time is sent again,
                // tagged as coming from the policy pop-up, so the time stays as chosen.
                AppPreferences.getInstance().setCancellationPolicyShown()
                orderDataInteractor.onScheduleAtUpdated(
                    OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                        latestScheduledAt,
                        OrderDataInteractor.DialogTrigger.UserPolicyPopUp
                    )
                )
                Analytics.getInstance().trackPolicyAction("ok", "order_confirmation_screen")
            }
            negativeButtonClickListener = View.OnClickListener { _ ->
                Analytics.getInstance().trackPolicyAction("cancel", "order_confirmation_screen")
                // Declining sets the schedule time back to 0, a now order, with the Reset trigger.
                orderDataInteractor.onScheduleAtUpdated(
                    OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                        0L,
                        OrderDataInteractor.DialogTrigger.Reset
                    )
                )
            }
            // The link opens the policy web page through the current activity. Its title is chosen
            // by the Israel setting.
            linkClickListener = View.OnClickListener { _ ->
                composeState.performActivityAction { activity ->
                    openCancellationPolicy(linkUrl, ApplicationSettings.getInstance().isIsrael, activity)
                }
            }
            Analytics.getInstance().trackPolicyShown("order_confirmation_screen")
            composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(this, 4)))
        }
    }

    /**
     * Builds a generic error pop-up. It sets the response's message as body text when one is
     * given, and the fixed title, body and button resources as well. The button emits
     * retrySubject, which recomputes the button mode from current data.
     */
    fun showError(errorMessage: String?) {
        PopUpData().apply {
            titleRes = com.veldevia.android.R.string.general_pop_up_dialog_general_error_title
            bodyText = errorMessage
            bodyRes = com.veldevia.android.R.string.general_pop_up_dialog_general_error_body
            positiveBtnTextRes = com.veldevia.android.R.string.general_pop_up_dialog_general_error_cta
            positiveButtonClickListener = View.OnClickListener {
                retrySubject.onNext(Unit)
            }
            composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(this, 4)))
        }
    }

    // Shows the currently selected credit card on the pop-up
    fun handlePickupConfirmationRide(
        popUpData: CreditCardPopUpData,
        account: AccountData,
        categoryMedia: CategoryMedia,
        userPaymentMethodData: UserPaymentMethodData
    ) {
        // Fills the card fields only for a non-corporate account for which hasCardsOfType(false)
        // is true. Otherwise the pop-up keeps its defaults and shows no card.
        if (!account.isCorporate() && userPaymentMethodData.hasCardsOfType(false)) {
            popUpData.cardTitle = categoryMedia.confirmation().cardPopUp().cardTitle()
            popUpData.card = (account.selectedPayment() as CreditCardPayment).card()
            // The card shows only when the account reports a credit card.
            popUpData.showCard = account.hasCreditCard()
        }
    }

    /**
     * Picks the button mode. The first check that matches wins. Each returned mode carries
     * isEnabled, which is the eligibility value from the combine in onStart. A now order
     * (scheduleAt 0) and a future order check different things in a different order, and both end
     * with ShowOrder when nothing is missing.
     */
    fun getSubTextForOrderButton(
        scheduleAt: Long,
        selectedDivisionData: OrderState.Data,
        orderCreationStatus: OrderStatus,
        isEnabled: Boolean,
        categoryMedia: CategoryMedia,
        shouldShowFlightNumber: Boolean,
        shouldFillMandatoryPickup: Boolean,
        rideIsMissingARequiredDestination: Boolean,
        pickupData: GettAddressData,
        destinationData: GettAddressData,
        isAdditionalFieldsSubState: Boolean,
        userSettings: UserSettings
    ): ConfirmOrderUiMode {
        // Loading covers the order-creation trigger and Google Pay payment validation.
        // LaunchGooglePayFlow shows the payment-processing text instead, which is empty when the
        // user settings hold no such media.
        val isLoading = orderCreationStatus is OrderStatus.CreateTrigger || orderCreationStatus is OrderStatus.GooglePayValidatingPayment
        val isProcessingPayment = orderCreationStatus is OrderStatus.LaunchGooglePayFlow

        // In the now-order branch, the vertical-list checks (future-only class, mandatory pickup,
        // additional fields) come before validation of the delivery details and the form. Their
        // legacy-list versions come after it.
        if (scheduleAt == 0L) {
            if (isLoading) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - Loading")
                return ConfirmOrderUiMode.Loading(categoryMedia.confirmation().loadingText())
            }
            if (isProcessingPayment) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - Loading")
                return ConfirmOrderUiMode.Loading(userSettings.paymentProcessingMedia()?.loadingText() ?: "")
            }
            if (rideIsMissingARequiredDestination) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - ShowAddDestination")
                return ConfirmOrderUiMode.ShowAddDestination(
                    text = categoryMedia.confirmation().addDestinationText(),
                    isEnabled = isEnabled
                )
            }
            // For example, with the vertical list on, a future-only class and nothing loading or
            // missing, the result is ShowScheduleFuture even when details are still invalid,
            // because this check runs before them.
            if (FeatureFlags.isVerticalClassListEnabled &&
                selectedDivisionData.selectedClass.carClass.futureOrderSettings?.isFutureOnlyOrder == true
            ) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - isFutureOnlyOrder - ShowScheduleFuture")
                val futureOrder = selectedDivisionData.selectedClass.carClass.futureOrderSettings
                return ConfirmOrderUiMode.ShowScheduleFuture(
                    text = categoryMedia.confirmation().scheduleFutureText(),
                    isEnabled = isEnabled,
                    shouldShowFlightNumber = shouldShowFlightNumber,
                    isFOEnable = futureOrder != null && futureOrder.isEnable,
                    isFlightTrackingEnable = selectedDivisionData.selectedClass.carClass.futureOrderSettings
                        ?.isFlightTrackerFeatureEnabled == true
                )
            }
            // With the vertical list the mandatory-pickup button uses the additional-fields text.
            // The legacy version below uses the mandatory-pickup media's text.
            if (FeatureFlags.isVerticalClassListEnabled && shouldFillMandatoryPickup) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - else - shouldFillMandatoryPickup")
                return ConfirmOrderUiMode.ShowMandatoryPickup(
                    text = categoryMedia.additionalFields().buttonText(),
                    isEnabled = isEnabled
                )
            }
            // The vertical list sends the user to the additional-fields screen whenever the class
            // has such fields and that sub-state is not already shown.
            if (FeatureFlags.isVerticalClassListEnabled && !selectedDivisionData.hasNoAdditionalFields() &&
                !isAdditionalFieldsSubState
            ) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - ShowGoToAdditionalFields - isEmptyWithoutNoteToDriver")
                return ConfirmOrderUiMode.ShowGoToAdditionalFields(
                    text = categoryMedia.additionalFields().buttonText(),
                    isEnabled = isEnabled
                )
            }
            // Missing contacts or packages are checked before the general form.
            // customDetailsUiMode decides between the fields screen and a specific details screen.
            if (!selectedDivisionData.isDeliveryDetailsValid(pickupData, destinationData)) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - ShowAddCustomDetails")
                return customDetailsUiMode(
                    selectedDivisionData, pickupData, destinationData, categoryMedia, isEnabled,
                    isAdditionalFieldsSubState
                )
            }
            // With an invalid form, the vertical list sends the user to the fields screen from
            // outside the sub-state. Inside it, or with the legacy list, the result is
            // ShowAddDetails, with the text chosen by list type.
            if (!selectedDivisionData.isFormValid(shouldShowFlightNumber, pickupData, destinationData)) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - ShowAddDetails")
                if (FeatureFlags.isVerticalClassListEnabled && !isAdditionalFieldsSubState) {
                    return ConfirmOrderUiMode.ShowGoToAdditionalFields(
                        text = categoryMedia.additionalFields().buttonText(),
                        isEnabled = isEnabled
                    )
                }
                return ConfirmOrderUiMode.ShowAddDetails(
                    text = if (FeatureFlags.isVerticalClassListEnabled) categoryMedia.additionalFields().buttonText()
                    else categoryMedia.details().buttonText(),
                    isEnabled = isEnabled
                )
            }
            // With the legacy list, a future-only class leads to scheduling only once the form is
            // valid.
            if (!FeatureFlags.isVerticalClassListEnabled &&
                selectedDivisionData.selectedClass.carClass.futureOrderSettings?.isFutureOnlyOrder == true
            ) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - isFutureOnlyOrder - ShowOrder")
                val futureOrder = selectedDivisionData.selectedClass.carClass.futureOrderSettings
                return ConfirmOrderUiMode.ShowScheduleFuture(
                    text = categoryMedia.confirmation().scheduleFutureText(),
                    isEnabled = isEnabled,
                    shouldShowFlightNumber = shouldShowFlightNumber,
                    isFOEnable = futureOrder != null && futureOrder.isEnable,
                    isFlightTrackingEnable = selectedDivisionData.selectedClass.carClass.futureOrderSettings
                        ?.isFlightTrackerFeatureEnabled == true
                )
            }
            if (!FeatureFlags.isVerticalClassListEnabled && shouldFillMandatoryPickup) {
                Logger.debug("calculateConfirmOrderUiMode - Now Order - else - shouldFillMandatoryPickup")
                return ConfirmOrderUiMode.ShowMandatoryPickup(
                    text = categoryMedia.confirmation().mandatoryPickup().buttonText(),
                    isEnabled = isEnabled
                )
            }
            Logger.info("calculateConfirmOrderUiMode - Now Order - else - ShowOrder orderCreationStatus - $orderCreationStatus")
            // The title comes from getDoPrimaryText. subText is the price only inside the
            // vertical-list sub-state while enabled, and null otherwise.
            return ConfirmOrderUiMode.ShowOrder(
                text = getDoPrimaryText(selectedDivisionData.selectedClass.carClass, isAdditionalFieldsSubState),
                subText = getLabelToShow(selectedDivisionData.selectedClass, isAdditionalFieldsSubState, isEnabled),
                isEnabled = isEnabled
            )
        }

        // Future-order branch (scheduleAt not 0). It has no future-only check. The
        // additional-fields check comes after form validation here, so an invalid form shows
        // ShowAddDetails or ShowGoToAdditionalFields first.
        if (isLoading) {
            Logger.debug("calculateConfirmOrderUiMode - Future Order - Loading")
            return ConfirmOrderUiMode.Loading(categoryMedia.confirmation().loadingText())
        }
        if (isProcessingPayment) {
            Logger.debug("calculateConfirmOrderUiMode - Now Order - Loading")
            return ConfirmOrderUiMode.Loading(userSettings.paymentProcessingMedia()?.loadingText() ?: "")
        }
        if (rideIsMissingARequiredDestination) {
            Logger.debug("calculateConfirmOrderUiMode - Future Order - ShowAddDestination")
            return ConfirmOrderUiMode.ShowAddDestination(
                text = categoryMedia.confirmation().addDestinationText(),
                isEnabled = isEnabled
            )
        }
        if (FeatureFlags.isVerticalClassListEnabled && shouldFillMandatoryPickup) {
            Logger.debug("calculateConfirmOrderUiMode - Future Order - shouldFillMandatoryPickup")
            return ConfirmOrderUiMode.ShowMandatoryPickup(
                text = categoryMedia.additionalFields().buttonText(),
                isEnabled = isEnabled
            )
        }
        if (!selectedDivisionData.isDeliveryDetailsValid(pickupData, destinationData)) {
            Logger.debug("calculateConfirmOrderUiMode - Future Order - ShowOrder")
            return customDetailsUiMode(
                selectedDivisionData, pickupData, destinationData, categoryMedia, isEnabled,
                isAdditionalFieldsSubState
            )
        }
        if (!selectedDivisionData.isFormValid(shouldShowFlightNumber, pickupData, destinationData)) {
            Logger.debug("calculateConfirmOrderUiMode - Future Order - ShowAddDetails")
            if (FeatureFlags.isVerticalClassListEnabled && !isAdditionalFieldsSubState) {
                return ConfirmOrderUiMode.ShowGoToAdditionalFields(
                    text = categoryMedia.additionalFields().buttonText(),
                    isEnabled = isEnabled
                )
            }
            return ConfirmOrderUiMode.ShowAddDetails(
                text = if (FeatureFlags.isVerticalClassListEnabled) categoryMedia.additionalFields().buttonText()
                else categoryMedia.details().buttonText(),
                isEnabled = isEnabled
            )
        }
        if (FeatureFlags.isVerticalClassListEnabled && !selectedDivisionData.hasNoAdditionalFields() &&
            !isAdditionalFieldsSubState
        ) {
            Logger.debug("calculateConfirmOrderUiMode - Future Order - ShowGoToAdditionalFields - isEmptyWithoutNoteToDriver")
            return ConfirmOrderUiMode.ShowGoToAdditionalFields(
                text = categoryMedia.additionalFields().buttonText(),
                isEnabled = isEnabled
            )
        }
        if (!FeatureFlags.isVerticalClassListEnabled && shouldFillMandatoryPickup) {
            Logger.debug("calculateConfirmOrderUiMode - Future Order - shouldFillMandatoryPickup")
            return ConfirmOrderUiMode.ShowMandatoryPickup(
                text = categoryMedia.confirmation().mandatoryPickup().buttonText(),
                isEnabled = isEnabled
            )
        }
        Logger.debug("calculateConfirmOrderUiMode - Future Order - else - ShowOrder")
        // The future-order title falls back to the literal "Book Now" when the class has no future
        // title.
        return ConfirmOrderUiMode.ShowOrder(
            text = selectedDivisionData.selectedClass.carClass.messages.orderConfirmationButtonTitleForFuture ?: "Book Now",
            subText = getLabelToShow(selectedDivisionData.selectedClass, isAdditionalFieldsSubState, isEnabled),
            isEnabled = isEnabled
        )
    }

    /**
     * With the vertical list, missing delivery details send the user to the fields screen, or to
     * ShowAddDetails once inside the sub-state. With the legacy list, the first missing contact or
     * package picks a specific screen and label. If none is found, the generic add-details button
     * is shown.
     */
    private fun customDetailsUiMode(
        selectedDivisionData: OrderState.Data,
        pickupData: GettAddressData,
        destinationData: GettAddressData,
        categoryMedia: CategoryMedia,
        isEnabled: Boolean,
        isAdditionalFieldsSubState: Boolean
    ): ConfirmOrderUiMode {
        if (FeatureFlags.isVerticalClassListEnabled) {
            if (!isAdditionalFieldsSubState) {
                return ConfirmOrderUiMode.ShowGoToAdditionalFields(
                    text = categoryMedia.additionalFields().buttonText(),
                    isEnabled = isEnabled
                )
            }
            return ConfirmOrderUiMode.ShowAddDetails(
                text = categoryMedia.additionalFields().buttonText(),
                isEnabled = isEnabled
            )
        }
        val (labelText, screenTarget) = findCustomDetailsTarget(selectedDivisionData, pickupData, destinationData)
        // None means no mandatory delivery field is missing, although isDeliveryDetailsValid
        // reported otherwise.
        if (screenTarget == ScreenDestination.None) {
            return ConfirmOrderUiMode.ShowAddDetails(
                text = categoryMedia.details().buttonText(),
                isEnabled = isEnabled
            )
        }
        return ConfirmOrderUiMode.ShowCustomAddDetails(
            text = labelText,
            isEnabled = isEnabled,
            trigger = screenTarget
        )
    }

    fun getHelperTextComposable(
        confirmOrderUiMode: ConfirmOrderUiMode,
        carClass: CarClass,
        additionalFieldUserSelectionInput: AdditionalFieldsSelection,
        noteToDriverCallback: (InternalAdditionalFieldsUiDataModel) -> Unit
    ): NoteToDriverParams {
        // The note is offered only with the vertical list, in an action or loading mode, for a
        // class whose order fields hold an optional note field (checked below). Gone and Shimmer
        // always give None.
        if (FeatureFlags.isVerticalClassListEnabled &&
            (confirmOrderUiMode.isActionState() || confirmOrderUiMode is ConfirmOrderUiMode.Loading)
        ) {
            // Starts as Hidden and checks every field, so with several optional note fields the
            // last one wins. A mandatory note field leaves the result Hidden.
            var noteToDriverState: NoteToDriverParams = NoteToDriverParams.Hidden
            val fields: List<OrderField> = carClass.getOrderFieldsForCategory()!!
            for (field in fields) {
                if (field.type == "note_to_supplier") {
                    val genericField = field as? GenericOrderField
                    if (genericField != null && !genericField.isMandatory) {
                        // The note is read for the business or the private side, matching the
                        // class. With no note typed, the field's title is shown as the placeholder
                        // text. With a note, the note itself is shown.
                        val note = additionalFieldUserSelectionInput.getNote(carClass.isBusiness()) ?: ""
                        val text = if (note.isEmpty()) genericField.title ?: "" else note
                        val internalAdditionalFieldsUiDataModel =
                            AdditionalFieldsDrawerViewModel.createModel(genericField, note)
                        noteToDriverState = NoteToDriverParams.Show(
                            text,
                            false,
                            internalAdditionalFieldsUiDataModel,
                            noteToDriverCallback
                        )
                    }
                }
            }
            return noteToDriverState
        }
        return NoteToDriverParams.Hidden
    }

    /**
     * Shows one pop-up or screen for each validator error. NONE, and any error not listed, falls
     * into the empty else branch and does nothing, so the click ends silently.
     */
    fun handleOrderValidatorErrors(
        orderValidatorError: OrderData.OrderValidatorErrors,
        confirmOrderUiMode: ConfirmOrderUiMode,
        orderData: OrderData,
        isDrawerOnPeek: Boolean,
        categoryMedia: CategoryMedia,
        categorySettings: CategorySettings,
        account: AccountData,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        isNewSearchFlowEnabled: Boolean
    ) {
        when (orderValidatorError) {
            OrderData.OrderValidatorErrors.OFSE_B2C_MAX_ACTIVE_RIDES_ERROR -> {
                // The pop-up for too many active rides uses the order-for-someone-else limit
                // media.
                val popUpData = createOfseMaxActiveRidesPopUp(categoryMedia.orderForSomeoneElse().limitReached().media())
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 0)))
            }

            OrderData.OrderValidatorErrors.MAX_STOP_POINTS_ERROR -> {
                val popUpData = createMaxStopPointsPopUp(orderData, categoryMedia)
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 0)))
            }

            OrderData.OrderValidatorErrors.PICKUP_CONFIRMATION_ERROR -> {
                val popUpData = createPickupConfirmationPopUp(
                    confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                    userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 12)))
            }

            // An outstanding balance opens its own screen, told whether the account is corporate.
            OrderData.OrderValidatorErrors.OUTSTANDING_BALANCE_ERROR -> {
                composeState.openActivity(
                    ScreenDestination.OutstandingBalanceScreen(
                        isBusiness = account.isCorporate()
                    )
                )
            }

            OrderData.OrderValidatorErrors.PRICE_INVALID_ERROR -> {
                showPriceInvalidPopUp(userSettings)
            }

            OrderData.OrderValidatorErrors.ADD_COMPANY_CREDIT_CARD_ERROR -> {
                val popUpData = createAddCompanyCardPopUp(
                    categoryMedia.confirmation().addCompanyCard(),
                    userSettings.user.activeCompany
                )
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 0)))
            }

            // create returns null when no pop-up data fits the type. Then nothing is shown and the
            // click has no visible effect.
            OrderData.OrderValidatorErrors.MANDATORY_CREDIT_CARD_ERROR -> {
                MandatoryCreditCardUiData.create(
                    orderData.mandatoryCardType,
                    categoryMedia,
                    account,
                    userPaymentMethodData
                )?.let {
                    val popUpData = createMandatoryCreditCardPopUp(
                        categoryMedia, account, it, orderData.carClass, false, true, userPaymentMethodData
                    )
                    composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 9)))
                }
            }

            // The ECC case forces the class-payment-method type and passes isEcc true and
            // shouldShowCard false. The body is then the ECC message and no card is shown.
            OrderData.OrderValidatorErrors.MANDATORY_CREDIT_CARD_ECC_ERROR -> {
                MandatoryCreditCardUiData.create(
                    MandatoryCreditCardType.CLASS_PAYMENT_METHOD_IS_CREDIT_CARD,
                    categoryMedia,
                    account,
                    userPaymentMethodData
                )?.let {
                    val popUpData = createMandatoryCreditCardPopUp(
                        categoryMedia, account, it, orderData.carClass, true, false, userPaymentMethodData
                    )
                    composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 9)))
                }
            }

            OrderData.OrderValidatorErrors.MANDATORY_CREDIT_CARD_COUPON_ERROR -> {
                // The flag is set before the pop-up exists, so the skip button's re-entry into
                // onConfirmOrderClicked already passes true to validate.
                couponCardErrorShown = true
                val popUpData = createCouponMandatoryCardPopUp(
                    confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                    userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 9)))
            }

            OrderData.OrderValidatorErrors.MANDATORY_CREDIT_CARD_CASH_ERROR -> {
                // Same as the coupon case: validate receives true from the skip path and from
                // every later click.
                cashCardErrorShown = true
                val popUpData = createCashMandatoryCardPopUp(
                    confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                    userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 9)))
            }

            OrderData.OrderValidatorErrors.TERMS_ERROR -> {
                val popUpData = createTermsPopUp(
                    confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                    orderData.carClass, userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 0)))
            }

            OrderData.OrderValidatorErrors.CONSENT_3DS_ERROR -> {
                // Requests 3DS consent for the order's card. A null or empty card id makes
                // requestCard3DSConsent do nothing at all.
                requestCard3DSConsent(
                    orderData.creditCardId,
                    categoryMedia,
                    userSettings,
                    userPaymentMethodData
                )
            }

            OrderData.OrderValidatorErrors.GOOGLE_PAY_NO_EMAIL_ERROR -> {
                // Once the email screen reports back, the click is replayed through
                // orderClickSubject, so the order is validated again with current state.
                composeState.showEmailScreen {
                    orderClickSubject.onNext(Any())
                }
            }

            else -> {}
        }
    }

    /**
     * A null company returns an empty PopUpData with no texts or listeners.
     */
    fun createAddCompanyCardPopUp(media: AddCompanyCardMedia, company: Company?): PopUpData {
        val popUpData = PopUpData()
        if (company == null) {
            return popUpData
        }
        popUpData.title = media.title()
        // The reason is lower-cased and compared with the enum values. A null or unknown reason
        // falls back to the missing-card text.
        val reason = company.suspensionReason?.lowercase()
        popUpData.bodyText =
            when (reason) {
                Company.SuspensionReason.MISSING_CARD.value -> media.missingCardMessage()
                Company.SuspensionReason.EXPIRED_CARD.value -> media.expiredCardMessage()
                else -> media.missingCardMessage()
            }
        popUpData.positiveBtnText = media.positiveText()
        popUpData.negativeBtnText = media.negativeText()
        popUpData.positiveButtonClickListener = View.OnClickListener {
            Analytics.getInstance().trackAddCompanyCardAction("add_card")
            // Adding a card opens the company-card web page at the media's url, through the
            // current activity.
            composeState.performActivityAction { activity ->
                AddCompanyCreditCardWebViewActivity.start(activity, media.url())
            }
        }
        popUpData.negativeButtonClickListener = View.OnClickListener {
            Analytics.getInstance().trackAddCompanyCardAction("close")
        }
        popUpData.onOpenAction = {
            Analytics.getInstance().trackAddCompanyCardShown()
        }
        return popUpData
    }

    /**
     * For an ECC case the body is the ECC message. Otherwise the placeholder %{class_name} is
     * replaced with the class name, for example "Needs a card for %{class_name}" with class X
     * gives "Needs a card for X". A null class replaces it with an empty string.
     */
    fun createMandatoryCreditCardPopUp(
        categoryMedia: CategoryMedia,
        account: AccountData,
        mandatoryCreditCardUiData: MandatoryCreditCardUiData,
        carClass: CarClass?,
        isEcc: Boolean,
        shouldShowCard: Boolean,
        userPaymentMethodData: UserPaymentMethodData
    ): CreditCardPopUpData {
        val popUpData = CreditCardPopUpData()
        popUpData.title = mandatoryCreditCardUiData.title()
        val message = if (isEcc) {
            mandatoryCreditCardUiData.eccMessage()
        } else if (mandatoryCreditCardUiData.message().contains("%{class_name}")) {
            mandatoryCreditCardUiData.message().replace("%{class_name}", carClass?.name ?: "")
        } else {
            mandatoryCreditCardUiData.message()
        }
        popUpData.bodyText = message
        popUpData.negativeBtnText = categoryMedia.confirmation().cardPopUp().negativeText()
        popUpData.positiveBtnText = mandatoryCreditCardUiData.positiveText()
        // The pop-up can be dismissed but is not cancelable. Dismissing, pressing negative, or
        // touching the dim area (on ACTION_DOWN) all track "cancel".
        popUpData.cancelable = false
        popUpData.dismissible = true
        popUpData.positiveButtonClickListener = View.OnClickListener {
            // If the user already has a credit card, the positive button switches to it and stops.
            // Otherwise it opens the add-card screen with the ECC flag.
            if (mandatoryCreditCardUiData.hasCreditCard()) {
                switchToCreditCard(account, userPaymentMethodData)
                Analytics.getInstance()
                    .trackMandatoryCardAction(mandatoryCreditCardUiData.analytics().screen(), "switch_to_card")
                return@OnClickListener
            }
            composeState.openActivity(ScreenDestination.AddCreditCardScreen("", isEcc))
            Analytics.getInstance().trackMandatoryCardAction(mandatoryCreditCardUiData.analytics().screen(), "add_card")
        }
        popUpData.negativeButtonClickListener = View.OnClickListener {
            Analytics.getInstance().trackMandatoryCardAction(mandatoryCreditCardUiData.analytics().screen(), "cancel")
        }
        popUpData.dimTouchListener = { event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                Analytics.getInstance()
                    .trackMandatoryCardAction(mandatoryCreditCardUiData.analytics().screen(), "cancel")
            }
        }
        popUpData.dismissAction = {
            Analytics.getInstance().trackMandatoryCardAction(mandatoryCreditCardUiData.analytics().screen(), "cancel")
        }
        popUpData.onOpenAction = {
            Analytics.getInstance().trackMandatoryCardShown(
                mandatoryCreditCardUiData.analytics().screen(),
                // The pop-up is shown from the order confirmation screen's order button.
                "order_confirmation_screen"
            )
        }
        // Card details are added only when the selected payment is a credit card and the caller
        // asked for them.
        if (account.selectedPayment() is CreditCardPayment && shouldShowCard) {
            handlePickupConfirmationRide(popUpData, account, categoryMedia, userPaymentMethodData)
        }
        popUpData.stacked = true
        return popUpData
    }

    /**
     * Asks the card repository for 3DS consent. The outcome goes back into the click flow through
     * successSubject (proceed), through the state store (open the consent page) or through
     * showError (error pop-up, retry).
     */
    fun requestCard3DSConsent(
        cardId: String?,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData
    ) {
        if (!cardId.isNullOrEmpty()) {
            // On subscribe, the mode is set to Loading and touches are blocked. A Loading mode
            // makes orderClicks listen only to successSubject, so taps during the request are
            // ignored.
            addDisposable(card3DSRepository.requestConsent(cardId, userPaymentMethodData).doOnSubscribe {
                confirmOrderModeSubject.onNext(
                    // The order's own loading text shows while the card's consent is asked for.
                    ConfirmOrderUiMode.Loading(
                        categoryMedia.confirmation()
                            .loadingText()
                    )
                )
                composeState.disableScreenForTouches(true)
            }.subscribe({ response ->
                composeState.disableScreenForTouches(false)

                // A non-zero error code shows the server's message. Its button emits retrySubject,
                // which recomputes the mode and ends Loading.
                if (response.errorCode != 0) {
                    showError(response.errorMessage)
                    return@subscribe
                }
                when (response.status) {
                    Card3DSStatus.SUCCESS.value -> {
                        // Success fires successSubject. The Loading branch of orderClicks joins it
                        // with the latest order data and clicks again.
                        successSubject.onNext(Unit)
                    }

                    Card3DSStatus.FINGERPRINT.value, Card3DSStatus.CHALLENGE.value -> {
                        // A fingerprint or challenge status is usable only with the page to open
                        // (its redirection url). Without it a generic error is shown.
                        if (response.redirectionUrl.isNotEmpty()) {
                            // The state store opens the consent page for this response and card.
                            // Its result comes back through cardConsentResultsStream, set up in
                            // onStart.
                            stateStore.onUiTrigger(
                                FlowStateStore.UiTrigger.Open3DSConsentFlowTrigger(response, cardId, categoryMedia)
                            )
                        } else {
                            showError(null)
                        }
                    }

                    else -> {
                        showError(null)
                    }
                }
            }, {
                // A failed request unblocks touches and shows the generic error, whose button
                // retries.
                composeState.disableScreenForTouches(false)
                showError(null)
            }))
        }
    }

    /**
     * Tracks each click that carries order data, including clicks that only open a details step.
     */
    fun trackOrderConfirmation(orderData: OrderData, userSettings: UserSettings) {
        val hasRemark = orderData.pickupData.geocode.addressNotes != null
        val pickup = orderData.pickupData
        // apply sets the tracker flag on the order's own flight information object. A null flight
        // information skips it.
        val flightInformation = orderData.flightInformation?.apply {
            setFlightTrackerFeatureEnabled(orderData.carClass.futureOrderSettings?.isFlightTrackerFeatureEnabled() == true)
        }
        // Whether the pickup is the user's current location, as LocationUtils judges it.
        val isUserInCurrentLocation = LocationUtils.isCurrentLocation(pickup)
        val flightNumber = flightInformation?.flightNumber
        val isFlightTrackingEnabled = orderData.carClass.futureOrderSettings?.isFlightTrackerFeatureEnabled() == true
        // The price the order is confirmed with (its price option's full price).
        val estimatedPrice = orderData.priceCommunicationOption?.fullPrice

        Analytics.getInstance().trackOrderConfirmed(
            orderData,
            orderData.paymentType,
            estimatedPrice,
            hasRemark,
            isUserInCurrentLocation,
            flightNumber,
            isFlightTrackingEnabled,
            // The priced offer the order is built from stands for the order's id.
            orderData.pricingId
        )
    }

    /**
     * Tracks whether the drawer was expanded (not on peek), then moves the user on to add details.
     */
    fun onShowAddDetailsClicked(
        isDrawerOnPeek: Boolean,
        detailsType: String,
        message: String
    ) {
        Logger.info("showAddDetailsClicked")
        Analytics.getInstance()
            .trackAddDetailsClicked(
                !isDrawerOnPeek,
                detailsType,
                message
            )

        // With the vertical list the drawer is left alone. triggerSubject feeds
        // orderStateStream.observeWizardScreens in onCreate, which navigates.
        if (FeatureFlags.isVerticalClassListEnabled) {
            triggerSubject.onNext(Unit)
            return
        }
        // From peek the drawer is just opened. From any other state it is first marked
        // keep-expanded. onStart clears that mark when the flow leaves the confirmation state.
        if (isDrawerOnPeek) {
            drawerController.openDrawer()
        } else {
            drawerController.setKeepExpanded(true)
            drawerController.openDrawer()
        }
    }

    /**
     * Opens the screen carried by a ShowCustomAddDetails mode, such as a contact or package
     * screen.
     */
    fun onShowCustomAddDetailsClicked(trigger: ScreenDestination) {
        Logger.info("showCustomAddDetailsClicked")
        composeState.openActivity(trigger)
    }

    /**
     * Has only a close button, with tracking when the pop-up opens.
     */
    fun createOfseMaxActiveRidesPopUp(media: OrderForSomeoneElseLimitReachedBottomSheetMedia): PopUpData {
        val popUpData = PopUpData()
        popUpData.apply {
            title = media.title
            bodyText = media.body
            negativeBtnText = media.cta
            onOpenAction = {
                Analytics.getInstance().trackOfseLimitShown()
            }
        }
        return popUpData
    }

    /**
     * With the vertical list the click also counts as an additional-fields click. Then the flow
     * handles editing the mandatory pickup.
     */
    fun onShowMandatoryPickupClicked() {
        Logger.info("showMandatoryPickupClicked")
        if (FeatureFlags.isVerticalClassListEnabled) {
            Analytics.getInstance().trackAdditionalFieldsClicked()
        }
        Analytics.getInstance().trackMandatoryPickupClicked()
        gettFlow.doAction(OrderActions.Actions.EDIT_MANDATORY_PICKUP)
    }

    /**
     * The flight-number screen opens only when all three flags are true. For example, a class that
     * needs a flight number but has tracking disabled gets the date picker sheet instead.
     */
    fun onShowScheduleFutureClicked(confirmOrderUiMode: ConfirmOrderUiMode.ShowScheduleFuture) {
        Logger.info("showScheduleFutureClicked")
        if (confirmOrderUiMode.shouldShowFlightNumber && confirmOrderUiMode.isFOEnable &&
            confirmOrderUiMode.isFlightTrackingEnable
        ) {
            drawerController.closeDrawer()
            composeState.openActivity(ScreenDestination.AdditionalFieldsFlightNumberScreen)
        } else {
            // The redesign flag picks the date picker's open mode.
            val openMode = if (FeatureFlags.futureOrderRedesignEnable) {
                FutureOrderDateTimePickersRedesignView.defaultOpenMode
            } else DrawerSheet.OpenMode.Normal
            val bottomSheetParams = BottomSheetParams(
                GettGenericBottomSheetFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER,
                true,
                false,
                openMode
            )
            val dialogParams = RaiseBottomSheetParams(kind = 5, bottomSheetParams = bottomSheetParams)
            composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(dialogParams))
        }
    }

    /**
     * Builds the pop-up shown when a credit card is required but cash is selected. Its texts come
     * from the cash entry of the mandatory-card media.
     */
    fun createCashMandatoryCardPopUp(
        confirmOrderUiMode: ConfirmOrderUiMode,
        orderData: OrderData,
        isDrawerOnPeek: Boolean,
        categoryMedia: CategoryMedia,
        categorySettings: CategorySettings,
        account: AccountData,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        isNewSearchFlowEnabled: Boolean
    ): CreditCardPopUpData {
        val popUpData = CreditCardPopUpData()
        with(categoryMedia.confirmation()) {
            mandatoryCard().cash().apply {
                popUpData.title = title()
                popUpData.bodyText = message()
                popUpData.positiveBtnText = positiveText()
                popUpData.negativeBtnText = negativeText()
            }
        }

        popUpData.apply {
            positiveButtonClickListener = View.OnClickListener {
                // The positive button switches to a credit card. The negative button re-runs the
                // click with the same mode and data. Because cashCardErrorShown is now true,
                // validation receives that flag.
                switchToCreditCard(account, userPaymentMethodData)
                Analytics.getInstance().trackMandatoryCardSwitchAction("switch")
            }

            negativeButtonClickListener = View.OnClickListener {
                onConfirmOrderClicked(
                    confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                    false, false, userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
                Analytics.getInstance().trackMandatoryCardSwitchAction("skip")
            }
            onOpenAction = {
                Analytics.getInstance().trackMandatoryCardSwitchShown("switch")
            }

            // Card details are shown only for a non-corporate account with a credit card that is
            // currently selected.
            if (account.selectedPayment() is CreditCardPayment && account.hasCreditCard() && !account.isCorporate()) {
                handlePickupConfirmationRide(this, account, categoryMedia, userPaymentMethodData)
            }
            stacked = true
        }

        return popUpData
    }

    /**
     * Hands the params to the order state interactor together with a callback that raises the
     * Google Pay trigger on the state store. When that callback runs is up to the interactor.
     */
    fun startGooglePayFlow(params: GooglePayFlowParams) {
        Logger.info("startGooglePayFlow")
        orderStateInteractor.startWhenChannelReady(params) {
            stateStore.onUiTrigger(FlowStateStore.UiTrigger.OpenGooglePayFlowTrigger(params))
        }
    }

    fun createPickupConfirmationPopUp(
        confirmOrderUiMode: ConfirmOrderUiMode,
        orderData: OrderData?,
        isDrawerOnPeek: Boolean,
        categoryMedia: CategoryMedia,
        categorySettings: CategorySettings,
        account: AccountData,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        isNewSearchFlowEnabled: Boolean
    ): PopUpData {
        val popUpData = PickupConfirmationPopUpData()
        val media = categoryMedia.confirmation()

        // A far-distance pickup counts as the OFSE case only when the class's OFSE flag passes
        // isOfseOnSafetyNetEnabled and the confirmation type is FAR_DISTANCE.
        val isFarDistanceOfse =
            FeatureFlags.isOfseOnSafetyNetEnabled(orderData?.carClass?.isOfseEnabled) &&
                    orderData?.pickupConfirmationType == PickupConfirmationType.FAR_DISTANCE

        // Picks the message and the analytics label by type, for example ACCURACY gives "bad_gps".
        // A null order, or any other type, leaves both empty.
        val (message, label) = when (orderData?.pickupConfirmationType) {
            PickupConfirmationType.ACCURACY -> Pair(media.accuracyMessage(), "bad_gps")
            PickupConfirmationType.NEARBY_DISTANCE -> Pair(media.nearbyMessage(), "nearby")
            PickupConfirmationType.FAR_DISTANCE -> {
                if (isFarDistanceOfse) Pair(media.farDistanceMessage(), "far_ofse")
                else Pair(media.farDistanceMessage(), "far")
            }

            else -> Pair("", "")
        }

        popUpData.title = if (isFarDistanceOfse) media.ofseTitle() else media.pickupTitle()
        popUpData.bodyText = message
        popUpData.imageUrl = media.pickupImage()
        popUpData.positiveBtnText = if (isFarDistanceOfse) media.ofsePositiveText() else media.pickupPositiveText()
        popUpData.cancelable = false
        val street = orderData?.pickupData?.text
        val name = orderData?.pickupData?.name
        popUpData.address = "$street, $name"
        // The negative text is the OFSE text in the OFSE case, the pickup text when the safety-net
        // flag is off, and null otherwise.
        val negativeText = if (isFarDistanceOfse) {
            media.ofseNegativeText()
        } else if (!FeatureFlags.isOfseOnSafetyNetEnabled) {
            media.pickupNegativeText()
        } else {
            null
        }
        popUpData.negativeBtnText = negativeText

        // Any confirmation first marks the pickup confirmation as shown in the drawer. In the OFSE
        // case it then opens the pickup contact screen and does not continue the order.
        popUpData.positiveButtonClickListener = View.OnClickListener {
            drawerController.setPickupConfirmationShown(true)
            if (isFarDistanceOfse) {
                Analytics.getInstance().trackPickupContactClicked()
                composeState.openActivity(
                    ScreenDestination.ContactDetailsScreen(
                        ContactScreenParams(
                            contactType = ContactScreenType.Pickup,
                            flowType = ContactFlowType.OrderForSomeoneElse
                        )
                    )
                )
                return@OnClickListener
            }
            orderData?.pickupData?.geocode?.latLng?.let { coordinates ->
                Analytics.getInstance()
                    .trackPickupConfirmed(coordinates.latitude.toString(), coordinates.longitude.toString())
            }
            // Re-enters click handling with the same mode and data, passing false for both the
            // location-permission and the pickup-shown arguments.
            onConfirmOrderClicked(
                confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                false, false, userSettings, userPaymentMethodData, isNewSearchFlowEnabled
            )
        }
        // Editing also marks the confirmation as shown. A known address goes to
        // pickupAddressSubject, which opens address search. Without order data, the flow's pickup
        // edit action runs instead.
        popUpData.onEditClick = {
            drawerController.setPickupConfirmationShown(true)
            Analytics.getInstance().trackPickupEditClicked()
            val address = orderData?.pickupData
            if (address != null) {
                pickupAddressSubject.onNext(address)
            } else {
                gettFlow.doAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
            }
        }
        // Only the OFSE case gets a negative listener. It confirms the pickup as it is and
        // continues the order like the positive button does.
        if (isFarDistanceOfse) {
            popUpData.negativeButtonClickListener = View.OnClickListener {
                drawerController.setPickupConfirmationShown(true)
                orderData!!.pickupData.geocode.latLng?.let { coordinates ->
                    Analytics.getInstance()
                        .trackPickupConfirmed(coordinates.latitude.toString(), coordinates.longitude.toString())
                }
                onConfirmOrderClicked(
                    confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                    false, false, userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
            }
        }
        // The shown event is tracked only when both pickup and destination coordinates exist.
        popUpData.onOpenAction = {
            val pickupCoordinate = orderData?.pickupData?.geocode?.latLng
            val destinationCoordinate = orderData?.destinationData?.addressOrNull?.geocode?.latLng

            if (pickupCoordinate != null && destinationCoordinate != null) {
                Analytics.getInstance()
                    .trackPickupConfirmationShown(
                        label,
                        pickupCoordinate.latitude.toString(),
                        pickupCoordinate.longitude.toString(),
                        destinationCoordinate.latitude.toString(),
                        destinationCoordinate.longitude.toString()
                    )
            }
        }
        // The edit button's text is set only when the safety-net flag is on.
        if (FeatureFlags.isOfseOnSafetyNetEnabled) {
            popUpData.neutralTextRes = com.veldevia.android.R.string.pickup_confirmation_edit
        }
        return popUpData
    }

    /**
     * Routes a click by mode. Each step mode opens its screen or action. Any other mode, such as
     * ShowOrder or Loading, creates the order, but only when order data is present.
     */
    fun onConfirmOrderClicked(
        confirmOrderUiMode: ConfirmOrderUiMode,
        orderData: OrderData?,
        isDrawerOnPeek: Boolean,
        categoryMedia: CategoryMedia,
        categorySettings: CategorySettings,
        account: AccountData,
        isLocationPermissionGranted: Boolean,
        wasPickupConfirmationShown: Boolean,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        isNewSearchFlowEnabled: Boolean
    ) {
        when (confirmOrderUiMode) {
            is ConfirmOrderUiMode.ShowMandatoryPickup -> {
                onShowMandatoryPickupClicked()
            }

            is ConfirmOrderUiMode.ShowCustomAddDetails -> {
                onShowCustomAddDetailsClickedLabel(confirmOrderUiMode)
            }

            is ConfirmOrderUiMode.ShowAddDetails -> {
                onShowAddDetailsClicked(
                    isDrawerOnPeek = isDrawerOnPeek,
                    detailsType = "add_details",
                    message = confirmOrderUiMode.text
                )
            }

            is ConfirmOrderUiMode.ShowAddDestination -> {
                Logger.info("showAddDestinationClicked")
                Analytics.getInstance()
                    .trackAddDestinationClicked()
                // The flow opens the destination edit from the confirmation screen.
                gettFlow.doAction(OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS)
            }

            is ConfirmOrderUiMode.ShowScheduleFuture -> {
                onShowScheduleFutureClicked(confirmOrderUiMode)
            }

            is ConfirmOrderUiMode.ShowGoToAdditionalFields -> {
                Analytics.getInstance().trackAdditionalFieldsClicked()
                gettFlow.doAction(OrderActions.Actions.GO_TO_ADDITIONAL_FIELDS_SCREEN)
            }

            else -> {
                // Step modes produce null order data in orderClicks. If one of them reaches here,
                // nothing happens.
                if (orderData != null) {
                    onOrderNowClicked(
                        confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                        isLocationPermissionGranted, wasPickupConfirmationShown, userSettings,
                        userPaymentMethodData, isNewSearchFlowEnabled
                    )
                }
            }
        }
    }

    /**
     * Passing peek as false means that, with the legacy list, the drawer is marked keep-expanded
     * and opened before the custom screen opens.
     */
    private fun onShowCustomAddDetailsClickedLabel(confirmOrderUiMode: ConfirmOrderUiMode.ShowCustomAddDetails) {
        onShowAddDetailsClicked(
            isDrawerOnPeek = false,
            detailsType = getDetailsType(confirmOrderUiMode.trigger),
            message = confirmOrderUiMode.text
        )
        onShowCustomAddDetailsClicked(confirmOrderUiMode.trigger)
    }

    /**
     * Picks the Israel or the general policy title, then opens the url in the app's web view.
     */
    fun openCancellationPolicy(policyUrl: String, isILMode: Boolean, context: Activity) {
        val title: String = context.resources.getString(
            if (isILMode) com.veldevia.android.R.string.cancellation_policy_title_IL
            else com.veldevia.android.R.string.cancellation_policy_title
        )
        SimpleWebViewActivity.start(context, title, policyUrl, true, false, false)
    }

    /**
     * Returns the order unchanged when isValid() holds, after logging its class, payment and
     * pickup. Otherwise it returns null, and the caller shows a toast.
     */
    fun onOrderCreation(orderData: OrderData): OrderData? {
        Logger.info("onOrderCreation")
        return if (orderData.isValid()) {
            Logger.debug(
                "Create Order: \n" +
                        "CarDivision: " +
                        "${orderData.carClass.id}, " +
                        "${orderData.carClass.name}" +
                        "\nisBusinessRide: " +
                        "${orderData.isOfflineMode}" +
                        "\n" +
                        "PaymentType: " +
                        "${orderData.paymentType}" +
                        "pickup address " +
                        "${orderData.pickupData.text} id : ${orderData.pickupData.id}"
            )
            orderData
        } else {
            null
        }
    }

    /**
     * The maximum count comes from the order's class, 0 without one. For example, a body of "Up to
     * %{max_stop} stops" with a maximum of 3 becomes "Up to 3 stops".
     */
    fun createMaxStopPointsPopUp(orderData: OrderData?, categoryMedia: CategoryMedia): PopUpData {
        val maxStop: Int = orderData?.carClass?.maxStopPoints ?: 0
        return PopUpData().apply {
            with(categoryMedia.stopPoints().maxStops()) {
                this@apply.title = title()
                this@apply.bodyText = message().replace("%{max_stop}", maxStop.toString())
                this@apply.negativeBtnText = buttonText()
                this@apply.negativeButtonClickListener = View.OnClickListener {
                    Analytics.getInstance().trackMaxStopsClosed()
                }
                this@apply.onOpenAction = {
                    Analytics.getInstance().trackMaxStopsShown()
                }
            }
        }
    }

    /**
     * Each text falls back to an empty string when the settings have no price-invalid holder.
     * After the pop-up is raised, the price tracker is reset.
     */
    fun showPriceInvalidPopUp(userSettings: UserSettings) {
        PopUpData().apply {
            title = userSettings.priceNotValidBottomSheetHolder?.title ?: ""
            bodyText = userSettings.priceNotValidBottomSheetHolder?.subTitle ?: ""
            negativeBtnText = userSettings.priceNotValidBottomSheetHolder?.buttonText ?: ""
            negativeButtonClickListener = View.OnClickListener {
                Analytics.getInstance().trackPriceInvalidClosed()
            }
            composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(this, 4)))
            Analytics.getInstance().trackPriceInvalidShown()
            gettFlow.priceTracker().reset()
            Analytics.getInstance().trackPriceInvalid("order_now")
        }
    }

    /**
     * Tracks the tap, then validates the order with the flags and ids this class keeps. A valid
     * order goes to the ride service. Any error shows its pop-up.
     */
    fun onOrderNowClicked(
        confirmOrderUiMode: ConfirmOrderUiMode,
        orderData: OrderData,
        isDrawerOnPeek: Boolean,
        categoryMedia: CategoryMedia,
        categorySettings: CategorySettings,
        account: AccountData,
        isLocationPermissionGranted: Boolean,
        wasPickupConfirmationShown: Boolean,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        isNewSearchFlowEnabled: Boolean
    ) {
        Logger.info("orderNowClicked")

        // The in-country flag compares the two country codes case-insensitively, so "il" and "IL"
        // count as equal.
        Analytics.getInstance().trackOrderNowClicked(
            orderData,
            isLocationPermissionGranted,
            orderData.isPickupConfirmationRequired(isLocationPermissionGranted, wasPickupConfirmationShown),
            // The rider is in their own country when the user's country is the app's current one.
            userSettings.getCountryCode().equals(ApplicationSettings.getInstance().countryCode, ignoreCase = true),
            categorySettings
        )

        // Validation receives the pop-up flags and the ids of classes with accepted terms that
        // this class keeps. That way earlier pop-ups affect this result.
        val orderValidatorErrors = orderData.validate(
            isLocationPermissionGranted,
            wasPickupConfirmationShown,
            userSettings,
            couponCardErrorShown,
            cashCardErrorShown,
            shownCarClassIds
        )
        when (orderValidatorErrors) {
            OrderData.OrderValidatorErrors.NONE -> {
                val data = onOrderCreation(orderData)
                if (data != null) {
                    // The ride service gets the order together with the 3DS media. Its status
                    // updates come back through rideServiceStream into orderCreationStatus in
                    // onStart.
                    userManagementRepository.onRideServiceInput(
                        RideStateManager.UserInput.CreateRide(
                            data,
                            Card3DSCategoryMedia(categoryMedia.card3DSOrderConfirmationMedia)
                        )
                    )
                } else {
                    // An order that fails isValid() shows a toast instead.
                    composeState.showToast(
                        ToastData(
                            NativeText.Simple("Order is not valid!"),
                            1
                        )
                    )
                }
            }

            else -> {
                handleOrderValidatorErrors(
                    orderValidatorErrors, confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia,
                    categorySettings, account, userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
            }
        }
    }

    /**
     * Built when a coupon needs a credit card. Its texts come from the coupon entry of the
     * mandatory-card media.
     */
    fun createCouponMandatoryCardPopUp(
        confirmOrderUiMode: ConfirmOrderUiMode,
        orderData: OrderData,
        isDrawerOnPeek: Boolean,
        categoryMedia: CategoryMedia,
        categorySettings: CategorySettings,
        account: AccountData,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        isNewSearchFlowEnabled: Boolean
    ): CreditCardPopUpData {
        val popUpData = CreditCardPopUpData()
        with(categoryMedia.confirmation()) {
            mandatoryCard().coupon().apply {
                popUpData.title = title()
                popUpData.bodyText = message()
                popUpData.positiveBtnText = positiveText()
                popUpData.negativeBtnText = negativeText()
            }
        }

        popUpData.apply {
            positiveButtonClickListener = View.OnClickListener {
                // Opens the add-card screen, tagged with a fixed source string.
                composeState.openActivity(ScreenDestination.AddCreditCardScreen("Unused Coupon Dialog"))
                Analytics.getInstance().trackMandatoryCardSwitchAction("add_card")
            }

            // Skipping re-runs the click. Validation now receives couponCardErrorShown as true.
            negativeButtonClickListener = View.OnClickListener {
                onConfirmOrderClicked(
                    confirmOrderUiMode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, account,
                    false, false, userSettings, userPaymentMethodData, isNewSearchFlowEnabled
                )
                Analytics.getInstance().trackMandatoryCardSwitchAction("skip")
            }
            onOpenAction = {
                Analytics.getInstance().trackMandatoryCardSwitchShown("add_card")
            }

            // Card details are shown for any non-corporate account with a credit card, whatever
            // payment is selected.
            if (account.hasCreditCard() && !account.isCorporate()) {
                handlePickupConfirmationRide(this, account, categoryMedia, userPaymentMethodData)
            }
            stacked = true
        }

        return popUpData
    }

    fun createTermsPopUp(
        confirmOrderUiMode: ConfirmOrderUiMode,
        orderData: OrderData?,
        isDrawerOnPeek: Boolean,
        categoryMedia: CategoryMedia,
        categorySettings: CategorySettings,
        account: AccountData,
        carClass: CarClass?,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        isNewSearchFlowEnabled: Boolean
    ): PopUpData {
        val popUpData = PopUpData()

        // The accept and cancel labels use the settings' texts, with the app's string resources as
        // fallback.
        val acceptBtnLabel = TextResolver.resolve(
            userSettings.termsButtons().acceptText(),
            GettApplication.getInstance().getString(
                com.veldevia.android.R.string.general_pop_up_dialog_btn_accept
            )
        )
        popUpData.positiveBtnText = acceptBtnLabel
        val cancelBtnLabel = TextResolver.resolve(
            userSettings.termsButtons().cancelText(),
            GettApplication.getInstance().getString(
                com.veldevia.android.R.string.general_pop_up_dialog_btn_cancel
            )
        )
        popUpData.negativeBtnText = cancelBtnLabel

        // Without a class, or without legal data for the class's external id, the pop-up has only
        // its two button labels.
        if (carClass == null) {
            return popUpData
        }
        val legal = TermsHelper.findLegal(carClass.externalId, userSettings) ?: return popUpData

        val title = legal.title()
        val termsVersion = legal.version()
        val userId: String? = ApplicationSettings.getInstance().userId.toString()

        popUpData.title = title
        val template = legal.content()?.text()
        // Replaces {0} in the template with the first link's text. A null template gives an empty
        // notice.
        val publicNotice: String = if (template != null) {
            template.replace("{0}", legal.content()?.links()?.firstOrNull()?.text() ?: "")
        } else {
            ""
        }

        legal.content()?.links()?.let { content ->
            val builder = SpannableString(publicNotice)

            // For each link a clickable span covers the first place its text appears, and opens
            // the link's url in a web view. For example, in "Read Terms here" the link text
            // "Terms" covers 5 to 10. If the text is not found, the span covers the whole notice.
            for (index in 0 until content.size) {
                val replaceText = content[index].text()
                val replaceUrl = content[index].url()

                val span = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        composeState.performActivityAction { activity ->
                            SimpleWebViewActivity.start(activity, title, replaceUrl, true, false, false)
                        }
                    }
                }

                val spanStartIndex =
                    if (publicNotice.contains(replaceText)) publicNotice.indexOf(replaceText) else 0
                val spanEndIndex =
                    if (publicNotice.contains(replaceText))
                        publicNotice.indexOf(replaceText) + replaceText.length
                    else publicNotice.length

                builder.setSpan(
                    span,
                    spanStartIndex,
                    spanEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Each pass sets the same builder again, so all spans end up on one styled text.
                popUpData.styledText = builder
            }
        }

        // Accepting sends the terms version when one exists, records the class id for later
        // validation, and replays the click so the order is checked again with live state.
        popUpData.positiveButtonClickListener = View.OnClickListener {
            if (userId != null && termsVersion != null) {
                // The call's result is not awaited. An error is only logged.
                orderRepository.acceptTerms(userId, termsVersion).subscribe({}, { Logger.info("acceptTerms error ${it.message}") })
            }
            shownCarClassIds.add(carClass.id)

            // The click is replayed through orderClickSubject, so the re-confirmation checks the
            // live location permission and pickup confirmation state.
            orderClickSubject.onNext(Any())
            Analytics.getInstance()
                .trackTermsAccepted(
                    carClass.id,
                    carClass.uuid
                )
        }
        // Declining only tracks the decline. The order does not continue.
        popUpData.negativeButtonClickListener = View.OnClickListener {
            Analytics.getInstance()
                .trackTermsDeclined(carClass.id, carClass.uuid)
        }
        // The shown event carries the ids of already accepted terms, joined with commas.
        popUpData.onOpenAction = {
            val acceptedTerms = TermsHelper.acceptedTermsIds()?.joinToString(",")
            Analytics.getInstance().trackTermsShown(
                "order",
                acceptedTerms,
                carClass.id,
                carClass.uuid
            )
        }
        return popUpData
    }

    /**
     * ConnectLifeCycle calls onStart on entering composition and onStop on leaving it; the streams
     * set up in onStart are dropped here so that a new entry does not subscribe them twice.
     */
    override fun onStop() {
        super.onStop()
        clearAll()
    }

    /**
     * Sets up every subscription that feeds or reads the button mode. confirmOrderModeSubject is a
     * BehaviorSubject, so readers added later here still get the current mode at once.
     */
    override fun onStart() {
        super.onStart()
        Logger.info("onStart")
        // True while the flow is in the confirmation state, emitted only when that changes. It
        // switches the mode calculation on and off.
        val isActiveStream = gettFlow.observeStates().map { it.isConfirmationState() }.distinctUntilChanged().shareInScope()
        // The cast in the second lambda relies on the type check in the first.
        // Starts with None (no order being created): the effects stream replays nothing, and the
        // button's mode waits for a status.
        val orderCreationStatus = userManagementRepository.rideServiceStream()
            .filter(InnerFlowFilter)
            .map(InnerFlowStatusMapper)
            .startWithItem(OrderStatus.None)
            .shareInScope()

        // Forwards each Launch3dsWebView effect's params to the view form's launch3dsWebView. The
        // cast relies on the filter before it.
        addDisposable(
            userManagementRepository.rideServiceStream()
                .filter { it is RideStateManager.UiEffect.Launch3dsWebView }
                .subscribe { launch3dsWebView.postValue((it as RideStateManager.UiEffect.Launch3dsWebView).lunch3dsWebViewParams) }
        )

        // Blocks touches when the status turns to CreateTrigger, then unblocks on each later
        // status that is not CreateTrigger. For example, None, CreateTrigger, Created blocks on
        // the second and unblocks on the third.
        addDisposable(
            orderCreationStatus.map { it is OrderStatus.CreateTrigger }.distinctUntilChanged()
                .filter { it }.doOnNext {
                    Logger.info("onDisableScreenForTouches")
                    composeState.disableScreenForTouches(true)
                }.switchMap {
                    orderCreationStatus.filter { it !is OrderStatus.CreateTrigger }.map { Unit }
                }.subscribe {
                    Logger.info("onDisableScreenForTouches - onEnableScreenForTouches")
                    composeState.disableScreenForTouches(false)
                }
        )

        // Future-order results are turned into the created ride.
        val futureOrderCreated = orderCreationStatus.filter { it is OrderStatus.FutureOrderCreated }
            .map { (it as OrderStatus.FutureOrderCreated).ride }
        // A result that arrives before the timestamp and result flows have each emitted is dropped
        // by withLatestFrom. Only orders with a set schedule time pass. The flow is reset in
        // doOnNext, before observeOn moves the screen opening to the main thread.
        addDisposable(
            futureOrderCreated.withLatestFrom(orderDataInteractor.getTimestampFlow(), orderDataInteractor.getResultFlow())
                .filter { (_, scheduleAt, _) -> scheduleAt != 0L }.map { (ride, _, _) -> ride }.doOnNext {
                    gettFlow.resetOrderFlow()
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { ride ->
                    Logger.info("FO succeeded ")
                    composeState
                        .openActivity(ScreenDestination.RideDetailsScreen(ride, "ConfirmOrder screen"))
                }
        )

        // A business order created for someone else resets the flow and opens that ride's details.
        addDisposable(
            orderCreationStatus.filter { it is OrderStatus.B2cOrderForSomeoneElseCreated }
                .map { (it as OrderStatus.B2cOrderForSomeoneElseCreated).ride }
                .doOnNext {
                    gettFlow.resetOrderFlow()
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { ride ->
                    Logger.info("OFSE B2C succeeded ")
                    composeState
                        .openActivity(ScreenDestination.RideDetailsScreen(ride, "ConfirmOrder screen"))
                }
        )

        // Only rides created for someone else that have a tracking url lead to the ride-sent
        // pop-up.
        val rideSent = orderCreationStatus.filter { it is OrderStatus.OrderForSomeoneElseCreated }
            .map { (it as OrderStatus.OrderForSomeoneElseCreated).ride }
            .filter { it.orderForSomeoneElseUrl != null }
        // The pop-up gets the first passenger phone, or an empty string, and is built with the
        // latest order media. The flow is reset after the pop-up is raised.
        addDisposable(
            rideSent.withLatestFrom(orderStateStream.observeOrderMedia()).map { (ride, media) ->
                val chosenPhone = ride.ridePassenger?.phoneList?.firstOrNull()?.phoneNumber ?: ""
                createRideSentPopUp(ride.orderForSomeoneElseUrl, media.orderForSomeoneElse().rideSent(), chosenPhone, ride.isOrderedAsFutureOrder)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { popupData ->
                composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, 19)))
                gettFlow.resetOrderFlow()
            }
        )

        // Each LaunchGooglePayFlow status starts the Google Pay flow with its params.
        addDisposable(
            orderCreationStatus.filter { it is OrderStatus.LaunchGooglePayFlow }
                .map { (it as OrderStatus.LaunchGooglePayFlow).params }
                .subscribe { params ->
                    startGooglePayFlow(params)
                }
        )

        // Outside the confirmation state the mode is Gone, and switchMap drops the inner
        // calculation. Inside it, mandatory pickup counts as needed when it is available and no
        // point is chosen, for example isAvailable true with isPointChosen false.
        addDisposable(
            isActiveStream.switchMap { isActive ->
                if (isActive) {
                    // Only the sub-state value is kept. The confirmation UI mode and retrySubject
                    // serve just as triggers, and each emission rebuilds the inner combine,
                    // recomputing the mode. retrySubject starts with Unit so the combine can emit
                    // before any retry.
                    Observables.combineLatest(
                        orderStateStream.observeConfirmationUiMode(),
                        retrySubject.startWithItem(Unit),
                        gettFlow.observeStates().map { it.isAdditionalFieldsState() }.distinctUntilChanged()
                    ).map { (_, _, isAdditionalFieldsSubState) -> isAdditionalFieldsSubState }
                        .switchMap { isAdditionalFieldsSubState ->
                            Observable.combineLatest(
                                orderDataInteractor.getTimestampFlow(),
                                orderStateStream.getSelectedClass(),
                                orderCreationStatus,
                                orderStateStream.observeOrderEligibility(),
                                orderStateStream.observeOrderMedia(),
                                Observable.combineLatest(
                                    orderStateStream.getRouteDataFlow(),
                                    orderStateStream.getMandatoryPickupStatus()
                                ) { shouldShowFlightNumber, mandatoryPickup -> Pair(shouldShowFlightNumber, mandatoryPickup) },
                                orderDataInteractor.getPickupDataFlow(),
                                orderDataInteractor.getDestinationDataFlow(),
                                userManagementRepository.userSettingsStream()
                            ) { scheduleAt, classData, status, isEnabled, media, requirements, pickupData,
                                destinationData, userSettings ->
                                getSubTextForOrderButton(
                                    scheduleAt, classData, status, isEnabled, media,
                                    requirements.first,
                                    requirements.second.isAvailable && !requirements.second.isPointChosen,
                                    // A class whose destination field is mandatory, or a future order of a
                                    // class that requires one, with no destination chosen yet.
                                    destinationData !is GettAddressData.Data &&
                                        (classData.selectedClass.carClass.isPickupDestinationFieldEnabled ||
                                            (scheduleAt > 0L && classData.selectedClass.carClass.futureOrderSettings?.isDestinationMandatory == true)),
                                    pickupData, destinationData, isAdditionalFieldsSubState, userSettings
                                )
                            }
                        }
                } else {
                    // Shown while the flow is outside the confirmation state.
                    Observable.just<ConfirmOrderUiMode>(ConfirmOrderUiMode.Gone)
                }
            }.subscribe { confirmOrderMode ->
                Logger.info("onConfirmOrderUiMode $confirmOrderMode")
                // Every computed mode lands in the subject, which is the single source for the
                // button's display and for click routing.
                confirmOrderModeSubject.onNext(confirmOrderMode)
            }
        )

        // Pairs the current mode with the previous one
        addDisposable(
            confirmOrderModeSubject.map { Pair(it, it) }
                .scan { old, new -> Pair(new.first, old.first) }
                .switchMap { (current, _) -> Observable.just(current) }
                .doOnNext { mode ->
                    if (mode.isVisible()) {
                        // uiMode changes only to visible modes. When Gone arrives, the button
                        // keeps the content of the last visible mode while isVisible turns false.
                        buttonState.uiMode.value = mode
                    }
                }.subscribe { mode ->
                    Logger.debug("confirmOrderUiMode $mode")
                    buttonState.isVisible.value = mode.isVisible()
                }
        )

        // The view form of the button gets every mode; the first one means the data has arrived,
        // so its placeholder is hidden.
        addDisposable(
            confirmOrderModeSubject.subscribe { mode ->
                confirmOrderUiMode.postValue(mode)
                // The placeholder is hidden as soon as the first mode arrives, which is the
                // default Gone.
                placeholderVisible.postValue(false)
            }
        )

        // Failed creations are tracked with the latest media and class. A failure that comes
        // before both of those have emitted is dropped.
        val orderFailed = orderCreationStatus.filter { it is OrderStatus.CreateError }
        addDisposable(
            orderFailed.withLatestFrom(
                Observables.combineLatest(
                    orderStateStream.observeOrderMedia(),
                    orderStateStream.observeSelectedClassData().map { it.carClass })
            ).map { (status, mediaAndClass) -> Triple(status, mediaAndClass.first, mediaAndClass.second) }
                .subscribe { (status, media, carClass) ->
                    Analytics.getInstance().trackOrderFailed(status, media, carClass)
                }
        )

        // Each new mode replaces the click source. Gone, the default, and Shimmer never produce
        // clicks.
        val orderClicks = confirmOrderModeSubject.switchMap<Triple<ConfirmOrderUiMode, OrderData?, Boolean>> { mode ->
            when (mode) {
                is ConfirmOrderUiMode.Loading -> {
                    // While Loading, button taps are ignored. Only a card-consent success
                    // proceeds, joined with the latest order data.
                    successSubject.throttleOnClick()
                        .withLatestFrom(orderStateStream.getOrderData())
                        .map { (_, orderData) -> Triple(mode, orderData, false) }
                }

                is ConfirmOrderUiMode.Shimmer, is ConfirmOrderUiMode.Gone -> {
                    Observable.never()
                }

                is ConfirmOrderUiMode.ShowCustomAddDetails, is ConfirmOrderUiMode.ShowAddDetails -> {
                    // Each add-details click reads the drawer's peek state and then takes one
                    // fresh snapshot of the order data.
                    orderClickSubject.throttleOnClick()
                        .withLatestFrom(drawerController.drawerUiModeSubject.map { it.isPeek() })
                        .map { (_, isOnPeek) -> isOnPeek }
                        .switchMap { isOnPeek -> orderStateStream.getOrderData().take(1).map { orderData -> Pair(orderData, isOnPeek) } }
                        .map { (orderData, isOnPeek) -> Triple(mode, orderData, isOnPeek) }
                }

                is ConfirmOrderUiMode.ShowScheduleFuture,
                is ConfirmOrderUiMode.ShowMandatoryPickup,
                is ConfirmOrderUiMode.ShowGoToAdditionalFields -> {
                    // These steps need no order data, so null and false are sent.
                    orderClickSubject.throttleOnClick().map { Triple(mode, null, false) }
                }

                else -> {
                    // Other modes, such as ShowOrder and ShowAddDestination, proceed on both a tap
                    // and a consent success, merged into one throttled stream.
                    Observable.merge(orderClickSubject, successSubject).throttleOnClick()
                        .withLatestFrom(orderStateStream.getOrderData())
                        .map { (_, orderData) -> Triple(mode, orderData, false) }
                }
            }
        }
        // The nine latest values a click needs. No click gets through until every source here has
        // emitted, because withLatestFrom drops it.
        val latestOrderState = Observable.combineLatest(
            orderStateStream.observeOrderMedia(),
            orderStateStream.observeOrderSettings(),
            orderStateStream.observeSelectedClassData(),
            mandatoryCardTypeSubject,
            locationRepository.permissionStatus,
            drawerController.pickupConfirmationShown(),
            userManagementRepository.userSettingsStream(),
            userManagementRepository.paymentStream(),
            newSearchFlowEnabled
        ) { media, settings, classData, cardType, location, pickupShown, userSettings, paymentData, newSearch ->
            Triple(
                Triple(media, settings, classData),
                Triple(cardType, location, pickupShown),
                Triple(userSettings, paymentData, newSearch)
            )
        }
        // Joins each click with the latest state and spreads the parts into one value for the
        // handler.
        addDisposable(
            orderClicks.withLatestFrom(latestOrderState).map { (click, latest) ->
                val (first, second, third) = latest
                Deuce(
                    click.first, click.second, click.third,
                    first.first, first.second, first.third,
                    second.first, second.second, second.third,
                    third.first, third.second, third.third
                )
            }.subscribe { (mode, orderData, isDrawerOnPeek, categoryMedia, categorySettings, classData, cardType,
                       locationState, wasPickupConfirmationShown, userSettings, paymentData, isNewSearchFlowEnabled) ->
                if (orderData != null) {
                    // The latest mandatory-card type is written onto the order data before
                    // validation reads it.
                    orderData.mandatoryCardType = cardType!!
                }
                if (orderData != null) {
                    // The pickup confirmation type is decided from the settings and the pickup
                    // geocode, and stored on the order data for validation and the pickup pop-up.
                    orderData.pickupConfirmationType =
                        PickupConfirmationType.classify(categorySettings, orderData.pickupData.geocode)
                }
                // Location permission is passed as granted or not, read from the repository's
                // latest status.
                onConfirmOrderClicked(
                    mode!!, orderData, isDrawerOnPeek, categoryMedia, categorySettings,
                    classData.account, locationState.isGranted(),
                    wasPickupConfirmationShown, userSettings, paymentData, isNewSearchFlowEnabled
                )
                if (orderData != null) {
                    // Tracking runs after the click is handled, for every mode that carried order
                    // data.
                    trackOrderConfirmation(orderData, userSettings)
                }
            }
        )

        // Recomputes the mandatory-card type when the class or the order data changes. Payment
        // data is only read, not a trigger.
        addDisposable(
            Observables.combineLatest(orderStateStream.observeSelectedClassData(), orderStateStream.getOrderData())
                .withLatestFrom(userManagementRepository.paymentStream())
                .map { (pair, paymentData) -> Triple(pair.first, pair.second, paymentData) }
                .subscribe { (selectedClass, orderData, paymentData) ->
                    mandatoryCardTypeSubject.onNext(
                        MandatoryCreditCardType.resolveType(
                            orderData,
                            selectedClass.carClass,
                            selectedClass.account,
                            paymentData
                        )
                    )
                }
        )

        // Consent results from the 3DS page unblock touches. A cancel retries, a consent proceeds
        // through successSubject, and an error shows its message.
        addDisposable(
            stateStore.cardConsentResultsStream.subscribe { cardConsentResult ->
                composeState.disableScreenForTouches(false)
                when (cardConsentResult) {
                    FlowStateStore.CardConsentResult.CardConsentCanceled -> retrySubject.onNext(Unit)
                    is FlowStateStore.CardConsentResult.CardConsentConsented -> successSubject.onNext(Unit)
                    is FlowStateStore.CardConsentResult.CardConsentError -> showError(cardConsentResult.errorMessage)
                }
            }
        )

        // The confirmation UI mode's value is ignored; it only triggers re-evaluation. Emissions
        // pass only in the confirmation state, and only when the class id or the schedule time
        // differs from the last one. For example, the same class and time with a new UI mode are
        // dropped.
        val divisionSelection = Observable.combineLatest(
            orderStateStream.observeSelectedClassData().map { it.carClass },
            orderDataInteractor.getTimestampFlow(),
            orderStateStream.observeConfirmationUiMode(),
            gettFlow.observeStates()
        ) { carClass, scheduleAt, _, flowState ->
            Triple(carClass, scheduleAt, flowState.isConfirmationState())
        }.filter { it.third }
            .distinctUntilChanged { old, new -> old.first.id == new.first.id && old.second == new.second }
        // Adds the latest media and user settings, and whether the class allows future orders.
        addDisposable(
            divisionSelection.withLatestFrom(
                Observables.combineLatest(orderStateStream.observeOrderMedia(), userManagementRepository.userSettingsStream())
            ).map { (selection, pair) ->
                HiFive(
                    selection.first.futureOrderSettings?.isEnable == true,
                    selection.second,
                    selection.first,
                    pair.first,
                    pair.second
                )
            }.subscribe { (isFutureOrderEnabled, scheduleAt, carClass, categoryMedia, userSettings) ->
                Logger.info("setDivisionSelectionImpactStream")
                // May raise the cancellation policy pop-up first. The checks below run either way.
                openPolicyIfNeeded(scheduleAt, carClass, categoryMedia, userSettings)
                // A set time on a class without future orders is reset to 0, tracked and explained
                // in a dialog. Nothing else runs after that.
                if (!isFutureOrderEnabled && scheduleAt != 0L) {
                    orderDataInteractor.onScheduleAtUpdated(
                        OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                            0L,
                            OrderDataInteractor.DialogTrigger.Reset
                        )
                    )
                    Analytics.getInstance().trackFutureNotAvailable("order_confirmation_screen")
                    val message = PopUpFactory.createDisableNoteDialog(carClass)
                    composeState.showBasicDialog(message, MessageOptions(false))
                    return@subscribe
                }
                // A set time that isBeyondFutureOrderWindow rejects for this class raises the
                // change-time pop-up.
                if (isFutureOrderEnabled && scheduleAt != 0L && !carClass.isBeyondFutureOrderWindow(scheduleAt)) {
                    val futureOrder = carClass.futureOrderSettings
                    if (futureOrder != null && futureOrder.isEnable) {
                        Logger.info("new minimum future ride time is grater then selected so clear scheduleAtDate")
                        val text = carClass.messages?.scheduleAtNotValid ?: ""
                        val popUpData = PopUpFactory.createChangeTimePopUp(text, categoryMedia.futureOrder().confirmText())
                        // Refusing resets the time to 0.
                        popUpData.negativeButtonClickListener = View.OnClickListener {
                            orderDataInteractor.onScheduleAtUpdated(
                                OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                                    0L,
                                    OrderDataInteractor.DialogTrigger.Reset
                                )
                            )
                        }
                        // Accepting stores the class's schedule configuration, then opens the date
                        // picker with the same open-mode rule as onShowScheduleFutureClicked.
                        popUpData.positiveButtonClickListener = View.OnClickListener {
                            orderDataInteractor.onScheduleRideConfigurationUpdated(ScheduleRideConfiguration.from(carClass))
                            val openMode = if (FeatureFlags.futureOrderRedesignEnable) {
                                FutureOrderDateTimePickersRedesignView.defaultOpenMode
                            } else DrawerSheet.OpenMode.Normal
                            val bottomSheetParams = BottomSheetParams(
                                GettGenericBottomSheetFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER,
                                true,
                                false,
                                openMode
                            )
                            val dialogParams = RaiseBottomSheetParams(kind = 5, bottomSheetParams = bottomSheetParams)
                            composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(dialogParams))
                        }
                        // Tracks the class's minimum lead time, 0 when unset, and the minutes left
                        // until the chosen time.
                        Analytics.getInstance().trackFutureTimeUpdated(
                            carClass.futureOrderSettings?.minimumTimeInMin ?: 0,
                            minutesUntil(scheduleAt),
                            "order_confirmation_screen"
                        )
                        composeState.openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popUpData, 4)))
                    }
                }
            }
        )

        // Tooltip updates start only when the button turns into ShowOrder or leaves it, and only
        // when the settings enable the order-button tooltip.
        val isShowOrder = confirmOrderModeSubject.map { it is ConfirmOrderUiMode.ShowOrder }.distinctUntilChanged()
        val tooltipEnabled = isShowOrder.withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (showOrder, userSettings) -> showOrder && userSettings.isOrderButtonTooltipEnabled() }
        // When enabled, each change of the class's tooltip text is paired with the media's
        // new-tooltip flag. When disabled, an empty text is sent, which hides the tooltip.
        val tooltipStream = tooltipEnabled.shareInScope().switchMap { enabled ->
            if (enabled) {
                val tooltipText = orderStateStream.observeSelectedClassData()
                    .map { it.carClass.messages?.tooltipText() ?: "" }.distinctUntilChanged()
                tooltipText.withLatestFrom(orderStateStream.observeOrderMedia())
                    .map { (text, media) -> Pair(text, media.isNewTooltip()) }
            } else {
                Observable.just(Pair("", false))
            }
        }
        addDisposable(
            tooltipStream.shareInScope().subscribe { (text, isNew) ->
                if (text.isEmpty()) {
                    // An empty text hides the tooltip and stops.
                    composeState.hideTooltip(TooltipId.ConfirmOrder.toString())
                    return@subscribe
                }
                composeState.showTooltip(
                    TooltipData(
                        text,
                        TooltipOffset(-11),
                        TooltipPosition.Above,
                        TooltipAlignment.Center,
                        TooltipId.ConfirmOrder,
                        { Analytics.getInstance().trackTooltipClicked(isNew) },
                        { Analytics.getInstance().trackTooltipShown(isNew) }
                    )
                )
            }
        )

        // A pickup edit opens the search-address screen when the new search flow is on, and the
        // flow's pickup edit action otherwise.
        addDisposable(
            pickupAddressSubject.withLatestFrom(
                newSearchFlowEnabled,
                orderStateStream.observeMediaAndSettings()
            ).subscribe { (address, isNewSearchFlowEnabled, mediaAndSettings) ->
                if (isNewSearchFlowEnabled) {
                    val searchMode = SearchAddressModes.OrderFlow.createParams(
                        AddressType.Pickup(address),
                        mediaAndSettings,
                        gettFlow.orderStateStore
                    )
                    composeState.openActivity(ScreenDestination.EditSearchAddress(searchMode))
                } else {
                    gettFlow.doAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
                }
            }
        )

        // Leaving the confirmation state clears the keep-expanded mark that
        // onShowAddDetailsClicked sets.
        addDisposable(
            gettFlow.observeStates().map { it.isConfirmationState() }.distinctUntilChanged()
                .filter { !it }.subscribe {
                    drawerController.setKeepExpanded(false)
                }
        )

        // Throttled note clicks are tracked as additional-fields clicks and opened as the
        // additional-fields screen for that model.
        val noteToDriverClicks = noteToDriverSubject.throttleOnClick()
            .doOnNext { Analytics.getInstance().trackAdditionalFieldsClicked() }
            .map { ScreenDestination.AdditionalFieldsScreen(it) }
        addDisposable(
            noteToDriverClicks.shareInScope().subscribe { trigger ->
                composeState.openActivity(trigger)
            }
        )

        // Recomputes the note-to-driver row on every class or mode change. Its callback feeds
        // noteToDriverSubject.
        addDisposable(
            Observables.combineLatest(orderStateStream.getSelectedClass(), confirmOrderModeSubject).subscribe { (classData, mode) ->
                val noteToDriverState = getHelperTextComposable(
                    mode,
                    classData.selectedClass.carClass,
                    classData.additionalFieldAdded
                ) { model -> noteToDriverSubject.onNext(model) }
                Logger.info("update noteToDriverParams $noteToDriverState")
                buttonState.noteToDriver.value = noteToDriverState
            }
        )

        // Screens returned for triggerSubject open as the additional-fields wizard.
        addDisposable(
            orderStateStream.observeWizardScreens(triggerSubject)
                .map { ScreenDestination.AdditionalFieldsWizard(it.listOfScreenTypes) }
                .subscribe { trigger ->
                composeState.openActivity(trigger)
            }
        )

        // The drawer's draggable flag is copied into the button state only when it changes.
        addDisposable(
            drawerController.drawerDraggableSubject.distinctUntilChanged().subscribe { isDrawerDraggable ->
                Logger.debug("isDrawerDraggable: $isDrawerDraggable")
                buttonState.isDrawerDraggable.value = isDrawerDraggable
            }
        )
    }

    /**
     * Picks a credit card or Google Pay and sends it to the order data interactor as the class's
     * payment option. If neither applies, the current selection, when not null, is sent again.
     */
    fun switchToCreditCard(account: AccountData, userPaymentMethodData: UserPaymentMethodData) {
        var selectedOption: PaymentOption? = account.paymentOptions().selected()

        var defaultCard = account.paymentOptions()
            .firstOrNull { it.isCreditCard && (it as CreditCardPayment).isDefault() } as? CreditCardPayment
        val validCard = account.paymentOptions()
            .firstOrNull { it.isCreditCard && !(it as CreditCardPayment).isExpired() } as? CreditCardPayment

        // An expired default card is replaced by the first card that is not expired, which may be
        // null. For example, an expired default plus one valid card selects the valid one.
        if (defaultCard != null && defaultCard.isExpired()) {
            defaultCard = validCard
        }

        // On an account that supports wallets, Google Pay wins when it is the default or when no
        // usable default card is left.
        if (account.isWalletSupported() && (userPaymentMethodData.creditCardsDefaults.isGooglePayDefault || defaultCard == null)) {
            selectedOption = PaymentOptionFactory.googlePayOption()
            userManagementRepository.onUserPaymentManagementInput(PaymentAction.GooglePaySelected)
        } else if (defaultCard != null) {
            val card = defaultCard.card()
            // A card option without a card() changes nothing here.
            if (card != null) {
                userManagementRepository.onUserPaymentManagementInput(PaymentAction.CreditCardSelected(card))
                selectedOption = defaultCard
            }
        }

        if (selectedOption != null) {
            orderDataInteractor.onSelectedClassTrigger(ClassState.PaymentOptionSelected(selectedOption, userPaymentMethodData))
        }
    }

    /**
     * Maps a details screen to its analytics type. For example, a destination contact screen gives
     * "drop_off_contact", and any screen not listed gives "add_details".
     */
    fun getDetailsType(trigger: ScreenDestination): String {
        return when (trigger) {
            is ScreenDestination.PackageDetailsScreen -> {
                "package_details"
            }

            is ScreenDestination.ContactDetailsScreen -> {
                when (trigger.params.contactType) {
                    ContactScreenType.Pickup -> "pickup_contact"
                    ContactScreenType.Destination -> "drop_off_contact"
                    ContactScreenType.Empty -> "add_details"
                }
            }

            else -> {
                "add_details"
            }
        }
    }

    /**
     * Whole minutes from now, truncated by integer division. For example, 1,800,000 ms ahead gives
     * 30 and 90,000 ms gives 1. Past times give negative values.
     */
    fun minutesUntil(scheduledAtL: Long): Long {
        return (scheduledAtL - System.currentTimeMillis()) / 60000
    }

    /**
     * Checks in a fixed order: a mandatory pickup contact without a contact, then a mandatory
     * drop-off contact without one, then mandatory package details with no packages. The first gap
     * found decides the result.
     */
    fun findCustomDetailsTarget(
        classData: OrderState.Data,
        pickupData: GettAddressData,
        destinationData: GettAddressData
    ): Pair<String, ScreenDestination> {
        val pickupContactField =
            classData.selectedClass.carClass.getOrderFieldsForCategory().firstOrNull { it.type == "pickup_contact" }
        val destinationContactField =
            classData.selectedClass.carClass.getOrderFieldsForCategory().firstOrNull { it.type == "dropoff_contact" }
        val packageDetailsField =
            classData.selectedClass.carClass.getOrderFieldsForCategory().firstOrNull { it.type == "parcel" }

        when {
            // The label is the field's add-button text when the field is a DeliveryOrderField, and
            // empty otherwise. The same rule applies in the two branches below.
            pickupContactField != null && pickupContactField.isMandatory && pickupData.addressOrNull?.contact == null -> {
                val label =
                    (pickupContactField as? DeliveryOrderField)?.data?.media?.addButton ?: ""
                return Pair(
                    label,
                    ScreenDestination.ContactDetailsScreen(
                        ContactScreenParams(
                            contactType = ContactScreenType.Pickup,
                            flowType = ContactFlowType.Delivery
                        )
                    )
                )
            }

            destinationContactField != null && destinationContactField.isMandatory &&
                    destinationData.addressOrNull?.contact == null -> {
                val label =
                    (destinationContactField as? DeliveryOrderField)?.data?.media?.addButton
                        ?: ""
                return Pair(
                    label,
                    ScreenDestination.ContactDetailsScreen(
                        ContactScreenParams(
                            contactType = ContactScreenType.Destination,
                            flowType = ContactFlowType.Delivery
                        )
                    )
                )
            }

            packageDetailsField != null && packageDetailsField.isMandatory &&
                    classData.additionalFieldAdded.packages.isEmpty() -> {
                val label =
                    (packageDetailsField as? DeliveryOrderField)?.data?.media?.addButton
                        ?: ""
                return Pair(label, ScreenDestination.PackageDetailsScreen)
            }

            else -> return Pair("", ScreenDestination.None)
        }
    }

    /**
     * Returns the class's full price estimate, or empty when there is none, only in the
     * vertical-list sub-state while enabled. In every other case it returns null.
     */
    fun getLabelToShow(
        classData: SelectedClass,
        isAdditionalFieldsSubState: Boolean,
        isEnabled: Boolean
    ): String? {
        return if (FeatureFlags.isVerticalClassListEnabled &&
            isAdditionalFieldsSubState && isEnabled
        ) {
            classData.estimate()?.fullPrice ?: ""
        } else null
    }

    /**
     * In the vertical-list sub-state a space and the class name are appended. For example, the
     * title "Order" with class name N gives "Order N".
     */
    fun getDoPrimaryText(
        carClass: CarClass,
        isAdditionalFieldsSubState: Boolean
    ): String {
        val suffix = if (isAdditionalFieldsSubState && FeatureFlags.isVerticalClassListEnabled) {
            " " + carClass.name
        } else ""
        // The surge title is used only when the surge flag is on, the class is surged and that
        // title is not empty.
        return if (FeatureFlags.isSurgeCtaEnabled && carClass.isSurged &&
            !carClass.messages.orderConfirmationButtonTitleWithFee.isNullOrEmpty()
        ) {
            carClass.messages.orderConfirmationButtonTitleWithFee + suffix
        } else {
            carClass.messages.orderConfirmationButtonTitle + suffix
        }
    }

    fun createRideSentPopUp(
        url: String?,
        media: RideSentBottomSheetMedia,
        chosenPhone: String?,
        isFutureOrder: Boolean,
    ): RideSentPopUpData {
        val popUpData = RideSentPopUpData()
        // Analytics gets the phone's hash code as text, not the number itself. A null phone gives
        // an empty label.
        val label: String = chosenPhone?.hashCode()?.toString() ?: ""
        popUpData.apply {
            title = media.title
            subtitle =
                if (!isFutureOrder) {
                    media.tracker
                } else ""
            bookingToolsText = media.bookingTools
            negativeBtnText = media.close
            this.url = url
            onOpenAction = {
                Analytics.getInstance().trackRideSentShown(label)
            }
            onUrlClick = {
                Analytics.getInstance().trackRideSentAction("browser", label)
                var link = url
                if (link != null && !link.startsWith("http")) {
                    link = "http://$link"
                }
                if (link != null) {
                    composeState.performActivityAction { activity ->
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    }
                }
            }
            // Opens the booking-tools web screen.
            onBookingToolsClick = {
                Analytics.getInstance().trackRideSentAction("booking_tools", label)
                composeState.openActivity(ScreenDestination.BookingToolsScreen(WebViewScreenType.BOOKING_TOOLS))
            }
            negativeButtonClickListener = View.OnClickListener {
                Analytics.getInstance().trackRideSentAction("close", label)
            }
        }
        return popUpData
    }

    /**
     * Each mode the button can be in. The step modes carry their own text and enabled flag.
     * ShowCustomAddDetails also carries its target screen, and ShowScheduleFuture carries the
     * flags that choose between the flight-number screen and the date picker.
     */
    sealed class ConfirmOrderUiMode {
        /**
         * Hidden. It is the initial mode, and it is used outside the confirmation state.
         */
        data object Gone : ConfirmOrderUiMode()

        /**
         * Carries the text shown while loading. It makes orderClicks wait for a consent success
         * only.
         */
        data class Loading(
            val text: String
        ) : ConfirmOrderUiMode()

        data object Shimmer : ConfirmOrderUiMode()

        data class ShowAddDestination(
            val text: String,
            val isEnabled: Boolean
        ) : ConfirmOrderUiMode()

        data class ShowAddDetails(
            val text: String,
            val isEnabled: Boolean
        ) : ConfirmOrderUiMode()

        data class ShowCustomAddDetails(
            val text: String,
            val isEnabled: Boolean,
            val trigger: ScreenDestination,
        ) : ConfirmOrderUiMode()

        data class ShowGoToAdditionalFields(
            val text: String,
            val isEnabled: Boolean
        ) : ConfirmOrderUiMode()

        data class ShowMandatoryPickup(
            val text: String,
            val isEnabled: Boolean
        ) : ConfirmOrderUiMode()

        /**
         * subText is null unless getLabelToShow returns a price or an empty string.
         */
        data class ShowOrder(
            val text: String,
            val subText: String?,
            val isEnabled: Boolean
        ) : ConfirmOrderUiMode()

        data class ShowScheduleFuture(
            val text: String,
            val isEnabled: Boolean,
            val shouldShowFlightNumber: Boolean,
            val isFOEnable: Boolean,
            val isFlightTrackingEnable: Boolean,
        ) : ConfirmOrderUiMode()

        /**
         * True for every mode with an action. Gone, Loading and Shimmer are not action modes, so
         * getHelperTextComposable treats Loading separately.
         */
        fun isActionState(): Boolean {
            return (this is ShowAddDestination) ||
                    (this is ShowAddDetails) ||
                    (this is ShowCustomAddDetails) ||
                    (this is ShowMandatoryPickup) ||
                    (this is ShowOrder) ||
                    (this is ShowScheduleFuture) ||
                    (this is ShowGoToAdditionalFields)
        }

        /**
         * Only Gone is hidden. Loading and Shimmer count as visible.
         */
        fun isVisible(): Boolean = this != Gone
    }

    // ---------- Stream operators ----------


    companion object {
        /**
         * Used in milliseconds as PeekDelayFadeMapper's debounce window.
         */
        const val DEBOUNCING_INTERVAL = 100L
        /**
         * Used in milliseconds as DelayedUnitMapper's delay after a created status.
         */
        const val ALLOWED_DELAY = 1000L
    }


    class DrawerMappers {

        /**
         * True when the drawer mode is peek.
         */
        object PeekModeMapper : Function<DrawerEnums.DrawerUiModes, Boolean> {
            override fun apply(drawerUiModes: DrawerEnums.DrawerUiModes): Boolean = drawerUiModes.isPeek()
        }

        // In peek mode the first drawer offset (starting from 0) is taken after a short delay; otherwise 1 right away
        class PeekDelayFadeMapper(private val viewModel: ConfirmOrderButtonViewModel) :
            Function<Boolean, ObservableSource<out Float>> {
            /**
             * In peek mode it emits the first offset that stays unchanged for the debounce window.
             * For example, 0 followed by 0.4 within it, then quiet, gives 0.4. A drawer that never
             * moves gives 0. Outside peek mode it emits 1 at once.
             */
            override fun apply(peekMode: Boolean): ObservableSource<out Float> = if (peekMode) viewModel
                .drawerController
                .drawerOffsetSubject
                .startWithItem(0F)
                .debounce(DEBOUNCING_INTERVAL, TimeUnit.MILLISECONDS)
                .take(1L)
            else
                Observable.just(1F)
        }

        /**
         * Keeps only the Boolean of a pair.
         */
        object BooleanSecondExtractor : Function<Pair<Any, Boolean>, Boolean> {
            override fun apply(t: Pair<Any, Boolean>): Boolean = t.second
        }

        /**
         * Turns a Unit with order data into a triple for the given Loading mode, with false as the
         * third value.
         */
        class UnitOrderTripleMapper(private val mode: ConfirmOrderUiMode.Loading) :
            Function<Pair<Unit, OrderData>, Triple<ConfirmOrderUiMode.Loading, OrderData, Boolean>> {
            override fun apply(t: Pair<Unit, OrderData>): Triple<ConfirmOrderUiMode.Loading, OrderData, Boolean> =
                Triple(mode, t.second, false)
        }

        class OrderTripleMapper(private val mode: ConfirmOrderUiMode) : Function<Pair<Any, OrderData>, Triple<ConfirmOrderUiMode, OrderData, Boolean>> {
            override fun apply(t: Pair<Any, OrderData>): Triple<ConfirmOrderUiMode, OrderData, Boolean> = Triple(mode, t.second, false)
        }

        /**
         * Gives the mode with no order data and false. The Alt variant below builds the same
         * triple.
         */
        class FalseOrderTripleMapper(private val mode: ConfirmOrderUiMode) : Function<Any, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            override fun apply(t: Any): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, false)
        }

        /**
         * Same as the false variant but with true as the third value.
         */
        class TrueOrderTripleMapper(private val mode: ConfirmOrderUiMode) : Function<Any, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            override fun apply(t: Any): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, true)
        }

        class FalseOrderTripleMapperAlt(private val mode: ConfirmOrderUiMode) : Function<Any, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            override fun apply(t: Any): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, false)
        }

        class FloatZeroTripleMapper(private val mode: ConfirmOrderUiMode) : Function<Float, Triple<ConfirmOrderUiMode, OrderData?, Boolean>> {
            /**
             * The third value is true only when the drawer offset is exactly 0.
             */
            override fun apply(t: Float): Triple<ConfirmOrderUiMode, OrderData?, Boolean> = Triple(mode, null, t == 0F)
        }
    }

    /**
     * Takes the user's additional-field input from the class data.
     */
    object OrderDataExtractor : Function<OrderState.Data, AdditionalFieldInput> {
        override fun apply(t: OrderState.Data) = t.additionalFieldAdded
    }

    // Emits once for the first finished creation status, delayed when that status means the order was created
    class TouchDisableFlow(private val statuses: Observable<OrderStatus>) : Function<Boolean, ObservableSource<out Unit>> {

        /**
         * Takes the first status whose isActive() is false. A created status (Created or one of
         * the three other created kinds) emits Unit after the allowed delay; any other status
         * emits at once. The Boolean argument is not read.
         */
        override fun apply(needTimeOut: Boolean): ObservableSource<out Unit> = statuses
            .filter(NotCreatingStatusFilter)
            .map(DisablingStatusMapper)
            .take(1L)
            .switchMap(DelayedUnitMapper)

        object NotCreatingStatusFilter : Predicate<OrderStatus> {
            override fun test(orderCreationStatus: OrderStatus): Boolean = !orderCreationStatus.isActive()
        }

        object DisablingStatusMapper : Function<OrderStatus, Boolean> {
            override fun apply(status: OrderStatus): Boolean {
                Logger.log("onDisableScreenForTouches new status $status")
                return status is OrderStatus.Created ||
                        status is OrderStatus.OrderForSomeoneElseCreated ||
                        status is OrderStatus.B2cOrderForSomeoneElseCreated ||
                        status is OrderStatus.FutureOrderCreated
            }
        }

        /**
         * true gives a delayed Unit, false an immediate one.
         */
        object DelayedUnitMapper : Function<Boolean, ObservableSource<out Unit>> {
            override fun apply(it: Boolean): ObservableSource<out Unit> = if (it)
                Observable.just(Unit).delay(ALLOWED_DELAY, TimeUnit.MILLISECONDS) else Observable.just(Unit)
        }
    }

    /**
     * Saves the user's note to the driver and each generic field value into the app preferences.
     */
    object RequestHeaderApplier : Consumer<Pair<BookingState, AdditionalFieldInput>> {
        override fun accept(pair: Pair<BookingState, AdditionalFieldInput>) {
            with(pair) {
                // The note to the driver (the private class's, else the business one's) is saved
                // only when present; the item's four preset driver notes are not stored as the
                // user's own.
                val noteToDriver = second.getNoteToSupplier(false) ?: second.getNoteToSupplier(true)
                if (noteToDriver != null) {
                    AppPreferences.getInstance().addNoteToDriver(
                        noteToDriver,
                        listOf(
                            first.content.firstDriverNote,
                            first.content.secondDriverNote,
                            first.content.thirdDriverNote,
                            first.content.fourthDriverNote
                        )
                    )
                }
                // Every generic value is stored under its own key.
                second.genericValues.forEach {
                    AppPreferences.getInstance().addGenericFieldValue(it.key, it.value)
                }
            }
        }
    }

    /**
     * Drops the status and keeps the booking state and field input.
     */
    object SecondOfPairExtractor :
        Function<Pair<OrderStatus, Pair<BookingState, AdditionalFieldInput>>, Pair<BookingState, AdditionalFieldInput>> {
        override fun apply(t: Pair<OrderStatus, Pair<BookingState, AdditionalFieldInput>>): Pair<BookingState, AdditionalFieldInput> = t.second
    }

    /**
     * Takes the car class from a class selection.
     */
    object CarClassExtractor : Function<CarClassSelection, CarClass> {
        override fun apply(it: CarClassSelection): CarClass = it.carClass
    }

    /**
     * Flattens a nested pair into a triple of class selection, order data and payment data.
     */
    object OrderTripleFlattener : Function<Pair<Pair<CarClassSelection, OrderData>, UserPaymentMethodData>, Triple<CarClassSelection, OrderData, UserPaymentMethodData>> {
        override fun apply(it: Pair<Pair<CarClassSelection, OrderData>, UserPaymentMethodData>): Triple<CarClassSelection, OrderData, UserPaymentMethodData> =
            Triple(it.first.first, it.first.second, it.second)
    }

    /**
     * Packs class, schedule time, confirmation UI mode and flow state into one value.
     */
    object QuadrupleFactory : Function4<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates, Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>> {
        override fun apply(
            first: CarClass,
            second: Long,
            third: OrderEnums.ConfirmationUiMode,
            fourth: GettStates
        ): Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates> =
            Quadruple(first, second, third, fourth)
    }

    /**
     * Passes only when both the UI mode and the flow state are in confirmation.
     */
    object ConfirmationStateFilter : Predicate<Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>> {
        override fun test(it: Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>): Boolean {
            return it.third.isConfirmation() && it.fourth.isConfirmationState()
        }
    }

    /**
     * Counts two values as equal when the class id and the schedule time match. The UI mode and
     * the flow state are ignored.
     */
    object QuadrupleDiffCallback :
        BiPredicate<Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>, Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>> {
        override fun test(
            old: Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>,
            new: Quadruple<CarClass, Long, OrderEnums.ConfirmationUiMode, GettStates>
        ): Boolean {
            return old.first.id == new.first.id
                    && old.second == new.second
        }
    }

    /**
     * Packs nine values into one. The card type is stored as nullable.
     */
    object NineArgsFactory :
        Function9<BookingState, OrderSettings, OrderState.Data, MandatoryCreditCardType, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean, Nine<BookingState, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>> {
        override fun apply(
            t1: BookingState,
            t2: OrderSettings,
            t3: OrderState.Data,
            t4: MandatoryCreditCardType,
            t5: UiStates.UiStateItem,
            t6: Boolean,
            t7: UserSettings,
            t8: UserPaymentMethodData,
            t9: Boolean
        ): Nine<BookingState, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean> =
            Nine(t1, t2, t3, t4, t5, t6, t7, t8, t9)
    }

    /**
     * Spreads a click triple and a nine-value pack into one twelve-value Deuce, in that order.
     */
    object DeuceMerger :
        Function<Pair<Triple<ConfirmOrderUiMode, OrderData, Boolean>, Nine<BookingState, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>>, Deuce<ConfirmOrderUiMode, OrderData, Boolean, BookingState, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>> {
        override fun apply(
            it: Pair<Triple<ConfirmOrderUiMode, OrderData, Boolean>, Nine<BookingState, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean>>
        ): Deuce<ConfirmOrderUiMode, OrderData, Boolean, BookingState, OrderSettings, OrderState.Data, MandatoryCreditCardType?, UiStates.UiStateItem, Boolean, UserSettings, UserPaymentMethodData, Boolean> =
            Deuce(
                it.first.first, it.first.second, it.first.third,
                it.second.first, it.second.second, it.second.third, it.second.fourth,
                it.second.fifth, it.second.sixth, it.second.seven, it.second.eight,
                it.second.nine
            )
    }
}
