/*
 * Drives a flight-number step of an order. The user enters a flight code and a date, and the code
 * is checked against a regex from the user settings. Server validation follows, and a validated
 * flight is stored on the order with a pickup time derived from the chosen offset. onCreate wires
 * everything through Rx subjects: order streams build UIData, and a scan folds text, date and
 * server results into a FlightNumberIconMode. That mode plus isFlightValidSubject decide whether a
 * CTA click validates or saves, and results land in the Compose states of
 * AdditionalFieldsFlightNumberState.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.extentions.throttleOnClick
import unnamed.ClassState
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade as RideStateInteractor
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import gett.drawer_sheet.DrawerSheet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.ActivityDialogRequest
import unnamed.Anchor
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.BasicDialogState
import unnamed.BookingState
import unnamed.CombineHelper
import unnamed.DateFormatUtils
import unnamed.DateUtils
import unnamed.DialogCtaButtonsState
import unnamed.FlightInfo
import unnamed.FlightOffsetItem
import unnamed.FutureFlightMedia
import unnamed.FlightOffsetUiData
import unnamed.PickerPopUpData
import unnamed.FlightValidationResult
import unnamed.AdditionalFieldSelection
import unnamed.FlightOffset
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel
import com.veldevia.android.redesign.ui.additionalFields.FlightOffsetData
import unnamed.FutureOrderUiFactory
import unnamed.GettFlow
import unnamed.Logger
import unnamed.OrderConfirmationViewModel
import unnamed.OrderRepository
import unnamed.RaiseBottomSheetParams
import unnamed.SchedulePopUpData
import unnamed.UserSessionManager

/**
 * Implements Anchor because the date picker sheet is given this instance as its anchor, so the
 * picked date arrives through setTime and dismissal through close. The wizard navigator receives
 * back presses, app bar config and finished-screen actions.
 */
