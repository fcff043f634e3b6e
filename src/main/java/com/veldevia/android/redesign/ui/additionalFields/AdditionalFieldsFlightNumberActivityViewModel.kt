/*
 * Runs a flight-number screen for a future ride. The user enters a flight code and a date, the
 * code is checked against a regex from user settings, then the server validates it, and a
 * validated flight can be saved with a pickup offset that sets the order's scheduled time.
 * onCreate wires every step as an RxJava pipeline over subjects that the UI feeds through the
 * getters, and results land in the Compose MutableState fields of
 * AdditionalFieldsFlightNumberState. A central combineLatest turns text, date and server result
 * into a FlightNumberValidationState, and that state decides whether the shared confirm click
 * validates or saves. onCreate must run before the UI pushes events, because PublishSubject values
 * sent earlier are lost.
 */
package com.veldevia.android.redesign.ui.additionalFields

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.extentions.Five
import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.additionalFields.getFlightScheduledAtWithOffset
import com.veldevia.android.redesign.ui.additionalFields.processFlightOffsetData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import unnamed.BasicDialogState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import unnamed.DialogCtaButtonsState
import com.veldevia.android.redesign.ui.composeables.NavigationIcon
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import gett.drawer_sheet.DrawerSheet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import unnamed.ActivityDialogRequest
import unnamed.AdditionalFieldSelection
import unnamed.AnalyticsManager
import unnamed.AppProfile
import unnamed.CategoryMedia
import unnamed.DateFormatUtils
import unnamed.Anchor as DateTimePickerCallback
import unnamed.DateUtils
import unnamed.ClassState as DivisionStateTrigger
import unnamed.FinishActivityParams
import unnamed.FutureFlightMedia
import unnamed.FlightInfo
import unnamed.FlightOffset
import unnamed.FlightValidationResult as FlightValidatorDetailsResponseData
import unnamed.FutureOrderUiFactory
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PickerPopUpData as OffsetBottomSheetData
import unnamed.FlightOffsetItem
import unnamed.OrderRepository
import unnamed.PushRepository
import unnamed.RaiseBottomSheetParams
import unnamed.SchedulePopUpData
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * Implements the imported DateTimePickerCallback type, so this instance can serve as the date
 * picker's anchor, and its setTime and close overrides receive the picker's outcome.
 */
