/*
 * Drives a future-order date and time picker: the view feeds taps into four public subjects, the
 * current selection lives in dateTimeRelay, and results leave through the LiveData fields and
 * through updateScheduledAt to addressFlow. onResume must run before the subjects do anything,
 * because it creates every subscription. Pipeline 1 seeds the relay from the timestamp flow,
 * pipelines 2.x read the relay when buttons are tapped, and pipeline 3 rebuilds the UI and posts
 * pickupDateTimeLiveData for every relay value. Confirming a date does one of three things: it
 * commits the time, shows a cancellation-policy popup first, or pushes the selection back into the
 * relay with its flag set to true.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton.future

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.delayed as delayEmission
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.CategoryMedia
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.FlowCombiner
import unnamed.FutureOrderConfig
import unnamed.FutureOrderCounter
import unnamed.FutureOrderUiFactory
import unnamed.GettFlow
import unnamed.Logger
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.kotlin.withLatestFrom as combineWithLatestFrom
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor

/**
 * All collaborators arrive through the constructor, except AnalyticsTracker and AppHolder, which
 * are reached as singletons through getInstance.
 */
class FutureOrderDateTimePickersViewModel(
    gettFlow: GettFlow,
    private val uiNotifier: UiNotifier,
    private val userManagementRepository: UserManagementRepository
) : BaseCustomViewModel() {

    /**
     * The order-data facade (scheduled time, future-order rules) and the order confirmation
     * (category media) are fetched once at construction, and every pipeline shares them.
     */
    private val addressFlow = gettFlow.rideStateInteractor
    /**
     * Despite its name this holds the action processor, and every pipeline that needs category
     * media reads observeOrderMedia from it.
     */
    private val settingsRepository = gettFlow.actionProcessor

    val isVisibleLiveData = MutableLiveData<Boolean>()
    val futureOrderUiLiveData = MutableLiveData<FutureOrderUI>()
    /**
     * Receives the relay's current Triple when the pickup time button is tapped, and
     * pickUpDateLiveData below does the same for the date button.
     */
    val pickUpTimeLiveData = SingleTriggerLiveData<Triple<Calendar, FutureOrderUI, Boolean>>()
    val pickUpDateLiveData = SingleTriggerLiveData<Triple<Calendar, FutureOrderUI, Boolean>>()
    /**
     * Posted by pipeline 3 with the selected Calendar and a FutureOrderUI rebuilt for it.
     */
    val pickupDateTimeLiveData = MutableLiveData<Pair<Calendar, FutureOrderUI>>()
    /**
     * Only handlePopUpAction posts here, and it posts the popup's linkUrl.
     */
    val errorLiveData = SingleTriggerLiveData<String>()
    /**
     * Posted with a fresh Any once a time is committed or cleared, but the policy popup's cancel
     * path commits the time without posting here.
     */
    val scheduledLiveData = SingleTriggerLiveData<Any>()

    /**
     * The four subjects do nothing until onResume has subscribed to them, and withLatestFrom drops
     * any tap that arrives before the relay holds its first value.
     */
    val dateSelectedSubject = PublishSubject.create<Any>()
    val nowClickSubject = PublishSubject.create<Any>()
    val pickUpTimeClickSubject = PublishSubject.create<Any>()
    val pickUpDateClickSubject = PublishSubject.create<Any>()

    /**
     * Holds the current selection as a Calendar, the FutureOrderUI built for it and a flag. As a
     * BehaviorSubject it keeps its latest value for withLatestFrom, so each tap reads whatever was
     * emitted last, and only emitDateTime writes to it.
     */
    private val dateTimeRelay = BehaviorSubject.create<Triple<Calendar, FutureOrderUI, Boolean>>()

    /**
     * Builds five subscriptions, each registered through addDisposable. Because of withLatestFrom,
     * only the first stream in each chain triggers work, and the other streams must each have
     * emitted at least once before anything passes.
     */
    override fun onResume() {
        super.onResume()
        Logger.log("onAttachedToDrawer FutureOrderDateTimePickersViewModel")
        //1. Init default date and time on startup
        addDisposable(
            addressFlow.getTimestampFlow()
                .combineWithLatestFrom(addressFlow.observeFutureOrderConfig())
                .combineWithLatestFrom(settingsRepository.observeOrderMedia())
                .combineWithLatestFrom(userManagementRepository.userSettingsStream().map { it.timeZone })
                .map { (categoryData, timeZone) ->

                    val (scheduledTime, carDiv) = categoryData.first
                    // categoryData is ((timestamp, config), media), so the line above took the
                    // timestamp as scheduledTime and the future-order config as carDiv, and this
                    // line takes the media.
                    val categoryMedia = categoryData.second

                    // The built UI's minDate becomes the initial selection, sent with the flag
                    // false. Both analytics callbacks pass only their last three arguments to
                    // trackPickupEvent.
                    FutureOrderCounter.buildFutureOrderUi(
                        Pair(scheduledTime, carDiv),
                        false,
                        categoryMedia = categoryMedia,
                        timeZone,
                        { _, _, value, time, constString -> AnalyticsTracker.getInstance().trackPickupEvent(value, time, constString) },
                        { _, _, value, time, constString -> AnalyticsTracker.getInstance().trackPickupEvent(value, time, constString) }
                    )
                }
                .subscribe { ui ->
                    emitDateTime(Triple(ui.minDate, ui, false))
                }
        )

        //2. Handle date picker selection
        //2.1 Handle set future button
        addDisposable(
            dateSelectedSubject.combineWithLatestFrom(dateTimeRelay)
                .map { it.second }
                .combineWithLatestFrom(
                    addressFlow.observeFutureOrderConfig()
                )
                .doOnNext { it ->
                    val (triple, _) = it
                    // The config is ignored for tracking, and the selected Calendar's epoch millis
                    // goes to trackScheduleSelected along with the UI's selected index and pickup
                    // time.
                    val (newDateTime, ui, _) = triple

                    AnalyticsTracker.getInstance().trackScheduleSelected(
                        ui.selectedIndex,
                        ui.pickupTime,
                        newDateTime.time.time
                    )
                }
                .combineWithLatestFrom(
                    FlowCombiner.combine(
                        settingsRepository.observeOrderMedia(),
                        userManagementRepository.userSettingsStream()
                    )
                )
                .map { (dateTimeData, mediaSettings) ->
                    Sixth(
                        dateTimeData.first.first,
                        dateTimeData.first.second,
                        dateTimeData.first.third,
                        dateTimeData.second,
                        mediaSettings.first,
                        mediaSettings.second
                    )
                }
                .subscribe {
                    // The order follows the Sixth built above: selected Calendar, its
                    // FutureOrderUI, the relay flag, the future-order rules, category media and
                    // user settings.
                    val (comb, comb1, isFirst, futureOrderConfig, carData, userSettingsData) = it

                    // The relay flag, named isFirst here, is passed on as isBusiness, and the
                    // AppHolder singleton serves as appProfile.
                    handleSetFutureClick(
                        latestSelectedScheduledAt = comb,
                        futureOrderUI = comb1,
                        futureOrderConfig = futureOrderConfig,
                        isBusiness = isFirst,
                        appProfile = AppHolder.getInstance(),
                        categoryMedia = carData,
                        userSettings = userSettingsData
                    )
                }
        )
        //2.2 Handle now time button
        addDisposable(
            nowClickSubject
                .doOnNext {
                    // The tap is tracked before the schedule is cleared, and this path never reads
                    // the relay.
                    AnalyticsTracker.getInstance().trackNowClicked()
                }
                .subscribe {
                    Logger.log("btnNowClicked")
                    // Sends zero to updateScheduledAt, which the interactor receives as a Reset,
                    // and then posts scheduledLiveData.
                    clearScheduledAt()
                }
        )
        //2.3 Handle pickUp date button
        addDisposable(
            pickUpDateClickSubject.delayEmission().combineWithLatestFrom(dateTimeRelay)
                .map { it.second }
                .subscribe {
                    Logger.log("pickUpDateClicked")
                    // Hands the relay's latest Triple to the observer unchanged.
                    pickUpDateLiveData.postValue(it)
                }
        )
        //2.4 Handle pickUp time button
        addDisposable(
            pickUpTimeClickSubject.delayEmission().combineWithLatestFrom(dateTimeRelay)
                .map { it.second }
                .subscribe {
                    Logger.log("pickUpTimeClicked")
                    // Works like the date path: the click passes through delayEmission, and then
                    // the latest relay value is posted.
                    pickUpTimeLiveData.postValue(it)
                }
        )
        //3. Prepare UI data
        addDisposable(
            dateTimeRelay
                .combineWithLatestFrom(addressFlow.observeFutureOrderConfig())
                .combineWithLatestFrom(settingsRepository.observeOrderMedia())
                .combineWithLatestFrom(userManagementRepository.userSettingsStream().map { it.timeZone })
                .map { commonData ->
                    val pickUpData = commonData.first.first.first
                    // commonData is (((relay Triple, config), media), timeZone), and the
                    // FutureOrderUI inside the relay Triple is dropped and rebuilt below.
                    val categoryMedia = commonData.first.second
                    val (calendar, _, isFirst) = pickUpData

                    // The UI is rebuilt from the Calendar's epoch millis, with the relay flag as
                    // the second argument. For example, a confirmed selection that
                    // handleSetFutureClick re-emits arrives here with true, while the startup seed
                    // from pipeline 1 arrives with false.
                    val ui = FutureOrderCounter.buildFutureOrderUi(
                        Pair(calendar.time.time, commonData.first.first.second),
                        isFirst,
                        categoryMedia = categoryMedia,
                        commonData.second,
                        { _, _, value, time, constString ->
                            AnalyticsTracker.getInstance().trackPickupEvent(
                                value,
                                time,
                                constString
                            )
                        },
                        { _, _, value, time, constString ->
                            AnalyticsTracker.getInstance().trackPickupEvent(
                                value,
                                time,
                                constString
                            )
                        }
                    )
                    // The posted Calendar is the one from the relay, not one taken from the
                    // rebuilt UI.
                    Pair(calendar, ui)
                }
                .doOnNext {
                    // Every relay value is tracked as a pickup selection, including the startup
                    // seed from pipeline 1.
                    AnalyticsTracker.getInstance().trackPickupSelected(
                        it.second.selectedIndex,
                        it.second.pickupTime
                    )
                }
                .subscribe {
                    Logger.log("pickupDateTimeData was updated and FutureOrderUIFactory.generateFutureOrderUi populate UI data")
                    pickupDateTimeLiveData.postValue(it)
                }
        )
    }

    /**
     * Detaching from the window calls onCleared right away. A later attach runs onResume
     * again and rebuilds every pipeline.
     */
    override fun onStop() {
        super.onStop()
        onCleared()
    }

    fun dismissPopup() {
        uiNotifier.show(UiNotifier.Event.Dismiss)
    }

    /**
     * Receives the snapshot assembled by pipeline 2.1, and isTimeExceeded picks the path. When it
     * is true, the time goes through the policy check. When it is false, the same Calendar and UI
     * are written back to the relay with the flag true, which makes pipeline 3 rebuild and post
     * the UI.
     */
    private fun handleSetFutureClick(
        latestSelectedScheduledAt: Calendar,
        futureOrderUI: FutureOrderUI,
        futureOrderConfig: FutureOrderConfig,
        isBusiness: Boolean,
        appProfile: AppHolder,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        // Handle submitting future order
        Logger.log("handelSetFutureClick")

        if (FutureOrderUiFactory.isTimeExceeded(
                latestSelectedScheduledAt.time.time,
                futureOrderConfig
            )
        ) {
            setFutureWithPolicyCheck(
                latestSelectedScheduledAt,
                futureOrderConfig.isCancellationEnabled,
                isBusiness,
                appProfile,
                categoryMedia = categoryMedia,
                userSettingsData = userSettings
            )
        } else if (!FutureOrderUiFactory.isTimeExceeded(
                latestSelectedScheduledAt.time.time,
                futureOrderConfig
            )
        ) {
            emitDateTime(Triple(latestSelectedScheduledAt, futureOrderUI, true))
        } else {
            updateScheduledAt(latestSelectedScheduledAt.time.time)
            scheduledLiveData.postValue(Any())
        }
    }

    /**
     * Builds the cancellation popup from user settings and category media and wires its three
     * listeners. Every button listener captures latestScheduledAt, so both buttons act on the time
     * chosen when the popup was built.
     */
    private fun handlePolicyPopUp(
        latestScheduledAt: Calendar,
        categoryMedia: CategoryMedia,
        userSettingsData: UserSettings
    ) {
        Logger.log("handlePolicyPopUp")
        val popUpData = FutureOrderUiFactory.createCancellationPopUp(
            userSettingsData,
            categoryMedia
        ).apply {
            positiveButtonClickListener = View.OnClickListener { handlePolicyPositive(latestScheduledAt, it) }
            negativeButtonClickListener = View.OnClickListener { handlePolicyNegative(latestScheduledAt, it) }
            // Inside apply, this refers to the PopUpData itself, so the link handler reads linkUrl
            // from the same popup.
            linkClickListener = View.OnClickListener { handlePopUpAction(this, it) }
        }

        AnalyticsTracker.getInstance().trackPolicyShown()

        // Shown with kind 4, while showFutureOrderPopup lets callers pass their own kind.
        uiNotifier.show(
            UiNotifier.Event.Show(
                UiNotifier.PopUp(
                    popUpData,
                    4
                )
            )
        )
    }

    /**
     * Shows a FutureOrderUI through the same notifier event as the policy popup, using the kind
     * given by the caller.
     */
    fun showFutureOrderPopup(
        popupData: FutureOrderUI,
        kind: Int
    ) {
        uiNotifier.show(
            UiNotifier.Event.Show(
                UiNotifier.PopUp(
                    popupData,
                    kind
                )
            )
        )
    }

    /**
     * The OK button commits the time, marks the first-time policy as shown on AppHolder, and posts
     * scheduledLiveData.
     */
    private fun handlePolicyPositive(latestScheduledAt: Calendar, view: View) {
        Logger.log("handlePolicyPopUp positiveButtonClickListener")
        updateScheduledAt(latestScheduledAt.time.time)
        AppHolder.getInstance().markFirstTimePolicyShown()
        AnalyticsTracker.getInstance().trackPolicyButton("ok")
        scheduledLiveData.postValue(Any())
    }

    /**
     * The cancel button still commits the selected time, but it neither marks the policy as shown
     * nor posts scheduledLiveData.
     */
    private fun handlePolicyNegative(latestScheduledAt: Calendar, view: View) {
        AnalyticsTracker.getInstance().trackPolicyButton("cancel")
        updateScheduledAt(latestScheduledAt.time.time)
    }

    private fun handlePopUpAction(popUpData: PopUpData, view: View) {
        // The popup's link forwards its linkUrl through errorLiveData instead of acting on it
        // here.
        errorLiveData.postValue(popUpData.linkUrl)
    }

    /**
     * Backs the Now button, since zero stands for "no scheduled time".
     */
    private fun clearScheduledAt() {
        updateScheduledAt(0)
        scheduledLiveData.postValue(Any())
    }

    /**
     * The popup appears only when all three conditions hold: the policy is enabled on appProfile,
     * cancellation is enabled in the config, and the flag is false. For example, with cancellation
     * disabled the time is committed at once and scheduledLiveData fires without any popup.
     */
    private fun setFutureWithPolicyCheck(
        latestScheduledAt: Calendar,
        isCancellationEnabled: Boolean,
        isBusiness: Boolean,
        appProfile: AppHolder,
        categoryMedia: CategoryMedia,
        userSettingsData: UserSettings
    ) {
        Logger.log("setFutureWithValidateFirstTimePolicyDialog")
        if (appProfile.isFirstTimePolicyEnabled &&
            isCancellationEnabled &&
            !isBusiness
        ) {
            handlePolicyPopUp(
                latestScheduledAt,
                categoryMedia = categoryMedia,
                userSettingsData
            )
        } else {
            updateScheduledAt(latestScheduledAt.time.time)
            scheduledLiveData.postValue(Any())
        }
    }

    /**
     * This is the only writer of dateTimeRelay. It is public, so code outside this class can also
     * push a selection, and while onResume's subscriptions are live each push reaches pipeline 3.
     */
    fun emitDateTime(dateTime: Triple<Calendar, FutureOrderUI, Boolean>) {
        dateTimeRelay.onNext(dateTime)
    }

    /**
     * Zero is the sentinel for "no scheduled time". It is sent as a Reset, and any other
     * value as a DatePicker pick.
     */
    private fun updateScheduledAt(sysTime: Long) {
        Logger.log("updateScheduledAt $sysTime")
        addressFlow.onScheduleAtUpdated(
            OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                sysTime,
                if (sysTime == 0L) OrderDataInteractor.DialogTrigger.Reset else OrderDataInteractor.DialogTrigger.DatePicker
            )
        )
    }
}
