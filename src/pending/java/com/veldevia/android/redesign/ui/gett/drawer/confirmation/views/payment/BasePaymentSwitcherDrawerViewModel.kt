package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment

import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.helpers.CreditCardManager
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.debounceEvents
import com.veldevia.android.redesign.extentions.formatCardNumber
import com.veldevia.android.redesign.extentions.shareLatest
import com.veldevia.android.redesign.model.GettEvent
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AccountPaymentSource
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.CardPaymentMapper
import unnamed.EmptyPaymentDetails
import unnamed.FlowCombiner
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ObservableCombineLatest
import unnamed.OrderAction
import unnamed.OrderDataHolder
import unnamed.PaymentAnalyticsEvents
import unnamed.PaymentOptionEvent
import unnamed.SettingsRepository
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.core.Observable as az2
import io.reactivex.rxjava3.subjects.BehaviorSubject as `in`
import io.reactivex.rxjava3.functions.Predicate as sc3
import io.reactivex.rxjava3.functions.Function as ub1

abstract class BasePaymentSwitcherDrawerViewModel(
    private val gettFlow: GettFlow,
    private val uiNotifier: UiNotifier,
    private val userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {
    private val eventDispatcher = gettFlow.getEventDispatcher()
    private val confirmationState: SettingsRepository = gettFlow.getSettingsRepository()
    val refreshSubject: PublishSubject<PaymentOptionEvent> = PublishSubject.create()
    /**
     * The state starts as Loading until the confirmation mode decides otherwise.
     */
    private val uiModeSubject: `in`<PaymentConfirmationUiState> = `in`.createDefault(PaymentConfirmationUiState.Loading)

    val eccUserEvent: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()
    val addCardTrigger: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    val uiModeLiveData = MutableLiveData<PaymentConfirmationUiState>()
    val gettStateEvent: SingleTriggerLiveData<GettStates> = SingleTriggerLiveData()
    private val divisionSubject: `in`<OrderDataHolder> = `in`.create()


    /**
     * This is built during construction and disposed only in onCleared, so it survives detach and
     * reattach. It must stay declared below eventDispatcher, or the dispatch in
     * subscribeToCardPayment could see it uninitialised.
     */
    private val subscription = subscribeToCardPayment()

    private fun onPaymentOptionClicked(
        click: PaymentOptionClick,
        isBusiness: Boolean,
        isEccUser: Boolean,
        isEccSelected: Boolean,
        userSettings: UserSettings,
        isPWGFlow: Boolean,
    ) {
        when (click) {
            is PaymentOptionClick.AddCard -> {
                AnalyticsTracker.getInstance().trackAddCard(null)
                eccUserEvent.trigger(isEccUser)
            }

            // The selector is tracked on every account click. The PWG selector is tracked as well
            // only in the PWG flow.
            is PaymentOptionClick.PaymentAccountSelected -> {
                AnalyticsTracker.getInstance().trackPaymentSelector(PaymentAnalyticsEvents.getConfirmationSource())
                if (isPWGFlow) AnalyticsTracker.getInstance().trackPwgPaymentSelector()
                // isEcc is true only for an ECC user who also has an ECC active company. Business
                // users with a non-ECC active company get no bottom sheet, but the selector
                // analytics above are still tracked.
                if (isAccountPaymentAllowed(
                        isBusiness,
                        isEccUser && isEccSelected, //also check ecc user has active company for account
                        userSettings.getBusinessProfile().hasActiveCompany()
                    )
                ) {
                    uiNotifier.post(
                        UiNotifier.Action.ShowBottomSheet(
                            UiNotifier.BottomSheet(
                                reason = 5,
                                params = UiNotifier.BottomSheetParams(
                                    GettFactory.GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION,
                                    true,
                                    false
                                )
                            )
                        )
                    )
                }
            }

            // A new card only tracks the selector and fires addCardTrigger. It does not check
            // account rules.
            PaymentOptionClick.NewCard -> {
                AnalyticsTracker.getInstance().trackPaymentSelector(PaymentAnalyticsEvents.getConfirmationSource())
                addCardTrigger.trigger(Any())
            }

            else -> {}
        }
    }


    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        val isPwgAvailable = gettFlow
            .observePwgAvailability()
            .distinctUntilChanged()
            .shareLatest()

        addDisposable(
            confirmationState.observeDivisionData()
                .subscribe { divisionData ->
                    divisionSubject.onNext(divisionData)
                }
        )

        addDisposable(
            confirmationState
                .observeConfirmationMode()
                .switchMap { (uiMode, errorUiMode) ->
                    when (uiMode) {
                        // Both shimmer modes show Loading instead of building the payment stream.
                        OrderEnums.ConfirmationUiMode.SHIMMER,
                        OrderEnums.ConfirmationUiMode.SHIMMER_ROAMING -> {
                            az2.just(PaymentConfirmationUiState.Loading)
                        }

                        OrderEnums.ConfirmationUiMode.CONFIRMATION -> buildUiModeStream()

                        // These three errors keep the payment selector visible. The other errors,
                        // and a missing error mode, hide it.
                        OrderEnums.ConfirmationUiMode.ERROR -> {
                            when (errorUiMode) {
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE,
                                    -> buildUiModeStream()

                                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE_BUSINESS,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK,
                                    -> az2.just(PaymentConfirmationUiState.Gone)

                                // An error mode without a sub-mode is treated like the hiding
                                // errors.
                                null -> az2.just(PaymentConfirmationUiState.Gone)
                            }
                        }
                    }
                }
                .subscribe {
                    uiModeSubject.onNext(it)
                }
        )

        addDisposable(
            uiModeSubject
                .subscribe {
                    uiModeLiveData.postValue(it)
                }
        )

        // Bursts of refresh events within 1500 ms collapse to one. Silent events skip the payment
        // options refresh but still reach the click handling below.
        addDisposable(
            ObservableCombineLatest.combinePair(
                refreshSubject
                    .debounceEvents(1500L)
                    .doOnNext {
                        if (!it.isSilent()) {
                            gettFlow
                                .getTaskRunner()
                                .execute {
                                    AppHolder.getInstance().refreshPaymentOptions()
                                }
                        }
                    }
                    .map(UiModeExtractor),
                FlowCombiner.combineTriple(
                    eventDispatcher.observeEvents(),
                    userManagementRepository.userSettingsStream(),
                    isPwgAvailable
                )
            )
                .map(QuadrupleMapper)
                .subscribe { (uiMode, gettEvent, userSettings, isPwg) ->
                    Logger.log("paymentOptionClicked")

                    val isEccUser =
                        gettEvent.isBusiness() && userSettings.isEccEnabled()
                    // Despite its name, this holds whether the company matching the active company
                    // id is ECC. It is false when no company matches.
                    val hasActiveCompany =
                        userSettings.getBusinessProfile().getCompanies()
                            .firstOrNull { company -> company.getId() == AppHolder.getInstance().getActiveCompanyId() }
                            ?.isEcc() ?: false

                    onPaymentOptionClicked(
                        uiMode!!,
                        gettEvent.isBusiness(),
                        isEccUser,
                        hasActiveCompany,
                        userSettings,
                        isPwg!!
                    )
                }
        )

        // Gett states reach gettStateEvent only when accessibility is enabled and the state is
        // confirmation.
        addDisposable(
            gettFlow.observeGettState()
                .filter(AccessibilityStatePredicate)
                .subscribe {
                    gettStateEvent.postValue(it)
                }
        )
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
        // This resets the state to Gone when the drawer is detached.
        uiModeSubject.onNext(PaymentConfirmationUiState.Gone)
    }

    fun subscribeToCardPayment() = ObservableCombineLatest
        .combineTriple(
            userManagementRepository.creditCardStream(),
            gettFlow.observeGettState(),
            userManagementRepository.userSettingsStream()
                .map(CreditCardManagerMapper)
        )
        .doOnNext {
            userManagementRepository.onPaymentDataChanged()
        }
        .filter(GettStatePredicate)
        .subscribe { (card, _, cardManager) ->
            Logger.log("CreditCardPayment")
            // This requires the settings to carry a CreditCardManager. A null one throws here.
            val cardPayment = CardPaymentMapper.toCardPayment(card, cardManager!!)
            eventDispatcher.dispatch(OrderAction.SetCardPayment(cardPayment, cardManager))
        }


    /**
     * This emits a new Show whenever events, category media or user settings change. Non-address
     * events default to an account payment source.
     */
    private fun buildUiModeStream(): az2<PaymentConfirmationUiState.Show> = ObservableCombineLatest
        .combineTriple(
            eventDispatcher
                .observeEvents(),
            confirmationState
                .observeCategoryMedia(),
            userManagementRepository.userSettingsStream()
        )
        .map { (addressFlowEvent, categoryMedia, userSettings) ->
            val paymentSource = when (addressFlowEvent) {
                is GettEvent.GettAddressEvent -> addressFlowEvent.getPaymentSelection().getPaymentSource()
                else -> AccountPaymentSource()
            }
            // Non-address events fall back to the ride summary's details. When there is no
            // summary, they fall back to EmptyPaymentDetails.
            val paymentDetails = when (addressFlowEvent) {
                is GettEvent.GettAddressEvent -> addressFlowEvent.getPaymentSelection().getPaymentDetails()
                else -> addressFlowEvent.getRideSummary()?.getPaymentDetails() ?: EmptyPaymentDetails()
            }

            val isAccount = paymentSource is AccountPaymentSource
            // check if it is business user and has selected company when select account as payment
            val hasActiveCompany = if (isAccount && userSettings.isEccEnabled()) {
                userSettings.getBusinessProfile().getCompanies()
                    .firstOrNull { company -> company.getId() == AppHolder.getInstance().getActiveCompanyId() }
                    ?.isEcc() ?: false
            } else false

            // Here isBusiness means the payment source is an account. For card sources the result
            // is therefore always true, whatever the company state.
            val isAllowed = isAccountPaymentAllowed(
                isBusiness = isAccount,
                isEcc = hasActiveCompany,
                hasActiveCompany = userSettings.getBusinessProfile().hasActiveCompany()
            )

            val paymentOptionItem = PaymentOptionsUiFactory.create(
                paymentSource,
                paymentDetails,
                userSettings.getPaymentPreferences(),
                categoryMedia.getMedia(),
                isAllowed
            )
            PaymentConfirmationUiState.Show(paymentOptionItem, buildAccessibilityLabels(paymentOptionItem))
        }

    override fun onCleared() {
        super.onCleared()
        subscription.dispose()
    }

    /**
     * Account payment is refused only for a business payer with an active company that is not ECC.
     * With isBusiness=true and hasActiveCompany=true, isEcc=false gives false and isEcc=true gives
     * true. If either of the other two is false, the result is always true.
     */
    private fun isAccountPaymentAllowed(
        isBusiness: Boolean,
        isEcc: Boolean,
        hasActiveCompany: Boolean
    ): Boolean = !hasActiveCompany || isEcc || !isBusiness

    /**
     * This is stateless, so one instance is shared by every stream.
     */
    object UiModeExtractor : ub1<PaymentOptionEvent, PaymentOptionClick> {
        override fun apply(event: PaymentOptionEvent): PaymentOptionClick {
            return event.getClick()
        }
    }

    object QuadrupleMapper :
        ub1<Pair<PaymentOptionClick, Triple<GettEvent, UserSettings, Boolean>>, Quadruple<PaymentOptionClick, GettEvent, UserSettings, Boolean>> {
        override fun apply(t: Pair<PaymentOptionClick, Triple<GettEvent, UserSettings, Boolean>>): Quadruple<PaymentOptionClick, GettEvent, UserSettings, Boolean> {
            return Quadruple(t.first, t.second.first, t.second.second, t.second.third)
        }
    }

    /**
     * This reads the accessibility setting on every state, so toggling it takes effect without
     * resubscribing.
     */
    object AccessibilityStatePredicate : sc3<GettStates> {
        override fun test(t: GettStates): Boolean {
            return AccessibilityUtils.isAccessibilityEnabled() && t.isConfirmation()
        }
    }

    sealed class PaymentConfirmationUiState {
        data object Loading : PaymentConfirmationUiState()

        data class Show(
            val paymentOrderConfirmationUi: PaymentOptionItem,
            val accessibilityLabels: AccessibilityLabels
        ) : PaymentConfirmationUiState()

        data object Gone : PaymentConfirmationUiState()
    }

    object CreditCardManagerMapper : ub1<UserSettings, CreditCardManager?> {
        override fun apply(t: UserSettings): CreditCardManager? {
            return t.getCreditCardManager()
        }
    }

    object GettStatePredicate :
        sc3<Triple<CreditCard, GettStates, CreditCardManager?>> {
        override fun test(t: Triple<CreditCard, GettStates, CreditCardManager?>): Boolean {
            return t.second.isConfirmation()
        }
    }

    /**
     * Both actions default to ACTION_CLICK. The label and action fields are var, so they can be
     * changed after construction.
     */
    data class AccessibilityLabels(
        var accountType: String,
        var accountAction: Int = AccessibilityNodeInfo.ACTION_CLICK,
        val accountPaymentActionInstructions: String,
        var ccCTA: String,
        var ccCTAAction: Int = AccessibilityNodeInfo.ACTION_CLICK,
        val ccTypeActionInstructions: String
    )

    private fun buildAccessibilityLabels(paymentData: PaymentOptionItem): AccessibilityLabels {
        val paymentLabel = buildPaymentDescription(paymentData)
        val paymentInstruction =
            GettApplication.getInstance().getString(getPaymentTypeStringRes(paymentData.getClick()))
        val ccLabel = paymentData.getCardLabel()
        val ccInstruction =
            GettApplication.getInstance().getString(getPaymentTypeStringRes(paymentData.getClick()))

        return AccessibilityLabels(
            paymentLabel,
            accountPaymentActionInstructions = paymentInstruction,
            ccCTA = ccLabel,
            ccTypeActionInstructions = ccInstruction
        )
    }


    private fun getPaymentTypeStringRes(paymentData: PaymentOptionClick): Int {
        return when (paymentData) {
            // An account click and AddCard are matched by type. Every other click uses the
            // generic payment type string.
            is PaymentOptionClick.PaymentAccountSelected -> R.string.confirmation_payment__top_selector_account
            is PaymentOptionClick.AddCard -> R.string.confirmation_payment__top_selector_payment_type_add_card
            else -> R.string.confirmation_payment__top_selector_payment_type
        }
    }

    private fun buildPaymentDescription(paymentData: PaymentOptionItem): String {
        val accountLabel = paymentData.getAccountLabel()
        val type = paymentData.getCard().getType()
        val lastFour = formatCardNumber(paymentData.getCard().getNumber())
        val expiry = paymentData.getCard().getExpiry()
        // The concur text is added only when concurType is non-zero.
        val isConcur =
            if (paymentData.getConcurType() == 0) ""
            else GettApplication.getInstance().getString(R.string.confirmation_payment__top_selector_payment_type_concur)

        // The parts are joined by single spaces in a fixed order: account label, card type,
        // formatted number, expiry, concur text.
        return "$accountLabel $type $lastFour $expiry $isConcur"
    }
}