class AdditionalFieldsFlightNumberActivityViewModel constructor(
    application: Application,
    private val gettFlow: GettFlow,
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) :
    BaseViewModelActivities<AdditionalFieldsFlightNumberActivityViewModel.AdditionalFieldsFlightNumberState>(
        application,
        userManagementRepository,
        userRepository,
        locationRepository,
        pushRepository,
    ), DateTimePickerCallback {
    /**
     * Order data store: it supplies the order result, timestamp, pickup, destination and
     * future-order config streams, and it receives the triggers that write the flight field and
     * the scheduled time.
     */
    private val orderDataStore = gettFlow.rideStateInteractor
    /**
     * Source of the order media texts and the selected class data; every label on the screen is
     * read from media.texts.flightTracker.
     */
    private val categoryMediaFlow = gettFlow.actionProcessor
    /**
     * Flight number text typed by the user. It is a PublishSubject, so every consumer starts it
     * with an empty string to let its combineLatest emit before any typing.
     */
    private val flightNumberSubject = PublishSubject.create<String>()
    /**
     * Flight numbers pushed here are forwarded unchanged into flightNumberSubject, so they take
     * the same validation path as typed text.
     */
    private val validatedFlightSubject = PublishSubject.create<String>()
    /**
     * BehaviorSubject without a default, so clear-button visibility emits nothing until the UI
     * pushes at least one value here.
     */
    private val clearClickSubject = BehaviorSubject.create<Any>()
    private val backClickSubject = PublishSubject.create<Any>()
    private val futureButtonSubject = PublishSubject.create<Any>()
    private val openDateCalendarSubject = PublishSubject.create<Any>()
    /**
     * Holds the latest UIData built for the screen; as a BehaviorSubject it can still be read by
     * the offset click pipeline long after it was set.
     */
    private val initiateUiSubject = BehaviorSubject.create<UIData>()
    /**
     * Latest server result paired with the flag that processDataToUi receives as isInEditMode.
     * Server responses always set the flag to false, while stored details restored from the order
     * set it to whether their flight code is empty.
     */
    private val flightDetailsState =
        BehaviorSubject.createDefault<Pair<FlightDetailsUiState, Boolean>>(Pair(FlightDetailsUiState.Empty, false))
    /**
     * Set from each server response and from each validation state. It only feeds combineLatest
     * sources that are sampled with withLatestFrom, so its changes never fire a request or a save
     * on their own.
     */
    private val flightValidatedState = BehaviorSubject.createDefault(false)
    /**
     * Selected flight date. Each Calendar pushed here refreshes the date label, and when its value
     * differs from the previous one, validation goes back to the regex check.
     */
    private val selectedFlightDate = BehaviorSubject.createDefault(DateUtils.getCalendar())
    /**
     * Confirm clicks carry the entered flight number. Both the validate pipeline and the save
     * pipeline subscribe, and their filters on the validation state decide which one acts.
     */
    private val confirmClickSubject = BehaviorSubject.create<String>()
    private val offsetClickSubject = PublishSubject.create<Any>()
    /**
     * Pickup offset chosen for the flight. It starts at FlightOffset(0, "") and is replaced by
     * server offset data, by stored flight details or by the offset picker.
     */
    private val offsetDefaultValue = BehaviorSubject.createDefault(FlightOffset(0, ""))
    /**
     * Available offsets; while this list is empty, the offset click is filtered out and no picker
     * opens.
     */
    private val offsetOptions = BehaviorSubject.createDefault<List<FlightOffset>>(listOf())
    /**
     * Validation state stream. Only the recompute pipeline near the end of onCreate feeds it, and
     * it is read by the UI state, the offset restore step and both confirm pipelines.
     */
    private val flightNumberValidationSubject = PublishSubject.create<FlightNumberValidationState>()

    /**
     * Compose state read by the screen. Every field starts as null, meaning nothing has been
     * computed yet, until the matching pipeline in onCreate writes it.
     */
    data class AdditionalFieldsFlightNumberState(
        val initiateUI: MutableState<UIData?> = mutableStateOf(null),
        val flightNumberValidationUIState: MutableState<FlightNumberValidationState?> = mutableStateOf(null),
        val updateFlightDate: MutableState<String?> = mutableStateOf(null),
        val updateLoadingState: MutableState<UpdateLoadingState?> = mutableStateOf(null),
        val shouldClearButtonBeVisible: MutableState<Boolean?> = mutableStateOf(null),
        val onOffsetDefaultValue: MutableState<FlightOffset?> = mutableStateOf(null),
        val pickMeUpWithOffsetTime: MutableState<String?> = mutableStateOf(null),
    ) : UiStateManager()

    /**
     * Validation result rendered by the UI: resId is an optional drawable shown next to the field,
     * and btnTitle is the CTA text. Only EditModeWithValidPattern lets confirm start a server
     * request, and only FlightValidated lets confirm save.
     */
    sealed class FlightNumberValidationState(val resId: Int?, val btnTitle: String) {
        data class EditModeBeforeValidation(val res: Int?, val ctaBtnText: String) :
            FlightNumberValidationState(res, ctaBtnText)

        data class EditModeWithValidPattern(val res: Int?, val ctaBtnText: String) :
            FlightNumberValidationState(res, ctaBtnText)

        data class Error(val res: Int?, val errorTxt: String, val ctaBtnText: String) :
            FlightNumberValidationState(res, ctaBtnText)

        // resData is typed as any FlightDetailsUiState, so the save pipeline and the offset
        // restore step each check that it is FlightDetailsResUIData before using it.
        data class FlightValidated(
            val res: Int?,
            val ctaBtnText: String,
            var resData: FlightDetailsUiState?
        ) :
            FlightNumberValidationState(res, ctaBtnText)
    }

    /**
     * Represent the loading state before the update (press the confirm button for validation)
     */
    sealed class UpdateLoadingState {
        data object Idle : UpdateLoadingState()
        data object Loading : UpdateLoadingState()
    }

    sealed class FlightDetailsUiState {
        /**
         * Initial result before any server response or stored details arrive; with Empty and no
         * edit flag, processDataToUi always falls through to the regex check.
         */
        data object Empty : FlightDetailsUiState()

        /**
         * Used when the flight details request returns an error.
         */
        data class ErrorState(val errorMsg: String) : FlightDetailsUiState()

        /**
         * representation of the flight details response from the API using, origin and dest times.
         * It contain multiple data types, for the use in different representation in UI.
         */
        data class FlightDetailsResUIData(
            val flightCode: String,
            val originFlightDate: String,
            val destFlightDate: String,
            val originFlightTime: String,
            val destFlightTime: String,
            val originAirportCity: String,
            var destAirportCity: String,
            val originAirportTerminal: String,
            val destAirportTerminal: String,
            val arrivalScheduledDate: Date,
            val arrivalPlannedDate: Date,
            val originFlightTimeForEvents: String,
            val destFlightTimeForEvents: String,
            val originAirportTerminalForEvents: String,
            var destAirportTerminalForEvents: String,
            var arrivalAirportTimeZone: String?,
            var flightOffset: FlightOffsetData?,
            val flightStatus: String?
        ) : FlightDetailsUiState()
    }


    /**
     * Screen content built for each matching flow state from the order media texts and the order.
     * dateCalendar seeds selectedFlightDate, and flightDetailsResUIData restores a previously
     * saved flight.
     */
    data class UIData(
        val date: String,
        val flightCodeHint: String,
        val flightDetailsResUIData: FlightDetailsUiState.FlightDetailsResUIData?,
        val title: String,
        val subTitle: String,
        val flightDateTitle: String,
        val flightNumberTitle: String,
        val flightDateRes: Int,
        val selectFutureWithoutFlightTxt: String,
        val ctaBtnTitle: String,
        val isFlightMandatory: Boolean,
        val shouldUseSecondaryStyleForBtn: Boolean,
        val dateCalendar: Calendar,
        val offsetTitle: String,
        val offsetBottomSheetConfirm: String,
        val offsetBottomSheetCancel: String,
    )


    /**
     * Wires every pipeline and keeps each subscription with addDisposable. The BehaviorSubjects
     * replay only their latest value to the subscriptions made here, and PublishSubject values
     * pushed earlier are gone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Copies each UIData into the Compose state that draws the static labels and the CTA
         * title.
         */
        initiateUiSubject
            .subscribe { refreshUi ->
                Logger.log(" Start screen onRefreshUi- refreshUi $refreshUi")
                getState().initiateUI.value = refreshUi
            }
            .also { addDisposable(it) }

        // Start screen: builds the UI data from the current order
        gettFlow.observeStates()
            .filter { state -> state.isAdditionalFieldsState() }
            .withLatestFrom(
                Observables.combineLatest(
                    categoryMediaFlow.observeOrderMedia(),
                    orderDataStore.getResultFlow()
                        .filter { orderState -> orderState is OrderState.Data }
                        .map { orderState -> orderState as OrderState.Data },
                    orderDataStore.getTimestampFlow()
                )
            )
            .map { it.second }
            .map { (media, order, scheduledAt) ->
                Logger.log(" Start screen flightNumber ${order.additionalFieldAdded.flightNumber} ")
                // The flow state only samples the latest media, order data and timestamp through
                // withLatestFrom, so a state event that arrives before all three have emitted is
                // dropped. A timestamp of 0 keeps the calendar returned by
                // DateUtils.getCalendar(); any other value moves the calendar to that instant.
                val calendar = DateUtils.getCalendar()
                if (scheduledAt != 0L) {
                    calendar.timeInMillis = scheduledAt
                }
                // The CTA shows the validate text when the order has no stored flight details and
                // the save text when it does, which matches the state processDataToUi computes for
                // a restored flight.
                UIData(
                    date = formatSelectedDate(calendar),
                    flightCodeHint = media.texts.flightTracker.flightCodeHint,
                    flightDetailsResUIData = order.additionalFieldAdded.flightDetails,
                    title = media.texts.flightTracker.title,
                    subTitle = media.texts.flightTracker.subTitle,
                    flightDateTitle = media.texts.flightTracker.flightDateTitle,
                    flightNumberTitle = media.texts.flightTracker.flightNumberTitle,
                    flightDateRes = com.veldevia.gettdesign.R.drawable.ic_schedule_calendar,
                    selectFutureWithoutFlightTxt = media.texts.flightTracker.selectFutureWithoutFlight,
                    ctaBtnTitle = if (order.additionalFieldAdded.flightDetails == null) {
                        media.texts.flightTracker.validateButton
                    } else {
                        media.texts.flightTracker.saveButton
                    },
                    isFlightMandatory = order.selectedClass.carClass.futureOrderSettings?.isFlightCodeMandatory == true,
                    shouldUseSecondaryStyleForBtn = true, // the secondary style, as the compose flight screen uses
                    dateCalendar = calendar,
                    offsetTitle = media.texts.flightTracker.offsetTitle,
                    offsetBottomSheetConfirm = media.texts.flightTracker.offsetBottomSheetConfirm,
                    offsetBottomSheetCancel = media.texts.flightTracker.offsetBottomSheetCancel,
                )
            }
            .subscribe { uiData ->
                initiateUiSubject.onNext(uiData)
                // Pushing the order's date resets the date used by validation, so the screen
                // starts from the order's scheduled day rather than an earlier pick.
                selectedFlightDate.onNext(uiData.dateCalendar)
                val flightDetails = uiData.flightDetailsResUIData
                if (flightDetails != null) {
                    // Restores stored details as if they were the server result. The flag is true
                    // only when the stored flight code is empty; for example, code "AB12" gives
                    // false.
                    flightDetailsState.onNext(Pair(flightDetails, flightDetails.flightCode.isEmpty()))
                }
            }
            .also { addDisposable(it) }

        // Plan ride screen: same UI data, taken from the order state
        gettFlow.observeStates()
            .filter { state -> state.isConfirmationStep() }
            .withLatestFrom(
                Observables.combineLatest(
                    categoryMediaFlow.observeOrderMedia(),
                    orderDataStore.getResultFlow()
                        .filter { orderState -> orderState is OrderState.Data }
                        .map { orderState -> orderState as OrderState.Data },
                    orderDataStore.getTimestampFlow()
                )
            )
            .map { it.second }
            .map { (media, order, scheduledAt) ->
                Logger.log(" Start screen (PlanRide) flightNumber ${order.additionalFieldAdded.flightNumber} ")
                // Same construction as the additional-fields branch, but triggered by
                // confirmation-step states. Both branches write the same subjects, so whichever
                // matching state arrives last decides the screen data.
                val calendar = DateUtils.getCalendar()
                if (scheduledAt != 0L) {
                    calendar.timeInMillis = scheduledAt
                }
                UIData(
                    date = formatSelectedDate(calendar),
                    flightCodeHint = media.texts.flightTracker.flightCodeHint,
                    flightDetailsResUIData = order.additionalFieldAdded.flightDetails,
                    title = media.texts.flightTracker.title,
                    subTitle = media.texts.flightTracker.subTitle,
                    flightDateTitle = media.texts.flightTracker.flightDateTitle,
                    flightNumberTitle = media.texts.flightTracker.flightNumberTitle,
                    flightDateRes = com.veldevia.gettdesign.R.drawable.ic_schedule_calendar,
                    selectFutureWithoutFlightTxt = media.texts.flightTracker.selectFutureWithoutFlight,
                    ctaBtnTitle = if (order.additionalFieldAdded.flightDetails == null) {
                        media.texts.flightTracker.validateButton
                    } else {
                        media.texts.flightTracker.saveButton
                    },
                    isFlightMandatory = order.selectedClass.carClass.futureOrderSettings?.isFlightCodeMandatory == true,
                    shouldUseSecondaryStyleForBtn = true, // the secondary style, as the compose flight screen uses
                    dateCalendar = calendar,
                    offsetTitle = media.texts.flightTracker.offsetTitle,
                    offsetBottomSheetConfirm = media.texts.flightTracker.offsetBottomSheetConfirm,
                    offsetBottomSheetCancel = media.texts.flightTracker.offsetBottomSheetCancel,
                )
            }
            .subscribe { uiData ->
                initiateUiSubject.onNext(uiData)
                // As in the first branch, this seeds the date and, when details exist, the stored
                // result for the validation pipeline.
                selectedFlightDate.onNext(uiData.dateCalendar)
                val flightDetails = uiData.flightDetailsResUIData
                if (flightDetails != null) {
                    flightDetailsState.onNext(Pair(flightDetails, flightDetails.flightCode.isEmpty()))
                }
            }
            .also { addDisposable(it) }

        /**
         * Each selected calendar updates the date label as a long date string formatted by
         * formatSelectedDate.
         */
        selectedFlightDate.throttleOnClick()
            .subscribe { calendar ->
                Logger.log("selectedFlightDate triggered")
                getState().updateFlightDate.value = formatSelectedDate(calendar)
            }
            .also { addDisposable(it) }

        // Continue as a future order without a flight
        futureButtonSubject.throttleOnClick(500L)
            .withLatestFrom(categoryMediaFlow.observeSelectedClassData())
            .map { (_, division) -> division.carClass }
            .doOnNext { carClass -> Logger.log("futureBtnClicked $carClass") }
            .map {
                // Builds two triggers that are sent together: one sets the flight field to empty
                // text with no details, and one sets the scheduled time to 0.
                val triggers = ArrayList<OrderDataInteractor.OrderTrigger>()
                val flightNumberField = createFlightNumberField("", null)
                Logger.log("futureBtnClicked onDivisionStateTrigger $flightNumberField")
                triggers.add(
                    OrderDataInteractor.OrderTrigger.SelectedClassUpdated(
                        listOf(DivisionStateTrigger.Field(flightNumberField)),
                        false
                    )
                )
                // A scheduled time of 0 from the flight screen clears the time; the caller picks
                // the future time without a flight (result code 1001).
                triggers.add(
                    OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(0L, OrderDataInteractor.DialogTrigger.FlightScreen)
                )
                triggers
            }
            .subscribe { listOfTriggers ->
                Logger.log("onFinish")
                // Both triggers go through a single onMultipleTriggers call, in the order they
                // were added: field first, then schedule.
                orderDataStore.onMultipleTriggers(listOfTriggers)
                // Finishing with 1001 is what sets this exit apart from back and save, which both
                // finish with 0.
                getState().finishActivity(FinishActivityParams(resultCode = 1001))
            }
            .also { addDisposable(it) }

        /**
         * Keeps the latest future-order config, media, user time zone and selected date.
         * combineLatest emits only after all four have emitted; until then, calendar clicks find
         * nothing to sample and are dropped.
         */
        val futureOrderData = Observable.combineLatest(
            orderDataStore.observeFutureOrderConfig(),
            categoryMediaFlow.observeOrderMedia(),
            userManagementRepository.userSettingsStream().map { userSettings -> userSettings.timeZone },
            selectedFlightDate
        ) { futureOrderConfig, media, timeZone, selectedDate ->
            Quadruple(futureOrderConfig, media, timeZone, selectedDate)
        }
        /**
         * Passes 1500L to throttleOnClick, a longer window than the 500L passed for the future
         * button, before sampling futureOrderData.
         */
        openDateCalendarSubject.throttleOnClick(1500L)
            .withLatestFrom(futureOrderData)
            .map { it.second }
            .map { (futureOrderConfig, media, timeZone, selectedDate) ->
                // The picker opens at the selected flight date.
                FutureOrderUiFactory.createFutureOrderUi(
                    selectedDate.timeInMillis,
                    futureOrderConfig,
                    false,
                    media,
                    timeZone,
                    { _, _, _, time, _ -> Logger.log("flight date picker confirmed $time") },
                    { _, _, _, time, _ -> Logger.log("flight date picker cancelled $time") }
                )
            }
            .doOnNext { futureOrderUi -> Logger.log("futureOrderUi $futureOrderUi") }
            .subscribe { futureOrderUi ->
                Logger.log("open date calender ")
                // This view model becomes the picker's anchor, so the picker can reach the setTime
                // and close overrides below; the two lambdas given to the factory only log.
                futureOrderUi.anchor = this@AdditionalFieldsFlightNumberActivityViewModel
                futureOrderUi.openMode = DrawerSheet.OpenMode.Normal
                // Raises the picker as an XML bottom sheet through the activity state, passing 7
                // along with the params.
                getState().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(futureOrderUi, 7)))
            }
            .also { addDisposable(it) }

        // Validates the entered flight number against the server
        val validationData = Observable.combineLatest(
            flightNumberValidationSubject,
            flightValidatedState.startWithItem(false),
            selectedFlightDate,
            flightNumberSubject.startWithItem(""),
            orderDataStore.getPickupDataFlow(),
            orderDataStore.getDestinationDataFlow(),
            categoryMediaFlow.observeOrderMedia(),
            userManagementRepository.userSettingsStream()
        ) { validationState, isEditMode, selectedDate, currentText, pickupAddress, dropOffAddress, media, userSettings ->
            Eight(validationState, isEditMode, selectedDate, currentText, pickupAddress, dropOffAddress, media, userSettings)
        }
        /**
         * Validate path: each confirm click samples the latest of the eight combined sources. The
         * flight number sent to the server is the click's own value, not currentText from the
         * combine.
         */
        confirmClickSubject.throttleOnClick()
            .withLatestFrom(validationData)
            .map { (flightNumber, data) ->
                val (validationState, isEditMode, selectedDate, currentText, pickupAddress, dropOffAddress, media, userSettings) = data
                // Nine keeps the click value first and then the combined values in order: second
                // is the validation state, fourth the date, sixth and seventh the pickup and
                // drop-off data, eighth the media and ninth the user settings.
                Nine(flightNumber, validationState, isEditMode, selectedDate, currentText, pickupAddress, dropOffAddress, media, userSettings)
            }
            .filter { nine -> nine.second is FlightNumberValidationState.EditModeWithValidPattern }
            .doOnNext { nine ->
                val flightNumber = nine.first
                // Shows the loading state and sends the analytics event before the request; the
                // date is sent as the Date's toString().
                val selectedDate = nine.fourth
                getState().updateLoadingState.value = UpdateLoadingState.Loading
                AnalyticsManager.getInstance().sendFlightValidateClicked(flightNumber, selectedDate.time.toString())
            }
            .switchMap { nine ->
                val flightNumber = nine.first
                // switchMap drops the result of an earlier request still in flight when a newer
                // validation click arrives, so only the latest click's response reaches the UI.
                val selectedDate = nine.fourth
                val pickupAddress = nine.sixth
                val dropOffAddress = nine.seven
                val media = nine.eight
                // Calendar.MONTH is zero-based, hence the +1: a March date reads MONTH 2 and sends
                // 3. The app country code falls back to an empty string, and the pickup and
                // drop-off country codes are null unless the address is the Data case with a
                // geocode.
                orderRepository.callValidateFlight(
                    flightNumber,
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH) + 1,
                    selectedDate.get(Calendar.DAY_OF_MONTH),
                    ApplicationSettings.getInstance().getCountryCode() ?: "",
                    (pickupAddress as? GettAddressData.Data)?.address?.geocode?.getCountryCode(),
                    (dropOffAddress as? GettAddressData.Data)?.address?.geocode?.getCountryCode()
                ).map { response -> Triple(response, media, nine.nine) }
            }
            .map { (response, media, userSettings) ->
                val texts = media.texts.flightTracker
                // Maps the server response to a FlightDetailsUiState. The user settings ride along
                // in the Triple so that the offset templates can be read here.
                when (response) {
                    is FlightValidatorDetailsResponseData.Data -> {
                        Logger.log("FlightValidatorDetailsResponseData.Data")
                        // Reports the received flight's code, times, IATA codes and terminals
                        // before the UI model is built.
                        AnalyticsManager.getInstance().sendFlightDetailsReceived(
                            response.flightDetails.flightCode,
                            response.flightDetails.departure.getFlightTime(),
                            response.flightDetails.arrival.getFlightTime(),
                            response.flightDetails.departure.iata,
                            response.flightDetails.departure.terminal,
                            response.flightDetails.arrival.iata,
                            response.flightDetails.arrival.terminal
                        )
                        // The offset texts are the templates of the user settings' flight media.
                        val flightMedia = userSettings.futureFlightMedia ?: FutureFlightMedia()
                        // Offset data is built from the response's offsetData and three text
                        // templates taken from the user settings. A null result means no offsets,
                        // and the current default and options then stay as they were.
                        val flightOffsetData = processFlightOffsetData(
                            FlightInfo(flightMedia.flightOffsetUnderHour, flightMedia.flightOffsetRoundHour, flightMedia.flightOffsetHoursAndMinuets),
                            response.flightDetails.offsetData
                        )
                        if (flightOffsetData != null) {
                            offsetDefaultValue.onNext(flightOffsetData.defaultOffset)
                            offsetOptions.onNext(flightOffsetData.offsetOptions)
                        }
                        // Builds the UI model from the response. A missing terminal becomes an
                        // empty string; otherwise the media terminal label is prefixed, so
                        // terminal "3" shows as the label followed by 3. The arrival scheduled and
                        // planned times are kept as Dates, and the ForEvents fields keep the
                        // unformatted times and terminals.
                        FlightDetailsUiState.FlightDetailsResUIData(
                            flightCode = response.flightDetails.flightCode,
                            originFlightDate = DateUtils.formatDateFlightTracking(
                                response.flightDetails.arrival.getFlightTime(),
                                DateUtils.FLIGHT_TRACKING_DATE_FORMAT
                            ),
                            destFlightDate = DateUtils.formatDateFlightTracking(
                                response.flightDetails.departure.getFlightTime(),
                                DateUtils.FLIGHT_TRACKING_DATE_FORMAT
                            ),
                            originFlightTime = DateUtils.formatTimeFlightTracking(response.flightDetails.arrival.getFlightTime()),
                            destFlightTime = DateUtils.formatTimeFlightTracking(response.flightDetails.departure.getFlightTime()),
                            originAirportCity = response.flightDetails.arrival.iata,
                            destAirportCity = response.flightDetails.departure.iata,
                            originAirportTerminal = if (response.flightDetails.arrival.terminal.isNullOrEmpty()) {
                                ""
                            } else {
                                "${texts.terminal} ${response.flightDetails.arrival.terminal}"
                            },
                            destAirportTerminal = if (response.flightDetails.departure.terminal.isNullOrEmpty()) {
                                ""
                            } else {
                                "${texts.terminal} ${response.flightDetails.departure.terminal}"
                            },
                            arrivalScheduledDate = response.flightDetails.arrival.getFlightTimeWithOffsetInLong(),
                            arrivalPlannedDate = response.flightDetails.arrival.getPlannedFlightTimeWithOffsetInLong(),
                            originFlightTimeForEvents = response.flightDetails.departure.getFlightTime(),
                            destFlightTimeForEvents = response.flightDetails.arrival.getFlightTime(),
                            originAirportTerminalForEvents = response.flightDetails.departure.terminal.orEmpty(),
                            destAirportTerminalForEvents = response.flightDetails.arrival.terminal.orEmpty(),
                            arrivalAirportTimeZone = response.flightDetails.arrival.timeZone,
                            flightOffset = flightOffsetData,
                            flightStatus = response.flightDetails.status
                        )
                    }

                    is FlightValidatorDetailsResponseData.Error -> {
                        Logger.log("FlightValidatorDetailsResponseData.Error")
                        // The server may wrap the message in quotes
                        val errorMsg = if (response.errorMessage.length >= 2 &&
                            response.errorMessage.startsWith("\"") && response.errorMessage.endsWith("\"")
                        ) {
                            // Strips one pair of surrounding quotes: "\"Not found\"" becomes Not
                            // found. The length check stops a lone quote character from reaching
                            // substring(1, 0), which would throw; a string of just two quotes
                            // becomes empty.
                            response.errorMessage.substring(1, response.errorMessage.length - 1)
                        } else {
                            response.errorMessage
                        }
                        FlightDetailsUiState.ErrorState(errorMsg)
                    }
                }
            }
            .onErrorReturn { error -> FlightDetailsUiState.ErrorState(error.message.orEmpty()) }
            .subscribe { flightDetailsResUIDataMode ->
                getState().updateLoadingState.value = UpdateLoadingState.Idle
                // Marks the flight as validated only when details arrived; an ErrorState sets the
                // flag to false.
                flightValidatedState.onNext(flightDetailsResUIDataMode is FlightDetailsUiState.FlightDetailsResUIData)
                // Publishes the result with the flag false into the recompute pipeline. With the
                // text unchanged, this yields FlightValidated for details, or Error carrying the
                // server message.
                flightDetailsState.onNext(Pair(flightDetailsResUIDataMode, false))
            }
            .also { addDisposable(it) }

        // Saves an already validated flight
        val saveData = Observable.combineLatest(
            flightValidatedState.startWithItem(false),
            flightNumberValidationSubject,
            flightDetailsState.startWithItem(Pair(FlightDetailsUiState.Empty, false)),
            categoryMediaFlow.observeSelectedClassData().map { division -> division.carClass },
            categoryMediaFlow.observeOrderMedia(),
            userManagementRepository.userSettingsStream(),
            offsetDefaultValue
        ) { isEditMode, validationState, flightDetails, carClass, media, userSettings, offset ->
            Seven(isEditMode, validationState, flightDetails, carClass, media, userSettings, offset)
        }
        /**
         * Save path: it acts on the same confirm clicks, but only when the latest validation state
         * is FlightValidated holding details. The validate path's filter excludes that state, so
         * one click never runs both paths.
         */
        confirmClickSubject.throttleOnClick()
            .withLatestFrom(saveData)
            .map { (flightNumber, data) ->
                val (isEditMode, validationState, flightDetails, carClass, media, userSettings, offset) = data
                // Eight is reused here: the click value comes first, followed by the seven
                // combined values in their combine order.
                Eight(flightNumber, isEditMode, validationState, flightDetails, carClass, media, userSettings, offset)
            }
            .filter { (_, _, validationState) ->
                validationState is FlightNumberValidationState.FlightValidated &&
                    validationState.resData is FlightDetailsUiState.FlightDetailsResUIData
            }
            .map { (flightNumber, isEditMode, validationState, flightDetails, carClass, media, userSettings, offset) ->
                Eight(
                    flightNumber,
                    isEditMode,
                    (validationState as FlightNumberValidationState.FlightValidated).resData as FlightDetailsUiState.FlightDetailsResUIData,
                    flightDetails,
                    carClass,
                    media,
                    userSettings,
                    offset
                )
            }
            .doOnNext { (flightNumber) -> Logger.log("save flight $flightNumber") }
            .subscribe { (_, _, flightData, _, carClass, media, userSettings, offset) ->
                Logger.log("onSaveClicked")
                // The pickup time, in millis, is the arrival scheduled date shifted by the
                // selected offset's minutes; the pickup time shown on screen is formatted from the
                // same helper.
                val time = getFlightScheduledAtWithOffset(offset.offsetInMinutes, flightData.arrivalScheduledDate).time
                // Blocks the save with a notice when the class has a non-zero minimum time and
                // isBeyondFutureOrderWindow is false for the computed time; a null or 0 minimum
                // always lets the save through. For example, with minimum 60 and a time the class
                // does not accept, disableNote is shown and nothing is stored.
                if (!((carClass.futureOrderSettings?.minimumTimeInMin ?: 0) == 0 || carClass.isBeyondFutureOrderWindow(time))) {
                    val dialogData = BasicDialogState(
                        title = com.veldevia.android.R.string.general_pop_up_dialog_title_notice.toNativeText(),
                        subTitle = (carClass.futureOrderSettings?.disableNote ?: "").toNativeText(),
                        ctaButtonsState = DialogCtaButtonsState(
                            positiveButton = com.veldevia.android.R.string.general_pop_up_dialog_btn_ok.toNativeText()
                        )
                    )
                    getState().showBasicDialog(dialogData)
                    return@subscribe
                }
                // Stores the validated code and its details on the order, then schedules the
                // offset time through handleFutureOrder, which may show the cancellation policy
                // first.
                val flightNumberField = createFlightNumberField(flightData.flightCode, flightData)
                Logger.log("onDivisionStateTrigger $flightNumberField")
                orderDataStore.onSelectedClassTrigger(DivisionStateTrigger.Field(flightNumberField))
                handleFutureOrder(
                    time,
                    carClass.isCancellationEnabled(),
                    carClass.isBusiness(),
                    AppProfile.getInstance(),
                    media,
                    userSettings
                )
            }
            .also { addDisposable(it) }

        /**
         * Each validation state is written to the UI and mirrored into flightValidatedState before
         * filtering; only validated states that carry details continue.
         */
        flightNumberValidationSubject
            .doOnNext { state ->
                Logger.log("flightNumberValidationState $state")
                flightValidatedState.onNext(state is FlightNumberValidationState.FlightValidated)
                getState().flightNumberValidationUIState.value = state
            }
            .filter { state ->
                state is FlightNumberValidationState.FlightValidated &&
                    state.resData is FlightDetailsUiState.FlightDetailsResUIData
            }
            .map { state ->
                (state as FlightNumberValidationState.FlightValidated).resData as FlightDetailsUiState.FlightDetailsResUIData
            }
            .subscribe { flightData ->
                val flightOffsetData = flightData.flightOffset
                // Restores the offset choice stored in validated details, for example when stored
                // flight details come back from the order; the options list is replaced along with
                // the default.
                if (flightOffsetData != null) {
                    Logger.log("offsetDefaultValue changed $flightOffsetData")
                    offsetDefaultValue.onNext(flightOffsetData.defaultOffset)
                    offsetOptions.onNext(flightOffsetData.offsetOptions)
                }
            }
            .also { addDisposable(it) }

        /**
         * The clear button is visible whenever the latest text is non-empty. clearClickSubject
         * only gates the first emission, and each later push re-emits the same visibility.
         */
        Observables.combineLatest(flightNumberSubject.startWithItem(""), clearClickSubject)
            .map { (text, _) -> text.isNotEmpty() }
            .subscribe { visible ->
                Logger.log("shouldClearButtonBeVisible $visible")
                getState().shouldClearButtonBeVisible.value = visible
            }
            .also { addDisposable(it) }

        validatedFlightSubject
            .subscribe { flightNumber ->
                Logger.log("openScreenWithValidatedFlight $flightNumber")
                // Goes through getFlightNumberSubject, so a flight number supplied this way is
                // validated exactly like typed text.
                getFlightNumberSubject().onNext(flightNumber)
            }
            .also { addDisposable(it) }

        // Recomputes the validation state whenever the text, the date or the API result changes
        Observables.combineLatest(
            flightNumberSubject.startWithItem(""),
            selectedFlightDate,
            flightDetailsState.startWithItem(Pair(FlightDetailsUiState.Empty, false))
        )
            .withLatestFrom(
                Observables.combineLatest(
                    categoryMediaFlow.observeOrderMedia(),
                    userManagementRepository.userSettingsStream()
                )
            )
            .map { (input, config) -> Five(input.first, input.second, input.third, config.first, config.second) }
            .map { (text, selectedDate, flightDetails, media, userSettings) ->
                DataForValidation(
                    newText = text,
                    oldText = null,
                    oldSelectedFlightDate = null,
                    newSelectedFlightDateNew = selectedDate,
                    apiReqRes = flightDetails.first,
                    isEditMode = flightDetails.second,
                    media = media,
                    userSettings = userSettings
                )
            }
            // Keeps the previous text and date next to the new ones
            .scan { old, new -> new.mergeWithLocalData(old) }
            .map { dataForValidation ->
                processDataToUi(
                    dataForValidation.newText,
                    dataForValidation.media.texts.flightTracker.regexError,
                    dataForValidation.media.texts.flightTracker.validateButton,
                    dataForValidation.media.texts.flightTracker.saveButton,
                    dataForValidation.apiReqRes,
                    dataForValidation.isEditMode,
                    dataForValidation.oldText ?: "",
                    dataForValidation.newSelectedFlightDateNew,
                    dataForValidation.oldSelectedFlightDate ?: dataForValidation.newSelectedFlightDateNew,
                    dataForValidation.userSettings
                )
            }
            .subscribe { state ->
                Logger.log(" Start screen combineLatest- onFreeTextChanged $state")
                // The first scan item is emitted unmerged, so its oldText is null and becomes "",
                // and its old date falls back to the new one, so the dates compare equal.
                // startWithItem puts (Empty, false) ahead of flightDetailsState's own replay.
                // Example: typing "LY1" after "LY" with the same date gives differing texts, so
                // the regex check decides.
                flightNumberValidationSubject.onNext(state)
            }
            .also { addDisposable(it) }

        /**
         * Back, reached from the app bar action set in createState, finishes with result code 0
         * and sends no order trigger.
         */
        backClickSubject.throttleOnClick()
            .subscribe {
                Logger.log("onBackClicked")
                getState().finishActivity(FinishActivityParams(resultCode = 0))
            }
            .also { addDisposable(it) }

        // Pick up time shown for the selected offset
        Observables.combineLatest(offsetDefaultValue, offsetOptions, flightDetailsState)
            .withLatestFrom(categoryMediaFlow.observeOrderMedia())
            .map { (offsetData, _) -> offsetData }
            .filter { (_, _, flightDetails) -> flightDetails.first is FlightDetailsUiState.FlightDetailsResUIData }
            .map { (offset, _, flightDetails) ->
                Pair(offset, flightDetails.first as FlightDetailsUiState.FlightDetailsResUIData)
            }
            .doOnNext { (offset) -> Logger.log("offset selected $offset") }
            .distinctUntilChanged()
            .map { (offset, flightData) ->
                Pair(
                    offset,
                    DateFormatUtils.formatShortTime(
                        getFlightScheduledAtWithOffset(offset.offsetInMinutes, flightData.arrivalScheduledDate)
                    )
                )
            }
            .subscribe { offsetWithTime ->
                Logger.log("offsetDefaultValue changed $offsetWithTime")
                // Runs when the offset, the options or the result change, but only after media has
                // emitted; media is just a gate and its value is dropped. Only
                // FlightDetailsResUIData yields a pickup time. distinctUntilChanged compares the
                // offset and details pair, so a change to the options alone writes nothing.
                getState().onOffsetDefaultValue.value = offsetWithTime.first
                getState().pickMeUpWithOffsetTime.value = offsetWithTime.second
            }
            .also { addDisposable(it) }

        /**
         * Opens the offset picker from the latest UIData texts, options and default offset. It
         * needs initiateUiSubject to have emitted and a non-empty options list; otherwise the
         * click is dropped.
         */
        offsetClickSubject.throttleOnClick()
            .withLatestFrom(Observables.combineLatest(initiateUiSubject, offsetOptions, offsetDefaultValue))
            .map { it.second }
            .filter { (_, options) -> options.isNotEmpty() }
            .doOnNext { (_, options) -> Logger.log("offset options $options") }
            .map { (uiData, options, defaultOffset) ->
                // The picker sheet's items carry the same minutes and text as the offsets.
                val offsetBottomSheetData = OffsetBottomSheetData(
                    uiData.offsetTitle,
                    uiData.offsetBottomSheetCancel,
                    uiData.offsetBottomSheetConfirm,
                    options.map { FlightOffsetItem(it.offset, it.title) },
                    FlightOffsetItem(defaultOffset.offset, defaultOffset.title),
                    { item ->
                        val offset = FlightOffset(item.value, item.valueAsText)
                        // Confirm turns the picked item back into a FlightOffset. Pushing it
                        // re-runs the pickup time pipeline and makes it the offset the save path
                        // uses.
                        Logger.log("onOffsetBottomSheet confirmed $offset")
                        AnalyticsManager.getInstance().sendOffsetBottomSheetAction("save", offset.offsetInMinutes)
                        offsetDefaultValue.onNext(offset)
                        getState().openXmlBottomSheet(ActivityDialogRequest.CloseAction)
                    },
                    {
                        Logger.log("onOffsetBottomSheet cancelled")
                        // Cancel reports the offset that was the default when the sheet was built,
                        // and it leaves offsetDefaultValue unchanged.
                        AnalyticsManager.getInstance().sendOffsetBottomSheetAction("cancel", defaultOffset.offsetInMinutes)
                        getState().openXmlBottomSheet(ActivityDialogRequest.CloseAction)
                    }
                )
                // The sheet cannot be dismissed, so only its confirm and cancel actions close it
                // (backPressEnabled is passed to setBackPressBlocked).
                offsetBottomSheetData.cancelable = false
                offsetBottomSheetData.backPressEnabled = true
                offsetBottomSheetData
            }
            .subscribe { offsetUiData ->
                Logger.log("onOffsetClicked")
                getState().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(offsetUiData, 16)))
            }
            .also { addDisposable(it) }
    }


    /**
     * Picker result: the chosen calendar goes into selectedFlightDate, which updates the date
     * label and, when the value differs, sends validation back to the regex check. The schedule
     * data and the flag in the Triple are ignored.
     */
    override fun setTime(dateTime: Triple<Calendar, SchedulePopUpData, Boolean>) {
        selectedFlightDate.onNext(dateTime.first)
        getState().openXmlBottomSheet(ActivityDialogRequest.CloseAction)
    }

    /**
     * Dismissing the picker only closes the sheet; the selected date stays as it was.
     */
    override fun close() {
        getState().openXmlBottomSheet(ActivityDialogRequest.CloseAction)
    }

    /**
     * Builds the screen state and hooks the app bar back action to onBackClicked, so app bar back
     * goes through backClickSubject and its throttle.
     */
    override fun createState(): AdditionalFieldsFlightNumberState {
        return AdditionalFieldsFlightNumberState().apply {
            appBarState.value.onBackAction.value = { onBackClicked() }
        }
    }

    /**
     * The getters expose subjects that the UI pushes events into; the view model subscribes to
     * each of them in onCreate.
     */
    fun getFlightNumberSubject(): PublishSubject<String> {
        return flightNumberSubject
    }

    fun getOpenDateCalendarSubject(): PublishSubject<Any> {
        return openDateCalendarSubject
    }

    fun getFutureButtonSubject(): PublishSubject<Any> {
        return futureButtonSubject
    }

    fun getClearClickSubject(): BehaviorSubject<Any> {
        return clearClickSubject
    }

    private fun onBackClicked() {
        Logger.log("on back clicked")
        backClickSubject.onNext(Any())
    }

    /**
     * Confirm values must be the current flight number text, because the validate request sends
     * exactly this value.
     */
    fun getConfirmClickSubject(): BehaviorSubject<String> {
        return confirmClickSubject
    }

    fun getValidatedFlightSubject(): PublishSubject<String> {
        return validatedFlightSubject
    }

    /**
     * Formats the calendar's instant in milliseconds with the long date format of DateFormatUtils.
     */
    private fun formatSelectedDate(cal: Calendar): String {
        return DateFormatUtils.formatLongDateFromMillis(cal.time.time)
    }

    fun getOffsetClickSubject(): PublishSubject<Any> {
        return offsetClickSubject
    }

    /**
     * Wraps the text and optional details as the FlightNumber selection sent to the order; the
     * future button sends empty text with null details.
     */
    private fun createFlightNumberField(
        currentText: String,
        flightTrackerDetailsData: FlightDetailsUiState.FlightDetailsResUIData?
    ): AdditionalFieldSelection {
        return AdditionalFieldSelection.FlightNumber(currentText, flightTrackerDetailsData)
    }

    /**
     * Determines the validation state for the flight number input by matching it
     * against the flight tracker regex of the user settings.
     *
     * @param newFlightNumberText The user's most recent text input.
     * @param validateBtnTitle The text for the 'Validate' CTA button.
     * @param regexError The error message shown when the pattern does not match.
     * @param userSettings Used to fetch the flight number regex pattern.
     * @return The appropriate [FlightNumberValidationState] to be rendered in the UI.
     */
    fun getFlightNumberValidationState(
        newFlightNumberText: String,
        validateBtnTitle: String,
        regexError: String,
        userSettings: UserSettings,
    ): FlightNumberValidationState {
        // Under three characters no regex is checked, so "LY" gives EditModeBeforeValidation. From
        // three characters on, a hit lets confirm start a server check, and a miss gives Error
        // with the regex error text and an info icon.
        return if (newFlightNumberText.length >= 3) {
            Logger.log("flightTrackerRegex ${userSettings.getFlightTrackerRegex()}")
            // The regex is read from user settings on every call, so a changed setting applies
            // from the next text change.
            val flightRegex = userSettings.getFlightTrackerRegex()
            if (newFlightNumberText.matchesFlightRegex(flightRegex)) {
                FlightNumberValidationState.EditModeWithValidPattern(
                    null,
                    validateBtnTitle
                )
            } else FlightNumberValidationState.Error(
                com.veldevia.gettdesign.R.drawable.ic_information_exclamation_mark_boxed,
                regexError,
                validateBtnTitle
            )

        } else {
            FlightNumberValidationState.EditModeBeforeValidation(
                null,
                validateBtnTitle
            )
        }
    }

    /**
     * Checks if the given string matches the provided regex pattern.
     *
     * A string is treated as a match if a substring of it matches the pattern.
     *
     * @param regex The regular expression pattern to match against.
     * @return `true` if the string matches the pattern, `false` otherwise.
     */
    fun String.matchesFlightRegex(regex: String): Boolean {
        // A malformed pattern makes Pattern.compile throw PatternSyntaxException to the caller.
        // The pattern is compiled again on every call, and surrounding text does not block a hit:
        // a digits-only pattern is found in "AB123".
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(this)
        // Matches when the pattern is found anywhere in the string
        return matcher.find()
    }


    /**
     * One step of the recompute pipeline: the new text and date come from the current emission,
     * and the old ones are filled in by mergeWithLocalData from the previous step.
     */
    data class DataForValidation(
        var newText: String,
        var oldText: String?,
        var oldSelectedFlightDate: Calendar?,
        var newSelectedFlightDateNew: Calendar,
        val apiReqRes: FlightDetailsUiState,
        var isEditMode: Boolean,
        val media: CategoryMedia,
        val userSettings: UserSettings,
    )

    /**
     * Used by scan, where local is the previous merged item, so its new text and date become this
     * item's old ones. Example: previous newText "LY1" and current "LY12" give oldText "LY1" and
     * newText "LY12". The result, edit flag, media and settings come from the current item only.
     */
    private fun DataForValidation.mergeWithLocalData(local: DataForValidation): DataForValidation {
        val merged = DataForValidation(
            oldText = local.newText,
            newText = newText,
            oldSelectedFlightDate = local.newSelectedFlightDateNew,
            newSelectedFlightDateNew = newSelectedFlightDateNew,
            apiReqRes = apiReqRes,
            isEditMode = isEditMode,
            media = media,
            userSettings = userSettings
        )
        return merged
    }

    /**
     * Maps the current input, the selected date and the API result to the validation state
     * shown in the UI.
     */
    private fun processDataToUi(
        flightNumberText: String,
        regexError: String,
        btnValidate: String,
        btnSave: String,
        flightDetailsUpdatedUiState: FlightDetailsUiState,
        isInEditMode: Boolean,
        oldflightNumberText: String,
        newSelectedDate: Calendar,
        oldSelectedDate: Calendar,
        userSettings: UserSettings
    ): FlightNumberValidationState {
        // Checks run in order and the first match wins. Example: after details arrive for an
        // unchanged "LY12", the result is FlightValidated with the save text; typing "LY123" then
        // gives a text change, so the regex check runs again with the validate text.
        Logger.log("isEditMode $isInEditMode")

        // The date has changed, the flight number needs a new validation.
        if (newSelectedDate != oldSelectedDate) {
            // Calendar equality compares the full instant and the calendar settings, so picking
            // the same day at another time also counts as a change and drops a validated flight
            // back to the regex check.
            return getFlightNumberValidationState(
                flightNumberText,
                btnValidate,
                regexError,
                userSettings
            )
        }

        // Same text, and either in edit mode or with valid details.
        if (flightNumberText == oldflightNumberText && (isInEditMode || flightDetailsUpdatedUiState is FlightDetailsUiState.FlightDetailsResUIData)) {
            // A server response usually arrives while the text is unchanged, so details land here
            // with a pencil icon; any later text change leaves this branch.
            return FlightNumberValidationState.FlightValidated(
                com.veldevia.gettdesign.R.drawable.ic_object_pencil,
                btnSave,
                flightDetailsUpdatedUiState
            )
        }

        // Same text, but the API request returned an error.
        if (flightNumberText == oldflightNumberText && flightDetailsUpdatedUiState is FlightDetailsUiState.ErrorState) {
            return FlightNumberValidationState.Error(
                com.veldevia.gettdesign.R.drawable.ic_information_exclamation_mark_boxed,
                flightDetailsUpdatedUiState.errorMsg,
                btnValidate
            )
        }

        // Reached for changed text, or for unchanged text with an Empty result and no edit flag.
        return getFlightNumberValidationState(
            flightNumberText,
            btnValidate,
            regexError,
            userSettings
        )
    }

    /**
     * Completes the save. When the app profile asks for the cancellation policy, the class allows
     * cancellation and the class is not business, the policy sheet decides; otherwise the
     * scheduled time is applied at once and the screen finishes with 0.
     */
    private fun handleFutureOrder(
        latestScheduledAt: Long,
        isCancellationEnabled: Boolean,
        isBusiness: Boolean,
        appProfile: AppProfile,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        Logger.log("setFutureWithValidateFirstTimePolicyDialog")
        if (appProfile.shouldShowCancellationPolicy() && isCancellationEnabled && !isBusiness) {
            handlePolicyPopUp(latestScheduledAt, categoryMedia, userSettings)
        } else {

            // The trigger names FlightScreen as the source of the new scheduled time.
            orderDataStore.onScheduleAtUpdated(
                OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(latestScheduledAt, OrderDataInteractor.DialogTrigger.FlightScreen)
            )
            getState().finishActivity(FinishActivityParams(resultCode = 0))
        }
    }

    /**
     * The scheduled time is applied only from the positive button. The negative button only
     * reports analytics, so the order keeps its previous time and this code does not finish the
     * screen.
     */
    fun handlePolicyPopUp(
        latestScheduledAt: Long,
        categoryMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        Logger.log("handlePolicyPopUp")
        FutureOrderUiFactory.createCancellationPopUp(
            userSettings,
            categoryMedia
        ).apply {
            positiveButtonClickListener = View.OnClickListener {
                Logger.log("handlePolicyPopUp positiveButtonClickListener")
                orderDataStore.onScheduleAtUpdated(
                    OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(latestScheduledAt, OrderDataInteractor.DialogTrigger.FlightScreen)
                )
                // Records in the app profile that the policy was shown, after the time has been
                // applied and before the screen finishes.
                AppProfile.getInstance().setCancellationPolicyShown()
                AnalyticsManager.getInstance().sendPolicyPopUpClick("ok", "order_confirmation_screen")
                getState().finishActivity(FinishActivityParams(resultCode = 0))
            }
            negativeButtonClickListener = View.OnClickListener {
                AnalyticsManager.getInstance().sendPolicyPopUpClick("cancel", "order_confirmation_screen")
            }
            linkClickListener = View.OnClickListener {
                // The link opens the pop-up's linkUrl in SimpleWebViewActivity, with a title
                // chosen by the Israel check of the application settings. An activity is needed to
                // start it, hence performActivityAction.
                getState().performActivityAction { activity ->
                    // Open the cancellation policy web page
                    SimpleWebViewActivity.start(
                        activity,
                        activity.resources.getString(
                            if (ApplicationSettings.getInstance()
                                    .isIsrael()
                            ) com.veldevia.android.R.string.cancellation_policy_title_IL else com.veldevia.android.R.string.cancellation_policy_title
                        ),
                        linkUrl,
                        true,
                        false,
                        false
                    )
                }
            }
            // Reports the pop-up as shown, then raises it as an XML bottom sheet with 4 passed
            // along with the params.
            AnalyticsManager.getInstance().sendPolicyPopUpShown("order_confirmation_screen")
            getState().openXmlBottomSheet(ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(this, 4)))
        }

    }
}
