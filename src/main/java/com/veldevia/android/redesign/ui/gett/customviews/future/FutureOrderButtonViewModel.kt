/*
 * Drives the scheduled-ride button from several Rx streams and routes its clicks. onCreate
 * combines the chosen time, the selected class, a PWG flag, confirmation validity and the
 * additional-fields drawer into a UiMode. It overlays a Shimmer while the order-eligibility stream
 * reports false, then posts the result to btnUiMode. The views read LiveData derived from
 * btnUiMode. Clicks pushed into clickSubject are throttled, paired with the latest class, hint
 * flag and mode, and handed to onButtonClicked, which opens the flight number screen, the date
 * picker sheet or a notice dialog. Every subscription is made in onCreate, so nothing is posted or
 * handled before it runs.
 */
package com.veldevia.android.redesign.ui.gett.customviews.future

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettGenericBottomSheetFactory
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.gettdesign.R

import gett.drawer_sheet.DrawerSheet

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import unnamed.ActivityDialogRequest
import unnamed.AnalyticsEventTracker
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.CombineHelper
import unnamed.DateFormatUtils
import unnamed.DialogCtaButtonsState
import unnamed.GenericBottomSheetParams
import unnamed.GettFlow
import unnamed.Logger
import unnamed.OrderActionProcessor
import unnamed.RaiseBottomSheetParams
import unnamed.ScheduleRideConfiguration
import unnamed.VisibleFieldsSource
import unnamed.state

/**
 * Reads its facade, action processor and state store from gettFlow once, at construction.
 */
class FutureOrderButtonViewModel(val gettFlow: GettFlow) : BaseCustomViewModel() {

    protected val orderFlowFacade: OrderFlowFacade = gettFlow.rideStateInteractor
    protected val orderActionProcessor: OrderActionProcessor = gettFlow.actionProcessor
    /**
     * Written only by the setIventFlow subscription in onCreate. visibilityState, enabledState and
     * buttonUiState are all mapped from it.
     */
    val btnUiMode: MutableLiveData<UiMode> = MutableLiveData()


    /**
     * Gone hides the button. Future carries the formatted chosen time. Now means no time is
     * chosen, or future orders are off (appearEnabled false). Shimmer is a placeholder, and
     * isShimmerAfterFuture records whether it replaced a Future so its look can be kept.
     */
    sealed class UiMode {

        data object Gone : UiMode()
        data class Future( val text: String, val hasFlightTrackerData: Boolean, val flightTrackerIsOn: Boolean) : UiMode()
        data class Now(val imgResource: Int, val flightTrackerIsOn: Boolean = false, val appearEnabled: Boolean = true) : UiMode()
        data class Shimmer(val imgResource: Int, val isShimmerAfterFuture: Boolean = false, val text: String = "") :
            UiMode()

        // True only for Future and Now.
        val isActive: Boolean
            get() = when (this) {
                is Future -> true
                is Now -> true
                is Gone -> false
                is Shimmer -> false
            }
    }

    /**
     * Exposed unchanged under two names below, so pushes through either reach the same click
     * pipeline.
     */
    private val clickSubject = PublishSubject.create<Any>()

