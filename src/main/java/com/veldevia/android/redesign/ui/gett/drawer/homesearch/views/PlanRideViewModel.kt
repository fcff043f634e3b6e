/*
 * Drives the plan-ride drawer screen. On activate it merges user settings, destination address,
 * texts, account state, the airport flag and the future-booking state into one bundle, and it
 * rebuilds the Compose screen state from every combined emission. Taps on the screen items are
 * pushed into subjects and handled by reactive chains that sample the latest stream values, so a
 * tap before those values exist is ignored. The reserve-for-later subject also feeds the
 * scheduled-ride configuration, which the ride state gets on taps and whenever texts, settings or
 * account change while no ride time is set. An aggregated class response is reduced to one class,
 * which the next button applies before moving to the confirmation screen.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.PlanRideState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderDateTimePickersRedesignView
import com.veldevia.android.redesign.ui.gett.enums.GettGenericBottomSheetFactory
import com.veldevia.android.redesign.ui.gett.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.gett.state.RideFlowState.AccountSwitcherState
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import com.veldevia.gettdesign.R
import gett.drawer_sheet.DrawerSheet
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ActivityDialogRequest
import unnamed.AirportUtils
import unnamed.AnalyticsEventTracker
import unnamed.GenericBottomSheetParams as BottomSheetParams
import unnamed.CarClassFilter
import unnamed.ClassState
import unnamed.CombineHelper
import unnamed.DateFormatUtils
import unnamed.DrawerItemDimens
import unnamed.DrawerItemState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.ActionItemState as PlanRideItem
import unnamed.PlanRideTexts
import unnamed.RaiseBottomSheetParams
import unnamed.ResponseState
import unnamed.ScheduleRideConfiguration

/**
 * All order data is read through the collaborators exposed by gettFlow, and navigation goes back
 * through gettFlow.doAction. Nothing is subscribed until activate runs, and every subscription
 * made there is registered through addDisposable.
 */
