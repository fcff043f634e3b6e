/*
 * Drives the payment row of an order confirmation drawer by turning the confirmation UI mode, the
 * selected ride class, the user settings and the payment clicks into a PaymentConfirmationUiState
 * and one-shot events for the view. activate wires the streams: confirmation states feed
 * uiModeSubject through a switchMap, uiModeSubject is relayed to uiModeLiveData, and debounced
 * clicks from refreshSubject are paired with the latest business, settings and PWG flags before
 * onPaymentOptionClicked dispatches them. deactivate pushes Gone, and a separate card subscription
 * made at construction lives until onCleared. The accessibility labels are derived from the same
 * PaymentOptionItem the row shows.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory
import com.veldevia.android.redesign.model.paymentoptions.PaymentScreenState
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettGenericBottomSheetFactory
import gett.drawer_sheet.DrawerSheet
import unnamed.ActivityDialogRequest
import unnamed.GenericBottomSheetParams
import unnamed.RaiseBottomSheetParams
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.model.OrderState
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.FlowCombiner
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ObservableCombineLatest
import unnamed.PaymentAction
import unnamed.Payment2
import unnamed.PaymentOptionEvent
import unnamed.TextStyle
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.functions.Function

/**
 * Subclasses inherit the whole stream wiring; the three constructor dependencies supply flow
 * state, notifications and user payment data.
 */