    override fun onCreate() {
        super.onCreate()

        Logger.log("onCreate")

        // Emits on every state, with no distinctUntilChanged here; isValidFlow removes the repeats
        // after combining.
        val isValidFlagFlow =
            gettFlow.observeStates()
                .map { state ->
                    state.isConfirmationState()
                }

        val isModeFutureFlow =
            orderActionProcessor.observeConfirmationUiMode()
                .map { confirmationUiMode -> confirmationUiMode.isValid() }


        // Valid only when the flow is in its confirmation state and the confirmation UI mode is
        // valid.
        val isValidFlow = CombineHelper
            .combineLatest(isValidFlagFlow, isModeFutureFlow)
            .map { it.first && it.second }
            .distinctUntilChanged()
            .shareInScope()

        val isAdditionalFieldsDrawerShowingFlow =
            gettFlow.observeStates()
                .map { state -> state.isAdditionalFields() }
                .distinctUntilChanged()
                .shareInScope()


        // combineLatest emits nothing until all five sources have emitted once. The address hint
        // is joined with withLatestFrom, so a hint change alone does not rebuild the mode, and
        // modes are dropped until the hint has emitted. additionalFieldAdded is passed as the
        // flight data. Example: not PWG, valid, future enabled, timestamp 0, hint true and tracker
        // enabled gives Now(icon, true).
        val uiModeFlow: Observable<UiMode> =
            Observable.combineLatest(
                orderFlowFacade.getTimestampFlow(),
                orderActionProcessor.getSelectedClass(),
                gettFlow.orderStateStore.pwgFlowStream,
                isValidFlow,
                isAdditionalFieldsDrawerShowingFlow
            ) { t1, t2, b, t4, t5 -> HiFive(t1, t2, b, t4, t5) }
                .withLatestFrom(orderActionProcessor.getShouldShowAddressHint())
                .map { Sixth(it.first.first, it.first.second, it.first.third, it.first.fourth, it.first.fifth, it.second) }
                .map { (timestamp: Long, state: OrderState.Data, isPWGFlow: Boolean, isValid: Boolean, isAdditionalFieldsShowing: Boolean, addFlightNumberCapability: Boolean) ->
                    buildUiMode(
                        isValid,
                        isAdditionalFieldsShowing,
                        state.selectedClass.carClass.futureOrderSettings?.isEnable() ?: false,
                        timestamp,
                        state.additionalFieldAdded,
                        state.selectedClass.carClass.futureOrderSettings?.isFlightTrackerFeatureEnabled() ?: false,
                        addFlightNumberCapability,
                        isPWGFlow
                    )
                }
                .distinctUntilChanged { old, new -> compareUiModes(old, new) }
                .shareInScope()

        // Inverts eligibility, so ineligible counts as ongoing. The 200 ms debounce keeps a flip
        // shorter than that from starting a shimmer.
        val isRideOngoingFlow = orderActionProcessor.observeOrderEligibility()
            .map { pricingState -> !pricingState }
            .debounce(200, TimeUnit.MILLISECONDS)
            .shareInScope()


        // startWithItem shows a plain Shimmer before the first real mode. Nothing is posted,
        // though, until isRideOngoingFlow has also emitted once. The timestamp is sampled with
        // withLatestFrom, so it does not trigger emissions itself.
        val setIventFlow = CombineHelper
            .combineLatest(
                uiModeFlow.startWithItem(UiMode.Shimmer(R.drawable.ic_schedule_calendar_clock, false, "")),
                isRideOngoingFlow
            )
            .withLatestFrom(orderFlowFacade.getTimestampFlow())
            .map { Triple(it.first.first, it.first.second, it.second) }
            .map { triple: Triple<UiMode, Boolean, Long> ->

                val (state, isRideOngoing, timestamp) = triple

                // Gone takes precedence, so a hidden button stays hidden while a ride is ongoing.
                if (state is UiMode.Gone) return@map UiMode.Gone

                if (isRideOngoing) {
                    // Example: a Future mode during an ongoing ride becomes Shimmer(icon, true,
                    // formatted time), so toButtonUi keeps showing the time text.
                    UiMode.Shimmer(
                        R.drawable.ic_schedule_calendar_clock,
                        state is UiMode.Future,
                        formatDateTime(timestamp)
                    )
                } else {
                    state
                }
            }
            .shareInScope()

        // observe UI mode and update the LiveData
        val disposablesUiMode = setIventFlow
            .subscribe { mode ->
                Logger.log("setBtnUi $mode")
                // postValue may be called from any thread. Several posts made before the main
                // thread runs collapse to the latest one.
                btnUiMode.postValue(mode)
            }
        // Registers the subscription with the base class, which holds it for disposal.
        addDisposable(disposablesUiMode)

        // handle click: throttle, gather last known values, call helper
        val disposables = clickSubject
            .throttleOnClick(1500)
            .withLatestFrom(
                CombineHelper.combineWith(
                    orderActionProcessor.getSelectedClass(),
                    orderActionProcessor.getShouldShowAddressHint(),
                    uiModeFlow
                )
            )
            .map { it.second }
            .subscribe { (state: OrderState.Data, showHint: Boolean, mode: UiMode) ->
                Logger.log("onButtonClicked")
                // The flight number screen is wanted only when the address hint is shown and the
                // class enables the flight tracker. A click made before all three combined streams
                // have emitted is dropped by withLatestFrom.
                onButtonClicked(
                    state.selectedClass.carClass,
                    showHint && (state.selectedClass.carClass.getFutureOrderSettings()?.isFlightTrackerFeatureEnabled() == true),
                    mode
                )
            }

        addDisposable(disposables)

    }

    fun formatDateTime(time: Long): String {
        // Returns the long date and the time on two lines, split by a newline.
        return DateFormatUtils.formatLongDateFromMillis(time) + "\n" + DateFormatUtils.formatTimeFromMillis(time)
    }