class PlanRideViewModel(private val gettFlow: GettFlow) :
    BaseDrawerViewModel() {

    /**
     * The Compose screen observes this. It holds an empty default until the first combined bundle
     * arrives, and after that a freshly built PlanRideState replaces it on each bundle.
     */
    val screenState: MutableState<PlanRideState> =
        mutableStateOf(PlanRideState())

    private val settingsSource = gettFlow.actionProcessor
    private val rideOrderState = gettFlow.rideStateInteractor
    private val classStateSource = gettFlow.orderStateInteractor
    private val accountSwitcherSource = gettFlow.orderStateStore

    /**
     * Click events carry no payload. A PublishSubject drops events sent while nothing is
     * subscribed, so taps before activate are lost. Besides user taps, this subject is also fired
     * from code when the service bar switches into the future-order flow.
     */
    private val reserveForLaterSubject = PublishSubject.create<Unit>()
    private val orderForSomeoneElseSubject = PublishSubject.create<Unit>()
    private val nextButtonSubject = PublishSubject.create<Unit>()
    /**
     * Starts at false, so the button chains that combine or sample it have a value before the
     * first destination reaches isAirportSource.
     */
    private val airportFlagSubject = BehaviorSubject.createDefault(false)
    /**
     * Holds the class picked from the last aggregated response. It starts as Empty and is reset to
     * Empty on an error or when no class matches. While it is Empty, the next button leaves the
     * selected class untouched.
     */
    private val classSelectionSubject =
        BehaviorSubject.createDefault<AccountClassState>(AccountClassState.Empty)

    override fun activate() {
        super.activate()

        Logger.debug("PlanRideViewModel onAttachedToDrawer")
        AnalyticsEventTracker.instance.trackPlanRideScreenAppears()
        // distinctUntilChanged stops repeated equal settings from producing another bundle and
        // another screen rebuild.
        val userSettingsSource = settingsSource.getUserSettingsStream().distinctUntilChanged().shareInScope()
        // Whether the selected class takes future orders.
        val selectedClassFoEnabledSource = settingsSource.observeSelectedClassData()
            .map { it.carClass.futureOrderSettings?.isEnable == true }
            .distinctUntilChanged()
            .shareInScope()

        // Only the planRideTexts part of the order media is used, and unchanged texts are filtered
        // out.
        val planRideTextsSource = settingsSource.observeOrderMedia()
            .map { it.planRideTexts }
            .distinctUntilChanged()
            .shareInScope()

        // Keeps only GettAddressData.Data values and drops any other destination state. The last
        // real address therefore stays in effect, and the screen bundle waits until a first
        // address exists.
        val destinationAddressSource = rideOrderState.getDestinationDataFlow()
            .filter { it is GettAddressData.Data }
            .map { it as GettAddressData.Data }
            .distinctUntilChanged()
            .shareInScope()

        // Because of withLatestFrom, this is re-evaluated only when the destination changes, not
        // when the class's future-order flag changes. An address that arrives before the flag has
        // emitted yields nothing. Example: future orders enabled plus an airport geocode gives
        // true, while the same address with future orders disabled gives false.
        val isAirportSource = destinationAddressSource
            .withLatestFrom(selectedClassFoEnabledSource) { address, isFoEnabled ->
                isFoEnabled && AirportUtils.isAirportLocation(address.address.geocode)
            }
            .distinctUntilChanged()
            .shareInScope()

        // Copies the airport flag into airportFlagSubject. That subject's default lets the button
        // chains run before any destination arrives.
        isAirportSource
            .subscribe { isAirport ->
                airportFlagSubject.onNext(isAirport)
            }
            .also(::addDisposable)

        // True while the service bar flow is the FutureOrder item, and false for any other item.
        val isFutureOrderServiceBarFlowSource = accountSwitcherSource.serviceFlowTypeStream
            .map { it is ServiceBarItem2.FutureOrder }
            .shareInScope()

        val futureBookingTypeSource =
            observeFutureBookingType().shareInScope()

        // Logs each account switch. The raw accountSwitcherStateStream is also read directly by
        // several chains below.
        val accountStateSource =
            accountSwitcherSource.accountSwitcherStateStream.doOnNext {
                Logger.debug("Account changed. Account state: $it")
            }.shareInScope()

        // combineLatest emits only after all nine sources have emitted once, and then again on any
        // change. Arguments bind to PlanRideScreenDataBundle by position. So the destination
        // address fills pickupAddress, the class future-order flag fills isTransportation, and the
        // ride timestamp fills scheduledAt.
        val dataBundleSource = Observable.combineLatest(
            userSettingsSource,
            destinationAddressSource,
            planRideTextsSource,
            accountStateSource,
            selectedClassFoEnabledSource,
            isAirportSource,
            futureBookingTypeSource,
            rideOrderState.getTimestampFlow(),
            isFutureOrderServiceBarFlowSource,
            ::PlanRideScreenDataBundle,
        ).shareInScope()

        // Build the screen state
        dataBundleSource
            .subscribe { data ->
                screenState.value = buildScreenState(data)
            }
            .also(::addDisposable)

        // Emit scheduled-ride configuration: eagerly while no ride time is set,
        // and again on every reserve-for-later click.
        val accountTextsSettingsSource =
            CombineHelper.combine3(
                accountSwitcherSource.accountSwitcherStateStream,
                planRideTextsSource,
                settingsSource.observeSettings()
            ).shareInScope()

        // Passes the account, texts and settings triple on each change, but only while the latest
        // ride timestamp is 0, meaning no time has been chosen. Once a time is set, such changes
        // no longer reset the configuration. Nothing passes until the timestamp flow has emitted
        // once.
        val autoResetTriggerSource =
            accountTextsSettingsSource
                .withLatestFrom(rideOrderState.getTimestampFlow())
                .filter { (_, rideTimestamp) ->
                    rideTimestamp == 0L
                }
                .map { (triple, _) -> triple }

        // Each tap forwards the latest triple, and a tap that comes before the triple exists is
        // dropped. This chain subscribes to the subject before bindReserveForLater does, so
        // PublishSubject hands each tap to it first.
        val reserveForLaterTriggerSource =
            reserveForLaterSubject.withLatestFrom(accountTextsSettingsSource) { _, eventData -> eventData }

        // Both triggers lead to the same update, so the configuration reaches the ride state
        // either automatically or on demand.
        Observable.merge(autoResetTriggerSource, reserveForLaterTriggerSource)
            .subscribe { (accountState, planRideTexts, settingsData) ->
                val classId = if (accountState.isBusiness()) {
                    settingsData.preOrderSelectedClass.businessClassId
                } else {
                    settingsData.preOrderSelectedClass.privateClassId
                }
                // Pickup date and time zone come from the future-order screen texts. A texts
                // change while no time is set therefore produces a new configuration.
                val scheduleRideConfiguration = ScheduleRideConfiguration.create(
                    pickupDate = planRideTexts.futureOrderScreen.pickupDate,
                    classId = classId,
                    timeZone = planRideTexts.futureOrderScreen.timeZone
                )
                rideOrderState.onScheduleRideConfigurationUpdated(scheduleRideConfiguration)
            }
            .also(::addDisposable)

        // Setup aggregated data subscription
        attachRefresh()
        // attachRefresh has just requested an aggregated call unless one was already running. Each
        // aggregated result is paired with the current screen bundle, so class selection can use
        // the account type and the airport flag.
        mapToAggregatedStream(dataBundleSource)
            .subscribe { data -> handleAggregatedData(data) }
            .also(::addDisposable)

        // Bind UI interactions
        bindReserveForLater()
        bindOrderForSomeoneElse()
        // Receives the shared future-order-flow stream, so the next-button data carries the
        // service bar flow state.
        bindNextButton(isFutureOrderServiceBarFlowSource)

        // Opens reserve for later automatically when the service bar enters the future-order flow.
        // distinctUntilChanged plus the filter lets through only a change to true, or a first
        // true. The chain then also requires that no ride time is set and that the service flow is
        // active. Example: flow becomes FutureOrder, timestamp is 0 and the flow is active, so the
        // flow is reset and a synthetic tap is sent. If a timestamp is already set, nothing
        // happens.
        isFutureOrderServiceBarFlowSource
            .distinctUntilChanged()
            .filter { it }
            .withLatestFrom(rideOrderState.getTimestampFlow(), { _, rideTimestamp -> rideTimestamp })
            .filter { it == 0L }
            .withLatestFrom(accountSwitcherSource.serviceFlowActiveStream) { _, flowActive -> flowActive }
            .filter { it }
            .subscribe {
                accountSwitcherSource.resetServiceFlow()
                // The synthetic tap goes through the same configuration update and throttled
                // handling as a user tap.
                reserveForLaterSubject.onNext(Unit)
            }
            .also(::addDisposable)
    }

    /**
     * Adds only a log line to the base class behaviour.
     */
    override fun deactivate() {
        super.deactivate()
        Logger.debug("PlanRideViewModel onDetachedFromDrawer")
    }

    /**
     * Pairs aggregated class results with the screen bundle.
     */
    private fun mapToAggregatedStream(
        planRideScreenDataBundle: Observable<PlanRideScreenDataBundle>
    ): Observable<AggregatedDataBundle> {
        // skip(1) discards the first value the aggregated flow delivers to this subscription, so
        // only results that arrive afterwards are handled.
        val aggregatedDataResultsSource =
            classStateSource.getAggregatedFlow().skip(1)
                .shareInScope()

        return CombineHelper.combine(
            aggregatedDataResultsSource,
            planRideScreenDataBundle
        ).map { (aggregatedData, planRideScreenDataBundle) ->
            AggregatedDataBundle(
                aggregatedData,
                planRideScreenDataBundle
            )
        }
    }

    /**
     * Derives every screen item from one bundle. Each call creates a new PlanRideState with new
     * MutableState holders, which replaces the previous state as a whole.
     */
    private fun buildScreenState(data: PlanRideScreenDataBundle): PlanRideState {
        val isAirport = data.isAirport
        val planRideTexts = data.planRideTexts

        // An airport destination with future orders enabled gets the flight-tracking title and
        // airplane icon. Other destinations get the plain future-order title and clock icon.
        val planRideButtonTitle = if (isAirport) {
            planRideTexts.futureOrderWithFlightTrackingButtonTitle
        } else {
            planRideTexts.futureOrderButtonTitle
        }

        val planRideButtonIcon = if (isAirport) {
            R.drawable.ic_schedule_clock_airplane
        } else {
            R.drawable.ic_schedule_clock
        }

        // The subtitle shows the contact on the bundle's pickupAddress, which is filled from the
        // destination flow. It is empty when there is no contact.
        val addressString = formatPickupAddress(data.pickupAddress)

        // This one dimens instance is shared by both drawer items.
        val itemDimens = DrawerItemDimens(
            verticalPadding = mutableIntStateOf(16),
            iconEnd = mutableIntStateOf(4),
        )
        // The progress indicator is always set visible here, and the reserve item is always shown.
        // Only the order-for-someone-else item's visibility depends on data.
        return PlanRideState(
            isProcessIndicatorVisible = mutableStateOf(true),
            reserveForLaterItem = mutableStateOf(
                PlanRideItem(
                    isVisible = mutableStateOf(true),
                    prItem = mutableStateOf(
                        DrawerItemState(
                            title = mutableStateOf(
                                NativeText.Simple(
                                    planRideButtonTitle
                                )
                            ),
                            subtitle = mutableStateOf(
                                formatFutureBookingText(data.futureBookingDataType)
                            ),
                            leadingIconRes = mutableStateOf(planRideButtonIcon),
                            dimens = itemDimens,
                            onClick = mutableStateOf({
                                // Taps only emit into subjects; the throttled chains bound in
                                // activate do the actual work.
                                reserveForLaterSubject.onNext(Unit)
                            })
                        )
                    )
                )
            ),
            orderForSomeoneElseItem = mutableStateOf(
                PlanRideItem(
                    isVisible = mutableStateOf(data.isFlightTrackingAvailable),
                    prItem = mutableStateOf(
                        DrawerItemState(
                            title = mutableStateOf(
                                (NativeText.Simple(
                                    planRideTexts.orderForSomeoneElseButtonTitle
                                ))
                            ),
                            subtitle = mutableStateOf(addressString),
                            leadingIconRes = mutableStateOf(R.drawable.ic_human_person_referral),
                            dimens = itemDimens,
                            onClick = mutableStateOf({
                                orderForSomeoneElseSubject.onNext(Unit)
                            })
                        )
                    )
                )
            ),
            nextCtaButton = mutableStateOf(
                CtaButtonState.build(
                    type = CtaButtonType.Secondary,
                    text = NativeText.Simple(
                        planRideTexts.nextButtonText
                    ),
                    callback = {
                        nextButtonSubject.onNext(Unit)
                    },
                )
            )
        )
    }

    /**
     * Classifies the ride time and flight data into the booking type used for the reserve item's
     * subtitle. Example: timestamp 0 gives NotSet. A timestamp with no flight code and no flight
     * number gives RegularFutureBooking. A timestamp with either value present gives
     * FightTrackingBooking carrying both.
     */
    private fun observeFutureBookingType(): Observable<FutureBookingType> {
        val timestampSource = rideOrderState.getTimestampFlow()
            .distinctUntilChanged()

        val classStateDataSource = rideOrderState.getResultFlow()
            .distinctUntilChanged()

        return CombineHelper.combine(timestampSource, classStateDataSource)
            .map { (timestamp, classStateData) ->
                when {
                    // Zero or negative means no future time has been chosen.
                    timestamp <= 0 -> {
                        FutureBookingType.NotSet
                    }

                    else -> {
                        // A non-Data order state has no additional fields, so both flight values
                        // are null and the booking counts as regular.
                        val additionalFields = (classStateData as? OrderState.Data)?.additionalFieldAdded
                        val flightCodeValue = additionalFields
                            ?.flightDetails
                            ?.flightCode
                        val flightNumberValue =
                            additionalFields?.flightNumber

                        if (flightCodeValue.isNullOrEmpty() && flightNumberValue.isNullOrEmpty()
                        ) {
                            FutureBookingType.RegularFutureBooking(timestamp)
                        } else {
                            FutureBookingType.FightTrackingBooking(
                                timestamp,
                                flightCodeValue,
                                flightNumberValue
                            )
                        }
                    }
                }
            }
    }

    /**
     * Tracks analytics, then applies the class chosen from the aggregated response only for a
     * future ride. It always navigates to the confirmation screen.
     */
    private fun handleNextClicked(
        data: NextButtonDataBundle,
        classInfo: AccountClassState,
        accountSwitcherState: AccountSwitcherState
    ) {
        Logger.debug("onNextClicked - scheduledAt: ${data.scheduledAt}")
        AnalyticsEventTracker.instance.trackPlanRideDone(
            isOrderForSomeoneElse = data.isOrderForSomeoneElse,
            isFutureOrder = data.isFutureOrder,
            isFlightTracking = data.isFlightTracking,
            flightNumber = data.flightNumber,
            numberOfStops = data.stopPointsNum
        )
        // Both checks are needed. A ride time of 0 means an immediate ride, and Empty means no
        // class was matched.
        if (data.scheduledAt > 0 && classInfo is AccountClassState.Data) {
            // A class picked for the other account type is not applied. Example: a class found
            // while a business account was active is skipped once a private account is active.
            if (classInfo.isBusiness == accountSwitcherState.isBusiness()) {
                Logger.debug("Setting selected class: id=${classInfo.classId}, isBusiness=${classInfo.isBusiness}")
                rideOrderState.onSelectedClassTrigger(
                    ClassState.Selected(classInfo.classId, classInfo.isBusiness, false)
                )
            } else {
                Logger.debug(
                    "Skipping selected class update: class isBusiness=${classInfo.isBusiness}" +
                            " doesn't match active account isBusiness=${accountSwitcherState.isBusiness()}"
                )
            }
        }

        // Navigation happens whether or not a class was set.
        gettFlow.doAction(Actions.GO_TO_CONFIRMATION_SCREEN)
    }

    /**
     * Builds "name, phone" from the destination contact, using the first phone or an empty string.
     * With no contact the text is empty; with no phone it ends after the comma.
     */
    private fun formatPickupAddress(addressData: GettAddressData.Data): NativeText {
        val addressString = buildString {
            val contact = addressData.address?.contact
            if (contact != null) {
                val name = contact.name
                val phone = contact.phoneList.firstOrNull()?.phoneNumber ?: ""
                append(name)
                append(", ")
                append(phone)
            }
        }
        return NativeText.Simple(
            addressString
        )
    }

    /**
     * Joins the long date and the time, both taken from the same millisecond value, with a comma.
     */
    private fun formatScheduledAt(scheduledAt: Long): String {
        return DateFormatUtils.formatLongDateFromMillis(scheduledAt) + ", " +
                DateFormatUtils.formatTimeFromMillis(scheduledAt)
    }

    /**
     * NotSet gives empty text. A regular booking shows the date and time. A flight-tracking
     * booking also appends its flight identifier after the date and time.
     */
    private fun formatFutureBookingText(futureBookingDataType: FutureBookingType): NativeText =
        when (futureBookingDataType) {
            is FutureBookingType.NotSet -> NativeText.EMPTY
            is FutureBookingType.RegularFutureBooking -> NativeText.Simple(
                formatScheduledAt(futureBookingDataType.scheduledAt)
            )

            is FutureBookingType.FightTrackingBooking -> NativeText.Simple(
                formatScheduledAt(futureBookingDataType.scheduledAt) +
                        ", " +
                        futureBookingDataType.flightIdentifier
            )
        }

    /**
     * Checks only the flight code. A flight number without a code counts as absent here, and any
     * non-Data state gives false.
     */
    private fun hasFlightNumber(classStateData: OrderState): Boolean =
        !(classStateData as? OrderState.Data)
            ?.additionalFieldAdded
            ?.flightDetails
            ?.flightCode
            .isNullOrEmpty()

    /**
     * Shows the future date picker as an XML bottom sheet. The open mode follows
     * futureOrderRedesignEnable; otherwise it is Normal.
     */
    private fun openFutureDatePicker() {
        Logger.debug("Opening date picker")
        val subState = GettGenericBottomSheetFactory.GenericBottomSheetSubStates.ORDER_CONFIRMATION_FUTURE_DATE_PICKER
        val openMode = if (FeatureFlags.futureOrderRedesignEnable) {
            FutureOrderDateTimePickersRedesignView.defaultOpenMode
        } else {
            DrawerSheet.OpenMode.Normal
        }
        val bottomSheetParams = BottomSheetParams(subState, true, false, openMode)
        val params = RaiseBottomSheetParams(
            kind = 5,
            bottomSheetParams = bottomSheetParams
        )
        composeState.openXmlBottomSheet(
            ActivityDialogRequest.ShowPopupAction(params)
        )
    }

    private fun openFlightTracking() {
        Logger.debug("Opening flight tracking screen")
        composeState.openActivity(
            ScreenDestination.AdditionalFieldsFlightNumberScreen
        )
    }

    /**
     * Chooses between flight-number entry and the date picker. Example: feature flag enabled with
     * a flight code present opens flight tracking. An airport destination without a flight code
     * also opens flight tracking. Any other case opens the date picker, including an airport ride
     * that already has a code while the feature is disabled.
     */
    private fun handleFutureBookingButton(data: FutureBookingButtonDataBundle) {
        val isFlightTracking = data.isFlightTrackingMode
        val classStateData = data.classStateData
        val requiresFlightNumber = data.shouldAddFlightNumber
        val hasFlightNumber = hasFlightNumber(classStateData)
        when {
            requiresFlightNumber && hasFlightNumber -> openFlightTracking()
            isFlightTracking && !hasFlightNumber -> openFlightTracking()
            else -> openFutureDatePicker()
        }
    }

    /**
     * Turns an aggregated class response into the class that the next button applies.
     */
    private fun handleAggregatedData(data: AggregatedDataBundle) {
        val planRideScreenDataBundle = data.planRideScreenDataBundle
        val aggregatedData = data.aggregatedData

        // Any non-Data response clears the selection, so a class from an earlier response is not
        // applied.
        if (aggregatedData !is ResponseState.Data) {
            Logger.debug("Aggregated error received")
            classSelectionSubject.onNext(AccountClassState.Empty)
            return
        }

        val accountState = planRideScreenDataBundle.accountState
        val isBusinessState = accountState.isBusiness()
        val aggregatedResponse = aggregatedData.aggregatedResponse
        // Business accounts use getPwgClassesWithPrices with businessClassId. Other accounts use
        // the regular list with privateClassId.
        val carClasses = if (isBusinessState) {
            aggregatedResponse.getPwgClassesWithPrices()
        } else {
            aggregatedResponse.getRegularClassesWithPrices()
        }

        val orderClassId = if (isBusinessState) {
            aggregatedResponse.businessClassId
        } else {
            aggregatedResponse.privateClassId
        }

        // Null when the response's class id is not in the chosen list; CarClassFilter then gets no
        // default.
        val orderClass =
            carClasses.firstOrNull { it.carClass.id == orderClassId }
        val futureBookingClass = CarClassFilter.selectClass(
            classList = carClasses,
            defaultClass = orderClass,
            isAirportPickup = planRideScreenDataBundle.isAirport,
        )

        if (futureBookingClass != null) {
            Logger.debug("Found future booking class: ${futureBookingClass.carClass.name}, id: ${futureBookingClass.carClass.id}")

            // isBusiness records the account type at selection time. handleNextClicked compares it
            // with the account that is active when the button is tapped.
            classSelectionSubject.onNext(
                AccountClassState.Data(
                    classId = futureBookingClass.carClass.id,
                    isBusiness = isBusinessState
                )
            )
        } else {
            Logger.debug("No future booking class found")

            classSelectionSubject.onNext(AccountClassState.Empty)
        }
    }

    /**
     * Wires the next button so that each throttled tap samples the latest order data, class
     * selection and account state.
     */
    private fun bindNextButton(isFutureOrderServiceBarFlowSource: Observable<Boolean>) {
        // Emits whenever the timestamp, order result or destination changes. Route data, the
        // airport flag and the service bar flow are only sampled, so changes to those alone emit
        // nothing. If route data has not emitted yet, the emission is dropped.
        val nextButtonDataSource =
            CombineHelper.combine3(
                rideOrderState.getTimestampFlow(),
                rideOrderState.getResultFlow(),
                rideOrderState.getDestinationDataFlow()
            )
                .withLatestFrom(rideOrderState.getRouteDataFlow(), airportFlagSubject)
                .map { (timestampClassDestination, routeDataList, isAirport) ->
                    HiFive(
                        timestampClassDestination.first,
                        timestampClassDestination.second,
                        timestampClassDestination.third,
                        // The route's stop points (the triple's third part).
                        routeDataList.third,
                        isAirport
                    )
                }
                .withLatestFrom(isFutureOrderServiceBarFlowSource) { tuple, isFutureOrderFlow ->
                    buildNextData(tuple, isFutureOrderFlow)
                }

        // A tap is dropped until nextButtonDataSource and the account stream have each emitted.
        // classSelectionSubject always has a value, so it never blocks.
        nextButtonSubject.throttleOnClick()
            .withLatestFrom(nextButtonDataSource, classSelectionSubject, accountSwitcherSource.accountSwitcherStateStream) { _, data, classInfo, accountSwitcherState ->
                Triple(data, classInfo, accountSwitcherState)
            }
            .subscribe { (data, classInfo, accountSwitcherState) ->
                handleNextClicked(data, classInfo, accountSwitcherState)
            }
            .also(::addDisposable)
    }

    /**
     * Derives the analytics and scheduling fields for a next tap. Example: timestamp 0 with two
     * route stop points gives isFutureOrder false and stopPointsNum 2.
     */
    private fun buildNextData(
        five: HiFive<Long, OrderState, GettAddressData, List<GettAddress>, Boolean>,
        isFutureOrderFlow: Boolean
    ): NextButtonDataBundle {
        val (futureDate, stateData, destinationData, routes, isAirportFo) = five

        // A contact on the destination address marks the ride as ordered for someone else.
        val isOrderForSomeoneElse = (destinationData as? GettAddressData.Data)
            ?.address?.contact != null

        return NextButtonDataBundle(
            scheduledAt = futureDate,
            isOrderForSomeoneElse = isOrderForSomeoneElse,
            isFutureOrder = futureDate > 0,
            isFlightTracking = isAirportFo,
            flightNumber = (stateData as? OrderState.Data)?.additionalFieldAdded?.flightNumber,
            stopPointsNum = routes.size,
            isFutureOrderServiceBarFlow = isFutureOrderFlow
        )
    }

    /**
     * Throttled taps are tracked, then open the pickup contact screen in the
     * order-for-someone-else flow.
     */
    private fun bindOrderForSomeoneElse() {
        orderForSomeoneElseSubject
            .throttleOnClick()
            .doOnNext {
                AnalyticsEventTracker.instance.trackPlanRideOrderForSomeoneElse()
            }
            .subscribe {
                Logger.debug("onOrderForSomeoneElseClicked")

                composeState.openActivity(
                    ScreenDestination.ContactDetailsScreen(
                        ContactScreenParams(
                            contactType = ContactScreenType.Pickup,
                            flowType = ContactFlowType.OrderForSomeoneElse,
                        )
                    )
                )
            }
            .also(::addDisposable)
    }

    /**
     * Binds reserve for later. Each throttled tap takes the latest configuration, airport flag,
     * order result and flight-number feature flag, then routes to flight entry or the date picker.
     */
    private fun bindReserveForLater() {
        // combine3 waits until the configuration flow and the order result have each emitted.
        // airportFlagSubject already holds a value.
        val baseSource = CombineHelper.combine3(
            rideOrderState.getConfigFlow(),
            airportFlagSubject,
            rideOrderState.getResultFlow()
        )
            .map { (scheduleRideConfiguration, isAirport, classStateData) ->
                FutureBookingButtonDataBundle(
                    scheduleRideConfiguration = scheduleRideConfiguration,
                    isFlightTrackingMode = isAirport,
                    classStateData = classStateData,
                    shouldAddFlightNumber = false
                )
            }

        // shouldAddFlightNumber is actually taken from the settings' flight-number feature flag. The false
        // set in baseSource is always overwritten here. A baseSource value that arrives before
        // showAddressHints has emitted is dropped.
        val buttonDataSource = baseSource
            .withLatestFrom(settingsSource.getUserSettingsStream().map { it.isFlightNumberFeatureEnabled }) { triple, shouldAddFlightNumber ->
                FutureBookingButtonDataBundle(
                    scheduleRideConfiguration = triple.scheduleRideConfiguration,
                    isFlightTrackingMode = triple.isFlightTrackingMode,
                    classStateData = triple.classStateData,
                    shouldAddFlightNumber = shouldAddFlightNumber
                )
            }

        // Tracking happens before routing, with the airport flag passed as the flight-tracking
        // mode. A tap before buttonDataSource has emitted is dropped.
        reserveForLaterSubject
            .throttleOnClick()
            .withLatestFrom(buttonDataSource, { _, data -> data })
            .doOnNext {
                AnalyticsEventTracker.instance.trackFutureBookingFlightTracking(it.isFlightTrackingMode)
            }
            .subscribe {
                Logger.debug("handleReserveForLaterClick - proceeding immediately")
                handleFutureBookingButton(it)
            }
            .also(::addDisposable)
    }

    /**
     * Reads the availability state a single time per activate, via take(1).
     */
    private fun attachRefresh() {
        // Only trigger the aggregated call when none is already in flight
        settingsSource.getAvailableClassState()
            .take(1)
            .subscribe { isCallInFlight ->
                if (isCallInFlight) {
                    Logger.debug("PlanRideViewModel - attach refresh skipped, aggregated call already in flight")
                } else {
                    classStateSource.triggerAggregatedApi()
                }
            }
            .also(::addDisposable)
    }

    /**
     * Field order is positional with the combineLatest in activate.
     */
    private data class PlanRideScreenDataBundle(
        val userSettings: UserSettings,
        val pickupAddress: GettAddressData.Data,
        val planRideTexts: PlanRideTexts,
        val accountState: AccountSwitcherState,
        val isTransportation: Boolean,
        val isAirport: Boolean,
        val futureBookingDataType: FutureBookingType,
        val scheduledAt: Long,
        val isFutureOrderServiceBarFlow: Boolean
    ) {
        /**
         * Controls whether the order-for-someone-else item is visible. Example: for a private
         * account it equals isTransportation. A business account also needs the business subfleet
         * setting, so it is false when subfleet is disabled.
         */
        val isFlightTrackingAvailable: Boolean
            get() {
                val isBusiness = accountState.isBusiness()

                val businessSpecificSubfleetEnable =
                    (accountState.isBusiness() && userSettings.businessSettings.isSubfleetEnabled)

                return isTransportation && (!(isBusiness) || businessSpecificSubfleetEnable)
            }
    }

    /**
     * Pairs one aggregated response with the screen bundle that was current when the response
     * arrived.
     */
    private data class AggregatedDataBundle(
        val aggregatedData: ResponseState,
        val planRideScreenDataBundle: PlanRideScreenDataBundle
    )

    /**
     * isFlightTrackingMode holds the airport flag, and classStateData holds the latest order
     * result.
     */
    private data class FutureBookingButtonDataBundle(
        val scheduleRideConfiguration: ScheduleRideConfiguration,
        val isFlightTrackingMode: Boolean,
        val classStateData: OrderState,
        val shouldAddFlightNumber: Boolean
    )

    /**
     * Built per next tap. scheduledAt also decides whether handleNextClicked applies the selected
     * class.
     */
    private data class NextButtonDataBundle(
        val scheduledAt: Long,
        val isOrderForSomeoneElse: Boolean,
        val isFutureOrder: Boolean,
        val isFlightTracking: Boolean,
        val flightNumber: String?,
        val stopPointsNum: Int,
        val isFutureOrderServiceBarFlow: Boolean
    )

    /**
     * NotSet means no ride time. Regular means a time without flight data. Flight tracking means a
     * time with a flight code or number.
     */
    private sealed class FutureBookingType {
        data object NotSet : FutureBookingType()

        data class RegularFutureBooking(
            val scheduledAt: Long
        ) : FutureBookingType()

        data class FightTrackingBooking(
            val scheduledAt: Long,
            val flightCode: String?,
            val flightNumber: String?
        ) : FutureBookingType() {
            /**
             * Prefers the flight code and falls back to the flight number when the code is null or
             * empty.
             */
            val flightIdentifier: String?
                get() = when {
                    !flightCode.isNullOrEmpty() -> flightCode
                    else -> flightNumber
                }
        }
    }

    /**
     * Empty means no class matched or the response failed. Data carries the class id and the
     * account type it was chosen for.
     */
    private sealed class AccountClassState {
        data object Empty : AccountClassState()

        data class Data(
            val classId: Int,
            val isBusiness: Boolean
        ) : AccountClassState()
    }
}
