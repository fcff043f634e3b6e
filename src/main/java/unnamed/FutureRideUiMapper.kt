/*
 * Turns a Ride and the user's settings into Compose state holders for a ride details screen. The
 * sections are the header, flight info, route, detail rows, CTA buttons, flight instructions,
 * driver card, rating, completion promo and cancellation policy. Each builder reads the ride,
 * wraps every value in mutableStateOf, mutableIntStateOf or mutableLongStateOf, and returns a new
 * state object; the object itself keeps no state, so builders can be called in any order. Shared
 * status checks (isAssigned, isInProgress, isCancelledOrRejected) steer the branches of most
 * builders. A null result means the section is not shown. Click callbacks passed in are wrapped so
 * that each click carries the ride or contact plus a click type.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.R
import com.veldevia.android.legacy.model.CancellationFee
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.enums.RideUserType
import com.veldevia.android.redesign.extentions.LinkOpenTarget
import com.veldevia.android.redesign.extentions.LinkTapSource
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.extractInstructionsLink
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.model.riderequest.RidePreferences
import com.veldevia.android.redesign.ui.additionalFields.flight.getFlightPlannedArrivalTime
import com.veldevia.android.redesign.ui.additionalFields.flight.getFlightStatus
import com.veldevia.android.redesign.ui.additionalFields.flight.offsetValueToOffsetMedia
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CardState
import com.veldevia.android.redesign.ui.composeables.HtmlTextColorState
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.ridedetails.BottomActionButtonClickType
import com.veldevia.android.redesign.ui.route.calculateStopPointParams
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.ContactClickType
import com.veldevia.android.redesign.utils.ContactHelper
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.GettTextStyleAsState

import java.util.Calendar
import unnamed.RideState as InRideState

/**
 * A stateless singleton: every function depends only on its arguments, the settings objects passed
 * in and, for time checks, the device clock and time zone.
 */
object FutureRideUiMapper {
    // region Header

    fun getStatusText(ride: Ride): NativeText {
        // With no car class or no messages, every branch below yields null and the status text
        // becomes an empty NativeText.Simple("").
        val messages = ride.rideCarClass?.messages

        // The when covers all five InRideState values, so each ride state maps to exactly one
        // screen title. For example, DriverArrived with arrivedScreenTitle null still ends as ""
        // through orEmpty.
        val statusString = when (RideStateManager.RideStatus.create(ride).rideState) {
            InRideState.LookingForTaxi -> messages?.radarScreenTitle
            InRideState.DriverArrived -> messages?.arrivedScreenTitle
            InRideState.DriverArriving -> messages?.arrivingScreenTitle
            InRideState.DriverOnTheWay -> messages?.waitingForTaxiScreenTitle
            InRideState.InTaxi -> messages?.onBoardScreenTitle
        }.orEmpty()

        return NativeText.Simple(statusString)
    }

    /**
     * A ride counts as assigned either by having a driver assignment time or by a status of
     * "Confirmed" in any letter case. So "CONFIRMED" with no assignment time is still assigned.
     */
    fun isAssigned(ride: Ride): Boolean =
        ride.driverAssignedAt != null || ride.statusOrUnknown.equals("Confirmed", ignoreCase = true)

    fun isInProgress(ride: Ride): Boolean =
        ride.isInProgress

    /**
     * Both comparisons ignore case and use statusOrUnknown, so any other status, including an
     * unknown one, is neither cancelled nor rejected.
     */
    fun isCancelledOrRejected(ride: Ride): Boolean =
        "Cancelled".equals(ride.statusOrUnknown, true) ||
                "Rejected".equals(ride.statusOrUnknown, true)

    /**
     * Only a RideState whose inner state is InTaxi returns true. Confirmation, home search, map
     * search and every other in-ride state return false. buildRatingState uses this result.
     */
    fun isPendingState(gettState: GettStates): Boolean =
        when (gettState) {
            is GettStates.ConfirmationState,
            is GettStates.HomeSearchState,
            is GettStates.SearchOnMapState -> false
            is GettStates.RideState -> {
                // This inner when lists all five InRideState values, so adding a new one forces a
                // decision here.
                when (gettState.inRideState) {
                    InRideState.DriverArriving, InRideState.DriverArrived, InRideState.LookingForTaxi,
                    InRideState.DriverOnTheWay -> false
                    InRideState.InTaxi -> true
                }
            }
        }

    /**
     * The first matching branch wins. A future order gets the future header even if it is also
     * assigned, and an assigned ride that is in progress gets the active header, not the in-ride
     * one. Any ride that is none of future, assigned, in progress, cancelled or rejected falls to
     * the completed header, including rides with an unknown status.
     */
    fun buildHeaderForRide(
        ride: Ride,
        userSettings: UserSettings,
        onOrderIdClick: (String) -> Unit
    ): RideStatusComponentState {

        return when {
            ride.isOrderedAsFutureOrder ->
                buildFutureHeader(ride, userSettings, onOrderIdClick)

            isAssigned(ride) ->
                buildActiveRideHeader(ride, onOrderIdClick, userSettings.rideDetailsMedia)

            // The in-ride header shows the ride's own statusMessage as its title.
            isInProgress(ride) ->
                buildInRideHeader(ride, onOrderIdClick, ride.statusMessage)

            isCancelledOrRejected(ride) ->
                buildCancelledHeader(ride, onOrderIdClick)

            else ->
                buildCompletedHeader(ride, onOrderIdClick)
        }
    }

