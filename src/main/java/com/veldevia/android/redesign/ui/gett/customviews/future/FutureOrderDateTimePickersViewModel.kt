/*
 * Drives the sheet where a user picks the date and time of a future order. It turns the order's
 * scheduled timestamp and future-order config into SchedulePopUpData for the picker views, and
 * turns Set, Now, date and time taps into schedule changes. Every seeded or picked value passes
 * through pickerValueSubject. The chains subscribed in onResume feed that subject from
 * getTimestampFlow, rebuild the UI from it into pickupDateTimeLiveData, and read its latest value
 * when a tap arrives. Schedule changes reach the order flow facade through updateScheduledAt,
 * where 0 stands for now.
 */
package com.veldevia.android.redesign.ui.gett.customviews.future

import android.view.View

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import unnamed.ActivityDialogRequest
import unnamed.Analytics
import unnamed.AppPreferences
import unnamed.FutureOrderConfig
import unnamed.FutureOrderUiFactory
import unnamed.GettFlow
import unnamed.Logger
import unnamed.BookingState
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.OrderActionProcessor
import unnamed.RaiseBottomSheetParams
import unnamed.CombineHelper as RxCombiner
import unnamed.SchedulePopUpData
import unnamed.UserManagementRepository

class FutureOrderDateTimePickersViewModel(
    gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

    companion object {}

    /**
     * Tags the merged date and time taps, so one throttled chain can route each tap to its own
     * picker LiveData.
     */
    enum class PickerType {
        DATE, TIME
    }

    /**
     * These three are read from gettFlow once, at construction, and are used only by the chains
     * built in onResume.
     */
    private val orderDataInteractor: OrderFlowFacade = gettFlow.rideStateInteractor
    private val flowState: OrderActionProcessor = gettFlow.actionProcessor
    private val gettStates = gettFlow.observeStates()

    val enabledLiveData = MutableLiveData<Boolean>()
    val popupDataLiveData = MutableLiveData<SchedulePopUpData>()
    val timePickerLiveData = SingleTriggerLiveData<Triple<Calendar, SchedulePopUpData, Boolean>>()
    val datePickerLiveData = SingleTriggerLiveData<Triple<Calendar, SchedulePopUpData, Boolean>>()
    val pickupDateTimeLiveData = MutableLiveData<Pair<Calendar, SchedulePopUpData>>()
    val policyTextLiveData = SingleTriggerLiveData<String>()
    val refreshLiveData = SingleTriggerLiveData<Any>()

    /**
     * These are inputs that the views push on each tap; the emitted value is ignored and only the
     * timing matters.
     */
    val dateTimeSelectionSubject: PublishSubject<Any> = PublishSubject.create()
    val nowClickSubject = PublishSubject.create<Any>()
    val timeClickSubject = PublishSubject.create<Any>()
    val dateClickSubject = PublishSubject.create<Any>()
    /**
     * Holds the calendar, the UI data built for it and a flag. In this class the flag is false
     * when seeded from the stored timestamp and true when re-emitted from setFutureOrder. Because
     * it is a BehaviorSubject, it keeps its latest value for the withLatestFrom readers, which
     * drop any tap that arrives before the first value.
     */
    private val pickerValueSubject: BehaviorSubject<Triple<Calendar, SchedulePopUpData, Boolean>> = BehaviorSubject.create()

    /**
     * OK hides later cancellation-fee prompts, schedules the captured time, tracks the choice and
     * then posts a refresh.
     */
    private fun onPolicyOkClicked(calendar: Calendar) {
        Logger.log("handlePolicyPopUp positiveButtonClickListener")
        AppPreferences.getInstance().hideCancellationFeeFutureOrder()
        updateScheduledAt(calendar.time.time)
        Analytics.getInstance().trackCancellationFeePopupButton(
            "ok", "order_confirmation_screen"
        )
        refreshLiveData.postValue(Any())
    }

    /**
     * Cancel also hides the prompt and schedules the same time, but it posts no refresh.
     */
    private fun onPolicyCancelClicked(calendar: Calendar) {
        Analytics.getInstance().trackCancellationFeePopupButton(
            "cancel", "order_confirmation_screen"
        )
        AppPreferences.getInstance().hideCancellationFeeFutureOrder()
        updateScheduledAt(calendar.time.time)
    }

    private fun onPolicyTextClicked(data: PopUpData) {
        // Hands the popup's link URL to the view, which does the opening.
        policyTextLiveData.postValue(data.linkUrl)
    }

    fun setFutureOrder(
        latestSelectedScheduledAt: Calendar,
        futureOrderUI: SchedulePopUpData,
        config: FutureOrderConfig,
        isBusiness: Boolean,
        appProfile: AppPreferences,
        categoryMedia: BookingState,
        userSettings: UserSettings,
    ) {
        Logger.log("handelSetFutureClick")
        // The result of isTimeExceeded picks the path. When it is true, scheduling goes through
        // the cancellation-policy check. When it is false, the value is re-emitted with the flag
        // true, so the chain on pickerValueSubject rebuilds the picker UI for it instead of
        // scheduling it.
        if (FutureOrderUiFactory.isTimeExceeded(
                latestSelectedScheduledAt.time.time,
                config
            )
        ) {
            // Only isCancellationEnabled is taken from the config here.
            setFutureWithValidateFirstTimePolicyDialog(
                latestSelectedScheduledAt,
                config.isCancellationEnabled,
                isBusiness,
                appProfile,
                categoryMedia,
                userSettings
            )
        } else if (!FutureOrderUiFactory.isTimeExceeded(
                latestSelectedScheduledAt.time.time,
                config
            )
        ) {
            emitDateTime(Triple(latestSelectedScheduledAt, futureOrderUI, true))
        } else {
            updateScheduledAt(latestSelectedScheduledAt.time.time)
            refreshLiveData.postValue(Any())
        }
    }

    fun showFirstTimePolicy(
        latestScheduledAt: Calendar,
        categoryMedia: BookingState,
        userSettings: UserSettings,
    ) {
        Logger.log("handlePolicyPopUp")

        // Each listener captures latestScheduledAt, so either button schedules the time that was
        // set when the sheet opened. Inside with, this is the popup data, which the link listener
        // passes on.
        val data = FutureOrderUiFactory.createCancellationPopUp(userSettings, categoryMedia)
        with(data) {
            positiveButtonClickListener = View.OnClickListener { onPolicyOkClicked(latestScheduledAt) }
            negativeButtonClickListener = View.OnClickListener { onPolicyCancelClicked(latestScheduledAt) }
            linkClickListener = View.OnClickListener { onPolicyTextClicked(this) }
            visible = true
        }

        Analytics.getInstance().trackFutureBookingCancelFeePopup("order_confirmation_screen")
        // The sheet is opened through composeState with the popup data and a fixed kind value.
        composeState.openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(
                RaiseBottomSheetParams(
                    data,
                    4
                )
            )
        )
    }

    /**
     * Opens the sheet with whatever kind the caller passes.
     */
    fun showFutureOrderPopUp(popupData: SchedulePopUpData, kind: Int) {
        composeState.openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(popupData, kind))
        )
    }

    /**
     * Passing 0 sends the Reset trigger; the refresh is posted after the schedule update.
     */
    private fun setNowScheduled() {
        updateScheduledAt(0)
        refreshLiveData.postValue(Any())
    }

    fun setFutureWithValidateFirstTimePolicyDialog(
        latestScheduledAt: Calendar,
        isCancellationEnabled: Boolean,
        isBusiness: Boolean,
        appProfile: AppPreferences,
        categoryMedia: BookingState,
        userSettings: UserSettings,
    ) {
        Logger.log("setFutureWithValidateFirstTimePolicyDialog")
        // All three conditions must hold before the policy sheet appears. For example, a business
        // user with cancellation enabled and the prompt still pending goes straight to scheduling.
        if (appProfile.shouldShowCancellationFeeFutureOrder() && isCancellationEnabled && !isBusiness) {
            showFirstTimePolicy(latestScheduledAt, categoryMedia, userSettings)
        } else {
            updateScheduledAt(latestScheduledAt.time.time)
            refreshLiveData.postValue(Any())
        }
    }


    fun emitDateTime(dateTime: Triple<Calendar, SchedulePopUpData, Boolean>) {
        // Pushing a value here re-renders the picker UI through the last chain in onResume, and it
        // becomes the value that Set, date and time taps read.
        pickerValueSubject.onNext(dateTime)
    }

    /**
     * A value of 0 means "now" and sends Reset. Any other value is treated as a picked time
     * and sends DatePicker.
     */
    fun updateScheduledAt(sysTime: Long) {
        Logger.log("updateScheduledAt $sysTime")
        orderDataInteractor.onScheduleAtUpdated(
            OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                sysTime,
                if (
                    sysTime == 0L
                ) OrderDataInteractor.DialogTrigger.Reset
                else OrderDataInteractor.DialogTrigger.DatePicker
            )
        )
    }

    override fun onResume() {

        super.onResume()
        Logger.log("onAttachedToDrawer FutureOrderDateTimePickersViewModel")

        // Rebuilds the picker value from the currently scheduled time
        addDisposable(
            orderDataInteractor.getTimestampFlow()
                .withLatestFrom(orderDataInteractor.observeFutureOrderConfig())
                .withLatestFrom(flowState.observeOrderMedia())
                .withLatestFrom(userManagementRepository.userSettingsStream().map { it.timeZone })
                .withLatestFrom(gettStates)
                .map {
                    // Each withLatestFrom nests the result into a Pair on the left, so after four
                    // joins the shape is ((((timestamp, config), media), timeZone), state). Four
                    // calls to first therefore reach the timestamp.
                    val scheduledAt: Long = it.first.first.first.first
                    val config: FutureOrderConfig = it.first.first.first.second
                    val categoryMedia: BookingState = it.first.first.second
                    val timeZone = it.first.second
                    // In the confirmation state withNowButton gets false, which strips the Now
                    // button from the built UI.
                    val orderUiState: Boolean = it.second.isConfirmationState()
                    val isFutureOrderEnabled = false
                    // This chain passes false for isFutureOrderEnabled, while the chain below
                    // computes it from isTimeExceeded. The time zone must be non-null, because !!
                    // throws inside map otherwise. Both callbacks track the same date-popup event.
                    FutureOrderUiFactory.createFutureOrderUi(
                        scheduledAt,
                        config,
                        isFutureOrderEnabled,
                        categoryMedia,
                        timeZone!!,
                        { _, _, index, time, constString ->
                            Analytics.getInstance().trackFutureBookingDatePopup(
                                index, time, constString, "order_confirmation_screen"
                            )
                        },
                        { _, _, index, time, constString ->
                            Analytics.getInstance().trackFutureBookingDatePopup(
                                index, time, constString, "order_confirmation_screen"
                            )
                        },
                        setButtonStyle = CtaButtonType.Secondary,
                    ).withNowButton(!orderUiState)
                }.subscribe { clickData ->
                    emitDateTime(Triple(clickData.defaultDate, clickData, false))
                }
        )
        // On a Set tap, the latest picker triple is joined with the config, tracked, and then
        // joined with media, user settings and the business flag. After destructuring, a is
        // (triple, config) and b holds media, settings and isBusiness, so a.first.first is the
        // picked calendar.
        addDisposable(

            // Set button: take the latest picked value and schedule it
            dateTimeSelectionSubject
                .withLatestFrom(
                    pickerValueSubject
                ).map { it.second }
                .withLatestFrom(
                    orderDataInteractor.observeFutureOrderConfig()
                )
                .doOnNext { (pair, _) ->
                    Analytics.getInstance().trackFutureBookingSetClick(
                        pair.second.selectedIndex,
                        pair.second.actionLabel,
                        pair.first.time.time,
                        "order_confirmation_screen"
                    )
                }
                .withLatestFrom(
                    RxCombiner.combineLatest(
                        flowState.observeOrderMedia(),
                        userManagementRepository.userSettingsStream(),
                        flowState.observeSelectedClassData()
                            .map { it.isBusiness }.startWithItem(false)
                    )
                )
                .subscribe { (a, b) ->
                    setFutureOrder(
                        latestSelectedScheduledAt = a.first.first,
                        futureOrderUI = a.first.second,
                        config = a.second,
                        isBusiness = b.third,
                        appProfile = AppPreferences.getInstance(),
                        categoryMedia = b.first,
                        userSettings = b.second
                    )
                }
        )
        // A Now tap is tracked and then schedules 0, which sends the Reset trigger and a refresh.
        addDisposable(


            nowClickSubject
                .doOnNext {
                    Analytics.getInstance().trackFutureBookingNowClick("order_confirmation_screen")
                }
                .subscribe {
                    Logger.log("btnNowClicked")
                    setNowScheduled()
                }

        )

        // Date and time taps are merged, thinned by throttleOnClick and paired with the latest
        // picker value, so each picker opens on the currently chosen calendar and UI data.
        addDisposable(

            Observable.merge(
                dateClickSubject.map { PickerType.DATE },
                timeClickSubject.map { PickerType.TIME }
            )
                .throttleOnClick(1000L)
                .withLatestFrom(pickerValueSubject)
                .subscribe {
                    val (
                        action: PickerType,
                        value: Triple<Calendar, SchedulePopUpData, Boolean>
                    ) = it

                    Logger.log("picker clicked - $action")

                    when (action) {
                        PickerType.DATE -> datePickerLiveData.postValue(value)
                        PickerType.TIME -> timePickerLiveData.postValue(value)
                    }
                }
        )
        // Rebuilds the picker UI for every seeded or picked value. The source is the triple
        // itself, so it.first.first.first.first is the triple and one more first is its calendar.
        addDisposable(

            pickerValueSubject
                .withLatestFrom(orderDataInteractor.observeFutureOrderConfig())
                .withLatestFrom(flowState.observeOrderMedia())
                .withLatestFrom(userManagementRepository.userSettingsStream().map { it.timeZone })
                .withLatestFrom(gettStates)
                .map {
                    val calendar: Calendar = it.first.first.first.first.first
                    val config: FutureOrderConfig = it.first.first.first.second
                    val categoryMedia: BookingState = it.first.first.second
                    val timeZone = it.first.second
                    val orderUiState = it.second.isConfirmationState()
                    val scheduleTime = calendar.time.time
                    // A picked time for which isTimeExceeded is true yields false here; otherwise
                    // it yields true.
                    val isFutureOrderEnabled = !FutureOrderUiFactory.isTimeExceeded(
                        scheduleTime,
                        config
                    )
                    // Emits the calendar paired with its UI data, which is the shape
                    // pickupDateTimeLiveData holds.
                    calendar to FutureOrderUiFactory.createFutureOrderUi(
                        scheduleTime,
                        config,
                        isFutureOrderEnabled,
                        categoryMedia,
                        timeZone!!,
                        { _, _, index, time, constString ->
                            Analytics.getInstance().trackFutureBookingDatePopup(
                                index, time, constString, "order_confirmation_screen"
                            )
                        },
                        { _, _, index, time, constString ->
                            Analytics.getInstance().trackFutureBookingDatePopup(
                                index, time, constString, "order_confirmation_screen"
                            )
                        },
                        setButtonStyle = CtaButtonType.Secondary,
                    ).withNowButton(!orderUiState)
                }
                .doOnNext {
                    Analytics.getInstance().trackFutureBookingPickerUpdated(
                        it.second.selectedIndex,
                        it.second.actionLabel,
                        "order_confirmation_screen"
                    )
                }
                .subscribe {
                    Logger.log("pickupDateTimeData was updated and FutureOrderUIFactory.generateFutureOrderUi populate UI data")
                    // postValue can be called from the Rx thread. If several values are posted
                    // before the main thread runs, only the last one is delivered.
                    pickupDateTimeLiveData.postValue(it)
                }
        )
    }

    /**
     * Without the Now button (in the confirmation state) its label and fallback text are cleared,
     * so both picker views hide it.
     */
    private fun SchedulePopUpData.withNowButton(showNowButton: Boolean): SchedulePopUpData = apply {
        // apply changes the receiver and returns it, so the UI object just built in map is altered
        // in place. When showNowButton is true, nothing changes.
        if (!showNowButton) {
            pickerLabel = ""
            timeSlotCount = 0
        }
    }

    override fun onStop() {
        // Stopping also runs onCleared, and each onResume registers a fresh set of chains through
        // addDisposable.
        super.onStop()
        onCleared()
    }

    fun dismiss(byBackButton: Boolean = false) {

        // Only back-button dismissals are tracked; every call sends CloseAction.
        if (byBackButton) {
            Analytics.getInstance()
                .trackFutureBookingTimePickerBack("order_confirmation_screen")
        }

        composeState.openXmlBottomSheet(ActivityDialogRequest.CloseAction)
    }
}
