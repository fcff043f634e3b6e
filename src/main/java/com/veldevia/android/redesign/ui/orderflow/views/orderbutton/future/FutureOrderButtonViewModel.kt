/*
 * Drives the future-order button of the order flow. It merges the order states, scheduled time,
 * selected division, category media and flight-number flag into a ButtonUiState, drops repeats,
 * and passes it through a BehaviorSubject to LiveData for the view. Taps from the view are paired
 * with the latest order data and UI state, throttled, and sent to one of three actions: the
 * flight-number confirmation, the date-time picker sheet, or a popup when future orders are off.
 * Two flags disable the button while divisions or prices reload. Every subscription is made in
 * onCreate and handed to addDisposable.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton.future

import com.veldevia.android.R
import com.veldevia.android.legacy.helpers.CreditCardManager
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.Logger
import unnamed.ObservableCombiner
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.PopUpDataProvider
import unnamed.PaymentOption
import unnamed.VisibleFieldsSource
import unnamed.UserManagementRepository
import unnamed.combineWith
import unnamed.formatDate
import unnamed.formatTime
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Nothing is observed until onCreate runs; the getters below return the same LiveData and subject
 * instances on each call.
 */
class FutureOrderButtonViewModel(
    private val userManagementRepository: UserManagementRepository,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowData: OrderFlowDataState,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderRepository: OrderRepository
) : BaseCustomViewModel() {

    /**
     * Now is used while future orders are off or no time is scheduled (time 0), and carries an
     * icon; Future carries the chosen date and time as text.
     */
    sealed class ButtonUiState {
        data class Now(
            val imgResource: Int,
            val ftuMessage: String? = null,
            val flightTrackerIsOn: Boolean = false
        ) : ButtonUiState()

        data class Future(
            val text: String,
            val hasFlightTrackerData: Boolean,
            val flightTrackerIsOn: Boolean
        ) : ButtonUiState()
    }

    private val buttonUi = SingleTriggerLiveData<ButtonUiState>()
    private val enabledState = SingleTriggerLiveData<Boolean>()
    private val confirmationValid = SingleTriggerLiveData<Boolean>()
    private val confirmationTrigger = SingleTriggerLiveData<Any>()

    private val screenState = SingleTriggerLiveData<Any>()
    /**
     * The view feeds taps here; a PublishSubject keeps no earlier values, so only taps after
     * onCreate subscribes are handled.
     */
    private val futureClicks = PublishSubject.create<Any>()

    /**
     * Starts true, so the button is enabled until a divisions reload begins; it is set false when
     * the reload starts and true again after the next result.
     */
    private val availableDivisionsEnabled = BehaviorSubject.createDefault(true)
    /**
     * Works like availableDivisionsEnabled, but for pricing reloads.
     */
    private val pricingEnabled = BehaviorSubject.createDefault(true)

    /**
     * Holds the latest computed UI state, so taps can read it through withLatestFrom and so it can
     * be forwarded to buttonUi.
     */
    private val buttonUiState = BehaviorSubject.create<ButtonUiState>()

    fun getEnabledState(): SingleTriggerLiveData<Boolean> {
        return enabledState
    }

    fun getFutureClicks(): PublishSubject<Any> {
        return futureClicks
    }

    fun getScreenState(): SingleTriggerLiveData<Any> {
        return screenState
    }

    fun getConfirmationTrigger(): SingleTriggerLiveData<Any> {
        return confirmationTrigger
    }

    fun getButtonUi(): SingleTriggerLiveData<ButtonUiState> {
        return buttonUi
    }

    fun getConfirmationValid(): SingleTriggerLiveData<Boolean> {
        return confirmationValid
    }

    // The names the view reads these by.
    /** [getFutureClicks]: the view pushes each tap here. */
    val futureOrderClicks: PublishSubject<Any> get() = futureClicks

    /** [getConfirmationTrigger]: a tap that should open the flight number screen. */
    val futureOrderConfirmClicks: SingleTriggerLiveData<Any> get() = confirmationTrigger

    /** [getScreenState]: each order-state change, on which the view closes its one-time hint. */
    val futureOrderCloseClicks: SingleTriggerLiveData<Any> get() = screenState

    override fun onCreate() {
        super.onCreate()
        Logger.log("onCreate")

        // Posts whether the confirmation UI mode is valid, each time that mode changes.
        orderFlowInteractor
            .getConfirmationUiMode()
            .map { it.isValid() }
            .subscribe { confirmationValid.postValue(it) }
            .let { addDisposable(it) }

        // Only order states with a confirmation sub-state pass. Their values are unused below, but
        // combineLatest waits for the first one and recomputes the UI on each one after.
        val normalInitMode = orderFlowInteractor
            .getCurrentOrderStates()
            .filter { it.hasConfirmationSubState() }

        ObservableCombiner.combineLatest(
            normalInitMode,
            orderFlowUserState.getScheduledAt(),
            orderFlowInteractor.getSelectedDivision()
        )
            .map { it.third.carClass to it.second }
            .combineWith(orderFlowInteractor.getSelectedOrderState())
            .combineWith(orderFlowInteractor.getCategoryMedia())
            .combineWith(orderFlowInteractor.getShouldAddFlightNumber())
            .map { pair ->
                val division = pair.first.first.first.first
                // The second element here is the selected order state, from which the flight
                // fields are read.
                val additionalFields = pair.first.first.second
                val media = pair.first.second
                val flightTrackerFeatureEnabled = division.futureOrderSettings?.isFlightTrackerFeatureEnabled ?: false
                // A null futureOrderSettings counts as disabled and as no flight-tracker feature.
                createButtonUi(
                    division.futureOrderSettings?.isEnable ?: false,
                    pair.first.first.first.second,
                    additionalFields.additionalFieldAdded,
                    media,
                    flightTrackerFeatureEnabled,
                    pair.second,
                    null
                )
            }
            .distinctUntilChanged { old, new -> isSameButtonUi(old, new) }
            .subscribe {
                // Reached only when isSameButtonUi reports a change; for example, a Future text
                // that differs only in letter case is not sent again.
                buttonUiState.onNext(it)
            }
            .let { addDisposable(it) }

        buttonUiState
            .subscribe {
                Logger.log("setBtnUi $it")
                buttonUi.postValue(it)
            }
            .let { addDisposable(it) }

        // A tap is dropped until every source in withLatestFrom has emitted at least once,
        // buttonUiState included; the tap's own value is discarded.
        futureClicks
            .withLatestFrom(
                orderFlowInteractor.getSelectedOrderState().filter { true }
                    .combineWith(userManagementRepository.getUserSettings().map { userManagementRepository.getCreditCardManager() })
                    .combineWith(orderFlowInteractor.getShouldAddFlightNumber())
                    .combineWith(orderFlowInteractor.getCategoryMedia())
                    .combineWith(buttonUiState)
            ) { _, state -> state }
            .map {
                // The nested pairs are ((((divisionData, cardManager), flag), media),
                // uiState), unwrapped here into named fields.
                FutureClickData(
                    it.first.second,
                    it.first.first.first.first,
                    it.first.first.second,
                    it.first.first.first.second,
                    it.second
                )
            }
            .throttleOnClick(1500)
            .subscribe {
                Logger.log("onButtonClicked")
                // The flight-number flag passed on is true only when both the flag and the
                // division's flight-tracker feature are true.
                onButtonClicked(
                    it.division.selectedClass.carClass,
                    it.cardManager,
                    it.shouldAddFlightNumber && it.division.selectedClass.carClass.futureOrderSettings?.isFlightTrackerFeatureEnabled == true,
                    it.buttonUiMode
                )
            }
            .let { addDisposable(it) }

        // Each in-flight true disables the button; false values are ignored, so re-enabling waits
        // for the next divisions result.
        orderRepository.isAggregatedInFlight()
            .filter { it }
            .subscribe {
                Logger.log("AvailableDivisionsCalled Trigger")
                availableDivisionsEnabled.onNext(false)
            }
            .let { addDisposable(it) }

        // Re-enable once the next available divisions result arrives
        availableDivisionsEnabled
            .filter { it == false }
            .switchMap { orderFlowData.getAvailableDivisions().skip(1).take(1) }
            .subscribe {
                // switchMap restarts the wait on each new false. skip(1) discards the first value
                // delivered on subscription, so only the one after re-enables. The true sent here
                // is dropped by the filter above, so it does not loop.
                Logger.log("AvailableDivisionsCalled Finished ")
                availableDivisionsEnabled.onNext(true)
            }.let { addDisposable(it) }

        orderRepository.watchAggregatedFlag(true).subscribe { startedLoadingPrices ->
            Logger.log("PricingCalled Trigger")
            pricingEnabled.onNext(false)
        }.let { addDisposable(it) }

        // Re-enable once the next pricing result arrives
        pricingEnabled
            .filter { it == false }
            .switchMap { orderFlowData.getPricing().skip(1).take(1) }
            .subscribe {
                Logger.log("PricingCalled Finished")
                pricingEnabled.onNext(true)
            }
            .let { addDisposable(it) }

        // The button is enabled only while both flags are true; for example, divisions reloading
        // (false) with pricing done (true) gives false.
        ObservableCombiner.combineLatest(availableDivisionsEnabled, pricingEnabled)
            .map { it.first && it.second }
            .subscribe {
                Logger.log("enableState $it")
                enabledState.postValue(it)
            }.let { addDisposable(it) }

        orderFlowNavigator.getOrderStates()
            .subscribe {
                Logger.log("enableState $it")
                // Forwards every navigator order state to screenState.
                screenState.postValue(it)
            }.let { addDisposable(it) }
    }

    /**
     * Picks the variant in this order. Disabled future orders give a Now with the disabled
     * calendar icon. Time 0 gives a Now with the calendar icon. Any other time gives a Future
     * whose text is the date, a newline, then the time.
     */
    private fun createButtonUi(
        isEnabled: Boolean,
        time: Long,
        flightData: VisibleFieldsSource?,
        media: CategoryMedia,
        isFlightTrackerFeatureEnabled: Boolean,
        shouldAddFlightNumber: Boolean,
        message: String?
    ) = if (!isEnabled) {
        ButtonUiState.Now(
            R.drawable.future_cal_disabled,
            null,
            false
        )
    } else if (time == 0L) {
        ButtonUiState.Now(
            R.drawable.redesign_calendar_button,
            if (shouldAddFlightNumber && isFlightTrackerFeatureEnabled && media.texts.flightTracker.ftuMessage != null) {
                media.texts.flightTracker.ftuMessage
            } else {
                null
            },
            shouldAddFlightNumber && isFlightTrackerFeatureEnabled
        )
    } else {
        ButtonUiState.Future(
            "${time.formatDate()}\n${time.formatTime()}",
            (flightData?.flightNumber?.length ?: 0) > 0,
            shouldAddFlightNumber && isFlightTrackerFeatureEnabled
        )
    }

    /**
     * Chooses one action from the division's futureOrderSettings; if those settings are null, only
     * the analytics call runs.
     */
    private fun onButtonClicked(
        division: CarClass,
        cardManager: CreditCardManager,
        shouldAddFlightNumber: Boolean,
        buttonUiState: ButtonUiState
    ) {
        Analytics.getInstance().setFlightTrackerEnabled(division.futureOrderSettings?.isFlightTrackerFeatureEnabled ?: false)
        // True only for a Future state without flight data; it is false for any Now state.
        val flightTrackerFTUIsSeen = (buttonUiState as? ButtonUiState.Future)?.hasFlightTrackerData == false
        // The flight-number screen therefore opens for a Now state, or for a Future state that has
        // flight data; a Future state without flight data falls through to the date picker.
        if (shouldAddFlightNumber && division.futureOrderSettings?.isEnable == true && !flightTrackerFTUIsSeen) {
            confirmationTrigger.postValue(Any())
        } else if (division.futureOrderSettings?.isEnable == true) {
            Logger.log("onButtonClicked  CONFIRMATION_SCREEN_FUTURE_DATE_TIME_PICKERS_OPENED")
            division.futureOrderSettings?.let {
                // This tree's card manager keeps, of the payment methods, whether cards are among them.
                if (it.isCreditCardOnly)
                    // Runs only for credit-card-only settings, and allows cards when the division
                    // offers the credit card payment type.
                    cardManager.setAllowCreditCards(division.hasPaymentType(PaymentOption.PAYMENT_TYPE_CREDIT_CARD))
            }
            // Opens the future date picker sheet, which closes on a touch outside it.
            orderFlowNavigator.onOpenScreenTrigger(
                OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                    5,
                    null,
                    OrderFlowNavigator.BottomSheetParams(
                        GettFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER,
                    dismissOnOutsideTouch = true
                    )
                )
            )
        } else if (division.futureOrderSettings?.isEnable == false) {
            Logger.log("onButtonClicked  populateFutureEnabledPopUpData")
            // Used only when future orders are explicitly disabled; the popup data is built from
            // the division.
            orderFlowNavigator.onOpenScreenTrigger(
                OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                    4,
                    PopUpDataProvider.populateFutureEnabledPopUpData(division)
                )
            )
        }
    }

    /**
     * This differs from data-class equality only in comparing Future text without regard to case.
     * States of different variants never match, so a switch between Now and Future is always sent.
     */
    private fun isSameButtonUi(old: ButtonUiState, new: ButtonUiState): Boolean {
        return when (old) {
            is ButtonUiState.Now -> {
                when (new) {
                    is ButtonUiState.Now -> old.imgResource == new.imgResource &&
                            old.ftuMessage == new.ftuMessage &&
                            old.flightTrackerIsOn == new.flightTrackerIsOn

                    is ButtonUiState.Future -> false
                }
            }

            is ButtonUiState.Future -> {
                when (new) {
                    is ButtonUiState.Now -> false
                    is ButtonUiState.Future -> new.text.equals(old.text, ignoreCase = true) &&
                            old.hasFlightTrackerData == new.hasFlightTrackerData &&
                            old.flightTrackerIsOn == new.flightTrackerIsOn
                }
            }
        }
    }

    /**
     * Gives names to the values read at tap time, filled from the nested pairs in onCreate.
     */
    private data class FutureClickData(
        val media: CategoryMedia,
        val division: OrderState.Data,
        val shouldAddFlightNumber: Boolean,
        val cardManager: CreditCardManager,
        val buttonUiMode: ButtonUiState
    )
}