    /**
     * The title depends only on isOfseEligible. The subtitle is picked in priority order: delivery
     * text, then the order-for-someone-else text with the passenger's name, then the eligible
     * text, then the default. A missing futureOrderReceivedStatusMedia turns every choice into an
     * empty string.
     */
    fun buildFutureHeader(
        ride: Ride,
        userSettings: UserSettings,
        onOrderIdClick: (String) -> Unit
    ): RideStatusComponentState {
        val futureOrderReceivedStatusMedia = userSettings.futureOrderReceivedStatusMedia
        val rideDetailsMedia = userSettings.rideDetailsMedia
        // The pair is only destructured to name the two colours; subtitleColor is the one applied
        // to the title text below.
        val (subtitleColor, bgColor) = GettColorAsState.TextInformation to
            GettColorAsState.BackgroundInteractive

        val title = if (ride.isOfseEligible) futureOrderReceivedStatusMedia?.gttTitle
        else futureOrderReceivedStatusMedia?.title
        val subTitle = if (ride.isDelivery) futureOrderReceivedStatusMedia?.subTitleDelivery.orEmpty()
        else if (ride.isOrderForSomeoneElseActive) {
            // rideDetailsMedia is read without a null check here. The placeholder
            // "%{passenger_name}" is replaced by the passenger's name, or by "" when there is no
            // passenger or no name.
            rideDetailsMedia.ofseFutureOrderReceivedStatusSubtitle
                .replace("%{passenger_name}", ride.ridePassenger?.name.orEmpty())
        } else if (ride.isOfseEligible) {
            futureOrderReceivedStatusMedia?.gttSubtitle.orEmpty()
        } else {
            futureOrderReceivedStatusMedia?.subTitle.orEmpty()
        }

        // The title is a static coloured text. Unlike the active header, there is no animated
        // title, and a null title shows as "".
        val colored = ColoredText(
            text = title.orEmpty().toNativeText(),
            color = subtitleColor
        )

        // Every header builder passes the same order id label resource, the ride id as a long
        // state and the click callback. Only the title, subtitle and background vary between them.
        return RideStatusComponentState(
            titleState = mutableStateOf(colored),
            subtitle = mutableStateOf(subTitle.toNativeText()),
            orderIdLabel = mutableStateOf(R.string.redesign_future_order_id.toNativeText()),
            orderId = mutableLongStateOf(ride.id),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            backgroundColor = mutableStateOf(bgColor)
        )
    }

    /**
     * The active header uses an animated title whose text comes from getStatusText.
     * RideStatus.create is therefore run once here and again inside that call, both on the same
     * ride.
     */
    fun buildActiveRideHeader(
        ride: Ride,
        onOrderIdClick: (String) -> Unit,
        rideDetailsMedia: RideDetailsMedia
    ): RideStatusComponentState {
        val rideStatus = RideStateManager.RideStatus.create(ride)

        val animatedText = ChangingColorAnimatedTextState(
            text = mutableStateOf(getStatusText(ride)),
            textColor = mutableStateOf(GettColorAsState.TextInformation),
            textStyle = mutableStateOf(GettTextStyleAsState.SubtitlePrimary))

        // Only while the ride is LookingForTaxi is there a subtitle: the searching-for-driver text
        // with the passenger's name filled in. Every other state gives null, so no subtitle is
        // set.
        val subtitle = when (rideStatus.rideState) {
            is InRideState.LookingForTaxi -> {
                val title = rideDetailsMedia.ofseSearchingForDriverStatusSubtitle
                    .replace("%{passenger_name}", ride.ridePassenger?.name.orEmpty())
                title.toNativeText()
            }
            else -> null
        }

        return RideStatusComponentState(
            subtitle = mutableStateOf(subtitle),
            animatedTitleState = mutableStateOf(animatedText),
            orderIdLabel = mutableStateOf(R.string.redesign_future_order_id.toNativeText()),
            orderId = mutableLongStateOf(ride.id),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            backgroundColor = mutableStateOf(GettColorAsState.BackgroundInteractive)
        )
    }

    /**
     * The title is the raw status string passed in, shown in primary text on the inverse
     * background. No subtitle is set.
     */
    fun buildInRideHeader(
        ride: Ride,
        onOrderIdClick: (String) -> Unit,
        inRideStatus: String
    ): RideStatusComponentState {
        val colored = ColoredText(
            text = NativeText.Simple(inRideStatus),
            color = GettColorAsState.TextPrimary
        )

        return RideStatusComponentState(
            titleState = mutableStateOf(colored),
            orderIdLabel = mutableStateOf(R.string.redesign_future_order_id.toNativeText()),
            orderId = mutableLongStateOf(ride.id),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            backgroundColor = mutableStateOf(GettColorAsState.BackgroundInverse)
        )
    }

    /**
     * Cancelled and rejected rides share this header: a fixed label in negative text on a negative
     * background.
     */
    fun buildCancelledHeader(
        ride: Ride,
        onOrderIdClick: (String) -> Unit
    ): RideStatusComponentState {

        val colored = ColoredText(
            R.string.ride_details_cancelled_order_label.toNativeText(),
            GettColorAsState.TextNegative
        )

        return RideStatusComponentState(
            titleState = mutableStateOf(colored),
            orderIdLabel = mutableStateOf(R.string.redesign_future_order_id.toNativeText()),
            orderId = mutableLongStateOf(ride.id),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            backgroundColor = mutableStateOf(GettColorAsState.BackgroundNegative)
        )
    }

    /**
     * This fallback header is a fixed completed label in positive colours. buildHeaderForRide also
     * sends here any status it does not recognise.
     */
    fun buildCompletedHeader(
        ride: Ride,
        onOrderIdClick: (String) -> Unit
    ): RideStatusComponentState {

        val colored = ColoredText(
            R.string.ride_details_complete_order_label.toNativeText(),
            GettColorAsState.TextPositive
        )

        return RideStatusComponentState(
            titleState = mutableStateOf(colored),
            orderIdLabel = mutableStateOf(R.string.redesign_future_order_id.toNativeText()),
            orderId = mutableLongStateOf(ride.id),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            backgroundColor = mutableStateOf(GettColorAsState.BackgroundPositive)
        )
    }

    // endregion Header

    // region FlightInfo

