/*
 * Drives the order payment-options screen. In onCreate it joins each order data state from the
 * ride state store with the latest order media and user settings. From these it builds the payment
 * section exposed through uiState().paymentUi, and it reports a screen-appears analytics event
 * each time. The view pushes list clicks into the click subject; they are throttled and paired
 * with the latest order state and payment data. processClick then either opens the add-card screen
 * or hands the chosen method to the ride state store and finishes the activity. Both subscriptions
 * are passed to addDisposable, and the back action is bound in createInitialState.
 */
package com.veldevia.android.redesign.ui.paymentoptions

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.paymentoptions.PaymentSelection as PaymentOptionClick
import com.veldevia.android.redesign.model.paymentoptions.PaymentOptionsUiFactory
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.ClassState
import unnamed.CreditCardPayment
import unnamed.Payment2
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.OrderActionProcessor
import unnamed.PaymentMethodsSection as PaymentOptionsUi
import unnamed.PushRepository
import unnamed.RideAnalytics
import unnamed.RideHelper
import unnamed.UserManagementRepository
import unnamed.UserPaymentMethodData
import unnamed.UserRepository
import unnamed.Logger

/**
 * Only userManagementRepository is kept as a field, because onCreate reads its settings and
 * payment streams; the other repositories go straight to the base class.
 */
class OrderPaymentOptionsActivityViewModel(
    application: Application,
    gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<OrderPaymentOptionsActivityViewModel.OrderPaymentOptionsScreenState>(
    application, userManagementRepository, userRepository, locationRepository, pushRepository
) {

    /**
     * paymentUi starts as null and stays null until the first combined order, media and settings
     * emission, so whatever renders it must handle null.
     */
    data class OrderPaymentOptionsScreenState(
        val paymentUi: MutableState<PaymentOptionsUi?> = mutableStateOf(null)
    ) : UiStateManager()

    private val paymentDataFlow: OrderActionProcessor = gettFlow.actionProcessor
    private val rideStateStore: OrderFlowFacade = gettFlow.rideStateInteractor
    /**
     * A PublishSubject does not replay, so a click pushed before onCreate subscribes is lost.
     */
    private val clickSubject = PublishSubject.create<PaymentOptionClick>()
    fun getClickSubject(): PublishSubject<PaymentOptionClick> = clickSubject

    /**
     * The app bar is hidden (Gone) but its back action is still bound to onBackClicked, and the
     * hardware back press is set to AppBarClone.
     */
    override fun createInitialState() = OrderPaymentOptionsScreenState().also {
        it.appBarState.value = AppBarState(
            uiState = mutableStateOf(StatusVisibility.Gone),
            onBackAction = mutableStateOf(::onBackClicked)
        )
        it.hardwareBackPress.value = AppBarAction.AppBarClone
    }

    /**
     * Closing here leaves the ride state untouched; only a PaymentOptionSelected click changes the
     * selection.
     */
    private fun onBackClicked() {
        Logger.log("on back clicked")
        Analytics.getInstance().trackPaymentMethodCloseClicked()
        uiState().onFinishActivity()
    }

    /**
     * classState is the raw latest value of getResultFlow and is not filtered to OrderState.Data,
     * unlike the stream in onCreate.
     */
    private fun processClick(
        click: PaymentOptionClick, classState: OrderState, paymentData: UserPaymentMethodData
    ) {
        when (click) {
            is PaymentOptionClick.AddCreditCardClicked -> {
                Analytics.getInstance().trackAddPaymentMethodClicked()
                uiState().openActivity(
                    ScreenDestination.AddCreditCardScreen(
                        isBusiness = classState.isDefaultClassAvailable,
                        returnToCreditCardListActivity = true,
                        source = "Order Details"
                    )
                )
            }

            is PaymentOptionClick.PaymentOptionSelected -> {
                Analytics.getInstance().trackPaymentMethodSelected(
                    RideAnalytics.getAccountType(click.account.isCashPayment),
                    RideAnalytics.getPaymentType(click.paymentOption as? Payment2),
                    RideHelper.getDefaultCompanyId()
                )
                // The chosen option is sent together with the latest payment data, and only then
                // is the activity finished.
                rideStateStore.onSelectedClassTrigger(
                    ClassState.PaymentMethodSelected(click.paymentOption, paymentData)
                )
                uiState().onFinishActivity()
            }

            // The options list of this screen sends only the two clicks above.
            else -> Logger.log("payment options click ignored: $click")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // withLatestFrom emits only on the order state (its Data: the selected class with its
        // account). A state that arrives before the media and userSettingsStream have each emitted
        // once is dropped, so the payment UI stays null until all three streams have a value.
        val orderDataRequest = rideStateStore.getResultFlow()
            .filter { it is OrderState.Data }
            .map { it as OrderState.Data }
            .withLatestFrom(paymentDataFlow.observeOrderMedia(), userManagementRepository.userSettingsStream())
            .subscribe { (classStateData, mediaItem, settings) ->
                updatePaymentUi(classStateData)
                // The selected class's account's payment rows, with the booking strings' texts.
                uiState().paymentUi.value = PaymentOptionsUiFactory.buildPaymentSection(
                    classStateData.selectedClass.account,
                    mediaItem.bookingStrings,
                    false,
                    null,
                    PaymentOptionsUiFactory.ScreenType.PAYMENT_OPTIONS_SCREEN,
                    settings
                )
            }
        // A click arriving before both getResultFlow and paymentStream have emitted once is
        // dropped by withLatestFrom.
        val selectionRequest = clickSubject.throttleOnClick()
            .withLatestFrom(rideStateStore.getResultFlow(), userManagementRepository.paymentStream())
            .subscribe { (click, classState, paymentData) ->
                processClick(click, classState, paymentData)
            }
        // Neither subscription is kept in a field; addDisposable is the only place they are handed
        // over.
        addDisposable(orderDataRequest)
        addDisposable(selectionRequest)
    }

    // Reports the payment options screen view to analytics.
    private fun updatePaymentUi(classStateData: OrderState.Data) {
        val paymentOption = classStateData.selectedClass.paymentMethod
        // For example, a CreditCardPayment reports its cardId converted to Int, while cash or any
        // other method reports null as the card id.
        val curID = if (paymentOption is CreditCardPayment) {
            paymentOption.card.cardId.toInt()
        } else {
            null
        }
        Analytics.getInstance().trackPaymentMethodScreenAppears(
            RideAnalytics.getAccountType(classStateData.selectedClass.account.isCashPayment),
            RideAnalytics.getPaymentType(paymentOption as? Payment2),
            // Reported only while the order's optional field is required (then it is required).
            if (classStateData.isOptionalFieldRequired) true else null,
            curID,
            RideHelper.getDefaultCompanyId()
        )
    }
}
