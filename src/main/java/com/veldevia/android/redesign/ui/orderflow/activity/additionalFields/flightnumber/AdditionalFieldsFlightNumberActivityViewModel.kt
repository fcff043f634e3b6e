/*
 * Backs a screen in the order flow where the user enters a flight number and date, has the flight
 * checked by the server, picks a pickup offset and saves the result as the order's scheduled time.
 * The view pushes its events into the subjects returned by the getters, and it observes the
 * LiveData fields for the results. onCreate wires every reactive chain, so it must run before any
 * event is pushed. Chains that read order-flow streams through withLatestFrom ignore events until
 * those streams have emitted. The chains share state through flightNumberValidationState,
 * isValidFlight, flightDetailsUpdatedUiState and the two offset subjects. Typed text is first
 * checked locally against a regex, then validated through orderRepository, and a later press of
 * the same button saves the validated flight.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CarClass
import android.view.View
import com.veldevia.android.legacy.model.TimeZone
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Eight
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Nine
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.extentions.throttle
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern
import unnamed.Analytics
import unnamed.AppConfig
import unnamed.CategoryMedia
import unnamed.GeocodeData as DestinationData
import unnamed.ClassState as DivisionEvent
import unnamed.AdditionalFieldSelection as DivisionState
import unnamed.PickerPopUpData as FlightOffsetBottomSheetData
import com.veldevia.android.redesign.ui.additionalFields.FlightOffsetData as FlightOffsetModel
import unnamed.FlightOffset as FlightOffsetUiDataItem
import com.veldevia.android.redesign.ui.additionalFields.getFlightScheduledAtWithOffset
import com.veldevia.android.redesign.ui.additionalFields.processFlightOffsetData
import com.veldevia.android.redesign.ui.additionalFields.processPickMeUpDateWithOffset
import unnamed.FlightInfo
import unnamed.FlightOffsetItem
import unnamed.FutureFlightMedia
import unnamed.FlightValidationResult as FlightValidatorDetailsResponseData
import unnamed.FutureOrderCounter
import unnamed.FutureOrderHelper
import unnamed.FutureOrderConfig
import unnamed.FutureOrderUiFactory
import unnamed.LocationRepository
import unnamed.Logger
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.GeocodeData
import unnamed.PushRepository
import unnamed.TimeUtils
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * The constructor hands its repositories on to BaseViewModelActivities. Every subscription created
 * in onCreate is registered through addDisposable.
 */
class AdditionalFieldsFlightNumberActivityViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository,
    locationRepository: LocationRepository,
    private val pushRepository: PushRepository,
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderRepository: OrderRepository,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderDataInteractor: OrderFlowFacade,
    private val orderFlowUserState: OrderFlowUserState,
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    //region variable
    private val uiData = MutableLiveData<UIData>()
    /**
     * Receives each icon mode computed by the local validation chain, through
     * onFlightNumberValidationState.
     */
    private val validationState = SingleTriggerLiveData<FlightNumberIconMode>()
    /**
     * Posted with a bare Any on back, on save and on scheduling without a flight; the view reacts
     * to the event, not to the value.
     */
    private val navigationTrigger = SingleTriggerLiveData<Any>()
    /**
     * Carries the FutureOrderUI built when the date picker button is pressed.
     */
    private val futureOrderUiTrigger = SingleTriggerLiveData<FutureOrderUI>()
    private val selectedFlightDateText = SingleTriggerLiveData<String>()
    /**
     * Shown when a validation request starts (trackCtaClicked) and hidden when its result arrives
     * (onValidationResult).
     */
    private val loadingState = SingleTriggerLiveData<LoadingState>()
    private val clearButtonVisible = SingleTriggerLiveData<Boolean>()
    private val policyPopUp = SingleTriggerLiveData<PopUpData>()
    /**
     * Holds the link URL of the policy pop-up paired with ApplicationSettings' isIsrael flag, for
     * the view to open.
     */
    private val policyPopUpClick = SingleTriggerLiveData<Pair<String, Boolean>>()
    private val errorPopUp = SingleTriggerLiveData<PopUpData>()
    /**
     * Holds the offset picker built by buildOffsetSheet; it is posted only when the offset list is
     * non-empty.
     */
    private val offsetBottomSheet = SingleTriggerLiveData<FlightOffsetBottomSheetData>()
    @JvmField // a field: getFinishTrigger() below already has the getter's JVM name
    val finishTrigger = SingleTriggerLiveData<Any>()
    /**
     * Both fields are posted together by onOffsetDefaultChanged once a non-zero offset and flight
     * details exist.
     */
    private val offsetDefaultValue = MutableLiveData<FlightOffsetUiDataItem>()
    private val offsetDefaultTitle = MutableLiveData<String>()

    //subjects
    private val onFreeTextChanged = PublishSubject.create<String>()
    /**
     * Text pushed here is re-emitted into onFreeTextChanged, so it is validated as if it had been
     * typed.
     */
    private val openScreenWithValidatedFlight = PublishSubject.create<String>()
    /**
     * Because this is combined with combineLatest, the clear-button visibility chain emits nothing
     * until this subject has received at least one item.
     */
    private val clearButtonClicks = BehaviorSubject.create<Any>()
    private val onBackClicked = PublishSubject.create<Any>()
    private val futureBtnClicked = PublishSubject.create<Any>()
    private val datePickerBtnClicked = PublishSubject.create<Any>()
    /**
     * Keeps the last UIData, so the offset sheet chain can read its titles; offset clicks that
     * arrive before any UIData are dropped.
     */
    private val onInitiateUiTriggered = BehaviorSubject.create<UIData>()
    /**
     * Pairs the current details state with a flag. onUiDataUpdated sets the flag to true when the
     * stored details have an empty flight code, and onValidationResult always sets it to false.
     * The save chain runs only when the flag is false.
     */
    private val flightDetailsUpdatedUiState: BehaviorSubject<Pair<FlightDetailsResUIDataMode, Boolean>> =
        BehaviorSubject.createDefault(Pair(FlightDetailsResUIDataMode.Empty, false))
    /**
     * Set to true by a successful server response or by a FlightValidated icon mode, and set to
     * false by any other icon mode or result. The validation chain runs only while this is false.
     */
    private val isValidFlight: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(false)
    /**
     * Starts at the TimeUtils calendar taken at construction. It is later replaced by the order's
     * scheduled date and by onDateTimeSelected.
     */
    private val selectedFlightDate: BehaviorSubject<Calendar> =
        BehaviorSubject.createDefault(TimeUtils.getCalendar())
    /**
     * One button feeds two chains, validation and save. Their filters require different icon
     * modes, so a single press starts at most one of them.
     */
    private val onCTABtnClicked = BehaviorSubject.create<String>()
    private val onFlightOffsetClicked = PublishSubject.create<Any>()
    /**
     * Starts at offset 0 with an empty title; hasOffsetAndDetails treats offset 0 as no offset
     * chosen.
     */
    val flightOffsetValue: BehaviorSubject<FlightOffsetUiDataItem> =
        BehaviorSubject.createDefault(FlightOffsetUiDataItem(0, ""))
    private val flightOffsetList: BehaviorSubject<List<FlightOffsetUiDataItem>> =
        BehaviorSubject.createDefault(emptyList())
    /**
     * Published by the local validation chain and read by both button chains and the offset chain.
     * As a PublishSubject it keeps no value, so combineLatest over it waits for the next emission
     * after subscribing.
     */
    private val flightNumberValidationState = PublishSubject.create<FlightNumberIconMode>()
    //endregion variable

    //region helpers
    private fun setFutureOrderPolicy(
        futureDate: Long,
        formattedScheduledAt: String,
        isGhOmegaDivision: Boolean,
        isBlockFutureOrderFirstEnter: Boolean,
        appConfig: AppConfig,
        currentMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        // The pop-up appears only when AppConfig enables it, the first flag is true and the second
        // is false. onSaveClicked passes division.isCancellationEnabled() and
        // division.isBusiness() for those flags. In every other case the time is saved and
        // navigation fires at once.
        Logger.log("setFutureWithValidateFirstTimePolicyDialog")
        if (appConfig.isFuturePolicyPopUpEnabled() && isGhOmegaDivision && !isBlockFutureOrderFirstEnter) {
            handlePolicyPopUp(futureDate, formattedScheduledAt, currentMedia, userSettings)
        } else {
            saveFutureDetails(futureDate, formattedScheduledAt)
            navigationTrigger.postValue(Any())
        }
    }

    private fun handlePolicyPopUp(
        futureDate: Long,
        formattedScheduledAt: String,
        currentMedia: CategoryMedia,
        userSettings: UserSettings
    ) {
        // Builds the cancellation pop-up and attaches its listeners; the pop-up is shown only once
        // policyPopUp hands it to the view.
        Logger.log("handlePolicyPopUp")
        val popUpData =
            FutureOrderUiFactory.createCancellationPopUp(userSettings, currentMedia)
                .apply {
                    // The scheduled time is saved, and the pop-up recorded as shown, only when the
                    // user confirms. Cancel just tracks the choice, and the link only posts the
                    // URL.
                    positiveButtonClickListener = View.OnClickListener {
                        Logger.log("handlePolicyPopUp positiveButtonClickListener")
                        saveFutureDetails(futureDate, formattedScheduledAt)
                        navigationTrigger.postValue(Any())
                        AppConfig.getInstance().setFuturePolicyPopUpShown()
                        Analytics.getInstance().trackFuturePolicyPopUpClicked("ok")
                    }
                }
                .apply { negativeButtonClickListener = View.OnClickListener { Analytics.getInstance().trackFuturePolicyPopUpClicked("cancel") } }
                .apply { linkClickListener = View.OnClickListener { policyPopUpClick.postValue(Pair(linkUrl, ApplicationSettings.getInstance().isIsrael())) } }
        Analytics.getInstance().trackFuturePolicyPopUpShown()
        policyPopUp.postValue(popUpData)
    }

    /**
     * Both the direct path and the pop-up's confirm listener call this before posting
     * navigationTrigger, so the scheduled time is stored before the screen leaves.
     */
    private fun saveFutureDetails(futureDate: Long, formattedScheduledAt: String) {
        orderFlowUserState.setScheduledAt(futureDate)
    }

    /**
     * onFutureButtonClicked passes an empty text and null details, which clears the flight field.
     * onSaveClicked passes the validated code and its details.
     */
    private fun createDivisionState(
        currentText: String,
        flightTrackerDetailsData: FlightDetailsResUIDataMode.FlightDetailsResUIData?
    ): DivisionState? {
        return DivisionState.FlightNumber(
            currentText,
            flightTrackerDetailsData)
    }

    /**
     * Text shorter than 3 characters gives EditModeBeforeValidation. Longer text gives
     * EditModeWithValidPattern when the configured regex matches, and Error with regexError when
     * it does not. For example, "AB" stays before validation, while "AB12" is checked against the
     * regex.
     */
    private fun resolveFlightNumberMode(
        flightNumberText: String,
        btnValidate: String,
        regexError: String,
        userSettings: UserSettings,
    ): FlightNumberIconMode {
        return if (flightNumberText.length >= 3) {
            Logger.log("flightTrackerRegex " + userSettings.flightTrackerRegex)
            if (matchesFlightRegex(flightNumberText, userSettings.flightTrackerRegex)) FlightNumberIconMode.EditModeWithValidPattern(null, btnValidate)
            else FlightNumberIconMode.Error(R.drawable.ic_information_exclamation_mark_boxed, regexError, btnValidate)
        } else {
            FlightNumberIconMode.EditModeBeforeValidation(null, btnValidate)
        }
    }

    private fun matchesFlightRegex(
        flightNumberText: String,
        flightRegex: String
    ): Boolean {
        // find() accepts a match anywhere in the text, not only one spanning the whole string,
        // unless the configured regex is anchored. The pattern is compiled again on every call.
        val matcher = Pattern.compile(flightRegex).matcher(flightNumberText)
        return matcher.find()
    }

    private fun formatScheduleDate(cal: Calendar): String {
        val timeInMillis = cal.time.time
        return TimeUtils.FormatTSInMillisecondsToDateOnlyRedesign(timeInMillis)
    }

    /**
     * A date change always falls back to the pattern check, which drops an earlier validation. For
     * example, after "AB12" validates, the details emission arrives with the same text, so
     * FlightValidated follows with the pencil icon and the save label. Typing "AB123" differs from
     * the previous text and goes back to the pattern check. An unchanged text with an ErrorState
     * shows the server's message.
     */
    private fun resolveValidationState(
        flightNumberText: String,
        regexError: String,
        btnValidate: String,
        btnSave: String,
        flightDetailsUpdatedUiState: FlightDetailsResUIDataMode,
        isInEditMode: Boolean,
        previousText: String,
        newSelectedDate: Calendar,
        oldSelectedDate: Calendar,
        userSettings: UserSettings
    ): FlightNumberIconMode {
        Logger.log("isEditMode $isInEditMode")
        // Calendar equality compares the instant and the calendar settings, so picking the same
        // day at another time still counts as a change.
        return if (newSelectedDate != oldSelectedDate) {
            resolveFlightNumberMode(flightNumberText, btnValidate, regexError, userSettings)
        } else if (flightNumberText == previousText && (isInEditMode
                    || flightDetailsUpdatedUiState is FlightDetailsResUIDataMode.FlightDetailsResUIData)
        ) {
            FlightNumberIconMode.FlightValidated(R.drawable.ic_object_pencil, btnSave, flightDetailsUpdatedUiState)
        } else if (flightNumberText == previousText
            && flightDetailsUpdatedUiState is FlightDetailsResUIDataMode.ErrorState
        ) {
            FlightNumberIconMode.Error(
                R.drawable.ic_information_exclamation_mark_boxed,
                flightDetailsUpdatedUiState.errorMsg,
                btnValidate
            )
        } else {
            resolveFlightNumberMode(flightNumberText, btnValidate, regexError, userSettings)
        }
    }

    //endregion

    //region screen lifecycle
    override fun onCreate(bundle: Bundle?) {
        // Base setup runs first; every subscription below is registered through the base class's
        // addDisposable.
        super.onCreate(bundle)

        addDisposable(onInitiateUiTriggered.subscribe { onRefreshUi(it) })

        // Only navigator states that have a confirmation sub-state start a UIData build.
        val confirmationSubState = orderFlowNavigator.getOrderStates().filter { isConfirmationSubState(it) }

        val combineLatestOrderDivisionState = Observables.combineLatest(
            orderFlowInteractor.getCategoryMedia(),
            orderFlowInteractor.getSelectedOrderState(),
            orderFlowUserState.getScheduledAt()
        )

        // The three order-flow values are only sampled here. A confirmation state that arrives
        // before all three have emitted produces no UIData.
        addDisposable(
            confirmationSubState.withLatestFrom(combineLatestOrderDivisionState)
                .map { it.second }
                .map { (media, orderState, scheduledAt) ->
                    Logger.log(" Start screen flightNumber " + orderState.additionalFieldAdded.flightNumber + " ")
                    // A scheduledAt of 0 means no time is set; the calendar then keeps the current
                    // TimeUtils time, so the date text shows today.
                    val scheduleAtCalendar = TimeUtils.getCalendar()
                    if (scheduledAt != 0L) {
                        scheduleAtCalendar.timeInMillis = scheduledAt
                    }
                    val texts = media.texts.flightTracker
                    // The button reads the save text when the order already holds flight details,
                    // and the validate text otherwise. Flight code is mandatory only when
                    // futureOrderSettings exists and its flag is true.
                    UIData(
                        formatScheduleDate(scheduleAtCalendar),
                        texts.flightCodeHint,
                        orderState.additionalFieldAdded.flightDetails,
                        texts.title,
                        texts.subTitle,
                        texts.flightDateTitle,
                        texts.flightNumberTitle,
                        R.drawable.ic_schedule_calendar,
                        texts.selectFutureWithoutFlight,
                        if (orderState.additionalFieldAdded.flightDetails == null) texts.validateButton else texts.saveButton,
                        orderState.selectedClass.carClass.futureOrderSettings?.isFlightCodeMandatory == true,
                        scheduleAtCalendar,
                        texts.offsetTitle,
                        texts.offsetBottomSheetConfirm,
                        texts.offsetBottomSheetCancel
                    )
                }
                .subscribe { onUiDataUpdated(it) }
        )

        // Throttled date changes are formatted into the date text shown on screen.
        addDisposable(selectedFlightDate.throttle().subscribe { onSelectedFlightDateChanged(it) })

        // Clicks are throttled to 500 ms, and clicks that arrive before any selected order state
        // exists are dropped.
        addDisposable(
            futureBtnClicked.throttleOnClick(500L)
                .withLatestFrom(orderFlowInteractor.getSelectedOrderState())
                .map { it.second.selectedClass.carClass }
                .doOnNext { trackFutureBtnClicked() }
                .subscribe { onFutureButtonClicked() }
        )

        // Clicks are throttled to 1500 ms. The scheduled time, future-order config, media and time
        // zone are sampled to build the picker's FutureOrderUI.
        addDisposable(
            datePickerBtnClicked.throttleOnClick(1500L)
                .withLatestFrom(
                    Observables.combineLatest(
                        orderFlowUserState.getScheduledAt(),
                        orderFlowInteractor.observeFutureOrderConfig(),
                        orderFlowInteractor.getCategoryMedia(),
                        userManagementRepository.getUserSetting().map { it.timeZone },
                        selectedFlightDate
                    ) { t1, t2, t3, t4, t5 -> HiFive(t1, t2, t3, t4, t5) }
                )
                .map { it.second }
                .map { (scheduledAt, division, media, timeZone) -> createFutureOrderUi(scheduledAt, division, media, timeZone) }
                .doOnNext { trackDatePickerOpened() }
                .subscribe { onOpenDatePicker(it) }
        )

        // Runs only when the icon mode is EditModeWithValidPattern and the flight is not yet
        // valid. switchMap discards the result of an earlier request when a newer press arrives.
        // onErrorReturn turns a failed call into an ErrorState inside the switchMap, so the outer
        // chain keeps running.
        addDisposable(
            onCTABtnClicked.throttle()
                .withLatestFrom(
                    Observables.combineLatest(
                        flightNumberValidationState,
                        isValidFlight.startWithItem(false),
                        selectedFlightDate,
                        onFreeTextChanged.startWithItem(""),
                        orderFlowUserState.getPickupData(),
                        orderFlowUserState.getDestinationData(),
                        orderFlowInteractor.getCategoryMedia(),
                        userManagementRepository.getUserSetting()
                    ) { t1, t2, t3, t4, t5, t6, t7, t8 -> Eight(t1, t2, t3, t4, t5, t6, t7, t8) }
                )
                // the entered free text moves to the last slot
                .map { (text, values) ->
                    val (iconMode, isValid, flightDate, freeText, pickup, destination, media, userSettings) = values
                    Nine(text, iconMode, isValid, flightDate, pickup, destination, media, userSettings, freeText)
                }
                .filter { (_, iconMode, isValid) -> isNotValidatedEditMode(iconMode, isValid) }
                .doOnNext { (text, _, _, flightDate) -> trackCtaClicked(text, flightDate) }
                .switchMap { (text, _, _, flightDate, pickup, destination, media, userSettings) ->
                    validateFlight(text, flightDate, pickup, destination, media, userSettings)
                        .map { (response, media, userSettings) -> mapValidationResponse(response, media, userSettings) }
                        .onErrorReturn { mapValidationError(it) }
                }
                .subscribe { onValidationResult(it) }
        )

        // Runs only for a validated flight whose details came from the server and not from stored
        // order data. The casts in the next map rely on the filter having already checked both
        // types.
        addDisposable(
            onCTABtnClicked.throttle()
                .withLatestFrom(
                    Observables.combineLatest(
                        isValidFlight.startWithItem(false),
                        flightNumberValidationState,
                        flightDetailsUpdatedUiState.startWithItem(Pair(FlightDetailsResUIDataMode.Empty, false)),
                        orderFlowInteractor.getSelectedDivision().map { it.carClass },
                        orderFlowInteractor.getCategoryMedia(),
                        userManagementRepository.getUserSetting(),
                        flightOffsetValue
                    ) { t1, t2, t3, t4, t5, t6, t7 -> Seven(t1, t2, t3, t4, t5, t6, t7) }
                )
                .map { (text, values) ->
                    val (isValid, iconMode, detailsState, division, media, userSettings, offset) = values
                    Eight(text, isValid, iconMode, detailsState, division, media, userSettings, offset)
                }
                .filter { (_, isValid, iconMode, detailsState) -> isValidFlightOffsetCheck(isValid, iconMode, detailsState) }
                .map { (text, isValid, iconMode, detailsState, division, media, userSettings, offset) ->
                    Eight(
                        text,
                        isValid,
                        (iconMode as FlightNumberIconMode.FlightValidated).resData as FlightDetailsResUIDataMode.FlightDetailsResUIData,
                        detailsState,
                        division,
                        media,
                        userSettings,
                        offset
                    )
                }
                .doOnNext { (_, _, details) -> trackFlightDetailsShown(details) }
                .subscribe { (_, _, details, _, division, media, userSettings, offset) ->
                    onSaveClicked(details, division, media, userSettings, offset)
                }
        )

        // Each icon mode updates isValidFlight and the view. Only a FlightValidated mode that
        // carries details goes on to seed the offset subjects.
        addDisposable(
            flightNumberValidationState
                .doOnNext { onFlightNumberValidationState(it) }
                .filter { isFlightValidated(it) }
                .map { getFlightDetailsData(it) }
                .subscribe { onFlightDetailsOffsetChanged(it) }
        )

        // The clear button is visible exactly when the free text is non-empty.
        addDisposable(
            Observables.combineLatest(onFreeTextChanged.startWithItem(""), clearButtonClicks)
                .map { (freeText) -> isFreeTextNotEmpty(freeText) }
                .subscribe { onClearVisibilityChanged(it) }
        )

        addDisposable(openScreenWithValidatedFlight.subscribe { onOpenValidatedFlight(it) })

        // scan pairs each item with the one before it, so validation knows the previous text and
        // date. On the first item, "" with Empty details falls through to the pattern check and
        // yields EditModeBeforeValidation. Items that arrive before media and user settings exist
        // are dropped by withLatestFrom.
        addDisposable(
            Observables.combineLatest(
                onFreeTextChanged.startWithItem(""),
                selectedFlightDate,
                flightDetailsUpdatedUiState.startWithItem(Pair(FlightDetailsResUIDataMode.Empty, false))
            )
                .withLatestFrom(
                    Observables.combineLatest(orderFlowInteractor.getCategoryMedia(), userManagementRepository.getUserSetting())
                )
                .map { HiFive(it.first.first, it.first.second, it.first.third, it.second.first, it.second.second) }
                .map { (freeText, flightDate, detailsState, media, userSettings) ->
                    toDataForValidation(freeText, flightDate, detailsState, media, userSettings)
                }
                .scan { old, newData -> mergeDataForValidation(old, newData) }
                .map { validateFlightNumber(it) }
                .subscribe { onFreeTextValidationChanged(it) }
        )

        addDisposable(
            onBackClicked.throttle().subscribe { onBackPressed() }
        )

        // Needs a non-zero offset and loaded details. The doOnNext writes the offset into the
        // details before distinctUntilChanged, so repeated values still update the details but do
        // not repost the title.
        addDisposable(
            Observables.combineLatest(flightOffsetValue, flightOffsetList, flightDetailsUpdatedUiState)
                .withLatestFrom(orderFlowInteractor.getCategoryMedia())
                .map { (offsets, media) -> Quadruple(offsets.first, offsets.second, offsets.third.first, media) }
                .filter { hasOffsetAndDetails(it.first, it.third) }
                .map { (offset, offsetList, detailsState, media) ->
                    Quadruple(offset, offsetList, detailsState as FlightDetailsResUIDataMode.FlightDetailsResUIData, media)
                }
                .doOnNext { pushOffsetToDetails(it.third, it.first, it.second) }
                .distinctUntilChanged()
                .map { (offset, _, details, media) -> toOffsetTitle(offset, details, media) }
                .subscribe { onOffsetDefaultChanged(it) }
        )

        // Builds the offset picker from the latest UIData, the offset list and the current offset;
        // an empty list shows nothing.
        addDisposable(
            onFlightOffsetClicked.throttle()
                .withLatestFrom(Observables.combineLatest(onInitiateUiTriggered, flightOffsetList, flightOffsetValue))
                .map { it.second }
                .filter { isOffsetListNotEmpty(it.second) }
                .doOnNext { trackOffsetSheetShown() }
                .map { (data, offsets, defaultOffset) -> buildOffsetSheet(data, offsets, defaultOffset) }
                .subscribe { onOffsetSheetClicked(it) }
        )
    }

    private fun onRefreshUi(it: UIData) {
        Logger.log(" Start screen onRefreshUi- refreshUi $it")
        uiData.postValue(it)
    }

    private fun isConfirmationSubState(it: OrderStates): Boolean {
        return it.hasConfirmationSubState
    }

    /**
     * Publishes the UIData and its date, then seeds the details state when the order already had
     * details. For example, stored details with an empty code set the flag to true, which blocks
     * saving but makes resolveValidationState treat the field as validated.
     */
    private fun onUiDataUpdated(data: UIData) {
        onInitiateUiTriggered.onNext(data)
        selectedFlightDate.onNext(data.dateCalendar)
        val flightUiData = data.flightDetailsResUIData
        if (flightUiData != null) {
            flightDetailsUpdatedUiState.onNext(Pair(flightUiData, flightUiData.flightCode.isEmpty()))
        }
    }

    private fun onSelectedFlightDateChanged(it: Calendar) {
        Logger.log("selectedFlightDate triggered")
        selectedFlightDateText.postValue(formatScheduleDate(it))
    }

    /**
     * Clears the flight field and resets the scheduled time to 0, then opens the future date
     * picker sheet and posts navigation.
     */
    private fun onFutureButtonClicked() {
        //region handle division state
        val divisionState = createDivisionState("", null)
        if (divisionState != null) {
            Logger.log("futureBtnClicked onDivisionStateTrigger $divisionState")
            orderDataInteractor.onSelectedClassTrigger(DivisionEvent.Field(divisionState))
        }
        //endregion

        orderFlowUserState.setScheduledAt(0L)
        orderFlowNavigator.onOpenScreenTrigger(
            OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                5,
                bottomSheetParams = OrderFlowNavigator.BottomSheetParams(
                    GettFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER,
                dismissOnOutsideTouch = true
                )
            )
        )
        navigationTrigger.postValue(Any())
    }

    /**
     * Checked before getFlightDetailsData, whose casts assume both conditions hold.
     */
    private fun isFlightValidated(it: FlightNumberIconMode): Boolean {
        return it is FlightNumberIconMode.FlightValidated && it.resData is FlightDetailsResUIDataMode.FlightDetailsResUIData
    }

    private fun getFlightDetailsData(it: FlightNumberIconMode): FlightDetailsResUIDataMode.FlightDetailsResUIData {
        return (it as FlightNumberIconMode.FlightValidated).resData as FlightDetailsResUIDataMode.FlightDetailsResUIData
    }

    /**
     * Does nothing when the details carry no offset data.
     */
    private fun onFlightDetailsOffsetChanged(flightTrackerDetailsData: FlightDetailsResUIDataMode.FlightDetailsResUIData) {
        flightTrackerDetailsData.flightOffset?.let {
            Logger.log("offsetDefaultValue changed $it")
            flightOffsetValue.onNext(it.defaultOffset)
            flightOffsetList.onNext(it.offsetOptions)
        }
    }

    private fun trackOffsetSheetShown()
    {
        Analytics.getInstance().trackFlightOffsetClicked()
    }

    private fun isOffsetListNotEmpty(offsets: List<FlightOffsetUiDataItem>): Boolean
    {
        return offsets.isNotEmpty()
    }

    private fun isFreeTextNotEmpty(freeText: String): Boolean
    {
        return freeText.isNotEmpty()
    }

    private fun onClearVisibilityChanged(shouldClearButtonVisible: Boolean)
    {
        Logger.log("shouldClearButtonBeVisible $shouldClearButtonVisible")
        clearButtonVisible.postValue(shouldClearButtonVisible)
    }

    /**
     * Re-feeds the text as a free-text change, which reruns local validation and the clear-button
     * check.
     */
    private fun onOpenValidatedFlight(it: String)
    {
        Logger.log("openScreenWithValidatedFlight $it")
        onFreeTextChanged.onNext(it)
    }

    /**
     * Shifts the values: the new text and date come from newData, while the previous text and date
     * come from the old item's new values. For example, old "AB1" then new "AB12" gives newText
     * "AB12" and oldText "AB1".
     */
    private fun mergeDataForValidation(old: DataForValidation, newData: DataForValidation): DataForValidation
    {
        return DataForValidation(
            newData.newText,
            old.newText,
            old.newSelectedFlightDateNew,
            newData.newSelectedFlightDateNew,
            newData.apiReqRes,
            newData.isEditMode,
            newData.media,
            newData.userSettings
        )
    }

    /**
     * The previous-value fields are left null; mergeDataForValidation fills them on every item
     * after the first.
     */
    private fun toDataForValidation(
        freeTextChanged: String,
        selectedFlightDate: Calendar,
        flightDetailsState: Pair<FlightDetailsResUIDataMode, Boolean>,
        media: CategoryMedia,
        userSettings: UserSettings
    ): DataForValidation
    {
        return DataForValidation(
            freeTextChanged,
            null,
            null,
            selectedFlightDate,
            flightDetailsState.first,
            flightDetailsState.second,
            media,
            userSettings,
        )
    }

    private fun onOffsetSheetClicked(it: FlightOffsetBottomSheetData?) {
        Logger.log("onOffsetClicked")
        if (it != null) {
            offsetBottomSheet.postValue(it)
        }
    }

    /**
     * Pairs the offset with a description that processPickMeUpDateWithOffset builds from the
     * arrival time zone and the scheduled arrival date.
     */
    private fun toOffsetTitle(
        offset: FlightOffsetUiDataItem,
        details: FlightDetailsResUIDataMode.FlightDetailsResUIData,
        media: CategoryMedia
    ) = Pair(
        offset,
        processPickMeUpDateWithOffset(
            media.texts.flightTracker.offsetDescription,
            offset.offset,
            details.arrivalAirportTimeZone,
            details.arrivalScheduledDate
        )
    )

    /**
     * The default FlightOffsetUiDataItem(0, "") fails this check, so no title is shown until a
     * real offset arrives.
     */
    private fun hasOffsetAndDetails(offset: FlightOffsetUiDataItem, detailsState: FlightDetailsResUIDataMode): Boolean
    {
        return offset.offset != 0 && detailsState is FlightDetailsResUIDataMode.FlightDetailsResUIData
    }

    /**
     * Mutates the details object held in flightDetailsUpdatedUiState, so later saving and
     * analytics read the chosen offset from it.
     */
    private fun pushOffsetToDetails(
        details: FlightDetailsResUIDataMode.FlightDetailsResUIData,
        offset: FlightOffsetUiDataItem,
        offsets: List<FlightOffsetUiDataItem>
    )
    {
        details.flightOffset = FlightOffsetModel(offset, offsets)
    }

    private fun onOffsetDefaultChanged(offsetDefault: Pair<FlightOffsetUiDataItem, String?>)
    {
        Logger.log("offsetDefaultValue changed $offsetDefault")
        offsetDefaultValue.postValue(offsetDefault.first)
        offsetDefaultTitle.postValue(offsetDefault.second)
    }

    /**
     * Choosing an item in the sheet emits it into flightOffsetValue, and the other callback
     * restores the offset that was current when the sheet opened. The sheet is marked as not
     * cancelable.
     */
    private fun buildOffsetSheet(
        data: UIData,
        offsets: List<FlightOffsetUiDataItem>,
        defaultOffset: FlightOffsetUiDataItem
    ): FlightOffsetBottomSheetData
    {
        val offsetSheet = FlightOffsetBottomSheetData(
            data.offsetTitle,
            data.offsetBottomSheetCancel,
            data.offsetBottomSheetConfirm,
            offsets.map { FlightOffsetItem(it.offset, it.title) },
            FlightOffsetItem(defaultOffset.offset, defaultOffset.title),
            { item -> flightOffsetValue.onNext(FlightOffsetUiDataItem(item.value, item.valueAsText)) },
            { flightOffsetValue.onNext(defaultOffset) }
        )
        offsetSheet.cancelable = false
        return offsetSheet
    }

    /**
     * The final check requires details loaded from the server rather than seeded from order data.
     */
    private fun isValidFlightOffsetCheck(
        isValid: Boolean,
        iconMode: FlightNumberIconMode,
        detailsState: Pair<FlightDetailsResUIDataMode, Boolean>
    ): Boolean
    {
        return isValid &&
                iconMode is FlightNumberIconMode.FlightValidated &&
                iconMode.resData is FlightDetailsResUIDataMode.FlightDetailsResUIData &&
                !detailsState.second
    }

    /**
     * A Data response is tracked, its offsets are derived with the user's flight media (or a
     * default FutureFlightMedia) and pushed to the offset subjects, and it is then mapped to
     * display details. Terminal labels get the terminal text prefix only when a terminal is
     * present. An Error response becomes an ErrorState, and any other subtype gives
     * ErrorState("error").
     */
    private fun mapValidationResponse(
        response: FlightValidatorDetailsResponseData,
        media: CategoryMedia,
        userSettings: UserSettings
    ): FlightDetailsResUIDataMode
    {
        val texts = media.texts.flightTracker
        return when (response) {
            is FlightValidatorDetailsResponseData.Data -> {
                Logger.log("FlightValidatorDetailsResponseData.Data")
                val flightData = response.flightDetails
                val arrival = flightData.arrival
                val departure = flightData.departure
                Analytics.getInstance().trackFlightDetailsReceived(
                    flightData.flightCode,
                    departure.getFlightTime(),
                    arrival.getFlightTime(),
                    departure.iata,
                    departure.terminal,
                    arrival.iata,
                    arrival.terminal
                )
                val flightMedia = userSettings.futureFlightMedia ?: FutureFlightMedia()
                val flightOffset = processFlightOffsetData(
                    FlightInfo(flightMedia.flightOffsetUnderHour, flightMedia.flightOffsetRoundHour, flightMedia.flightOffsetHoursAndMinuets),
                    flightData.offsetData
                )
                // Offsets are pushed here as well as later through onFlightDetailsOffsetChanged,
                // when the validated icon mode arrives.
                if (flightOffset != null) {
                    flightOffsetValue.onNext(flightOffset.defaultOffset)
                    flightOffsetList.onNext(flightOffset.offsetOptions)
                }
                FlightDetailsResUIDataMode.FlightDetailsResUIData(
                    flightData.flightCode,
                    TimeUtils.formatDateFlightTracking(arrival.getFlightTime(), TimeUtils.FLIGHT_TRACKING_DATE_FORMAT),
                    TimeUtils.formatDateFlightTracking(departure.getFlightTime(), TimeUtils.FLIGHT_TRACKING_DATE_FORMAT),
                    TimeUtils.formatTimeFlightTracking(arrival.getFlightTime()),
                    TimeUtils.formatTimeFlightTracking(departure.getFlightTime()),
                    arrival.iata,
                    departure.iata,
                    if (arrival.terminal.isNullOrEmpty()) "" else texts.terminal + " " + arrival.terminal,
                    if (departure.terminal.isNullOrEmpty()) "" else texts.terminal + " " + departure.terminal,
                    arrival.getFlightTimeWithOffsetInLong(),
                    arrival.getPlannedFlightTimeWithOffsetInLong(),
                    departure.getFlightTime(),
                    arrival.getFlightTime(),
                    departure.terminal.orEmpty(),
                    arrival.terminal.orEmpty(),
                    arrival.timeZone,
                    flightOffset,
                    flightData.status
                )
            }
            is FlightValidatorDetailsResponseData.Error -> {
                Logger.log("FlightValidatorDetailsResponseData.Error")
                // Strips one pair of surrounding double quotes, so "\"Not found\"" becomes Not
                // found. The length check leaves a lone quote character unchanged.
                val errorMessage = if (response.errorMessage.length >= 2 && response.errorMessage.startsWith("\"") && response.errorMessage.endsWith("\"")) {
                    response.errorMessage.substring(1, response.errorMessage.length - 1)
                } else {
                    response.errorMessage
                }
                FlightDetailsResUIDataMode.ErrorState(errorMessage)
            }
            else -> FlightDetailsResUIDataMode.ErrorState("error")
        }
    }

    /**
     * A Throwable with no message yields the text "null" as the error.
     */
    private fun mapValidationError(error: Throwable): FlightDetailsResUIDataMode
    {
        Logger.log("error it " + error.stackTrace + " " + error.message)
        return FlightDetailsResUIDataMode.ErrorState(error.message.toString())
    }

    /**
     * Publishing the details with the flag set to false reruns local validation with the same
     * text, which yields FlightValidated or Error.
     */
    private fun onValidationResult(result: FlightDetailsResUIDataMode)
    {
        loadingState.postValue(LoadingState.Hidden)
        isValidFlight.onNext(result is FlightDetailsResUIDataMode.FlightDetailsResUIData)
        flightDetailsUpdatedUiState.onNext(Pair(result, false))
    }

    private fun onFreeTextValidationChanged(it: FlightNumberIconMode)
    {
        Logger.log(" Start screen combineLatest- onFreeTextChanged $it")
        flightNumberValidationState.onNext(it)
    }

    /**
     * The scheduled time is the arrival's scheduled date shifted by the chosen offset. When
     * minimumTimeInMin is non-zero and that time is not beyond the division's future-order window,
     * an error pop-up is set and nothing is saved. A minimum of 0 always proceeds.
     */
    private fun onSaveClicked(
        details: FlightDetailsResUIDataMode.FlightDetailsResUIData,
        division: CarClass,
        media: CategoryMedia,
        userSettings: UserSettings,
        offset: FlightOffsetUiDataItem
    )
    {
        Logger.log("onSaveClicked")
        val convertDateWithTimeOffset = getFlightScheduledAtWithOffset(
            offset.offset,
            details.arrivalScheduledDate
        ).time
        val cal = Calendar.getInstance()
        cal.timeInMillis = convertDateWithTimeOffset
        val formattedScheduledAt = formatScheduleDate(cal)
        if (!((division.futureOrderSettings?.minimumTimeInMin ?: 0) == 0 || division.isBeyondFutureOrderWindow(convertDateWithTimeOffset))) {
            // Set synchronously through value rather than postValue, unlike the other outputs.
            errorPopUp.value = FutureOrderHelper.createDivisionErrorPopUp(
                division.futureOrderSettings?.disableNote ?: ""
            )
            return
        }

        //region handle division state
        val divisionState = createDivisionState(details.flightCode, details)
        if (divisionState != null) {
            Logger.log("onDivisionStateTrigger $divisionState")
            orderDataInteractor.onSelectedClassTrigger(DivisionEvent.Field(divisionState))
        }
        //endregion

        setFutureOrderPolicy(
            futureDate = convertDateWithTimeOffset,
            formattedScheduledAt = formattedScheduledAt,
            division.isCancellationEnabled(),
            division.isBusiness(),
            AppConfig.getInstance(),
            media,
            userSettings
        )
    }

    /**
     * Shows the loader, which onValidationResult hides once the request finishes.
     */
    private fun trackCtaClicked(text: String, flightDate: Calendar)
    {
        loadingState.postValue(LoadingState.Shown)
        Analytics.getInstance().trackFlightValidateClicked(text, flightDate.time.toString())
    }

    private fun isNotValidatedEditMode(iconMode: FlightNumberIconMode, isValid: Boolean): Boolean
    {
        return iconMode is FlightNumberIconMode.EditModeWithValidPattern &&
                    !isValid
    }

    /**
     * Calendar.MONTH is zero-based, so March (2) is sent as 3. A null country code is sent as "",
     * and the place ids are sent only when pickup and destination are Data subtypes. The result is
     * packed with media and settings for mapValidationResponse.
     */
    private fun validateFlight(
        text: String,
        flightDate: Calendar,
        pickup: GeocodeData,
        destination: DestinationData,
        media: CategoryMedia,
        userSettings: UserSettings
    ) = orderRepository.callValidateFlight(
        text,
        flightDate.get(Calendar.YEAR),
        1 + flightDate.get(Calendar.MONTH),
        flightDate.get(Calendar.DAY_OF_MONTH),
        userSettings.countryCode ?: "",
        (pickup as? GeocodeData.Data)?.geocode?.placeId,
        (destination as? DestinationData.Data)?.geocode?.placeId
    ).map { Triple(it, media, userSettings) }

    /**
     * The offset is reported as 0 when the details carry no offset data.
     */
    private fun trackFlightDetailsShown(details: FlightDetailsResUIDataMode.FlightDetailsResUIData)
    {
        Analytics.getInstance().trackFlightDetailsSaved(
            details.flightCode,
            details.originFlightTimeForEvents,
            details.destFlightTimeForEvents,
            details.destAirportCity,
            details.originAirportTerminalForEvents,
            details.originAirportCity,
            details.destAirportTerminalForEvents,
            details.flightOffset?.defaultOffset?.offset ?: 0
        )
    }

    private fun onBackPressed()
    {
        Logger.log("onBackClicked")
        navigationTrigger.postValue(Any())
    }

    /**
     * On the first item the old text becomes "" and the old date becomes the new date, so the
     * date-change branch cannot fire.
     */
    private fun validateFlightNumber(dataForValidation: DataForValidation): FlightNumberIconMode
    {
        return resolveValidationState(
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

    /**
     * Any mode other than FlightValidated resets isValidFlight to false; this lets the validation
     * chain run again after the user edits a validated code.
     */
    private fun onFlightNumberValidationState(it: FlightNumberIconMode)
    {
        Logger.log("flightNumberValidationState $it")
        isValidFlight.onNext(it is FlightNumberIconMode.FlightValidated)
        validationState.postValue(it)
    }

    private fun onOpenDatePicker(it: FutureOrderUI)
    {
        Logger.log("open date calender ")
        futureOrderUiTrigger.postValue(it)
    }

    /**
     * Wraps the scheduled time with the config and passes false and two no-op callbacks to
     * FutureOrderCounter.
     */
    private fun createFutureOrderUi(
        scheduledAt: Long,
        division: FutureOrderConfig,
        media: CategoryMedia,
        timeZone: TimeZone
    ) = FutureOrderCounter.buildFutureOrderUi(
        Pair(scheduledAt, division),
        false,
        media,
        timeZone,
        { _, _, _, _, _ -> },
        { _, _, _, _, _ -> }
    )

    private fun trackDatePickerOpened()
    {
        Analytics.getInstance().trackFlightDatePickerClicked()
    }

    private fun trackFutureBtnClicked()
    {
        Analytics.getInstance().trackScheduleWithoutFlightClicked()
    }
    //endregion
    //region getters/setters
    fun onDateTimeSelected(dateTime: Triple<Calendar, FutureOrderUI, Boolean>) {
        // Only the calendar is used. It updates the date text and, through the date-change branch,
        // drops any earlier validation.
        selectedFlightDate.onNext(dateTime.first)
    }

    fun getOffsetDefaultValue(): MutableLiveData<FlightOffsetUiDataItem> {
        return offsetDefaultValue
    }

    fun getOffsetDefaultTitle(): MutableLiveData<String> {
        return offsetDefaultTitle
    }

    /**
     * The view pushes its click events into the subjects returned by getters like this one.
     */
    fun getDatePickerBtnClicks(): PublishSubject<Any> {
        return datePickerBtnClicked
    }

    fun getFutureOrderUiTrigger(): SingleTriggerLiveData<FutureOrderUI> {
        return futureOrderUiTrigger
    }

    fun getNavigationTrigger(): SingleTriggerLiveData<Any> {
        return navigationTrigger
    }

    fun getClearButtonVisible(): SingleTriggerLiveData<Boolean> {
        return clearButtonVisible
    }

    fun getClearButtonClicks(): BehaviorSubject<Any> {
        return clearButtonClicks
    }

    /**
     * The value pushed here is the text that gets validated, so the view must send the current
     * flight code.
     */
    fun getCTABtnClicks(): BehaviorSubject<String> {
        return onCTABtnClicked
    }

    fun getFreeTextChanges(): PublishSubject<String> {
        return onFreeTextChanged
    }

    fun getOpenValidatedFlight(): PublishSubject<String> {
        return openScreenWithValidatedFlight
    }

    fun getPolicyPopUp(): SingleTriggerLiveData<PopUpData> {
        return policyPopUp
    }

    fun getPolicyPopUpClick(): SingleTriggerLiveData<Pair<String, Boolean>> {
        return policyPopUpClick
    }

    fun getSelectedFlightDateText(): SingleTriggerLiveData<String> {
        return selectedFlightDateText
    }

    fun getLoadingState(): SingleTriggerLiveData<LoadingState> {
        return loadingState
    }

    fun getValidationState(): SingleTriggerLiveData<FlightNumberIconMode> {
        return validationState
    }

    fun getFutureBtnClicks(): PublishSubject<Any> {
        return futureBtnClicked
    }

    fun getErrorPopUp(): SingleTriggerLiveData<PopUpData> {
        return errorPopUp
    }

    fun getOffsetBottomSheet(): SingleTriggerLiveData<FlightOffsetBottomSheetData> {
        return offsetBottomSheet
    }

    fun getFlightOffsetClicks(): PublishSubject<Any> {
        return onFlightOffsetClicked
    }

    fun getFinishTrigger(): SingleTriggerLiveData<Any> {
        return finishTrigger
    }

    fun getUiData(): MutableLiveData<UIData> {
        return uiData
    }

    fun getBackClicksFlow(): PublishSubject<Any> {
        return onBackClicked
    }

    //endregion

    data class DataForValidation(
        var newText: String,
        var oldText: String?,
        var oldSelectedFlightDate: Calendar?,
        var newSelectedFlightDateNew: Calendar,
        val apiReqRes: FlightDetailsResUIDataMode,
        var isEditMode: Boolean,
        val media: CategoryMedia,
        val userSettings: UserSettings
    )

    /**
     * Emitted around each server validation request.
     */
    sealed class LoadingState
    {
        object Hidden : LoadingState()
        object Shown : LoadingState()
    }

    /**
     * Built in onCreate from the category media and the selected order state, then republished
     * through onInitiateUiTriggered.
     */
    data class UIData(
        val date: String,
        val flightCodeHint: String,
        val flightDetailsResUIData: FlightDetailsResUIDataMode.FlightDetailsResUIData?,
        val title: String,
        val subTitle: String,
        val flightDateTitle: String,
        val flightNumberTitle: String,
        val flightDateRes: Int,
        val selectFutureWithoutFlightTxt: String,
        val CTABtnTitle: String,
        val isFlightMandatory: Boolean,
        val dateCalendar: Calendar,
        val offsetTitle: String,
        val offsetBottomSheetConfirm: String,
        val offsetBottomSheetCancel: String
    )

    /**
     * The state of the flight-number field: an optional drawable id for its icon plus the button
     * title.
     */
    sealed class FlightNumberIconMode(val resId: Int?, val btnTitle: String) {

        /**
         * Text shorter than 3 characters.
         */
        data class EditModeBeforeValidation(val res: Int?, val ctaBtnText: String) : FlightNumberIconMode(res, ctaBtnText)

        /**
         * Text that matches the regex; this is the only mode in which the button starts server
         * validation.
         */
        data class EditModeWithValidPattern(val res: Int?, val ctaBtnText: String)
            : FlightNumberIconMode(res, ctaBtnText)

        /**
         * Carries either the regex error text or the server's error message.
         */
        data class Error(val res: Int?, val errorTxt: String, val ctaBtnText: String) : FlightNumberIconMode(res, ctaBtnText)

        /**
         * resData holds the details state that led to validation; it is FlightDetailsResUIData
         * when saving is possible.
         */
        data class FlightValidated(val res: Int?, val ctaBtnText: String, var resData: FlightDetailsResUIDataMode?)
            : FlightNumberIconMode(res, ctaBtnText)
    }
}
