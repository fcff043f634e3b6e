/*
 * Drives the payment row of an order-confirmation drawer and turns the rider's taps on it into
 * navigation and one-shot events. When the drawer attaches, each confirmation state from the
 * interactor is mapped to a Shimmer, Gone or Show state and relayed through uiStateSubject into
 * confirmationUiLiveData. Throttled option clicks are paired with the latest selected class and
 * user settings before being routed. Card selections from the repository are passed back to it as
 * payment input, and order states reach the view only while system accessibility is on. Detaching
 * pushes Gone into the UI state.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.toPaymentOptionItem

import androidx.lifecycle.MutableLiveData

import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionItem
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates

import io.reactivex.rxjava3.subjects.PublishSubject

import unnamed.Analytics
import unnamed.CarClassSelection
import unnamed.Logger
import unnamed.ObservableCombiner
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.Payment2
import unnamed.PaymentAction
// The option a click on the row or its CTA carries (this tree's payment selection).
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection
import com.veldevia.android.redesign.model.OrderState as DivisionData
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.TrackingSource
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Every stream is subscribed in onAttachedToDrawer and registered through addDisposable, so the
 * public subjects and live data carry nothing until the drawer has attached.
 */
class PaymentSwitcherDrawerViewModel(
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowStateUser: OrderFlowUserState,
    private val userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {

    /**
     * The feature flag is read once, at construction; because a BehaviorSubject replays its latest
     * value, the subscription in onAttachedToDrawer posts this initial Shimmer or Gone state
     * before any confirmation state arrives.
     */
    private val uiStateSubject = BehaviorSubject.createDefault<ConfirmationUiState>(
        if (FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) ConfirmationUiState.Shimmer
        else ConfirmationUiState.Gone
    )
    /**
     * The view pushes row and CTA clicks here; they are routed only after attach, and only once
     * the selected class and user settings have each emitted.
     */
    val paymentOptionClicks: PublishSubject<PaymentSelection> = PublishSubject.create<PaymentSelection>()
    /**
     * Carries whether the rider has a provider account, posted when the add-card option is
     * clicked.
     */
    val eccSelectedLiveData: SingleTriggerLiveData<Boolean> = SingleTriggerLiveData()
    /**
     * A pure event: the Any() payload carries no data.
     */
    val addCardLiveData: SingleTriggerLiveData<Any> = SingleTriggerLiveData()
    val confirmationUiLiveData = MutableLiveData<ConfirmationUiState>()
    /**
     * Fed only while the system accessibility service is enabled.
     */
    val orderStateLiveData = SingleTriggerLiveData<OrderStates>()
    private val divisionDataSubject = BehaviorSubject.create<DivisionData>()

    /**
     * Text and action values the view uses for the account row and the card CTA;
     * buildAccessibilityLabels sets both action fields to 16.
     */
    data class AccessibilityLabels(
        var accountType: String,
        var accountAction: Int,
        val accountPaymentActionInstructions: String,
        var ccCTA: String,
        var ccCTAAction: Int,
        val ccTypeActionInstructions: String,
    )

    /**
     * Gone hides the row, Shimmer shows it loading, and Show carries the row's content together
     * with its accessibility text.
     */
    sealed class ConfirmationUiState {
        data class Show(
            val paymentOrderConfirmationUi: PaymentOptionItem,
            val accessibilityLabels: AccessibilityLabels
        ) : ConfirmationUiState()

        object Gone : ConfirmationUiState()
        object Shimmer : ConfirmationUiState()
    }

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        addDisposable(
            orderFlowUserState.getDivisionStateData().subscribe { divisionData ->
                onDivisionDataReceived(divisionData)
            }
        )
        // switchMap disposes the previous inner stream when a new confirmation state arrives, so
        // payment rows built for an earlier mode stop emitting.
        addDisposable(
            orderFlowInteractor.getConfirmationState()
                .switchMap(::mapConfirmationUiState)
                .subscribe(::onConfirmationUiModeChanged)
        )
        // postValue lets the subject emit from any thread while the LiveData still delivers on the
        // main thread.
        addDisposable(
            uiStateSubject
                .subscribe(::postConfirmationUiState)
        )

        addDisposable(
            userManagementRepository.creditCardStream()
                .subscribe(::submitCreditCardPayment)
        )

        // Clicks pass through throttleOnClick with 1500L before being routed.
        val dispatchOptionClick = paymentOptionClicks.throttleOnClick(1500L)
        val state =
            ObservableCombiner.combineLatest(
                orderFlowInteractor.getSelectedDivision(),
                userManagementRepository.getUserSetting()
            )
        // withLatestFrom drops any click that arrives before state has emitted, and it does not
        // re-emit when only state changes.
        addDisposable(
            dispatchOptionClick.withLatestFrom(state)
                .map(::toPaymentTriple)
                .subscribe(::onPaymentOptionClicked)
        )
        // The filter looks only at the accessibility service, not at the order state itself.
        addDisposable(
            orderFlowNavigator.getOrderStates()
                .filter { it.isAccessibilityEnabled() }
                .subscribe {
                    orderStateLiveData.postValue(it)
                }
        )
    }

    /**
     * Each card the repository's stream emits is sent back to the same repository as a
     * card-selected payment action.
     */
    private fun submitCreditCardPayment(creditCard: CreditCard) {
        Logger.log("CreditCardPayment")
        // The selected card becomes the order's card payment (this tree's user payment input).
        userManagementRepository.onUserPaymentManagementInput(PaymentAction.CreditCardSelected(creditCard))
    }

    /**
     * Flattens (click, (class, settings)) into (click, class, settings).
     */
    private fun toPaymentTriple(it: Pair<PaymentSelection, Pair<CarClassSelection, UserSettings>>) =
        Triple(it.first, it.second.first, it.second.second)

    private fun onPaymentOptionClicked(triple: Triple<PaymentSelection, CarClassSelection, UserSettings>) {
        val (paymentClick, selectedClass, userSettings) = triple
        Logger.log("paymentOptionClicked")

        // Both conditions must hold: a business class with a non-ECC user gives false, and so does
        // an ECC user on a non-business class.
        val hasProviderAccount =
            selectedClass.isBusiness && userSettings.isEccUser()

        handlePaymentOptionClick(paymentClick, hasProviderAccount)
    }

    private fun handlePaymentOptionClick(
        paymentClick: PaymentSelection,
        hasProviderAccount: Boolean
    ) {
        // ChangeSelection is matched by equality, while the other selections are matched by type;
        // any selection not listed here is ignored.
        when (paymentClick) {
            is PaymentSelection.AddCreditCardClicked -> {
                Analytics.getInstance().trackEccSelected()
                eccSelectedLiveData.postValue(hasProviderAccount)
            }

            is PaymentSelection.PaymentAccountSelected, PaymentSelection.ChangeSelection -> {
                Analytics.getInstance().trackPaymentOptionClick(TrackingSource.orderFlow())
                // Opens the payment-type selection bottom sheet; the leading 5 is passed through
                // as given.
                orderFlowNavigator.onOpenScreenTrigger(
                    OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                        5,
                        bottomSheetParams = OrderFlowNavigator.BottomSheetParams(
                            GettFactory.GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION
                        )
                    )
                )
            }

            PaymentSelection.ContinueSelection -> {
                Analytics.getInstance().trackPaymentOptionClick(TrackingSource.orderFlow())
                addCardLiveData.postValue(Any())
            }

            else -> {}
        }
    }

    /**
     * Loading modes show a shimmer; a network or unsupported-area error hides the row; an
     * unavailable business ride or an unsupported area for multiple accounts still shows the
     * payment row; any other error hides it.
     */
    private fun mapConfirmationUiState(confirmationState: OrderFlowInteractor.ConfirmationState): Observable<ConfirmationUiState> {
        return when (confirmationState.uiMode) {
            OrderEnums.ConfirmationUiMode.SHIMMER,
            OrderEnums.ConfirmationUiMode.SHIMMER_ROAMING -> Observable.just(ConfirmationUiState.Shimmer)

            OrderEnums.ConfirmationUiMode.ERROR -> when (confirmationState.errorUiMode) {
                OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA,
                OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK -> Observable.just(ConfirmationUiState.Gone)

                OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE,
                OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA -> buildPaymentUiObservable()

                else -> Observable.just(ConfirmationUiState.Gone)
            }

            OrderEnums.ConfirmationUiMode.CONFIRMATION -> buildPaymentUiObservable()
        }
    }

    /**
     * The payment row of the selected class (its account and payment method) in this tree's
     * order-confirmation payment state, with the drop-down for a rider with several accounts.
     */
    private fun buildPaymentUiObservable(): Observable<ConfirmationUiState> =
        Observables.combineLatest(
            orderFlowInteractor.getSelectedDivision(),
            orderFlowInteractor.getCategoryMedia(),
            userManagementRepository.getUserSetting(),
            orderFlowInteractor.gettFlow.actionProcessor.getIsMultipleAccountUser()
        ) { selectedClass, categoryMedia, userSettings, hasMultipleAccounts ->
            val paymentOrderConfirmationUi =
                PaymentOptionsUiFactory.createPaymentOptionsState(
                    account = selectedClass.account,
                    payment = selectedClass.paymentMethod as? Payment2,
                    isPromotion = userSettings.isBusinessPromotionPaymentEnabled(),
                    media = categoryMedia.bookingStrings(),
                    shouldShowDropDown = hasMultipleAccounts,
                    userSettings = userSettings
                ).toPaymentOptionItem()
            // The cast widens Show to the sealed base so the lambda matches the
            // Observable<ConfirmationUiState> return type. combineLatest emits only after all four
            // sources have emitted, then rebuilds the row whenever any one of them changes; a
            // payment method that is not a Payment2 is passed as null.
            ConfirmationUiState.Show(
                paymentOrderConfirmationUi,
                buildAccessibilityLabels(
                    paymentOrderConfirmationUi
                )
            ) as ConfirmationUiState
        }


    /**
     * The account row's instruction follows its option click, the card CTA's its CTA click.
     */
    private fun buildAccessibilityLabels(paymentData: PaymentOptionItem): AccessibilityLabels {
        // The account text is read aloud from the row's combined description.
        val accountTypeActionInstructions = describePaymentForAccessibility(paymentData)
        // The instruction string is chosen from the row's own click type through
        // getPaymentTypeStringRes.
        val accountPaymentActionInstructions =
            GettApplication.getContext().getString(getPaymentTypeStringRes(paymentData.optionClick))
        // A missing method text becomes an empty CTA label instead of null.
        val ccCTA = paymentData.paymentMethod.getText(GettApplication.getContext()) ?: ""
        val ccTypeActionInstructions =
            GettApplication.getContext().getString(getPaymentTypeStringRes(paymentData.ctaClick))

        return AccessibilityLabels(
            accountTypeActionInstructions,
            16,
            accountPaymentActionInstructions,
            ccCTA,
            16,
            ccTypeActionInstructions
        )
    }

    /**
     * Parts are joined with single spaces and a null part becomes empty, so the spaces remain. For
     * example, title "Work", method text "Card", no expiry text and a concurIcon of 0 give "Work
     * Card  ".
     */
    private fun describePaymentForAccessibility(paymentData: PaymentOptionItem): String {
        val builder = StringBuilder()

        builder.append(paymentData.accountTitle ?: "").append(" ")
        // The payment method's text names the card (brand and number) or the payment type.
        builder.append(paymentData.paymentMethod.getText(GettApplication.getContext()) ?: "").append(" ")
        builder.append(paymentData.paymentMethod.expiredText ?: "").append(" ")
        builder.append(
            when (paymentData.concurIcon) {
                // 0 means there is no icon, so nothing is added; any other value appends the
                // string for that payment type.
                0 -> ""
                else -> GettApplication.getContext()
                    .getString(R.string.confirmation_payment__top_selector_payment_type_concur)
            }
        )

        // Return the final built string
        return builder.toString()
    }

    /**
     * The else branch covers ChangeSelection, ContinueSelection and any other selection, giving
     * the generic payment-type instruction.
     */
    private fun getPaymentTypeStringRes(paymentOption: PaymentSelection): Int = when (paymentOption) {
        is PaymentSelection.AddCreditCardClicked -> R.string.confirmation_payment__top_selector_payment_type_add_card
        is PaymentSelection.PaymentAccountSelected -> R.string.confirmation_payment__top_selector_account
        else -> R.string.confirmation_payment__top_selector_payment_type
    }

    /**
     * Called by the division-state subscription made on attach; it only forwards the value into
     * divisionDataSubject.
     */
    fun onDivisionDataReceived(divisionData: DivisionData) {
        divisionDataSubject.onNext(divisionData)
    }

    private fun onConfirmationUiModeChanged(confirmationUiState: ConfirmationUiState) {
        uiStateSubject.onNext(confirmationUiState)
    }

    private fun postConfirmationUiState(confirmationUiState: ConfirmationUiState) {
        confirmationUiLiveData.postValue(confirmationUiState)
    }

    /**
     * The receiver is ignored. The result is read fresh from the system on each call and is false
     * when the service cannot be obtained as an AccessibilityManager.
     */
    private fun OrderStates.isAccessibilityEnabled() =
        (GettApplication.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager)?.isEnabled == true

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        // The subject keeps Gone as its latest value, so it is the first state replayed to a later
        // subscriber until a new confirmation state replaces it.
        uiStateSubject.onNext(ConfirmationUiState.Gone)
    }

}