    /**
     * Returns true when the two modes count as equal, so distinctUntilChanged drops the new one.
     * Future matches on case-insensitive text and on its flight data. Gone and Shimmer always
     * re-emit.
     */
    private fun compareUiModes(old: UiMode, new: UiMode): Boolean {

        // A true result suppresses the new mode. Because Gone and Shimmer always return false, a
        // repeated shimmer or hide is still posted.
        val isTheSame = when (new) {
            // Compare Future
            is UiMode.Future -> {
                if (old is UiMode.Future) {
                    // text equality
                    if (!new.text.equals(old.text, ignoreCase = true)) return false
                    // Once the text matches, both flight flags must also match for the modes to
                    // count as equal.
                    new.hasFlightTrackerData == old.hasFlightTrackerData && new.flightTrackerIsOn == old.flightTrackerIsOn
                } else {
                    // different types
                    false
                }
            }

            // Now: only appearEnabled decides, image and flight tracker changes are ignored
            is UiMode.Now -> {
                if (old is UiMode.Now) {
                    // A change of image or flight tracker flag alone is swallowed here.
                    new.appearEnabled == old.appearEnabled
                } else {
                    false
                }
            }

            // Gone and Shimmer are never treated as the same
            is UiMode.Gone, is UiMode.Shimmer -> false
        }
        return isTheSame
    }


    /**
     * Build the UiMode based on inputs
     */
    private fun buildUiMode(
        isVisible: Boolean,
        isAdditionalFieldsDrawer: Boolean,
        isEnabled: Boolean,
        time: Long,
        flightData: VisibleFieldsSource?,
        isFlightTrackerFeatureEnabled: Boolean,
        shouldAddFlightNumber: Boolean,
        isPWGFlow: Boolean
    ): UiMode {
        // A flight number is offered only when the hint is shown and the class's tracker feature
        // is on.
        val addFlightNumber = shouldAddFlightNumber && isFlightTrackerFeatureEnabled

        // Order matters: the hidden checks run before the disabled check, so a PWG flow hides even
        // a disabled button. A zero time means nothing is scheduled yet. It also hides the button
        // while the additional-fields drawer is open, but only when no time is set.
        return when {
            // Hidden cases
            isPWGFlow || !isVisible || (isAdditionalFieldsDrawer && time == 0L) -> UiMode.Gone

            // future orders disabled -> show the button as disabled
            !isEnabled -> UiMode.Now(R.drawable.ic_schedule_calendar_clock, false, false)

            // not scheduled yet
            time == 0L -> UiMode.Now(R.drawable.ic_schedule_calendar_clock, addFlightNumber)

            else -> {
                // Flight info counts only when the flight number is present and non-empty.
                val hasFlightInfo = flightData?.flightNumber?.isNotEmpty() == true
                val scheduledText = formatDateTime(time)
                UiMode.Future(scheduledText, hasFlightInfo, addFlightNumber)
            }
        }
    }


