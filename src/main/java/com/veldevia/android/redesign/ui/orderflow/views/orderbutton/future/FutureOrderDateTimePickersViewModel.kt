/*
 * Keeps the latest picked pickup time in a BehaviorSubject and turns it, with the future-order
 * config, category media and the user's time zone, into data for the pickers and the summary. The
 * stored scheduled time seeds that subject through FutureOrderCounter.buildFutureOrderUi. Date and
 * time taps hand the latest entry to the view to open a picker, and each new entry is rebuilt into
 * a Pair posted to pickupDateTimeData. A Set tap checks the latest entry with
 * FutureOrderUiFactory.isTimeExceeded and, when that returns true, may show a first-time
 * cancellation policy popup before setScheduledAt is written and futureSetEvent is posted.
 * onAttach must run first, since it sets up all of these subscriptions.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton.future

import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import unnamed.Analytics
import unnamed.AppConfig
import unnamed.CategoryMedia
import android.view.View
import unnamed.FutureOrderConfig
import unnamed.FutureOrderCounter
import unnamed.FutureOrderUiFactory
import unnamed.Logger
import unnamed.ObservableCombiner
import unnamed.ObservableUtils
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Drives the future-order date/time pickers. It builds FutureOrderUI from the scheduled time, car
 * division, category media and user time zone, and writes the chosen time into
 * orderFlowUserState.getScheduledAt().
 */