class AdditionalFieldsFlightNumberScreenViewModel(
    application: Application,
    private val gettFlow: GettFlow,
    private val orderRepository: OrderRepository,
    private val userManagementRepository: UserSessionManager,
    private val additionalFieldsWizardNavigator: AdditionalFieldsWizardNavigator,
) : BaseViewModel<AdditionalFieldsFlightNumberScreenViewModel.AdditionalFieldsFlightNumberState>(application), Anchor {

    /**
     * Both collaborators are read from the flow object once, at construction, and every pipeline
     * in onCreate reuses them.
     */
    private val orderFlowFacade: RideStateInteractor = gettFlow.rideStateInteractor
    private val orderConfirmation: OrderConfirmationViewModel = gettFlow.actionProcessor
    /**
     * connectUI sets this before onCreate. skipActionLabel reads it each time UIData arrives, so
     * the skip action can only appear in wizard mode.
     */
    var isWizardMode: Boolean = false

    /**
     * Holds the current flight-code text. The "" default lets the combined streams start before
     * any typing. The resolve pipeline reads it as the new text, and the aggregated retry re-fires
     * the save CTA with its value.
     */
    val screenKeySubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Each value pushed here is copied into screenKeySubject, so a flight number given from
     * outside goes through the same validation state as typed text.
     */
    val validatedFlightSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Clicks here are only logged.
     */
    val flightDetailsClickSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * A click stores an empty flight field on the order and finishes the screen.
     */
    val futureButtonClickSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * A click opens the flight date picker.
     */
    val dateClickSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * Latest UIData built from the order streams. It feeds the Compose state, the app bar config
     * and the texts of the offset sheet, which cannot open before the first value.
     */
    private val uiDataSubject: BehaviorSubject<UIData> = BehaviorSubject.create()
    /**
     * Pairs the flight details state with an edit-mode flag. The flag is true only when details
     * restored from the order have an empty flight code, and server results always push false.
     */
    private val flightDetailsStateSubject: BehaviorSubject<Pair<FlightDetailsUiState, Boolean>> =
        BehaviorSubject.createDefault(Pair(FlightDetailsUiState.Empty, false))
    /**
     * Gate between the two pipelines fed by the CTA: validation runs only while this is false, and
     * saving only while it is true. It turns true after a server success and stays true only while
     * the resolved mode is FlightValidated.
     */
    private val isFlightValidSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Starts at the current time, then follows the order timestamp and dates picked in the picker.
     * A change of date sends the flight back to pattern checking.
     */
    private val selectedDateSubject: BehaviorSubject<Calendar> =
        BehaviorSubject.createDefault(DateUtils.getCalendar())
    /**
     * The CTA subject. Each emission carries the flight number and reaches both the validate and
     * the save pipeline, and isFlightValidSubject decides which of them acts.
     */
    val saveFlightNumberSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Fired by the retry dialog's positive button. The retry pipeline re-runs the aggregated
     * request and then re-fires the save CTA.
     */
    private val aggregatedRetrySubject: PublishSubject<Unit> = PublishSubject.create()

    // Offset feature state
    val offsetClickSubject: PublishSubject<Any> = PublishSubject.create()
    /**
     * The offset currently selected. The default FlightOffsetItem(0, "") stays until a validated
     * flight brings offset data. Its value feeds both the pickup time shown and the scheduled time
     * saved.
     */
    private val offsetDefaultSubject: BehaviorSubject<FlightOffsetItem> =
        BehaviorSubject.createDefault(FlightOffsetItem(0, ""))
    /**
     * Offset choices for the picker sheet. While the list is empty, offset clicks are dropped.
     */
    private val offsetsSubject: BehaviorSubject<List<FlightOffsetItem>> =
        BehaviorSubject.createDefault(emptyList())

    /**
     * Carries the mode computed by resolveValidationState. As a PublishSubject without a start
     * value, it keeps the validate and save input streams, which combine it, silent until the
     * first mode is computed.
     */
    private val flightValidationSubject: PublishSubject<FlightNumberIconMode> = PublishSubject.create()

    /**
     * Compose state the screen reads. Each MutableState is written by a single pipeline in
     * onCreate: screen data, validation mode, formatted date, loading flag, and the selected
     * offset with its pickup time.
     */
    data class AdditionalFieldsFlightNumberState(
        val initiateUI: MutableState<UIData> = mutableStateOf(UIData.empty()),
        val flightNumberValidationUIState: MutableState<FlightNumberIconMode> =
            mutableStateOf(FlightNumberIconMode.Empty(null)),
        val updateFlightDate: MutableState<String> = mutableStateOf(""),
        val updateLoadingState: MutableState<LoadingState> = mutableStateOf(LoadingState.Idle),
        val onOffsetDefaultValue: MutableState<FlightOffsetItem> = mutableStateOf(FlightOffsetItem(0, "")),
        val pickMeUpWithOffsetTime: MutableState<String> = mutableStateOf(""),
    ) : UiStateManager()

    /**
     * Snapshot folded by the scan in onCreate. The new fields come from the latest input and the
     * old fields from the previous snapshot, so oldText and oldSelectedFlightDate are null only in
     * the first snapshot.
     */
    data class DataForValidation(
        var newText: String,
        var oldText: String?,
        var oldSelectedFlightDate: Calendar?,
        var newSelectedFlightDateNew: Calendar,
        val apiReqRes: FlightDetailsUiState,
        var isEditMode: Boolean,
        val media: BookingState,
        val userSettings: UserSettings,
    )

    /**
     * Server-side state of the flight. It is Empty before any result, ErrorState after a server
     * error or a stream error, and FlightDetailsResUIData after a successful validation or when
     * details are restored from the order.
     */
    sealed class FlightDetailsUiState {
        data object Empty : FlightDetailsUiState()

        data class ErrorState(val errorMsg: String) : FlightDetailsUiState()

        // The validation mapping fills the origin display fields from the response's arrival leg
        // and the dest display fields from its departure leg. The ForEvents fields take departure
        // for origin and arrival for dest. arrivalScheduledDate is the base for every pickup time
        // computed on this screen.
        data class FlightDetailsResUIData(
            val flightCode: String,
            val originFlightDate: String,
            val destFlightDate: String = "",
            val originFlightTime: String = "",
            val destFlightTime: String = "",
            val originAirportCity: String = "",
            var destAirportCity: String = "",
            val originAirportTerminal: String = "",
            val destAirportTerminal: String = "",
            val arrivalScheduledDate: Date,
            val arrivalPlannedDate: Date,
            val originFlightTimeForEvents: String = "",
            val destFlightTimeForEvents: String = "",
            val originAirportTerminalForEvents: String = "",
            var destAirportTerminalForEvents: String = "",
            var arrivalAirportTimeZone: String?,
            var flightOffset: FlightOffsetUiData? = null,
            val flightStatus: String? = "",
        ) : FlightDetailsUiState()
    }

    /**
     * Input-field mode. resId is the trailing icon (null for none) and btnTitle is the CTA text.
     * buildNumberState yields EditModeBeforeValidation, EditModeWithValidPattern or a regex Error,
     * while resolveValidationState adds FlightValidated and server Error. Empty is only the
     * initial Compose value.
     */
    sealed class FlightNumberIconMode(val resId: Int?, val btnTitle: String) {
        data class EditModeBeforeValidation(val res: Int?, val ctaBtnText: String) :
            FlightNumberIconMode(res, ctaBtnText)

        data class EditModeWithValidPattern(val res: Int?, val ctaBtnText: String) :
            FlightNumberIconMode(res, ctaBtnText)

        data class Empty(val res: Int?, val ctaBtnText: String = "") : FlightNumberIconMode(res, ctaBtnText)

        data class Error(val res: Int?, val errorTxt: String, val ctaBtnText: String) :
            FlightNumberIconMode(res, ctaBtnText)

        data class FlightValidated(
            val res: Int?,
            val ctaBtnText: String,
            var resData: FlightDetailsUiState?,
        ) : FlightNumberIconMode(res, ctaBtnText)
    }

    /**
     * Loading is set when a validation request starts, and Idle when its result, or an error in
     * its place, arrives.
     */
    sealed class LoadingState {
        data object Idle : LoadingState()

        data object Loading : LoadingState()
    }

    /**
     * Everything the screen shows before validation: texts from the order media, restored flight
     * details, the date text and its Calendar, and whether a flight code is mandatory.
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
    ) {
        companion object {
            /**
             * Placeholder for the Compose state before order data arrives. It counts the flight as
             * mandatory and dates it now.
             */
            fun empty(): UIData {
                val calendar = DateUtils.getCalendar()
                return UIData("", "", null, "", "", "", "", 0, "", "", true, false, calendar, "", "", "")
            }
        }
    }

    /**
     * Hides the app bar and routes the hardware back press to the navigator's Back click. getKey
     * is read when the back press happens, so the key set by connectUI is the one sent.
     */
    override fun createInitialState(): AdditionalFieldsFlightNumberState = AdditionalFieldsFlightNumberState().apply {
        appBarState.value.uiState.value = StatusVisibility.Gone
        hardwareBackPress.value = AppBarAction.Manual(callback = {
            additionalFieldsWizardNavigator.onAppBarClick(
                AdditionalFieldsWizardNavigator.AppBarClick.Back(key = getKey())
            )
        })
    }

    /**
     * Anchor callback for dismissing the date picker; it just closes the open sheet.
     */
    override fun close() {
        state.openXmlBottomSheet(ActivityDialogRequest.CloseAction)
    }

    /**
     * Anchor callback with the picked date, of which only the Calendar is used. Pushing it into
     * selectedDateSubject changes the date seen by the resolve pipeline. A validated flight then
     * drops to a pattern mode and must be validated again for the new day.
     */
    override fun setTime(dateTime: Triple<Calendar, SchedulePopUpData, Boolean>) {
        selectedDateSubject.onNext(dateTime.first)
        state.openXmlBottomSheet(ActivityDialogRequest.CloseAction)
    }

    /**
     * With text "" and null details this builds an empty flight field, as the future button uses
     * it. With a validated flight it stores the code plus the details converted to the stored
     * form.
     */
    private fun buildFlightField(
        currentText: String,
        flightTrackerDetailsData: FlightDetailsUiState.FlightDetailsResUIData?,
    ): AdditionalFieldSelection = AdditionalFieldSelection.FlightNumber(currentText, flightTrackerDetailsData?.toStoredDetails())

    // The order stores the flight as the flight activity's FlightDetailsResUIData (the order flow's
    // screen); these two convert at the boundary (only the offset types differ).
    private fun FlightDetailsUiState.FlightDetailsResUIData.toStoredDetails() =
        AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData(
            flightCode, originFlightDate, destFlightDate, originFlightTime, destFlightTime, originAirportCity,
            destAirportCity, originAirportTerminal, destAirportTerminal, arrivalScheduledDate, arrivalPlannedDate,
            originFlightTimeForEvents, destFlightTimeForEvents, originAirportTerminalForEvents,
            destAirportTerminalForEvents, arrivalAirportTimeZone,
            flightOffset?.let { offsets ->
                FlightOffsetData(
                    FlightOffset(offsets.defaultValue.value, offsets.defaultValue.valueAsText),
                    offsets.values.map { FlightOffset(it.value, it.valueAsText) },
                )
            },
            flightStatus,
        )

    /**
     * Reverse of toStoredDetails: the stored defaultOffset and offsetOptions become
     * FlightOffsetItem values. Both conversions pass fields by position, so adding or reordering a
     * field in either class needs both argument lists updated to keep the same-typed strings in
     * place.
     */
    private fun AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData.toScreenDetails() =
        FlightDetailsUiState.FlightDetailsResUIData(
            flightCode, originFlightDate, destFlightDate, originFlightTime, destFlightTime, originAirportCity,
            destAirportCity, originAirportTerminal, destAirportTerminal, arrivalScheduledDate, arrivalPlannedDate,
            originFlightTimeForEvents, destFlightTimeForEvents, originAirportTerminalForEvents,
            destAirportTerminalForEvents, arrivalAirportTimeZone,
            flightOffset?.let { offsets ->
                FlightOffsetUiData(
                    FlightOffsetItem(offsets.defaultOffset.offset, offsets.defaultOffset.title),
                    offsets.offsetOptions.map { FlightOffsetItem(it.offset, it.title) },
                )
            },
            flightStatus,
        )

    /**
     * Branch order decides the mode. Take text "AB123" with previous text "AB123", the same date
     * and a FlightDetailsResUIData: that gives FlightValidated with the save text. The same text
     * after a server error gives Error with the server message and the validate text. Typing
     * "AB12" or picking another day falls to buildNumberState, which always yields a mode other
     * than FlightValidated.
     */
    private fun resolveValidationState(
        flightNumberText: String,
        regexError: String,
        btnValidate: String,
        btnSave: String,
        flightDetailsUpdatedUiState: FlightDetailsUiState,
        isInEditMode: Boolean,
        oldflightNumberText: String,
        newSelectedDate: Calendar,
        oldSelectedDate: Calendar,
        userSettings: UserSettings,
    ): FlightNumberIconMode {
        Logger.log("isEditMode $isInEditMode")
        return when {
            // A changed date is checked first, since the server validates a flight for a given
            // year, month and day.
            newSelectedDate != oldSelectedDate -> buildNumberState(
                flightNumberText,
                btnValidate,
                regexError,
                userSettings
            )
            // In edit mode an unchanged text counts as validated even without server details.
            // Outside edit mode, server details must be present.
            flightNumberText == oldflightNumberText && (isInEditMode || flightDetailsUpdatedUiState is FlightDetailsUiState.FlightDetailsResUIData) -> FlightNumberIconMode.FlightValidated(
                com.veldevia.gettdesign.R.drawable.ic_object_pencil,
                btnSave,
                flightDetailsUpdatedUiState
            )
            // An unchanged text after a server error keeps the error. Because the error carries
            // the validate text and leaves the flight invalid, the next CTA click validates again.
            flightNumberText == oldflightNumberText && flightDetailsUpdatedUiState is FlightDetailsUiState.ErrorState ->
                FlightNumberIconMode.Error(
                    com.veldevia.gettdesign.R.drawable.ic_information_exclamation_mark_boxed,
                    flightDetailsUpdatedUiState.errorMsg, btnValidate
                )
            else -> buildNumberState(flightNumberText, btnValidate, regexError, userSettings)
        }
    }

    /**
     * Formats the Calendar's epoch millis as a long date for the date row.
     */
    private fun formatSelectedDate(
        cal: Calendar,
    ): String = DateFormatUtils.formatLongDateFromMillis(cal.time.time)

    /**
     * Shows the cancellation-fee sheet for a future order. Only the positive button applies the
     * new scheduled time, tracks "ok" and finishes the screen. The negative button only tracks
     * "cancel", leaving the schedule unchanged while the flight field stored before this call
     * stays on the order.
     */
    fun handlePolicyPopUp(
        latestScheduledAt: Long,
        categoryMedia: BookingState,
        userSettings: UserSettings,
    ) {
        Logger.log("handlePolicyPopUp")
        val data =
            FutureOrderUiFactory.createCancellationPopUp(userSettings, categoryMedia)
        // Calls hideCancellationFeeFutureOrder on the app profile before the schedule is applied.
        data.positiveButtonClickListener = View.OnClickListener { view ->
            Logger.log("handlePolicyPopUp positiveButtonClickListener")
            val app = AppProfile.getInstance()
            app.hideCancellationFeeFutureOrder()
            orderFlowFacade.onScheduleAtUpdated(
                OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                    latestScheduledAt,
                    OrderDataInteractor.DialogTrigger.FlightScreen
                )
            )
            val tar = AnalyticsEventTracker.getInstance()
            tar.trackCancellationFeePopupButton("ok", "order_confirmation_screen")
            additionalFieldsWizardNavigator.onUserAction(AdditionalFieldsWizardNavigator.UserAction.FinishedScreen())
        }

        data.negativeButtonClickListener = View.OnClickListener { view ->
            AnalyticsEventTracker.getInstance().trackCancellationFeePopupButton(
                "cancel",
                "order_confirmation_screen"
            )
        }

        // Opens the policy link in a web view. The title string depends on the isIsrael setting,
        // and linkUrl is read when the link is tapped.
        data.linkClickListener = View.OnClickListener { view ->
            state.performActivityAction { activity ->
                val link = data.linkUrl
                val title =
                    if (ApplicationSettings.getInstance().isIsrael) R.string.cancellation_policy_title_IL else R.string.cancellation_policy_title
                SimpleWebViewActivity.start(
                    activity,
                    activity.resources.getString(title),
                    link, true, false, false
                )
            }
        }

        AnalyticsEventTracker.getInstance().trackFutureBookingCancelFeePopup("order_confirmation_screen")
        state.openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(
                RaiseBottomSheetParams(
                    data,
                    4
                )
            )
        )
    }

    /**
     * The fee popup is shown only when the profile asks for it, cancellation is enabled and the
     * class is not business. In every other case the scheduled time is applied and the screen
     * finishes at once.
     */
    private fun setFutureWithValidateFirstTimePolicyDialog(
        latestScheduledAt: Long,
        isCancellationEnabled: Boolean,
        isBusiness: Boolean,
        appProfile: AppProfile,
        categoryMedia: BookingState,
        userSettings: UserSettings,
    ) {
        Logger.log("setFutureWithValidateFirstTimePolicyDialog")
        if (appProfile.shouldShowCancellationFeeFutureOrder() && isCancellationEnabled && !isBusiness) {
            handlePolicyPopUp(latestScheduledAt, categoryMedia, userSettings)
            return
        }
        orderFlowFacade.onScheduleAtUpdated(
            OrderDataInteractor.OrderTrigger.ScheduleAtUpdated(
                latestScheduledAt,
                OrderDataInteractor.DialogTrigger.FlightScreen
            )
        )
        additionalFieldsWizardNavigator.onUserAction(AdditionalFieldsWizardNavigator.UserAction.FinishedScreen())
    }

    /**
     * Shown when save finds no car class on the order. Its positive button starts the aggregated
     * retry, and closing it any other way does nothing further.
     */
    private fun showAggregatedRetryDialog() {
        Logger.log("showAggregatedRetryDialog - no selected class, offering aggregated retry")
        val basicDialogState = BasicDialogState(
            title = R.string.general_pop_up_dialog_general_error_title.toNativeText(),
            subTitle = R.string.general_pop_up_dialog_general_error_body.toNativeText(),
            ctaButtonsState = DialogCtaButtonsState(
                positiveButton = R.string.general_pop_up_dialog_general_error_cta.toNativeText(),
                positiveButtonStyle = CtaButtonType.SecondaryOutline,
                onDialogAction = { clickIsPositive ->
                    if (clickIsPositive) {
                        Logger.log("aggregated retry CTA clicked")
                        aggregatedRetrySubject.onNext(Unit)
                    }
                }
            )
        )
        state.showBasicDialog(basicDialogState)
    }

    /**
     * "AB" has fewer than three characters and gives EditModeBeforeValidation. "AB123" gives
     * EditModeWithValidPattern when the settings regex finds a match, otherwise Error with the
     * regex error text. Every branch carries the validate text.
     */
    fun buildNumberState(
        flightNumberText: String,
        btnValidate: String,
        regexError: String,
        userSettings: UserSettings,
    ): FlightNumberIconMode =
        if (flightNumberText.length >= 3) {
            Logger.log("flightTrackerRegex ${userSettings.flightTrackerRegex}")
            if (matchesFlightRegex(flightNumberText, userSettings.flightTrackerRegex)) {
                FlightNumberIconMode.EditModeWithValidPattern(null, btnValidate)
            } else {
                FlightNumberIconMode.Error(
                    com.veldevia.gettdesign.R.drawable.ic_information_exclamation_mark_boxed,
                    regexError, btnValidate
                )
            }
        } else {
            FlightNumberIconMode.EditModeBeforeValidation(null, btnValidate)
        }

    /**
     * find() looks for the pattern anywhere in the text, so an unanchored pattern such as [0-9]{3}
     * accepts "XX123YY"; only anchors force a full match. The pattern is compiled on each call,
     * and a malformed pattern makes Pattern.compile throw PatternSyntaxException.
     */
    fun matchesFlightRegex(flightNumberText: String, flightRegex: String): Boolean {
        val pattern = Pattern.compile(flightRegex)
        val matcher = pattern.matcher(flightNumberText)
        return matcher.find()
    }

    /**
     * Wires every pipeline of the screen, each through addDisposable. The later pipelines rely on
     * the subjects declared above, so their initial values decide what the first emissions look
     * like.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The skip action shows only when the flight is optional, the vertical class list flag is
        // on and the screen runs in wizard mode. Otherwise the label is null, which leaves it out
        // of the app bar config.
        val skipActionLabel = { uiData: UIData ->
            if (!uiData.isFlightMandatory
                && FeatureFlags.isVerticalClassListEnabled
                && isWizardMode
            ) {
                R.string.general_pop_up_dialog_btn_skip.toNativeText()
            } else {
                null
            }
        }
        addDisposable(
            uiDataSubject.doOnNext { uiData ->
                additionalFieldsWizardNavigator.publishAppBarConfig(
                    AdditionalFieldsWizardNavigator.AppBarConfig(
                        key = getKey(),
                        textActionLabel = skipActionLabel(uiData)
                    )
                )
            }.subscribe { uiData ->
                Logger.log(" Start screen onRefreshUi- refreshUi $uiData")
                AnalyticsEventTracker.getInstance().trackFlightTrackerAppears()
                state.initiateUI.value = uiData
            })

        // UIData is rebuilt on each confirmation state from the latest media, selected class and
        // timestamp. withLatestFrom drops states that arrive before the combined streams have
        // emitted.
        val gettReadyStates: Observable<GettStates> = gettFlow
            .observeStates().filter { gettState -> gettState.isConfirmationState() }

        addDisposable(
            gettReadyStates.withLatestFrom(
                CombineHelper.combine(
                    orderConfirmation.observeOrderMedia(),
                    orderConfirmation.getSelectedClass(),
                    orderFlowFacade.getTimestampFlow()
                )
            ).map { (_, data) -> data }
                .map { (categoryMedia, classData, timestamp) ->
                    Logger.log(" Start screen flightNumber ${classData.additionalFieldAdded.flightNumber} ")
                    // A zero timestamp leaves the date at now. Otherwise the calendar takes the
                    // timestamp, so a stored pickup tomorrow shows tomorrow's date.
                    val selectedDate = DateUtils.getCalendar()
                    if (timestamp != 0L) {
                        selectedDate.timeInMillis = timestamp
                    }
                    UIData(
                        date = formatSelectedDate(selectedDate),
                        flightCodeHint = categoryMedia.texts.flightTracker.flightCodeHint,
                        flightDetailsResUIData = classData.additionalFieldAdded.flightDetails?.toScreenDetails(),
                        title = categoryMedia.texts.flightTracker.title,
                        subTitle = categoryMedia.texts.flightTracker.subTitle,
                        flightDateTitle = categoryMedia.texts.flightTracker.flightDateTitle,
                        flightNumberTitle = categoryMedia.texts.flightTracker.flightNumberTitle,
                        flightDateRes = com.veldevia.gettdesign.R.drawable.ic_schedule_calendar,
                        selectFutureWithoutFlightTxt = categoryMedia.texts.flightTracker.selectFutureWithoutFlight,
                        ctaBtnTitle = if (classData.additionalFieldAdded.flightDetails?.toScreenDetails() == null) {
                            categoryMedia.texts.flightTracker.validateButton
                        } else {
                            categoryMedia.texts.flightTracker.saveButton
                        },
                        isFlightMandatory = classData.selectedClass.carClass.futureOrderSettings?.isFlightCodeMandatory == true,
                        shouldUseSecondaryStyleForBtn = true,
                        dateCalendar = selectedDate,
                        offsetTitle = categoryMedia.texts.flightTracker.offsetTitle,
                        offsetBottomSheetConfirm = categoryMedia.texts.flightTracker.offsetBottomSheetConfirm,
                        offsetBottomSheetCancel = categoryMedia.texts.flightTracker.offsetBottomSheetCancel
                    )
                }.subscribe { uiData ->
                    uiDataSubject.onNext(uiData)
                    // The order's date replaces the selected date. Restored details are pushed
                    // with edit mode on when their flight code is empty. Without stored details
                    // the previous details state is kept.
                    selectedDateSubject.onNext(uiData.dateCalendar)
                    uiData.flightDetailsResUIData?.let { flightDetails ->
                        flightDetailsStateSubject.onNext(
                            Pair(
                                flightDetails,
                                flightDetails.flightCode.isEmpty()
                            )
                        )
                    }
                }
        )

        // Builds the same UIData as the confirmation branch, but when the home screen emits and
        // from the result flow. A class state that is not OrderState.Data gives no details and an
        // optional flight.
        val planRideStates: Observable<GettStates> = gettFlow
            .observeStates().filter { gettState -> gettState.isHomeScreen() } // planning a ride from the home screen (there is no plan-ride state)

        addDisposable(
            planRideStates.withLatestFrom(
                CombineHelper.combine(
                    orderConfirmation.observeOrderMedia(),
                    orderFlowFacade.getResultFlow(),
                    orderFlowFacade.getTimestampFlow()
                )
            ).map { (_, data) -> data }
                .map { (categoryMedia, classState, timestamp) ->
                    val selectedClass = classState as? OrderState.Data
                    Logger.log(" Start screen (PlanRide) flightNumber ${selectedClass?.additionalFieldAdded?.flightNumber} ")
                    val selectedDate = DateUtils.getCalendar()
                    if (timestamp != 0L) {
                        selectedDate.timeInMillis = timestamp
                    }
                    val flightDetails = selectedClass?.additionalFieldAdded?.flightDetails?.toScreenDetails()
                    UIData(
                        date = formatSelectedDate(selectedDate),
                        flightCodeHint = categoryMedia.texts.flightTracker.flightCodeHint,
                        flightDetailsResUIData = flightDetails,
                        title = categoryMedia.texts.flightTracker.title,
                        subTitle = categoryMedia.texts.flightTracker.subTitle,
                        flightDateTitle = categoryMedia.texts.flightTracker.flightDateTitle,
                        flightNumberTitle = categoryMedia.texts.flightTracker.flightNumberTitle,
                        flightDateRes = com.veldevia.gettdesign.R.drawable.ic_schedule_calendar,
                        selectFutureWithoutFlightTxt = categoryMedia.texts.flightTracker.selectFutureWithoutFlight,
                        ctaBtnTitle = if (flightDetails == null) {
                            categoryMedia.texts.flightTracker.validateButton
                        } else {
                            categoryMedia.texts.flightTracker.saveButton
                        },
                        isFlightMandatory = selectedClass?.selectedClass?.carClass?.futureOrderSettings?.isFlightCodeMandatory
                            ?: false,
                        shouldUseSecondaryStyleForBtn = true,
                        dateCalendar = selectedDate,
                        offsetTitle = categoryMedia.texts.flightTracker.offsetTitle,
                        offsetBottomSheetConfirm = categoryMedia.texts.flightTracker.offsetBottomSheetConfirm,
                        offsetBottomSheetCancel = categoryMedia.texts.flightTracker.offsetBottomSheetCancel
                    )
                }.subscribe { uiData ->
                    uiDataSubject.onNext(uiData)
                    selectedDateSubject.onNext(uiData.dateCalendar)
                    uiData.flightDetailsResUIData?.let { flightDetails ->
                        flightDetailsStateSubject.onNext(
                            Pair(
                                flightDetails,
                                flightDetails.flightCode.isEmpty()
                            )
                        )
                    }
                }
        )

        // Every selected date, whether from the order or the picker, updates the date text shown.
        addDisposable(
            selectedDateSubject.throttleOnClick().subscribe { calendar ->
                Logger.log("selectedFlightDate triggered")
                state.updateFlightDate.value = formatSelectedDate(calendar)
            }
        )

        // Without OrderState.Data no trigger is built, but the empty list is still sent and the
        // screen still finishes.
        addDisposable(
            futureButtonClickSubject.throttleOnClick(500L)
                .withLatestFrom(orderFlowFacade.getResultFlow())
                .map { (_, classState) -> classState }
                .doOnNext { Logger.log("futureBtnClicked") }
                .map { classState ->
                    val listOfTriggers = ArrayList<OrderDataInteractor.OrderTrigger>()
                    if (classState is OrderState.Data) {
                        // An empty text with null details stores an empty flight field on the
                        // selected class.
                        val flightField = buildFlightField("", null)
                        Logger.log("futureBtnClicked onDivisionStateTrigger $flightField")
                        listOfTriggers.add(
                            OrderDataInteractor.OrderTrigger.SelectedClassUpdated(
                                listOf(ClassState.Field(flightField)),
                                false
                            )
                        )
                    }
                    listOfTriggers
                }.subscribe { listOfTriggers ->
                    Logger.log("onFinish")
                    orderFlowFacade.onMultipleTriggers(listOfTriggers)
                    additionalFieldsWizardNavigator.onUserAction(
                        AdditionalFieldsWizardNavigator.UserAction.FinishedScreen(1001)
                    )
                }
        )

        val dateClicks = dateClickSubject.throttleOnClick(1500L)
        // The timestamp value is dropped, but combineLatest still waits for it, so date clicks
        // before all five inputs have emitted open nothing.
        val datePickerInputs = Observable.combineLatest(
            orderFlowFacade.getTimestampFlow(),
            orderFlowFacade.observeFutureOrderConfig(),
            orderConfirmation.observeOrderMedia(),
            userManagementRepository.userSettingsStream().map { userSettings -> userSettings.timeZone },
            selectedDateSubject
        ) { _, futureOrderConfig, categoryMedia, timeZone, selectedDate ->
            Triple(futureOrderConfig, Pair(categoryMedia, timeZone), selectedDate)
        }
        addDisposable(
            dateClicks.withLatestFrom(datePickerInputs)
                .map { (_, inputs) -> inputs }
                .map { (futureOrderConfig, mediaAndSettings, selectedDate) ->
                    // The picker opens at the selected flight date.
                    FutureOrderUiFactory.createFutureOrderUi(
                        selectedDate.timeInMillis,
                        futureOrderConfig,
                        false,
                        mediaAndSettings.first,
                        mediaAndSettings.second,
                        { _, _, _, time, _ -> Logger.log("flight date picker confirmed $time") },
                        { _, _, _, time, _ -> Logger.log("flight date picker cancelled $time") }
                    )
                }
                .doOnNext { Logger.log("flight date popup created") }
                .subscribe { futureOrderUi ->
                    Logger.log("open date calender ")
                    // The picker's own callbacks only log. The chosen date comes back through
                    // setTime and dismissal through close, because this instance is set as the
                    // anchor.
                    futureOrderUi.anchor = this@AdditionalFieldsFlightNumberScreenViewModel
                    futureOrderUi.openMode = DrawerSheet.OpenMode.Normal
                    state.openXmlBottomSheet(
                        ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(futureOrderUi, 7))
                    )
                }
        )

        val validateClicks = saveFlightNumberSubject.throttleOnClick()
        val validationInputs = Observable.combineLatest(
            flightValidationSubject,
            isFlightValidSubject.startWithItem(false),
            selectedDateSubject,
            screenKeySubject.startWithItem(""),
            orderFlowFacade.getPickupDataFlow(),
            orderFlowFacade.getDestinationDataFlow(),
            orderConfirmation.observeOrderMedia(),
            userManagementRepository.userSettingsStream()
        ) { validationState, isFlightValid, selectedDate, flightNumberText, pickupAddress, destinationAddress, categoryMedia, userSettings ->
            Eight(
                validationState,
                isFlightValid,
                selectedDate,
                flightNumberText,
                pickupAddress,
                destinationAddress,
                categoryMedia,
                userSettings
            )
        }
        // Validate pipeline. It runs only while isFlightValidSubject is false. The flight number
        // sent is the value the CTA emitted, while the date comes from selectedDateSubject.
        addDisposable(
            validateClicks.withLatestFrom(validationInputs)
                .map { (flightNumber, inputs) ->
                    val (validationState, isFlightValid, selectedDate, flightNumberText, pickupAddress, destinationAddress, categoryMedia, userSettings) = inputs
                    Nine(
                        flightNumber,
                        validationState,
                        isFlightValid,
                        selectedDate,
                        flightNumberText,
                        pickupAddress,
                        destinationAddress,
                        categoryMedia,
                        userSettings
                    )
                }
                .filter { (_, _, isFlightValid) -> !isFlightValid }
                .doOnNext { (flightNumber, _, _, calendar) ->
                    state.updateLoadingState.value = LoadingState.Loading
                    // Loading is set and the request tracked before the call goes out.
                    AnalyticsEventTracker.getInstance()
                        .trackFlightValidationRequested(flightNumber, calendar.time.toString())
                }
                .switchMap { (flightNumber, _, _, calendar, _, pickupAddress, destinationAddress, categoryMedia, userSettings) ->
                    val language = ApplicationSettings.getInstance().getCountryCode() ?: "" // the same slot the activity flight screen fills with the country code
                    // switchMap drops the result of an earlier request once a new click arrives. A
                    // country code is null when the pickup or destination is not an address Data
                    // value.
                    val pickupCountryCode =
                        (pickupAddress as? GettAddressData.Data)?.address?.geocode?.countryCode
                    val destinationCountryCode =
                        (destinationAddress as? GettAddressData.Data)?.address?.geocode?.countryCode
                    // Calendar.MONTH is zero-based, hence the +1: a date in March gives 2 from get
                    // and sends 3.
                    orderRepository.callValidateFlight(
                        flightNumber,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH),
                        language,
                        pickupCountryCode,
                        destinationCountryCode
                    ).map { result -> Triple(result, categoryMedia, userSettings) }
                }
                .map { (result, categoryMedia, userSettings) ->
                    val flightScreen = categoryMedia.texts.flightTracker
                    // A Data result becomes FlightDetailsResUIData, and an Error result becomes
                    // ErrorState with its message.
                    when (result) {
                        is FlightValidationResult.Data -> {
                            Logger.log("FlightValidatorDetailsResponseData.Data")
                            val details = result.flightDetails
                            AnalyticsEventTracker.getInstance().trackFlightValidationSuccess(
                                details.flightCode,
                                details.departure.flightTime,
                                details.arrival.flightTime,
                                details.departure.iata,
                                details.departure.terminal,
                                details.arrival.iata,
                                details.arrival.terminal
                            )
                            // The offset choices from the response are published before the
                            // details are built. This way the offset row and the pickup time at
                            // 915 update together with the result. When there is no offset data,
                            // the previous offsets stay in place.
                            // The offset texts are the templates of the user settings' flight media.
                            val flightMedia = userSettings.futureFlightMedia ?: FutureFlightMedia()
                            // The built details keep the same offset options, so a saved flight
                            // stores the choices that were offered.
                            val offsetOptions = processFlightOffsetData(
                                FlightInfo(flightMedia.flightOffsetUnderHour, flightMedia.flightOffsetRoundHour, flightMedia.flightOffsetHoursAndMinuets),
                                details.offsetData
                            )
                            if (offsetOptions != null) {
                                offsetDefaultSubject.onNext(offsetOptions.defaultValue)
                                offsetsSubject.onNext(offsetOptions.values)
                            }
                            FlightDetailsUiState.FlightDetailsResUIData(
                                flightCode = details.flightCode,
                                originFlightDate = DateUtils.formatDateFlightTracking(
                                    details.arrival.flightTime,
                                    DateUtils.FLIGHT_TRACKING_DATE_FORMAT
                                ),
                                destFlightDate = DateUtils.formatDateFlightTracking(
                                    details.departure.flightTime,
                                    DateUtils.FLIGHT_TRACKING_DATE_FORMAT
                                ),
                                originFlightTime = DateUtils.formatTimeFlightTracking(details.arrival.flightTime),
                                destFlightTime = DateUtils.formatTimeFlightTracking(details.departure.flightTime),
                                originAirportCity = details.arrival.iata,
                                destAirportCity = details.departure.iata,
                                originAirportTerminal = if (!details.arrival.terminal.isNullOrEmpty()) {
                                    // A terminal label "Terminal" and terminal "3" give "Terminal
                                    // 3". A null or empty terminal gives "".
                                    flightScreen.terminal + " " + details.arrival.terminal
                                } else {
                                    ""
                                },
                                destAirportTerminal = if (!details.departure.terminal.isNullOrEmpty()) {
                                    flightScreen.terminal + " " + details.departure.terminal
                                } else {
                                    ""
                                },
                                arrivalScheduledDate = details.arrival.flightTimeWithOffsetInLong,
                                arrivalPlannedDate = details.arrival.plannedFlightTimeWithOffsetInLong,
                                originFlightTimeForEvents = details.departure.flightTime,
                                destFlightTimeForEvents = details.arrival.flightTime,
                                originAirportTerminalForEvents = details.departure.terminal.orEmpty(),
                                destAirportTerminalForEvents = details.arrival.terminal.orEmpty(),
                                arrivalAirportTimeZone = details.arrival.timeZone,
                                flightOffset = offsetOptions,
                                flightStatus = details.status
                            )
                        }
                        is FlightValidationResult.Error -> {
                            Logger.log("FlightValidatorDetailsResponseData.Error")
                            // Server error messages may arrive wrapped in quotes
                            val errorMessage = if (result.errorMessage.length >= 2
                                && result.errorMessage.startsWith("\"")
                                && result.errorMessage.endsWith("\"")
                            ) {
                                // "\"Flight not found\"" becomes Flight not found. A lone quote
                                // has length 1 and is kept as it is.
                                result.errorMessage.substring(1, result.errorMessage.length - 1)
                            } else {
                                result.errorMessage
                            }
                            FlightDetailsUiState.ErrorState(errorMessage)
                        }
                    }
                }
                .onErrorReturn { throwable -> FlightDetailsUiState.ErrorState(throwable.message.orEmpty()) }
                .subscribe { flightDetailsResUIDataMode ->
                    state.updateLoadingState.value = LoadingState.Idle
                    isFlightValidSubject.onNext(flightDetailsResUIDataMode is FlightDetailsUiState.FlightDetailsResUIData)
                    flightDetailsStateSubject.onNext(Pair(flightDetailsResUIDataMode, false))
                }
        )

        val saveClicks = saveFlightNumberSubject.throttleOnClick()
        // Save inputs. The details state starts as Empty, so a save needs a real result.
        // offsetDefaultSubject supplies the offset selected when the click happens.
        val saveInputs = Observable.combineLatest(
            isFlightValidSubject.startWithItem(false),
            flightValidationSubject,
            flightDetailsStateSubject.startWithItem(Pair(FlightDetailsUiState.Empty, false)),
            orderFlowFacade.getResultFlow(),
            orderConfirmation.observeOrderMedia(),
            userManagementRepository.userSettingsStream(),
            offsetDefaultSubject
        ) { isFlightValid, validationState, flightDetailsState, classState, categoryMedia, userSettings, offset ->
            Eight(
                validationState,
                isFlightValid,
                flightDetailsState.first,
                flightDetailsState,
                classState,
                categoryMedia,
                userSettings,
                offset
            )
        }
        // Save pipeline. It goes on only when the flight is valid and the details are
        // FlightDetailsResUIData; the cast after the filter depends on that check.
        addDisposable(
            saveClicks.withLatestFrom(saveInputs)
                .map { (flightNumber, inputs) ->
                    val (_, isFlightValid, flightDetails, flightDetailsState, classState, categoryMedia, userSettings, offset) = inputs
                    Eight(
                        flightNumber,
                        isFlightValid,
                        flightDetails,
                        flightDetailsState,
                        classState,
                        categoryMedia,
                        userSettings,
                        offset
                    )
                }
                .filter { (_, isFlightValid, flightDetails) ->
                    isFlightValid && flightDetails is FlightDetailsUiState.FlightDetailsResUIData
                }
                .map { (flightNumber, isFlightValid, flightDetails, flightDetailsState, classState, categoryMedia, userSettings, offset) ->
                    Eight(
                        flightNumber,
                        isFlightValid,
                        flightDetails as FlightDetailsUiState.FlightDetailsResUIData,
                        flightDetailsState,
                        classState,
                        categoryMedia,
                        userSettings,
                        offset
                    )
                }
                .doOnNext { (flightNumber) -> Logger.log("saveFlightNumber $flightNumber") }
                .subscribe { (_, _, flightDetails, _, classState, categoryMedia, userSettings, offset) ->
                    Logger.log("onSaveClicked")
                    val carClass = (classState as? OrderState.Data)?.selectedClass?.carClass
                    // With no car class on the order, the retry dialog offers to reload and save
                    // again instead of saving.
                    if (carClass == null) {
                        showAggregatedRetryDialog()
                        return@subscribe
                    }
                    // The scheduled pickup time combines the selected offset value with the
                    // arrival scheduled date, the same computation as the pickup time shown on
                    // screen.
                    val scheduledAt =
                        getFlightScheduledAtWithOffset(offset.value, flightDetails.arrivalScheduledDate).time
                    // Saving goes on when the class has no minimum time (null or 0) or the time is
                    // beyond its future-order window. With a minimum of 60 and
                    // isBeyondFutureOrderWindow false, a notice with the class's disable note is
                    // shown and nothing is stored.
                    if (!((carClass.futureOrderSettings?.minimumTimeInMin ?: 0) == 0 || carClass.isBeyondFutureOrderWindow(scheduledAt))) {
                        val basicDialogState = BasicDialogState(
                            title = R.string.general_pop_up_dialog_title_notice.toNativeText(),
                            subTitle = (carClass.futureOrderSettings?.disableNote ?: "").toNativeText(),
                            ctaButtonsState = DialogCtaButtonsState(
                                positiveButton = R.string.general_pop_up_dialog_btn_ok.toNativeText(),
                                positiveButtonStyle = CtaButtonType.SecondaryOutline
                            )
                        )
                        state.showBasicDialog(basicDialogState)
                        return@subscribe
                    }
                    // The flight field is stored first. The scheduled time is applied afterwards,
                    // either directly or after the fee popup.
                    val flightField = buildFlightField(flightDetails.flightCode, flightDetails)
                    Logger.log("onDivisionStateTrigger $flightField")
                    orderFlowFacade.onSelectedClassTrigger(ClassState.Field(flightField))
                    val isCancellationEnabled = carClass.isCancellationEnabled
                    val isBusiness = carClass.isBusiness
                    val appProfile = AppProfile.getInstance()
                    setFutureWithValidateFirstTimePolicyDialog(
                        scheduledAt,
                        isCancellationEnabled,
                        isBusiness,
                        appProfile,
                        categoryMedia,
                        userSettings
                    )
                }
        )

        // Retry triggers the aggregated request, then waits for whichever comes first. One exit is
        // the result flow emitting OrderState.Data. The other is isAggregatedInFlight turning
        // false, once its first emission has been skipped. take(1) ends the wait, and switchMap
        // restarts it on a new retry.
        addDisposable(
            aggregatedRetrySubject.doOnNext {
                gettFlow.orderStateInteractor.triggerAggregatedApi()
            }.switchMap {
                Observable.merge<Any>(
                    orderFlowFacade.getResultFlow().filter { classState -> classState is OrderState.Data },
                    orderRepository.isAggregatedInFlight().skip(1).filter { inProgress -> !inProgress }
                ).take(1)
            }.subscribe {
                Logger.log("aggregated retry resolved - re-firing Save CTA")
                // Re-fires the CTA with the current flight text. With isFlightValidSubject still
                // true only the save pipeline acts, and it shows the retry dialog again if the
                // class is still missing.
                saveFlightNumberSubject.onNext(screenKeySubject.value ?: "")
            }
        )

        // Every new mode updates the valid flag and the Compose mode. Errors with non-blank text
        // are tracked together with the current flight text.
        addDisposable(
            flightValidationSubject.doOnNext { validationState ->
                Logger.log("flightNumberValidationState $validationState")
                isFlightValidSubject.onNext(validationState is FlightNumberIconMode.FlightValidated)
                state.flightNumberValidationUIState.value = validationState
                if (validationState is FlightNumberIconMode.Error) {
                    if (!validationState.errorTxt.isBlank()) {
                        AnalyticsEventTracker.getInstance().trackFlightValidationError(
                            screenKeySubject.value ?: "",
                            validationState.errorTxt
                        )
                    }
                }
            }.filter { validationState ->
                validationState is FlightNumberIconMode.FlightValidated
                    && validationState.resData is FlightDetailsUiState.FlightDetailsResUIData
            }.map { validationState ->
                (validationState as FlightNumberIconMode.FlightValidated).resData as FlightDetailsUiState.FlightDetailsResUIData
            }.subscribe { flightData ->
                val offsetOptions = flightData.flightOffset
                // A validated mode carrying offset data replaces both the default offset and the
                // option list, which reruns the pickup time.
                if (offsetOptions != null) {
                    Logger.log("offsetDefaultValue changed $offsetOptions")
                    offsetDefaultSubject.onNext(offsetOptions.defaultValue)
                    offsetsSubject.onNext(offsetOptions.values)
                }
            }
        )

        addDisposable(
            validatedFlightSubject.subscribe { flightNumber ->
                Logger.log("openScreenWithValidatedFlight $flightNumber")
                screenKeySubject.onNext(flightNumber)
            }
        )

        addDisposable(
            flightDetailsClickSubject.throttleOnClick().subscribe {
                Logger.log("flight details clicked")
            }
        )

        // Resolve pipeline. It emits on any change of text, date or details, while media and
        // settings are only sampled; withLatestFrom drops changes made before both have emitted.
        // The scan has no seed, so the first snapshot passes unchanged and the first run compares
        // the text with "" and the date with itself.
        addDisposable(
            CombineHelper.combine(
                screenKeySubject.startWithItem(""),
                selectedDateSubject,
                flightDetailsStateSubject.startWithItem(Pair(FlightDetailsUiState.Empty, false))
            ).withLatestFrom(
                CombineHelper.combinePair(
                    orderConfirmation.observeOrderMedia(),
                    userManagementRepository.userSettingsStream()
                )
            ).map { (input, mediaAndSettings) ->
                Triple(input, mediaAndSettings.first, mediaAndSettings.second)
            }.map { (input, categoryMedia, userSettings) ->
                DataForValidation(
                    input.first,
                    null,
                    null,
                    input.second,
                    input.third.first,
                    input.third.second,
                    categoryMedia,
                    userSettings
                )
            }.scan { old, latest ->
                DataForValidation(
                    latest.newText,
                    old.newText,
                    old.newSelectedFlightDateNew,
                    latest.newSelectedFlightDateNew,
                    latest.apiReqRes,
                    latest.isEditMode,
                    latest.media,
                    latest.userSettings
                )
            }.map { dataForValidation ->
                resolveValidationState(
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
            }.subscribe { validationState ->
                Logger.log(" Start screen combineLatest- onFreeTextChanged $validationState")
                // The mode goes to flightValidationSubject, whose subscriber updates the valid
                // flag, the Compose mode and the offsets.
                flightValidationSubject.onNext(validationState)
            }
        )

        // Offset pipeline. It recomputes the pickup time whenever the offset, the option list or
        // the details change, but only for FlightDetailsResUIData. distinctUntilChanged compares
        // the offset and details pair, so re-emitting an equal pair leaves the state alone, and
        // media is only waited for.
        addDisposable(
            CombineHelper.combine(offsetDefaultSubject, offsetsSubject, flightDetailsStateSubject)
                .withLatestFrom(orderConfirmation.observeOrderMedia())
                .map { (offsetState, _) -> Pair(offsetState.first, offsetState.third.first) }
                .filter { (_, flightDetails) -> flightDetails is FlightDetailsUiState.FlightDetailsResUIData }
                .map { (offset, flightDetails) ->
                    Pair(offset, flightDetails as FlightDetailsUiState.FlightDetailsResUIData)
                }
                .doOnNext { (offset) -> Logger.log("pickup offset selected $offset") }
                .distinctUntilChanged()
                .map { (offset, flightDetails) ->
                    Pair(
                        offset,
                        DateFormatUtils.formatShortTime(
                            getFlightScheduledAtWithOffset(offset.value, flightDetails.arrivalScheduledDate)
                        )
                    )
                }
                .subscribe { offsetWithTime ->
                    Logger.log("offsetDefaultValue changed $offsetWithTime")
                    state.onOffsetDefaultValue.value = offsetWithTime.first
                    state.pickMeUpWithOffsetTime.value = offsetWithTime.second
                }
        )

        // The offset sheet opens only with a non-empty option list and after UIData exists, since
        // its texts come from UIData. Confirm makes the picked item the new default, which reruns
        // the pickup time and feeds the next save. Cancel tracks the offset that was selected when
        // the sheet opened.
        addDisposable(
            offsetClickSubject.throttleOnClick()
                .withLatestFrom(CombineHelper.combine(uiDataSubject, offsetsSubject, offsetDefaultSubject))
                .map { (_, offsetData) -> offsetData }
                .filter { (_, offsets) -> offsets.isNotEmpty() }
                .doOnNext { (_, _, selectedOffset) -> Logger.log("onOffsetBottomSheet open $selectedOffset") }
                .map { (uiData, offsets, selectedOffset) ->
                    val offsetUiData = PickerPopUpData(
                        uiData.offsetTitle,
                        uiData.offsetBottomSheetCancel,
                        uiData.offsetBottomSheetConfirm,
                        offsets,
                        selectedOffset,
                        { offset: FlightOffsetItem ->
                            Logger.log("onOffsetBottomSheet confirmed $offset")
                            AnalyticsEventTracker.getInstance().trackFlightOffsetAction("save", offset.value)
                            offsetDefaultSubject.onNext(offset)
                            state.openXmlBottomSheet(ActivityDialogRequest.CloseAction)
                        },
                        {
                            Logger.log("onOffsetBottomSheet cancelled")
                            AnalyticsEventTracker.getInstance().trackFlightOffsetAction("cancel", selectedOffset.value)
                            state.openXmlBottomSheet(ActivityDialogRequest.CloseAction)
                        }
                    )
                    // Not dismissible, so only confirm or cancel closes the sheet. Cancel keeps
                    // the current offset.
                    // (backPressEnabled is passed to setBackPressBlocked.)
                    offsetUiData.cancelable = false
                    offsetUiData.backPressEnabled = true
                    offsetUiData
                }
                .subscribe { offsetUiData ->
                    Logger.log("onOffsetClicked")
                    state.openXmlBottomSheet(
                        ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(offsetUiData, 16))
                    )
                }
        )
    }

    companion object {
        /**
         * Gets the view model keyed by key through Koin's viewModelForClass on the activity; the
         * lazy delegate resolves on first use in setKey. Key and wizard mode are set before
         * onCreate, because the app bar config and the back press read getKey and the skip label
         * reads isWizardMode.
         */
        fun connectUI(
            context: BaseActivity<*>,
            key: String,
            isWizardMode: Boolean,
        ): AdditionalFieldsFlightNumberScreenViewModel {
            Logger.log("connectUI key=$key")
            val vm by context.viewModelForClass(
                clazz = AdditionalFieldsFlightNumberScreenViewModel::class,
                key = key
            )
            vm.setKey(key)
            vm.isWizardMode = isWizardMode
            vm.onCreate(null)
            return vm
        }
    }
}