abstract class BasePaymentSwitcherDrawerViewModel(
    private val gettFlow: GettFlow,
    private val uiNotifier: UiNotifier,
    private val userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {
    /**
     * Every confirmation input used here comes from this processor: the UI mode pair, the selected
     * class data, the order media and the multiple-account flag.
     */
    private val orderConfirmation = gettFlow.actionProcessor
    /**
     * Public entry for row events: each event is debounced, may trigger a refresh, and is then
     * mapped to its click and dispatched.
     */
    val refreshSubject: PublishSubject<PaymentOptionEvent> = PublishSubject.create()
    /**
     * Starting from Loading means the first subscriber sees Loading before any confirmation mode
     * has arrived.
     */
    private val uiModeSubject: BehaviorSubject<PaymentConfirmationUiState> = BehaviorSubject.createDefault(PaymentConfirmationUiState.Loading)

    /**
     * Carries whether the rider is a business ECC user at the moment add-card is clicked.
     */
    val eccUserEvent: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()
    /**
     * The Any() payload carries no data; only the emission matters.
     */
    val addCardTrigger: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    /**
     * Mirrors uiModeSubject and is fed only by the relay set up in activate.
     */
    val uiModeLiveData = MutableLiveData<PaymentConfirmationUiState>()
    val gettStateEvent: SingleTriggerLiveData<GettStates> = SingleTriggerLiveData()
    /**
     * Holds the latest ride state result pushed in activate; it has no initial value.
     */
    private val divisionSubject: BehaviorSubject<OrderState> = BehaviorSubject.create()


    /**
     * This is built during construction and disposed only in onCleared, so it survives detach and
     * reattach. It must stay declared below the streams it reads, or subscribeToCardPayment could
     * see them uninitialised.
     */
    private val subscription = subscribeToCardPayment()

    /**
     * Dispatches one debounced click using the flags resolved in activate; clicks of any other
     * type fall to the empty else branch and do nothing.
     */
    private fun onPaymentOptionClicked(
        click: PaymentOptionClick,
        isBusiness: Boolean,
        isEccUser: Boolean,
        isEccSelected: Boolean,
        userSettings: UserSettings,
        isPWGFlow: Boolean,
    ) {
        when (click) {
            is PaymentOptionClick.AddCreditCardClicked -> {
                // The add-card event is tracked with a null argument before the ECC flag is
                // posted.
                AnalyticsTracker.getInstance().trackAddCard(null)
                // isEccUser is already false for any non-business order, because activate computes
                // it as isBusiness && isEccUser().
                eccUserEvent.postValue(isEccUser)
            }

            // The selector is tracked on every account click. The PWG selector is tracked as well
            // only in the PWG flow. The row's drop-down (ChangeSelection) switches the account the
            // same way.
            is PaymentOptionClick.PaymentAccountSelected, PaymentOptionClick.ChangeSelection -> {
                AnalyticsTracker.getInstance().trackPaymentSelector(PaymentOptionsUiFactory.ScreenType.PAYMENT_ORDER_CONFIRMATION)
                if (isPWGFlow) AnalyticsTracker.getInstance().trackPwgPaymentSelector()
                // Example: a business order with an active company and no selected ECC gives !true
                // || false || !true = false, so no sheet opens.
                if (isAccountPaymentAllowed(
                        isBusiness,
                        isEccUser && isEccSelected, //also check ecc user has active company for account
                        (userSettings.getUser().activeCompany != null)
                    )
                ) {
                    // Opens the order payment type selection sheet in normal open mode.
                    composeState.openXmlBottomSheet(
                        ActivityDialogRequest.ShowPopupAction(
                            RaiseBottomSheetParams(
                                kind = 5,
                                bottomSheetParams = GenericBottomSheetParams(
                                    GettGenericBottomSheetFactory.GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION,
                                    true,
                                    false,
                                    DrawerSheet.OpenMode.Normal
                                )
                            )
                        )
                    )
                }
            }

            // The "Change" action only tracks the selector and fires addCardTrigger, which opens
            // the order's payment options. It does not check account rules.
            PaymentOptionClick.ContinueSelection -> {
                AnalyticsTracker.getInstance().trackPaymentSelector(PaymentOptionsUiFactory.ScreenType.PAYMENT_ORDER_CONFIRMATION)
                addCardTrigger.postValue(Any())
            }

            else -> {}
        }
    }


    /**
     * Builds all per-attachment subscriptions through addDisposable, so they are created again on
     * each activate.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")
        // distinctUntilChanged drops repeated PWG flags, so the click pipeline only sees a new
        // value when the flag actually flips.
        val isPwgAvailable = gettFlow.orderStateStore
            .pwgFlowStream
            .distinctUntilChanged()
            .shareInScope()

        addDisposable(
            gettFlow.rideStateInteractor.getResultFlow()
                .subscribe { divisionData ->
                    divisionSubject.onNext(divisionData)
                }
        )

        // switchMap drops the inner stream of the previous mode, so leaving CONFIRMATION stops
        // buildUiModeStream from emitting stale Show states.
        addDisposable(
            orderConfirmation
                .getConfirmationUiStates()
                .switchMap { (uiMode, errorUiMode) ->
                    when (uiMode) {
                        // The shimmer mode shows Loading instead of building the payment stream.
                        OrderEnums.ConfirmationUiMode.SHIMMER -> {
                            Observable.just(PaymentConfirmationUiState.Loading)
                        }

                        // Only this mode and three specific error modes build a live payment row.
                        OrderEnums.ConfirmationUiMode.CONFIRMATION -> buildUiModeStream()

                        OrderEnums.ConfirmationUiMode.ERROR -> {
                            when (errorUiMode) {
                                // In these account-related errors the row stays visible so the
                                // rider can change account or payment.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE,
                                    -> buildUiModeStream()

                                // In these errors the payment row is hidden outright.
                                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE_BUSINESS,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK,
                                    -> Observable.just(PaymentConfirmationUiState.Gone)

                                // A missing error mode under ERROR is treated as Gone as well.
                                null -> Observable.just(PaymentConfirmationUiState.Gone)
                            }
                        }
                    }
                }
                .subscribe {
                    // All mode results pass through the subject so deactivate can override them
                    // with Gone.
                    uiModeSubject.onNext(it)
                }
        )

        addDisposable(
            uiModeSubject
                .subscribe {
                    // postValue hands the state to the main thread, and if several states are
                    // posted before it runs, only the last one is delivered.
                    uiModeLiveData.postValue(it)
                }
        )

        // Pairs each debounced click with the latest business flag, user settings and PWG flag.
        addDisposable(
            ObservableCombineLatest.combinePair(
                refreshSubject
                    .debounce(1500L, TimeUnit.MILLISECONDS)
                    .doOnNext {
                        // Silent events skip the refresh but still reach onPaymentOptionClicked.
                        if (!it.isSilent()) {
                            // The payment options are refreshed off the main thread.
                            Schedulers.io().scheduleDirect {
                                // The call is fire-and-forget on the io scheduler, so the click is
                                // dispatched without waiting for the refresh to finish.
                                AppHolder.getInstance().refreshPaymentOptions()
                            }
                        }
                    }
                    .map(UiModeExtractor),
                FlowCombiner.combineTriple(
                    // Whether the order is booked on the business account.
                    orderConfirmation.observeSelectedClassData().map { it.isBusiness },
                    userManagementRepository.userSettingsStream(),
                    isPwgAvailable
                )
            )
                .map(QuadrupleMapper)
                .subscribe { (uiMode, isBusiness, userSettings, isPwg) ->
                    Logger.log("paymentOptionClicked")

                    // Example: a private order (isBusiness false) gives false whatever the
                    // settings say.
                    val isEccUser =
                        isBusiness && userSettings.isEccUser()
                    // False when no company matches the active company id.
                    val isActiveCompanyEcc =
                        userSettings.getUser().companies
                            .firstOrNull { company -> company.getId() == AppHolder.getInstance().getActiveCompanyId() }
                            ?.isEccEnabled() ?: false

                    // isActiveCompanyEcc is passed as isEccSelected, so account switching is also
                    // allowed when the active company has ECC enabled.
                    onPaymentOptionClicked(
                        uiMode!!,
                        isBusiness,
                        isEccUser,
                        isActiveCompanyEcc,
                        userSettings,
                        isPwg!!
                    )
                }
        )

        // Confirmation states are forwarded to the view only while accessibility is on.
        addDisposable(
            gettFlow.observeStates()
                .filter(AccessibilityStatePredicate)
                .subscribe {
                    gettStateEvent.postValue(it)
                }
        )
    }

    /**
     * Leaves Gone as the subject's latest value, so the next activate relays Gone first instead of
     * a stale Show.
     */
    override fun deactivate() {
        super.deactivate()
        Logger.log("onDetachedFromDrawer")
        uiModeSubject.onNext(PaymentConfirmationUiState.Gone)
    }

    /**
     * Returns the Disposable of the card subscription; the one stored in subscription is disposed
     * in onCleared.
     */
    fun subscribeToCardPayment() = ObservableCombineLatest
        .combinePair(
            userManagementRepository.creditCardStream(),
            gettFlow.observeStates(),
        )
        .filter(GettStatePredicate)
        .subscribe { (card, _) ->
            Logger.log("CreditCardPayment")
            // A card that arrives during confirmation becomes the order's card payment.
            userManagementRepository.onUserPaymentManagementInput(PaymentAction.CreditCardSelected(card))
        }


    /**
     * This emits a new Show whenever the selected class (its account and payment method), category
     * media, user settings or the multiple-accounts flag change. The row is this generation's
     * order-confirmation payment state (PaymentOptionsUiFactory.createPaymentOptionsState).
     */
    private fun buildUiModeStream(): Observable<PaymentConfirmationUiState.Show> = ObservableCombineLatest
        .combineTriple(
            orderConfirmation
                .observeSelectedClassData(),
            orderConfirmation
                .observeOrderMedia(),
            FlowCombiner.combinePair(
                userManagementRepository.userSettingsStream(),
                // A rider with several accounts, or offered a business one, gets the drop-down that
                // switches them.
                orderConfirmation.getIsMultipleAccountUser()
            )
        )
        .map { (selectedClass, categoryMedia, settingsAndAccounts) ->
            val (userSettings, hasMultipleAccounts) = settingsAndAccounts
            // The as? cast passes null when the payment method is not a Payment2, and the
            // promotion setting both sets isPromotion and forces the drop-down on.
            val paymentState = PaymentOptionsUiFactory.createPaymentOptionsState(
                account = selectedClass.account,
                payment = selectedClass.paymentMethod as? Payment2,
                isPromotion = userSettings.isBusinessPromotionPaymentEnabled(),
                media = categoryMedia.bookingStrings(),
                shouldShowDropDown = hasMultipleAccounts || userSettings.isBusinessPromotionPaymentEnabled(),
                userSettings = userSettings
            )
            // The state is flattened into the row model by the extension at the end of this file.
            val paymentOptionItem = paymentState.toPaymentOptionItem()
            // The labels are built from the same item, so what is spoken always matches what is
            // shown.
            PaymentConfirmationUiState.Show(paymentOptionItem, buildAccessibilityLabels(paymentOptionItem))
        }


    /**
     * Only the construction-time card subscription is disposed here; the activate subscriptions go
     * through addDisposable.
     */
    override fun onCleared() {
        super.onCleared()
        subscription.dispose()
    }

    /**
     * This denies account payment only for a business order with an active company and no ECC;
     * every other combination is allowed.
     */
    private fun isAccountPaymentAllowed(
        isBusiness: Boolean,
        isEcc: Boolean,
        hasActiveCompany: Boolean
    ): Boolean = !hasActiveCompany || isEcc || !isBusiness

    /**
     * Kept as a named Function so the debounced events map straight to their click inside the Rx
     * chain.
     */
    object UiModeExtractor : Function<PaymentOptionEvent, PaymentOptionClick> {
        override fun apply(event: PaymentOptionEvent): PaymentOptionClick {
            return event.getClick()
        }
    }

    /**
     * Example: (click, (true, settings, false)) becomes Quadruple(click, true, settings, false),
     * ready for destructuring in the subscriber.
     */
    object QuadrupleMapper :
        Function<Pair<PaymentOptionClick, Triple<Boolean, UserSettings, Boolean>>, Quadruple<PaymentOptionClick, Boolean, UserSettings, Boolean>> {
        override fun apply(t: Pair<PaymentOptionClick, Triple<Boolean, UserSettings, Boolean>>): Quadruple<PaymentOptionClick, Boolean, UserSettings, Boolean> {
            return Quadruple(t.first, t.second.first, t.second.second, t.second.third)
        }
    }

    object AccessibilityStatePredicate : Predicate<GettStates> {
        override fun test(t: GettStates): Boolean {
            // The manager is looked up again on every state, so turning accessibility on or off
            // takes effect on the next emission.
            val accessibilityManager = GettApplication.getInstance()
                .getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            // A missing service makes isEnabled null, which is not true, so the state is filtered
            // out.
            return accessibilityManager?.isEnabled == true && t.isConfirmation()
        }
    }

    /**
     * These are the three row states the view renders; Show carries both the row model and its
     * spoken labels.
     */
    sealed class PaymentConfirmationUiState {
        data object Loading : PaymentConfirmationUiState()

        data class Show(
            val paymentOrderConfirmationUi: PaymentOptionItem,
            val accessibilityLabels: AccessibilityLabels
        ) : PaymentConfirmationUiState()

        data object Gone : PaymentConfirmationUiState()
    }

    object GettStatePredicate :
        Predicate<Pair<CreditCard, GettStates>> {
        /**
         * Only the state is tested; any card passes as long as the flow is in confirmation.
         */
        override fun test(t: Pair<CreditCard, GettStates>): Boolean {
            return t.second.isConfirmation()
        }
    }

    /**
     * Both action fields default to ACTION_CLICK, so callers set only the texts.
     */
    data class AccessibilityLabels(
        var accountType: String,
        var accountAction: Int = AccessibilityNodeInfo.ACTION_CLICK,
        val accountPaymentActionInstructions: String,
        var ccCta: String,
        var ccCtaAction: Int = AccessibilityNodeInfo.ACTION_CLICK,
        val ccTypeActionInstructions: String
    )

    /**
     * Combines the description, the account instruction chosen by the click type, the card text
     * and an instruction that depends on whether an add-card CTA exists.
     */
    private fun buildAccessibilityLabels(paymentData: PaymentOptionItem): AccessibilityLabels {
        val paymentLabel = buildPaymentDescription(paymentData)
        val paymentInstruction =
            GettApplication.getInstance().getString(getPaymentTypeStringRes(paymentData.optionClick))
        /**
         * Falls back to an empty string when the payment method gives no text.
         */
        val ccLabel = paymentData.paymentMethod.getText(GettApplication.getInstance()) ?: ""
        /**
         * Example: an item whose ctaText is non-null (its message was not empty) gets the add-card
         * instruction; a null ctaText gets the generic payment type one.
         */
        val ccInstruction =
            GettApplication.getInstance().getString(
                if (paymentData.ctaText != null) R.string.confirmation_payment__top_selector_payment_type_add_card
                else R.string.confirmation_payment__top_selector_payment_type
            )

        return AccessibilityLabels(
            paymentLabel,
            accountPaymentActionInstructions = paymentInstruction,
            ccCta = ccLabel,
            ccTypeActionInstructions = ccInstruction
        )
    }


    /**
     * The instruction string resource is chosen from the row's optionClick.
     */
    private fun getPaymentTypeStringRes(paymentData: PaymentOptionClick): Int {
        return when (paymentData) {
            // An account click and an add-card click are matched by type. Every other click uses the
            // generic payment type string.
            is PaymentOptionClick.PaymentAccountSelected -> R.string.confirmation_payment__top_selector_account
            is PaymentOptionClick.AddCreditCardClicked -> R.string.confirmation_payment__top_selector_payment_type_add_card
            else -> R.string.confirmation_payment__top_selector_payment_type
        }
    }

    /**
     * Example: no account title, card text "Visa 1234", no expiry and concurIcon 0 give " Visa
     * 1234  ", because the separating spaces stay even when parts are empty.
     */
    private fun buildPaymentDescription(paymentData: PaymentOptionItem): String {
        val accountLabel = paymentData.accountTitle ?: ""
        // The payment method's text names the card (type and number) or the payment type.
        val card = paymentData.paymentMethod.getText(GettApplication.getInstance()) ?: ""
        // expiredText is null when the state's footer was empty, so that part becomes an empty
        // string here.
        val expiry = paymentData.paymentMethod.expiredText ?: ""
        // The concur text is added only when the item shows a concur icon.
        val isConcur =
            if (paymentData.concurIcon == 0) ""
            else GettApplication.getInstance().getString(R.string.confirmation_payment__top_selector_payment_type_concur)

        // The parts are joined by single spaces in a fixed order: account label, card, expiry,
        // concur text.
        return "$accountLabel $card $expiry $isConcur"
    }
}

/**
 * The confirmation row of the payment state: the ride-type label as account title, the
 * drop-down and business promo dot, the payment line (icon, tint, text, style, and the
 * card-expiry or budget hint), the add-card CTA and the concur icon.
 */
internal fun PaymentScreenState.toPaymentOptionItem() = PaymentOptionItem(
    accountTitle = title,
    showDropDown = loading,
    showBusinessPromoDot = expanded,
    paymentMethod = PaymentOptionItem.PaymentMethodUi(
        icon = accounts.dropoffEta,
        iconTintAttr = accounts.rating,
        text = accounts.title,
        textRes = 0,
        textStyle = TextStyle(accounts.anchorPoint.style, accounts.anchorPoint.color),
        expiredText = accounts.footer.takeIf { it.isNotEmpty() },
    ),
    ctaText = message.takeIf { it.isNotEmpty() },
    ctaClick = pendingSelection,
    concurIcon = count,
    optionClick = selection,
)