    /**
     * Called when user clicks the button. Decide what to do based on the current UiMode.
     */
    private fun onButtonClicked(
        carClass: CarClass,
        shouldOpenFlightNumberInfoScreen: Boolean,
        buttonUiMode: UiMode
    ) {
        // track
        AnalyticsEventTracker.getInstance().trackFutureBookingFlightTrackerAvailable(
            carClass.getFutureOrderSettings()?.isFlightTrackerFeatureEnabled() ?: false,
            "order_confirmation_screen"
        )

        // A scheduled order with no flight number must go to the picker and not to the flight
        // screen.
        val isFutureWithoutFlightData =
            buttonUiMode is UiMode.Future && !buttonUiMode.hasFlightTrackerData

        // Pushes the class's schedule configuration before any screen opens.
        if (carClass.getFutureOrderSettings()?.isEnable() == true) {
            // ensure the model knows the current schedule config
            orderFlowFacade.onScheduleRideConfigurationUpdated(ScheduleRideConfiguration.from(carClass))
        }

        // Example: hint on, tracker on, future enabled and mode Now opens the flight screen; the
        // same inputs with a Future lacking flight data open the date picker.
        if (shouldOpenFlightNumberInfoScreen && carClass.getFutureOrderSettings()?.isEnable() == true && !isFutureWithoutFlightData) {
            composeState.openActivity(ScreenDestination.AdditionalFieldsFlightNumberScreen)
        } else {
            if (carClass.getFutureOrderSettings()?.isEnable() == true) {
                Logger.log("onButtonClicked  CONFIRMATION_SCREEN_FUTURE_DATE_TIME_PICKERS_OPENED")
                // The sheet's open mode follows FeatureFlags.futureOrderRedesignEnable.
                composeState.openXmlBottomSheet(
                    ActivityDialogRequest.ShowPopupAction(
                        RaiseBottomSheetParams(
                            kind = 5,
                            bottomSheetParams = GenericBottomSheetParams(
                                GettGenericBottomSheetFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER,
                                true, false,
                                if (FeatureFlags.futureOrderRedesignEnable) FutureOrderDateTimePickersRedesignView.defaultOpenMode else DrawerSheet.OpenMode.Normal
                            )
                        ),
                    )
                )
            } else if (carClass.getFutureOrderSettings() != null && !carClass.getFutureOrderSettings().isEnable()) {
                // Reached when the class has future settings but they are disabled. When the
                // settings are null, the click only tracks analytics.
                Logger.log("onButtonClicked  populateFutureEnabledPopUpData")

                val title = com.veldevia.android.R.string.general_pop_up_dialog_title_notice_positive.toNativeText()
                // The dialog body is the class's own disable note.
                val msg = carClass.getFutureOrderSettings().getDisableNote().toNativeText()
                val btn = com.veldevia.android.R.string.general_pop_up_dialog_btn_ok.toNativeText()

                composeState.showBasicDialog(
                    state = BasicDialogState(
                        title = title,
                        subTitle = msg,
                        ctaButtonsState = DialogCtaButtonsState(
                            positiveButton = btn,
                            positiveButtonStyle = CtaButtonType.SecondaryOutline
                        )
                    ),
                    cancelableParams = AppDialogCancelableParams(false)

                )
            }
        }
    }


    val clickSubjectProperty: PublishSubject<Any> get() = clickSubject

    // The button's state in the form the gett views/orderbutton FutureOrderButtonView reads it,
    // derived from btnUiMode: shown unless Gone, enabled unless Shimmer (a ride request in
    // flight), and its look.

    /** [clickSubjectProperty] under the name that view pushes clicks by. */
    val futureButtonClickEvent: PublishSubject<Any> get() = clickSubject

    /**
     * Shown for every mode except Gone.
     */
    val visibilityState: LiveData<Boolean> = btnUiMode.map { it !is UiMode.Gone }

    /**
     * Disabled only while a Shimmer is posted.
     */
    val enabledState: LiveData<Boolean> = btnUiMode.map { it !is UiMode.Shimmer }

    val buttonUiState: LiveData<ButtonUi> = btnUiMode.map { toButtonUi(it) }

    /**
     * FTU hints the view raises (on the process's GettNavigator, where the FTU raises are held).
     * This view model sets no ftuText, so the view raises none yet.
     */
    val ftuEvent: PublishSubject<FtuParams> = PublishSubject.create<FtuParams>().also { ftus ->
        ftus.subscribe { gettFlow.state().emitFtuRaise(it) }
    }

    /**
     * Opening the flight number screen: this view model opens it itself (composeState, in
     * onButtonClicked), so nothing posts here.
     */
    val openFlightNumberEvent: MutableLiveData<Unit> = MutableLiveData()

    /**
     * [Now]: no time chosen (its icon, whether future orders are enabled, whether a flight number
     * is offered, an FTU text); [Future]: the chosen time's text and its flight flags; [Hidden].
     */
    sealed class ButtonUi {
        data class Now(val iconRes: Int, val isEnabled: Boolean, val isFlight: Boolean, val ftuText: String? = null) : ButtonUi()
        // isFlight is filled from UiMode.Future's flightTrackerIsOn, and isFlightInfoEnabled from
        // its hasFlightTrackerData.
        data class Future(val dateTimeText: String, val isFlight: Boolean, val isFlightInfoEnabled: Boolean) : ButtonUi()
        data object Hidden : ButtonUi()
    }

    /** A shimmer keeps the look it replaces: the time text after Future, else the disabled icon. */
    private fun toButtonUi(mode: UiMode): ButtonUi = when (mode) {
        is UiMode.Gone -> ButtonUi.Hidden
        is UiMode.Now -> ButtonUi.Now(mode.imgResource, mode.appearEnabled, mode.flightTrackerIsOn)
        is UiMode.Future -> ButtonUi.Future(mode.text, mode.flightTrackerIsOn, mode.hasFlightTrackerData)
        is UiMode.Shimmer ->
            if (mode.isShimmerAfterFuture) ButtonUi.Future(mode.text, false, false)
            else ButtonUi.Now(mode.imgResource, false, false)
    }


}