class FutureOrderDateTimePickersViewModel(
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {

    val loading = MutableLiveData<Boolean>()
    val futureOrderUi: MutableLiveData<FutureOrderUI> = MutableLiveData<FutureOrderUI>()
    /**
     * Posted with the latest dateTimeSubject entry each time the time row is tapped, so the view
     * opens the time picker from that calendar and UI data.
     */
    val pickUpTimeData =
        SingleTriggerLiveData<Triple<Calendar, FutureOrderUI, Boolean>>()
    /**
     * Same as pickUpTimeData, but posted from the date row taps.
     */
    val pickUpDateData =
        SingleTriggerLiveData<Triple<Calendar, FutureOrderUI, Boolean>>()
    /**
     * Holds the latest picked calendar with the FutureOrderUI rebuilt for it by the last
     * subscription in onAttach.
     */
    val pickupDateTimeData = MutableLiveData<Pair<Calendar, FutureOrderUI>>()
    /**
     * Receives the policy popup's linkUrl when its link is tapped, for the view to act on.
     */
    val popUpText = SingleTriggerLiveData<String>()
    /**
     * Posted by onNowSelected, setFutureWithPolicyCheck and the policy popup's OK button, each
     * right after a setScheduledAt call.
     */
    val futureSetEvent = SingleTriggerLiveData<Any>()

    /**
     * Fed by the view's Set button; onAttach combines each tap with the latest dateTimeSubject
     * entry.
     */
    val btnSetClicked = PublishSubject.create<Any>()

    val btnNowClicked = PublishSubject.create<Any>()

    val pickUpTimeClicked = PublishSubject.create<Any>()

    val pickUpDateClicked = PublishSubject.create<Any>()

    // The names the view reads these by (the compiled gett twin's view binds the same ones).
    /** [btnSetClicked]: the Set (future) button. */
    val futureConfirmed: PublishSubject<Any> get() = btnSetClicked
    /** [btnNowClicked]: the Now button. */
    val nowConfirmed: PublishSubject<Any> get() = btnNowClicked
    /** [pickUpDateClicked]: the date row. */
    val datePickup: PublishSubject<Any> get() = pickUpDateClicked
    /** [pickUpTimeClicked]: the time row. */
    val timePickup: PublishSubject<Any> get() = pickUpTimeClicked
    /** [pickUpDateData]: the date picker to open (popup kind 7, as the gett twin's date picker). */
    val nowDateTime: SingleTriggerLiveData<Triple<Calendar, FutureOrderUI, Boolean>> get() = pickUpDateData
    /** [pickUpTimeData]: the time picker to open (popup kind 6, as the gett twin's time picker). */
    val futureDateTime: SingleTriggerLiveData<Triple<Calendar, FutureOrderUI, Boolean>> get() = pickUpTimeData
    /** [pickupDateTimeData]: the picked date and time with the sheet's texts. */
    val selectedDateTime: MutableLiveData<Pair<Calendar, FutureOrderUI>> get() = pickupDateTimeData
    /** [futureSetEvent]: the time is set (or Now chosen), so the sheet closes. */
    val closeScreen: SingleTriggerLiveData<Any> get() = futureSetEvent

    // Latest picked date/time: calendar, its UI data and whether it was re-published after a rejected "set"
    private val dateTimeSubject: BehaviorSubject<Triple<Calendar, FutureOrderUI, Boolean>> = BehaviorSubject.create()

    override fun onAttach() {
        super.onAttach()
        Logger.log("onAttachedToDrawer FutureOrderDateTimePickersViewModel")
        // Seeds dateTimeSubject from the stored scheduled time. The nested combines produce
        // ((scheduledAt, config), categoryMedia) paired with timeZone, so it.first.first.first is
        // scheduledAt and it.second is the time zone. The result is published with the flag set to
        // false.
        addDisposable(
            ObservableUtils.combine(
                ObservableUtils.combine(
                    ObservableUtils.combine(
                        orderFlowUserState.getScheduledAt(),
                        orderFlowInteractor.observeFutureOrderConfig()
                    ),
                    orderFlowInteractor.getCategoryMedia()
                ),
                userManagementRepository.getUserSetting().map {
                    it.timeZone
                }
            )
                .map {
                    val scheduledAt = it.first.first.first
                    val carDivision = it.first.first.second
                    val categoryMedia = it.first.second
                    val timeZone = it.second

                    // The Boolean argument is false here, while the last subscription passes the
                    // entry's flag instead. Both callbacks send the pickup date, the minutes to
                    // pickup and the text to the same analytics call.
                    return@map FutureOrderCounter.buildFutureOrderUi(
                        Pair(
                            scheduledAt,
                            carDivision
                        ),
                        false,
                        categoryMedia,
                        timeZone,
                        { _, _, pickupDate, minToPickUpTime, pickupDateTimeText ->
                            Analytics.getInstance().trackFutureOrder(
                                pickupDate,
                                minToPickUpTime,
                                pickupDateTimeText
                            )
                        }, { _, _, pickupDate, minToPickUpTime, pickupDateTimeText ->
                            Analytics.getInstance().trackFutureOrder(
                                pickupDate,
                                minToPickUpTime,
                                pickupDateTimeText
                            )
                        }
                    )
                }
                .subscribe { ui ->
                    publishDateTime(
                        Triple(
                            ui.pickupCalendar(), ui, false
                        )
                    )
                }
        )

        // Set flow: the tap is paired with the latest entry, then with the config, then with
        // category media and user settings. The result is flattened into a Sixth of (calendar, ui,
        // flag, config, categoryMedia, userSettings). The value named triple in subscribe is that
        // Sixth.
        addDisposable(
            ObservableUtils.combine(
                ObservableUtils.combine(
                    ObservableUtils.combine(
                        btnSetClicked,
                        dateTimeSubject,
                    )
                        .map {
                            it.second
                        },
                    orderFlowInteractor.observeFutureOrderConfig()
                )
                    .doOnNext {
                        // Tracks the attempt with the entry's date text, its time text and the
                        // calendar's epoch millis, before anything is decided.
                        Analytics.getInstance().trackSetFutureOrder(
                            it.first.second.pickupDateText(),
                            it.first.second.pickupTimeText(),
                            it.first.first.time.time
                        )
                    },
                ObservableCombiner.combineLatest(
                    orderFlowInteractor.getCategoryMedia(),
                    userManagementRepository.getUserSetting()
                )
            )
                .map {
                    return@map Sixth(
                        it.first.first.first,
                        it.first.first.second,
                        it.first.first.third,
                        it.first.second,
                        it.second.first,
                        it.second.second
                    )
                }
                .subscribe { triple ->
                    val calendar = triple.first
                    val futureOrderUI: FutureOrderUI = triple.second
                    // This flag is true once handleSetFutureClick has republished the entry. It
                    // reaches setFutureWithPolicyCheck as popUpShown, which makes that method skip
                    // the policy popup for the entry.
                    val popUpShown = triple.third
                    val futureOrderConfig: FutureOrderConfig = triple.fourth
                    val categoryMedia = triple.fifth
                    val userSettings: UserSettings = triple.sixth
                    handleSetFutureClick(
                        calendar,
                        futureOrderUI,
                        futureOrderConfig,
                        popUpShown,
                        AppConfig.getInstance(),
                        categoryMedia,
                        userSettings
                    )
                }
        )

        // A Now tap is tracked first. onNowSelected then stores the Now value and posts the close
        // event.
        addDisposable(
            btnNowClicked
                .doOnNext {
                    Analytics.getInstance().trackBtnNowClicked()
                }
                .subscribe { _ ->
                    Logger.log("btnNowClicked")
                    onNowSelected()
                }
        )

        // The date row hands the view the whole latest triple, not only the UI data, even though
        // the lambda names it futureOrderUI. The time row below does the same for pickUpTimeData.
        addDisposable(
            ObservableUtils.combine(
                pickUpDateClicked.throttleOnClick(),
                dateTimeSubject
            )
                .map {
                    it.second
                }
                .subscribe { futureOrderUI ->
                    Logger.log("pickUpDateClicked")
                    pickUpDateData.postValue(futureOrderUI)
                }
        )

        addDisposable(
            ObservableUtils.combine(
                pickUpTimeClicked.throttleOnClick(),
                dateTimeSubject
            )
                .map {
                    it.second
                }
                .subscribe { futureOrderUI ->
                    Logger.log("pickUpTimeClicked")
                    pickUpTimeData.postValue(
                        futureOrderUI
                    )
                }
        )

        // Rebuilds each new dateTimeSubject entry against the current config, category media and
        // time zone. pickupAt is the calendar's epoch millis. The entry's flag becomes the
        // builder's Boolean, so an entry republished by handleSetFutureClick is rebuilt with true.
        addDisposable(
            ObservableUtils.combine(
                ObservableUtils.combine(
                    ObservableUtils.combine(
                        dateTimeSubject,
                        orderFlowInteractor.observeFutureOrderConfig()
                    ),
                    orderFlowInteractor.getCategoryMedia()
                ),
                userManagementRepository.getUserSetting().map { userSettings ->
                    userSettings.timeZone
                }
            )
                .map {
                    val dateTimeData = it.first.first.first

                    val carDivision = it.first.first.second
                    val categoryMedia = it.first.second
                    val timeZone = it.second
                    val pickupCalendar = dateTimeData.first
                    val pickupAt = pickupCalendar.time.time
                    val isValid = dateTimeData.third

                    val futureOrderUi = FutureOrderCounter.buildFutureOrderUi(
                        Pair(
                            pickupAt,
                            carDivision
                        ),
                        isValid,
                        categoryMedia,
                        timeZone,
                        { _, _, pickupDate, minToPickUpTime, pickupDateTimeText ->
                            Analytics.getInstance().trackFutureOrder(
                                pickupDate,
                                minToPickUpTime,
                                pickupDateTimeText
                            )
                        }, { _, _, pickupDate, minToPickUpTime, pickupDateTimeText ->
                            Analytics.getInstance().trackFutureOrder(
                                pickupDate,
                                minToPickUpTime,
                                pickupDateTimeText
                            )
                        }
                    )

                    return@map Pair(pickupCalendar, futureOrderUi)
                }
                .doOnNext {
                    Analytics.getInstance().trackPickupDateTime(
                        it.second.pickupDateText(),
                        it.second.pickupTimeText()
                    )
                }
                .subscribe { dateTimeUIData ->
                    Logger.log("pickupDateTimeData was updated and FutureOrderUIFactory.generateFutureOrderUi populate UI data")
                    // Posts the Pair of calendar and rebuilt UI after its date and time texts have
                    // been tracked.
                    pickupDateTimeData.postValue(
                        dateTimeUIData
                    )
                }
        )
    }

    /**
     * Detaching also runs onCleared, so teardown is tied to each detach rather than to the
     * ViewModel's end of life.
     */
    override fun onDetach() {
        super.onDetach()
        onCleared()
    }

    /**
     * Now is stored as scheduledAt 0, with no config or policy check, and the sheet is told to
     * close.
     */
    private fun onNowSelected() {
        updateScheduledAt(0)
        futureSetEvent.postValue(Any())
    }

    /**
     * Decides what a Set tap does with the picked calendar, using the latest config, category
     * media and user settings passed in from onAttach.
     */
    private fun handleSetFutureClick(
        calendar: Calendar,
        futureOrderUI: FutureOrderUI,
        futureOrderConfig: FutureOrderConfig,
        popUpShown: Boolean,
        appConfig: AppConfig,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        Logger.log("handelSetFutureClick")
        // When isTimeExceeded returns true for the picked millis, the time goes on to the policy
        // check. Otherwise the same calendar and UI are republished with the flag set to true.
        // That rebuilds the summary through the last onAttach subscription and marks the entry as
        // popUpShown for the next Set tap.
        if (FutureOrderUiFactory.isTimeExceeded(
                calendar.time.time,
                futureOrderConfig
            )
        ) {
            setFutureWithPolicyCheck(
                calendar,
                futureOrderConfig.isCancellationEnabled,
                popUpShown,
                appConfig,
                categoryMedia, userSettings
            )
        } else if (!FutureOrderUiFactory.isTimeExceeded(
                calendar.time.time,
                futureOrderConfig
            )
        ) {
            publishDateTime(
                Triple(
                    calendar, futureOrderUI, true
                )
            )
        } else {
            updateScheduledAt(calendar.time.time)
            futureSetEvent.postValue(Any())
        }
    }

    /**
     * Builds the cancellation popup from the user settings and category media and opens it as a
     * bottom sheet through the navigator. What gets stored depends on which button is tapped.
     */
    private fun handlePolicyPopUp(
        latestScheduledAt: Calendar,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        Logger.log("handlePolicyPopUp")
        val popup =
            FutureOrderUiFactory.createCancellationPopUp(userSettings, categoryMedia)

        // OK stores the picked time, marks the first-time policy as accepted in AppConfig, tracks
        // "ok" and closes the sheet.
        popup.positiveButtonClickListener = View.OnClickListener { _ ->
            Logger.log("handlePolicyPopUp positiveButtonClickListener")
            updateScheduledAt(latestScheduledAt.time.time)
            AppConfig.getInstance().markFirstTimePolicyAccepted()
            Analytics.getInstance().trackPolicyAction("ok")
            futureSetEvent.postValue(Any())
        }
        // Cancel tracks "cancel" and still writes the picked time to scheduledAt, but posts no
        // close event, so the sheet stays open.
        popup.negativeButtonClickListener = View.OnClickListener { _ ->
            Analytics.getInstance().trackPolicyAction("cancel")
            updateScheduledAt(latestScheduledAt.time.time)
        }
        // The link does not open anything here; it only passes the popup's linkUrl to the view
        // through popUpText.
        popup.linkClickListener = View.OnClickListener { _ ->
            popUpText.postValue(popup.linkUrl)
        }

        Analytics.getInstance().trackPolicyPopUpShown()
        orderFlowNavigator.onOpenScreenTrigger(
            OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                4,
                popup
            )
        )
    }

    private fun setFutureWithPolicyCheck(
        calendar: Calendar,
        isFutureOrderEnabled: Boolean,
        popUpShown: Boolean,
        appConfig: AppConfig,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        Logger.log("setFutureWithValidateFirstTimePolicyDialog")
        // The isFutureOrderEnabled argument receives the config's isCancellationEnabled. For
        // example, if first-time validation is pending, cancellation is enabled and popUpShown is
        // false, the popup opens and nothing is stored yet. If any one of these three differs, the
        // time is stored and the sheet closes at once.
        if (appConfig.shouldValidateFirstTimePolicy() && isFutureOrderEnabled && !popUpShown) {
            handlePolicyPopUp(
                calendar,
                categoryMedia,
                userSettings
            )
        } else {
            updateScheduledAt(calendar.time.time)
            futureSetEvent.postValue(Any())
        }
    }

    /**
     * Takes the pickup time in epoch millis, or 0 for Now as passed by onNowSelected, and is the
     * single place this class writes to orderFlowUserState.
     */
    private fun updateScheduledAt(scheduledAt: Long) {
        Logger.log("updateScheduledAt $scheduledAt")
        orderFlowUserState.setScheduledAt(scheduledAt)
    }

    fun goBack() {
        // Leaving goes through the navigator's BACK_CLICKED action and does not touch scheduledAt.
        orderFlowNavigator.performAction(OrderActions.Actions.BACK_CLICKED)
    }

    fun showPopup(popupData: FutureOrderUI, code: Int) {
        // Passes the UI data and the caller's code to the navigator unchanged.
        orderFlowNavigator.showFutureOrderPopup(popupData, code)
    }

    fun publishDateTime(dateTime: Triple<Calendar, FutureOrderUI, Boolean>) {
        // This public entry into dateTimeSubject is also used internally for the seed and for a
        // turned-back Set. As a BehaviorSubject it replays its latest entry to each new
        // subscriber, so streams subscribed in onAttach still see an entry published before they
        // subscribed.
        dateTimeSubject.onNext(dateTime)
    }
}