    fun buildFlightInfoState(
        ride: Ride,
        media: FlightMedia?
    ): FlightInfoState? {

        // The flight section exists only for rides that are neither in progress nor assigned.
        // Returning null hides it.
        if (isInProgress(ride) || isAssigned(ride)) return null

        // This is false when flightInformation is null, or when the flight number is null or
        // blank.
        val hasFlightNumber = !ride.flightInformation?.flightNumber.isNullOrBlank()
        val isTrackerEnabled = ride.flightInformation
            ?.isFlightTrackerFeatureEnabled == true

        // The shown arrival time is the ride's scheduled time formatted in the order's time zone.
        // A null zone id is passed on as "".
        val date = ride.scheduleAtDate

        val formattedDate = DateFormatUtils.formatMiddleDate(
            date,
            ride.orderTimeZoneId.orEmpty()
        )

        // The large TitlePrimary style is used unless the tracker is on and a flight number
        // exists. Only that combination gets the smaller BodyPrimary.
        val style =
            if (!isTrackerEnabled || !hasFlightNumber) {
                GettTextStyleAsState.TitlePrimary
            } else {
                GettTextStyleAsState.BodyPrimary
            }

        // The offset is nullable. A null offset and an offset of 0 are treated differently in the
        // message below.
        val flightOffset = ride.flightInformation?.flightOffset

        // The message is empty when the offset is exactly 0 or when there is no media. Otherwise a
        // null offset is sent as 0, and a null result from offsetValueToOffsetMedia also becomes
        // "". For example, offset null with media present still calls the mapper with 0.
        val message =
            if ((flightOffset != null && flightOffset == 0) || media == null)
                ""
            else
                offsetValueToOffsetMedia(
                    media.flightOffsetUnderHour,
                    media.flightOffsetRoundHour,
                    media.flightOffsetHoursAndMinuets,
                    flightOffset ?: 0
                ) ?: ""

        // Compares the order's zone id with the device's current default zone id, ignoring letter
        // case.
        val isRideTimeZoneDifferent = DateFormatUtils
            .isDifferentIgnoreCase(
                ride.orderTimeZoneId,
                Calendar.getInstance().timeZone.id
            )

        // A zone name is shown only when the ride's zone differs from the device's, the ride zone
        // has a non-empty display name, and the ride is not in progress. Otherwise the field is
        // "".
        val timeZoneAbbreviationText =
            if (isRideTimeZoneDifferent &&
                !ride.orderTimeZone?.displayName.isNullOrEmpty() &&
                !isInProgress(ride)
            ) {
                ride.orderTimeZone?.displayName.orEmpty()
            } else ""

        // All four fields become NativeText states. An empty string becomes an empty NativeText
        // rather than null.
        return FlightInfoState(
            arrivalTime = mutableStateOf(formattedDate.toNativeText()),
            arrivalTimeStyle = mutableStateOf(style),
            offset = mutableStateOf(message.toNativeText()),
            timezone = mutableStateOf(timeZoneAbbreviationText.toNativeText())
        )
    }

    // endregion FlightInfo

    // region Route

    fun notifyPickupContactClick(
        ride: Ride,
        riderideClicked: ((ContactClickData) -> Unit)?,
        contact: Contact
    ) {
        // Once the ride is for someone else or is assigned, a pickup contact tap is reported as
        // ORDER_FOR_SOMEONE_ELSE instead of PICKUP. A null callback drops the tap.
        val type = if (ride.isOrderForSomeoneElseActive || isAssigned(ride)) {
            ContactClickType.ORDER_FOR_SOMEONE_ELSE
        } else {
            ContactClickType.PICKUP
        }
        riderideClicked?.invoke(ContactClickData(contact, type))
    }

    fun notifyDestinationContactClick(
        riderideClicked: ((ContactClickData) -> Unit)?,
        contact: Contact
    ) {
        // Destination taps are always reported with the DESTINATION type.
        riderideClicked?.invoke(ContactClickData(contact, ContactClickType.DESTINATION))
    }

    fun buildRouteState(
        ride: Ride,
        userSettings: UserSettings,
        noDestinationString: String,
        shouldShowContact: Boolean = false,
        contactClick: ((ContactClickData) -> Unit)? = null
    ): RideRouteState {
        // Both values are declared first and assigned exactly once below, so the compiler checks
        // that every path sets them.
        val primaryPickup: String
        val secondaryPickup: String

        // Its return value is not kept. The call comes before firstRow, secondRow and city are
        // read from the same pickup location.
        GeocodeAddressFormatter.buildAddressFields(
            ride.pickupLocation,
            userSettings.defaultSearchConfiguration
        )

        primaryPickup = ride.pickupLocation?.firstRow.orEmpty()
        // The first matching case wins. A non-empty pickup subtitle gives the location's second
        // row; an arrival terminal gives the airport name and the terminal joined by a space;
        // otherwise the city is used. For example, airport name "Airport" with terminal "T3" gives
        // "Airport T3", and a missing airport name gives " T3".
        secondaryPickup = when {
            !ride.pickupSubtitle.isNullOrEmpty() ->
                ride.pickupLocation.secondRow

            ride.flightInformation?.arrivalTerminal != null ->
                String.format(
                    "%s %s",
                    userSettings.futureFlightMedia?.airportName.orEmpty(),
                    ride.flightInformation?.arrivalTerminal.orEmpty()
                )

            else ->
                ride.pickupLocation?.city.orEmpty()
        }

        // As for pickup, this runs before the destination's city is read below.
        GeocodeAddressFormatter.buildAddressFields(
            ride.destinationLocation,
            userSettings.defaultSearchConfiguration
        )

        // A null or blank destination text shows noDestinationString with no subtitle. Only a real
        // destination name brings the destination city as its second line.
        val destinationName = ride.destinationAddressText.takeIf { !it.isNullOrBlank() }
        val primaryDestination: String = destinationName ?: noDestinationString
        val secondaryDestination: String? =
            if (destinationName != null) ride.destinationLocation.city else null

        // ETAs are formatted only when the pickup or drop-off time is set, and a missing zone id
        // is passed as "". A null ETA leaves the step without an ETA value.
        val pickupEta = ride.pickUpTime?.let {
            val tz = ride.orderTimeZoneId ?: ""
            DateFormatUtils.formatShortTimeZone(it, tz)
        }

        val dropoffEta = ride.dropOffTime?.let {
            val tz = ride.orderTimeZoneId ?: ""
            DateFormatUtils.formatShortTimeZone(it, tz)
        }

        // Both lookups ask for the PICKUP contact with the same arguments. The click type sent on
        // tap is chosen separately, in notifyPickupContactClick.
        val pickupContact = if (ride.isOrderForSomeoneElseActive || isAssigned(ride)) {
            ContactHelper.findRideContact(ride, ContactClickType.PICKUP, userSettings, shouldShowContact)
        } else {
            ContactHelper.findRideContact(ride, ContactClickType.PICKUP, userSettings, shouldShowContact)
        }

        val dropoffContact =
            ContactHelper.findRideContact(ride, ContactClickType.DESTINATION, userSettings, shouldShowContact)

        // With no pickup contact, the contact state holds null and the step has no contact entry.
        // Otherwise the entry starts without animation and takes the pickup label and the ride's
        // delivery flag for accessibility.
        val pickupState = RouteStepState(
            type = StepType.PickupRideDetailsStep(),
            title = primaryPickup.toNativeText(),
            subTitle = secondaryPickup.toNativeText(),
            etaValue = pickupEta?.toNativeText(),
            contactState = mutableStateOf(
                pickupContact?.let { contact ->
                    PassengerEntityState(
                        contact,
                        shouldAnimate = mutableStateOf(false),
                        accessibilityParams = mutableStateOf(
                            AccessibilityParams(userSettings.rideDetailsStrings.pickupLabel, ride.isDelivery)
                        ),
                        onPassengerClick = { notifyPickupContactClick(ride, contactClick, contact) }
                    )
                }
            )
        )

        // This mirrors the pickup step with the destination label and callback.
        // secondaryDestination can be null here, which leaves the subtitle unset.
        val destinationState = RouteStepState(
            type = StepType.DestinationRideDetailsStep(),
            title = primaryDestination.toNativeText(),
            subTitle = secondaryDestination?.toNativeText(),
            etaValue = dropoffEta?.toNativeText(),
            contactState = mutableStateOf(
                dropoffContact?.let { contact ->
                    PassengerEntityState(
                        contact,
                        shouldAnimate = mutableStateOf(false),
                        accessibilityParams = mutableStateOf(
                            AccessibilityParams(userSettings.rideDetailsStrings.destinationLabel, ride.isDelivery)
                        ),
                        onPassengerClick = { notifyDestinationContactClick(contactClick, contact) }
                    )
                }
            )
        )

        // Stop rows keep the order of the ride's stops (`stopsOnly`), and each row gets its
        // zero-based index.
        val items = ride.stopsOnly.mapIndexed { index, point ->
            calculateStopPointParams(index, point.address.geocode, userSettings)
        }

        // The stop list may be empty; pickup and destination states are always present.
        return RideRouteState(
            pickupState = pickupState,
            destinationState = destinationState,
            stops = items
        )
    }

    // endregion Route

    // region DetailItems

    /**
     * The car's info lines for the ride request sheet: with a driver assigned, the car's model,
     * colour and licence number; before that, the booked class's name and short description.
     * Blank values are left out. The settings carry nothing for these lines.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createCarInfo(ride: Ride, userSettings: UserSettings): List<NativeText> {
        // The driver is read once into a local so the null check and the three reads below use the
        // same value.
        val driver = ride.driver
        val lines = if (driver != null) {
            listOf(driver.carModel, driver.carColor, driver.licenseNumber)
        } else {
            listOf(ride.rideCarClass?.name, ride.rideCarClass?.shortDescription)
        }
        // The !! cannot fail because the filter has already dropped nulls and blanks. For example,
        // a driver with a model, a null colour and a blank licence yields one line, the model.
        return lines.filter { !it.isNullOrBlank() }.map { it!!.toNativeText() }
    }

    /**
     * The rows come out in a fixed order: user type, preferences, note, car class, business
     * company, and cancelled time last. Each row appears only when its data exists.
     */
    fun buildDetailItems(ride: Ride, userSettings: UserSettings): List<RideDetailsListItemState> {
        val list = mutableListOf<RideDetailsListItemState>()

        // Ordered by
        if (ride.rideUserType != RideUserType.REGULAR) {
            // addUserTypeItems adds a row only for PASSENGER and ORIGINATOR; any other non-regular
            // type adds nothing.
            addUserTypeItems(ride, list)
        }

        // Preferences
        ride.preferences?.let { addPreferenceItems(it, list) }

        // Note to driver
        ride.comment?.takeIf { it.isNotBlank() }?.also { comment ->
            list.add(
                RideDetailsListItemState(
                    title = mutableStateOf(R.string.redesign_future_note_to_driver.toNativeText()),
                    content = mutableStateOf(comment.toNativeText())
                )
            )
        }

        // Car division
        ride.rideCarClass?.name?.takeIf { it.isNotBlank() }?.also { carClassName ->
            list.add(
                RideDetailsListItemState(
                    title = mutableStateOf(R.string.ListItem_CarDivision.toNativeText()),
                    content = mutableStateOf(carClassName.toNativeText())
                )
            )
        }

        // Business
        if (ride.isBusiness) {
            // A business ride without a company name shows the fixed text "Company name".
            val businessCompanyName = ride.companyName ?: "Company name"
            // The row title comes from the business account media, with a string resource as
            // fallback.
            val title = getCompanyNameText(userSettings)

            list.add(
                RideDetailsListItemState(
                    title = mutableStateOf(title),
                    content = mutableStateOf(businessCompanyName.toNativeText())
                )
            )
        }

        // The cancellation time row needs both a cancelled or rejected status and a cancelledAt
        // value. It is formatted in the order's zone, with "" when the zone id is missing.
        if (isCancelledOrRejected(ride)) {
            ride.cancelledAt?.let {
                val formattedDate = DateFormatUtils.formatMiddleDate(
                    it,
                    ride.orderTimeZoneId.orEmpty()
                )

                list.add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ride_details_cancelled_at_title.toNativeText()),
                        content = mutableStateOf(formattedDate.toNativeText())
                    )
                )
            }
        }

        return list
    }

    /**
     * The resource fallback is used when the media, the label, or the label's text is missing or
     * empty. A label made only of spaces is not empty, so it is shown as it is.
     */
    fun getCompanyNameText(userSettings: UserSettings): NativeText {
        return userSettings
            .businessAccountMedia
            ?.companyNameLabel
            ?.let { name ->
                if (name.isEmpty()) {
                    R.string.BusinessAccount_CompanyName.toNativeText()
                } else {
                    name.toNativeText()
                }
            } ?: R.string.BusinessAccount_CompanyName.toNativeText()
    }

    /**
     * Adds at most one row. When there is nothing to show, the else branch returns early, and the
     * list is left untouched.
     */
    fun addUserTypeItems(ride: Ride, list: MutableList<RideDetailsListItemState>) {
        when (ride.rideUserType) {
            RideUserType.PASSENGER -> {
                // The text is built as "name, phone". A missing originator or missing fields leave
                // the empty parts in place, so with neither value set the row reads ", ".
                val orderedByText = StringBuilder(ride.originator?.getName().orEmpty())
                    .apply {
                        append(", ")
                        append(ride.originator?.getPhone().orEmpty())
                    }

                list.add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ride_details_ordered_by_title.toNativeText()),
                        content = mutableStateOf(orderedByText.toString().toNativeText())
                    )
                )
            }

            // The originator sees who the ride was ordered for, which is the passenger's name or
            // "" when it is missing.
            RideUserType.ORIGINATOR -> {
                list.add(
                    RideDetailsListItemState(
                        title = mutableStateOf(R.string.ride_details_ordered_for_title.toNativeText()),
                        content = mutableStateOf(ride.ridePassenger?.name.orEmpty().toNativeText())
                    )
                )
            }

            else -> {
                return
            }
        }
    }

    /**
     * Both rows are added unconditionally, with the numbers turned into text through toString. A
     * count of 0 shows as "0" rather than hiding the row.
     */
    fun addPreferenceItems(preferences: RidePreferences, list: MutableList<RideDetailsListItemState>) {
        list.add(
            RideDetailsListItemState(
                title = mutableStateOf(R.string.num_of_passengers_title.toNativeText()),
                content = mutableStateOf(preferences.numOfPassengers.toString().toNativeText())
            )
        )


        // The suitcases row takes its value from preferences.numOfPax.
        list.add(
            RideDetailsListItemState(
                title = mutableStateOf(R.string.num_of_suitcases_title.toNativeText()),
                content = mutableStateOf(preferences.numOfPax.toString().toNativeText())
            )
        )
    }

    // endregion DetailItems

    // region DetailItemsSummary

    fun buildDetailItemsSummary(ride: Ride, userSettings: UserSettings): List<RideDetailsListItemState> {
        // The summary order is: ride type, user type, note, preferences, car class, order id.
        // Compared with buildDetailItems, the note comes before the counters, there are no
        // business or cancelled rows, and an order id row is added at the end.
        val list = mutableListOf<RideDetailsListItemState>()

        list.add(
            RideDetailsListItemState(
                title = mutableStateOf(R.string.redesign_future_ride_type.toNativeText()),
                content = mutableStateOf(getRideTypeName(ride).toNativeText())
            )
        )


        // As in buildDetailItems, regular users get no ordered-by or ordered-for row.
        if (ride.rideUserType != RideUserType.REGULAR) {
            addUserTypeItems(ride, list)
        }

        ride.comment?.takeIf { it.isNotBlank() }?.also { comment ->
            list.add(
                RideDetailsListItemState(
                    title = mutableStateOf(R.string.redesign_future_note_to_driver.toNativeText()),
                    content = mutableStateOf(comment.toNativeText())
                )
            )
        }

        ride.preferences?.let { prefs ->
            addPreferenceItems(prefs, list)
        }

        ride.rideCarClass?.name?.takeIf { it.isNotBlank() }?.let { name ->
            list.add(
                RideDetailsListItemState(
                    title = mutableStateOf(R.string.ListItem_CarDivision.toNativeText()),
                    content = mutableStateOf(name.toNativeText())
                )
            )
        }

        // The order id row is the ride id in plain decimal and is always the last row.
        list.add(
            RideDetailsListItemState(
                title = mutableStateOf(R.string.redesign_future_order_id.toNativeText()),
                content = mutableStateOf(ride.id.toString().toNativeText())
            )
        )

        return list
    }

    // endregion DetailItemsSummary

    // region DetailItemsWithCounter

    fun buildDetailItemsWithCounter(
        ride: Ride,
        userSettings: UserSettings,
        shouldAddFieldsCounter: Boolean = true
    ): List<RideDetailsListItemState> {

        // This variant gives rows icons and places the passenger and suitcase counters after a
        // divider at the end.
        val list = mutableListOf<RideDetailsListItemState>()

        // Ride type
        val rideIcon = if (ride.isBusiness) {
            // The ride type row shows a suitcase icon for business rides and a person icon
            // otherwise. The row text comes from getRideTypeName.
            com.veldevia.gettdesign.R.drawable.ic_object_suitcase
        } else {
            com.veldevia.gettdesign.R.drawable.ic_human_person
        }

        list.add(
            RideDetailsListItemState(
                title = mutableStateOf(R.string.redesign_future_ride_type.toNativeText()),
                content = mutableStateOf(getRideTypeName(ride).toNativeText()),
                icon = mutableIntStateOf(rideIcon)
            )
        )

        // Payment method
        val (paymentText, paymentIcon) =
            when {
                ride.isOfsePassenger -> {
                    // The name part starts with a space so it stays separated from the resource
                    // text when the two are joined. A missing originator leaves just that space.
                    Pair(
                        NativeText.Multi(
                            listOf(
                                R.string.ride_details_paid_by_title.toNativeText(),
                                " ${ride.originator?.getName().orEmpty()}".toNativeText()
                            )
                        ),
                        0
                    )
                }

                ride.isGooglePay -> {
                    Pair(
                        userSettings.paymentStrings.googlePayLabel.toNativeText(),
                        com.veldevia.gettdesign.R.drawable.ic_payment_google_pay
                    )
                }

                // Card payments show the label from the payment settings; getPaymentMethodResId
                // handles every other payment type.
                ride.paymentType == PaymentOption.PAYMENT_TYPE_CREDIT_CARD -> {
                    Pair(
                        userSettings.paymentStrings.cardLabel.toNativeText(),
                        0
                    )
                }

                else -> {
                    Pair(
                        getPaymentMethodResId(ride).toNativeText(),
                        0
                    )
                }
            }

        // The row's own icon is the credit card icon in every case; only contentIcon changes with
        // the payment kind.
        list.add(
            RideDetailsListItemState(
                title = mutableStateOf(R.string.redesign_future_payment_method.toNativeText()),
                content = mutableStateOf(paymentText),
                icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_payment_credit_card),
                contentIcon = mutableIntStateOf(paymentIcon)
            )
        )

        // Price paid
        if (ride.pricePaid > 0) {
            val price = ride.pricePaid
            val symbol = ride.priceSymbol

            // When the paid currency equals the ride currency, the amount is shown with an empty
            // annotation. Otherwise the price symbol becomes the annotation and the amount gets a
            // trailing space. For example, 12.5 paid in another currency gives "12.5 " annotated
            // with the symbol.
            val (currency, amount) =
                if (ride.paidCurrency == ride.currency) {
                    "" to "$price"
                } else {
                    symbol.orEmpty() to "$price "
                }

            list.add(
                RideDetailsListItemState(
                    title = mutableStateOf(R.string.ListItem_PricePaid.toNativeText()),
                    annotatedContent = mutableStateOf(
                        AnnotatedStringParams(
                            text = amount,
                            annotation = currency
                        )
                    ),
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_payment_pay)
                )
            )
        }

        val preferences = ride.preferences

        // The divider and the two counter rows are added together and only when the caller asks
        // for them and the ride has preferences. A ride with no preferences gets neither the
        // divider nor the counters.
        if (shouldAddFieldsCounter && preferences != null) {
            list.add(RideDetailsListItemState(isDivider = mutableStateOf(true)))
            addPreferenceItems(preferences, list)
        }

        return list
    }

    // endregion DetailItemsWithCounter

    // region CTA button

    fun buildCtaButtons(
        ride: Ride,
        userSettings: UserSettings,
        gettState: GettStates,
        onClick: (RideActionClickData) -> Unit
    ): RideDetailsButtonsState? {

        // A missing history media falls back to a newly created HistoryMedia, whose defaults
        // supply the button texts.
        val futureRidesStrings = userSettings.historyMedia ?: HistoryMedia()
        val rideDetailsMedia = userSettings.rideDetailsMedia

        // Because && binds tighter than ||, this returns null when the screen is in a ride state
        // with an unassigned ride, or when canShowCta is false. For example, an unassigned ride on
        // the home search state with canShowCta true still gets buttons.
        if (gettState is GettStates.RideState && !isAssigned(ride) || !ride.canShowCta())
            return null

        // An assigned ride with a tracking URL gets a single track button and a null secondary
        // button. Any other ride gets order again on the left and return ride on the right.
        val (leftButton, rightButton) =
            if (isAssigned(ride) &&
                ride.ofseTrackingUrl.isNotNullOrEmpty()
            ) {

                CtaButtonState(
                    type = mutableStateOf(CtaButtonType.SecondaryOutline),
                    text = mutableStateOf(rideDetailsMedia.trackRideCta.toNativeText()),
                    imageRes = mutableStateOf(ImageParams(com.veldevia.gettdesign.R.drawable.ic_navigation_place_live)),
                    callback = mutableStateOf({ notifyTrackRideClick(onClick, ride) })
                ) to null

            } else {

                CtaButtonState(
                    type = mutableStateOf(CtaButtonType.SecondaryOutline),
                    text = mutableStateOf(futureRidesStrings.orderAgainButton.toNativeText()),
                    imageRes = mutableStateOf(ImageParams(com.veldevia.gettdesign.R.drawable.ic_operation_refresh)),
                    callback = mutableStateOf({ notifyOrderAgainClick(onClick, ride) })
                ) to CtaButtonState(
                    type = mutableStateOf(CtaButtonType.SecondaryOutline),
                    text = mutableStateOf(futureRidesStrings.returnRideButton.toNativeText()),
                    imageRes = mutableStateOf(ImageParams(com.veldevia.gettdesign.R.drawable.ic_navigation_route)),
                    callback = mutableStateOf({ notifyReturnRideClick(onClick, ride) })
                )
            }

        // The secondary state may hold null, which leaves only the primary button.
        return RideDetailsButtonsState(
            primaryButton = mutableStateOf(leftButton),
            secondaryButton = mutableStateOf(rightButton)
        )
    }

    fun notifyTrackRideClick(
        onClick: (RideActionClickData) -> Unit,
        ride: Ride
    ) {
        // Each notify helper wraps the ride with one BottomActionButtonClickType and passes the
        // result to the same onClick.
        onClick(RideActionClickData(ride, BottomActionButtonClickType.TRACK_RIDE))
    }

    fun notifyOrderAgainClick(
        onClick: (RideActionClickData) -> Unit,
        ride: Ride
    ) {
        onClick(RideActionClickData(ride, BottomActionButtonClickType.ORDER_AGAIN))
    }

    fun notifyReturnRideClick(
        onClick: (RideActionClickData) -> Unit,
        ride: Ride
    ) {
        onClick(RideActionClickData(ride, BottomActionButtonClickType.RETURN_RIDE))
    }

    // endregion CTA button

    // region Instructions

    fun buildFlightInstructions(
        ride: Ride,
        futureFlightMedia: FlightMedia?,
        instructionsLinkPlaceholder: String
    ): List<FutureOrderListItemState>? {
        // Only future orders get this section. Past that point the result is a list, which may be
        // empty when neither row applies.
        if (!ride.isOrderedAsFutureOrder) return null

        val flightInstructionsList = ArrayList<FutureOrderListItemState>()

        val isFlightNumberNotEmpty = !ride.flightInformation?.flightNumber.isNullOrBlank()
        val isMeetAndGreetEnabled = ride.rideCarClass?.isMeetAndGreetOn ?: false
        val areInstructionsProvided = !ride.fleetPickupInstructions.isNullOrBlank()
        val isFlightTrackerEnabled = ride.flightInformation?.isFlightTrackerFeatureEnabled ?: false

        // With a flight number and the tracker on, the row title is the media's flight title and
        // the content starts with the number. With a number but no tracker, the number itself
        // becomes the title and the content number is "". Without a number, both are "".
        val (flightTitle, flightNumber) = when {
            isFlightNumberNotEmpty && isFlightTrackerEnabled ->
                (futureFlightMedia?.flightTitle ?: "") to ride.flightInformation?.flightNumber

            isFlightNumberNotEmpty && !isFlightTrackerEnabled ->
                ride.flightInformation?.flightNumber to ""

            else ->
                "" to ""
        }

        val plannedArrivalDate = ride.flightInformation?.arrivalAirportPlannedAt
        val scheduledArrivalDate = ride.flightInformation?.arrivalAirportScheduledAt
        val arrivalTimeZone = ride.flightInformation?.arrivalAirportTimeZone
        val plannedArrivalTimeFormat = futureFlightMedia?.plannedArrivalFormat.orEmpty()

        // The arrival time text needs the tracker on plus a scheduled arrival date and an arrival
        // zone. It is built from the scheduled date, not the planned one.
        val plannedArrivalTime = if (
            isFlightTrackerEnabled &&
            scheduledArrivalDate != null &&
            arrivalTimeZone != null
        ) {
            getFlightPlannedArrivalTime(
                plannedArrivalTimeFormat,
                scheduledArrivalDate,
                arrivalTimeZone
            )
        } else {
            ""
        }

        val statusValue = ride.flightInformation?.status

        // A status needs the tracker, both arrival dates and a status value. Without any of them
        // the row carries a null flight status.
        val flightStatusText =
            if (
                isFlightTrackerEnabled &&
                plannedArrivalDate != null &&
                scheduledArrivalDate != null &&
                statusValue != null
            ) {
                getFlightStatus(
                    plannedArrivalDate,
                    scheduledArrivalDate,
                    statusValue,
                    futureFlightMedia
                )
            } else {
                null
            }

        // The two parts are joined by a space even when empty. On the no-tracker path both are "",
        // so the content is " ".
        val infoText = "$flightNumber $plannedArrivalTime"

        // The flight row appears only with a non-empty title. With the tracker on but no
        // flightTitle in the media, the title is "" and the row is skipped.
        if (!flightTitle.isNullOrEmpty()) {
            flightInstructionsList.add(
                FutureOrderListItemState(
                    title = mutableStateOf(flightTitle.toNativeText()),
                    content = mutableStateOf(infoText.toNativeText()),
                    flightStatus = mutableStateOf(flightStatusText?.toNativeText()),
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_object_airplane)
                )
            )
        }

        // The instructions row depends only on the car class's meet-and-greet flag, not on whether
        // a flight exists.
        if (isMeetAndGreetEnabled) {
            // A link is looked for only in non-blank fleet instructions, using the placeholder
            // passed in.
            val link =
                if (areInstructionsProvided) {
                    ride.fleetPickupInstructions.extractInstructionsLink(
                        instructionsLinkPlaceholder
                    )
                } else {
                    null
                }

            // The first matching case wins. With no fleet instructions and media present, the
            // media's generic text is shown; a found link shows its full text, or the raw
            // instructions when that is null; otherwise the raw fleet instructions are shown.
            val instructionText = when {
                !areInstructionsProvided && futureFlightMedia != null ->
                    futureFlightMedia.futureInstructions

                link != null ->
                    link.fullText ?: ride.fleetPickupInstructions

                else ->
                    ride.fleetPickupInstructions
            }

            // The row title is the media's fallback text, or NativeText.EMPTY when there is no
            // media or no fallback text.
            val fallbackAttachment = futureFlightMedia
                ?.fleetInstructionsFallback
                ?.toNativeText()
                ?: NativeText.EMPTY

            val icon = if (isMeetAndGreetEnabled) {
                com.veldevia.gettdesign.R.drawable.ic_human_person_sign
            } else {
                com.veldevia.gettdesign.R.drawable.ic_human_person_hail
            }
            // Links in this row report a RIDE_DETAILS tap event and open in the external browser.
            flightInstructionsList.add(
                FutureOrderListItemState(
                    title = mutableStateOf(fallbackAttachment),
                    content = mutableStateOf(instructionText.toNativeText()),
                    linkMedia = mutableStateOf(link),
                    linkClickEvent = LinkTapSource.RIDE_DETAILS
                        .let(LinkClickEvent.Companion::create),
                    linkOpenTarget = LinkOpenTarget.EXTERNAL_BROWSER,
                    icon = mutableIntStateOf(icon)
                )
            )
        }

        return flightInstructionsList
    }

    // endregion Instructions

    // region DriverState

    fun invokeRideClick(
        onClick: (Ride) -> Unit,
        ride: Ride
    ) {
        // This helper and invokeCallDriverClick only forward the ride to the callback given to
        // them.
        onClick(ride)
    }

    fun invokeCallDriverClick(
        onClick: (Ride) -> Unit,
        ride: Ride
    ) {
        onClick(ride)
    }

    /**
     * Builds the driver card only for rides that are not future orders, have a driver, and are
     * neither cancelled nor rejected.
     */
    fun buildDriverState(
        userSettings: UserSettings,
        ride: Ride,
        onClick: (Ride) -> Unit,
        callDriverClick: (Ride) -> Unit
    ): CardState.Data? {
        val driver = ride.driver

        val shouldShowDriverCard =
            !ride.isOrderedAsFutureOrder &&
                driver != null &&
                !isCancelledOrRejected(ride)

        if (!shouldShowDriverCard) return null

        // The !! is covered by the driver != null check folded into shouldShowDriverCard, which
        // returns early when that check fails.
        val avatarImage = ImageBoxState(mutableStateOf(driver!!.picture))

        // The bottom row joins the car model and licence number with a comma and a space.
        val carDetails =
            "${driver.carModel}, ${driver.licenseNumber}"

        // The phone button needs a non-blank phone number, and the ride must be in progress or its
        // driver assigned within the last recentAssignmentWindowSeconds. For example, with a
        // 300-second window, an assignment made 240000 ms ago is within 300000 ms and shows the
        // button; one made 360000 ms ago does not.
        val shouldShowPhoneButton =
            driver.phone.isNotNullOrBlank() &&
                (
                    ride.isInProgress ||
                        (
                            ride.driverAssignedAt != null &&
                                System.currentTimeMillis() - ride.driverAssignedAt.time <=
                                userSettings.recentAssignmentWindowSeconds * 1000
                            )
                    )

        // The call button is built in every case and only its isVisible state hides it. It has an
        // empty text and a telephone icon.
        val phoneButton = CallButtonState(
            isVisible = mutableStateOf(shouldShowPhoneButton),
            ctaButtonState = CtaButtonState(
                type = mutableStateOf(CtaButtonType.SecondaryOutline),
                text = mutableStateOf("".toNativeText()),
                imageRes = mutableStateOf(ImageParams(com.veldevia.gettdesign.R.drawable.ic_object_telephone)),
                callback = mutableStateOf({ invokeCallDriverClick(callDriverClick, ride) })
            )
        )

        // Tapping the card sends the ride to onClick, and tapping the call button sends it to
        // callDriverClick.
        return CardState.Data(
            name = mutableStateOf(driver.name.toNativeText()),
            image = avatarImage,
            rating = DriverRatingBoxState(mutableStateOf(driver.ratingText)),
            bottomRow = mutableStateOf(carDetails.toNativeText()),
            callButton = phoneButton,
            onClick = mutableStateOf<(() -> Unit)?>({
                invokeRideClick(onClick, ride)
            })
        )
    }

    // endregion DriverState

    // region Review

    fun buildRatingState(
        ride: Ride,
        rideRating: Int,
        userSettings: UserSettings,
        noRatingFallbackTitle: String,
        onStarClick: (Int) -> Unit,
        gettState: GettStates
    ): RatingState? {
        // pendingState is true only for the InTaxi ride state, so shouldShowGTTRating holds for an
        // in-progress, non-OFSE ride seen outside that state.
        val pendingState = isPendingState(gettState)
        val isInProgressSame = isInProgress(ride)
        val isOfse = ride.isOrderForSomeoneElseActive
        val shouldShowGTTRating =
            !pendingState && isInProgressSame && !isOfse

        val isAssignedSame = isAssigned(ride)
        val isShared = ride.isShared

        // The rating is hidden for future orders, cancelled or rejected rides, carpool or fixed
        // car classes, the case above, and assigned rides that are not shared. For example, an
        // assigned shared ride keeps its rating, while an assigned private one returns null.
        val shouldHideRating =
            ride.isOrderedAsFutureOrder ||
                isCancelledOrRejected(ride) ||
                CarClassSubCategory.isCarpoolOrFixed(
                    ride.rideCarClass?.subCategory
                ) ||
                shouldShowGTTRating ||
                (isAssignedSame && !isShared)

        if (shouldHideRating) return null

        val ratingTexts = mutableListOf<NativeText>()

        val selectedStars = rideRating
        // Stars can still be changed when none were given yet (a rating of 0 or less), or while
        // the ride is in progress or assigned. A completed ride rated 4 stays read-only.
        val isRatingEnabled =
            selectedStars <= 0 ||
                isInProgress(ride) ||
                isAssigned(ride)

        // The text list starts empty. It is filled just below, after the state object exists.
        val ratingState = RatingState(
            selectedIndex = mutableIntStateOf(selectedStars),
            textList = mutableStateOf(ratingTexts),
            isEnabled = mutableStateOf(isRatingEnabled),
            onStarClick = onStarClick
        )

        // The car class's driver rating text is preferred, and the fallback title passed in is
        // used when it is missing.
        val ratingText =
            ride.rideCarClass?.messages?.driverRatingText
                ?: noRatingFallbackTitle

        // The settings' rating texts are copied into a new mutable list, or an empty list is used
        // when they are missing. buildRatingTexts then combines them with the rating text into the
        // list shown under the stars.
        ratingState.textList.value =
            RatingState.buildRatingTexts(
                userSettings.ratingTitles?.ratingTexts?.toMutableList() ?: mutableListOf(),
                ratingText
            )

        return ratingState
    }

    fun createCompletedAction(
        userSettings: UserSettings,
        ride: Ride,
        onClick: () -> Unit
    ): BusinessPromoData? {

        // The completion promo needs both the rating feature flag and a status of "Completed" in
        // any letter case; otherwise there is no promo.
        val isRatingEnabled = userSettings.featureFlags.isRatingEnabled
        val isCompleted = "Completed".equals(ride.statusOrUnknown, ignoreCase = true)

        if (!isRatingEnabled || !isCompleted) return null

        return BusinessPromoData(
            userSettings.completedRideStrings.title.toNativeText(),
            userSettings.completedRideStrings.subtitle.toNativeText(),
            onClick
        )
    }

    // endregion Review

    // region Policy

    fun buildCancellationFee(
        ride: Ride,
        cancellationFee: CancellationFee?,
        context: Context,
        onPolicyClick: () -> Unit
    ): FutureOrderPolicyState? {

        // Only a car class with future cancellation enabled, on a non-business ride, gets real
        // values: country-specific dialog and policy strings and the fee's threshold in minutes.
        // Every other ride gets zeros, which the check below turns into null.
        val (futureBookingPolicyDialogResId, futureBookingPolicyResId, minutesValue) =
            if (ride.rideCarClass?.isCancellationFutureEnabled == true &&
                !ride.isBusiness
            ) {
                // The Israel setting chooses between the IL and UK resources for both strings
                // independently of the fee values.
                Triple(
                    if (ApplicationSettings.getInstance().isIsrael)
                        R.string.future_booking_pop_up_dialog_body_IL
                    else
                        R.string.future_booking_cancellation_policy_UK,
                    if (ApplicationSettings.getInstance().isIsrael)
                        R.string.cancel_ride_popup_policy_IL
                    else
                        R.string.future_booking_cancellation_policy_title_UK,
                    cancellationFee?.futureThresholdMinutes ?: 0
                )
            } else {
                Triple(0, 0, 0)
            }

        // Any zero hides the policy. So a future ride whose fee is null or whose threshold is 0
        // minutes gets no policy, as does any ride that is not a future order.
        if (
            !ride.isOrderedAsFutureOrder ||
            futureBookingPolicyDialogResId == 0 ||
            futureBookingPolicyResId == 0 ||
            minutesValue == 0
        ) {
            return null
        }

        // The minutes value is the format argument of the dialog string; for example, 60 is
        // inserted where the resource expects a number.
        val dialogText = context.getString(
            futureBookingPolicyDialogResId,
            minutesValue
        )

        val policyText = context.getString(futureBookingPolicyResId)

        // The dialog text and the policy text are joined with one space into a single string that
        // is shown as HTML.
        val htmlText = "$dialogText $policyText"

        // The same onPolicyClick is used for taps on the HTML text and on the surrounding item.
        return FutureOrderPolicyState(
            htmlText = mutableStateOf(
                HtmlTextState(
                    text = htmlText,
                    textColor = HtmlTextColorState.TextSecondary,
                    textStyle = com.veldevia.gettdesign.R.style.captionSecondary,
                    onClick = onPolicyClick
                )
            ),
            onClick = mutableStateOf(onPolicyClick)
        )
    }

    // endregion Policy

    /** The ride type row: a business or a private ride. */
    fun getRideTypeName(ride: Ride): Int =
        if (ride.isBusiness) R.string.BusinessAccount_title else R.string.account_switcher_private_hint

    /** The payment method row of a ride paid neither by the originator, Google Pay nor card. */
    fun getPaymentMethodResId(ride: Ride): Int = when (ride.paymentType) {
        // Cash and account map to their own strings; any other payment type that reaches here
        // shows the card string.
        PaymentOption.PAYMENT_TYPE_CASH -> R.string.payment_method_cash
        PaymentOption.PAYMENT_TYPE_ACCOUNT -> R.string.payment_method_account
        else -> R.string.payment_method_card
    }
}
