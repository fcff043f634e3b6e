/*
 * Turns a legacy Ride, with user settings, media texts and the current GettStates, into the
 * Compose state holders the ride details screen draws: driver card, flight rows, date line, detail
 * rows, route, order status banner, rating, cancellation policy, bottom buttons and promo banner.
 * Each builder is called on its own and wraps its values in mutable Compose state, so the screen
 * can update them later. Several builders return null to hide their section. Which section shows
 * is decided mostly by ride.isFutureOrder, a case-insensitive "Cancelled" or "Completed" status,
 * and isInRide. Click lambdas passed in are captured in the returned states and run later with the
 * ride given at build time.
 */
package com.veldevia.android.redesign.ui.ridedetails

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.style.TextAlign
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CancellationFee
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.FutureOrderReceivedStatusMedia
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.riderequest.RidePreferences
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.composeables.BusinessPromoBannerState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DriverInfoState
import com.veldevia.android.redesign.ui.composeables.HtmlTextColorState
import com.veldevia.android.redesign.ui.composeables.MultiColorBgColorState
import com.veldevia.android.redesign.ui.composeables.MultiColorTextColorState
import com.veldevia.android.redesign.ui.composeables.MultiColorTextStyleState
import com.veldevia.android.redesign.ui.composeables.PassengerEntityState
import com.veldevia.android.redesign.ui.composeables.getNativeResText
import com.veldevia.android.redesign.ui.composeables.getNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.route.editRouteItem
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.RouteStepType
import com.veldevia.android.redesign.utils.ContactClickType
import com.veldevia.android.redesign.utils.ContactsUtils
import unnamed.BottomButtonsMedia
import unnamed.BottomButtonsState
import unnamed.CancellationPolicyState
import unnamed.ColoredNativeText
import unnamed.ContactClickData
import unnamed.ContactLabelState
import unnamed.DateFormatter
import unnamed.DriverAvatarState
import unnamed.DriverCallState
import unnamed.DriverNameState
import unnamed.FlightItemState
import unnamed.FlightMedia
import unnamed.FlightTextFormatter
import unnamed.GeocodeUtils
import unnamed.HtmlTextState
import unnamed.ImageResource
import unnamed.OrderIdState
import unnamed.PricePaidState
import unnamed.RatingState
import unnamed.RideDateState
import unnamed.RideDetailItem
import unnamed.RideState
import unnamed.RouteState
import unnamed.SpannableHelper
import unnamed.TextStyleParams
import unnamed.TextWithStyleState
import java.util.Calendar

// Builds the Compose UI states of the ride details screen
object RideDetailsUtil {
    /**
     * Builds the driver card, or null when there is nothing to show. The call button is enabled
     * until the arrival timeout after assignment has passed, measured against the device clock at
     * build time. The state is not recomputed later, so the button keeps the value it was built
     * with.
     */
    fun getDriverInfoState(
        userSettings: UserSettings,
        ride: Ride,
        onClick: (ride: Ride) -> Unit,
        callDriverClick: (ride: Ride) -> Unit
    ): DriverInfoState? {
        val driver = ride.driver

        // There is no driver card for future orders, for rides without a driver, or for cancelled
        // rides, whatever the case of the status text.
        if (ride.isFutureOrder ||
            driver == null ||
            ride.status.equals("Cancelled", ignoreCase = true)
        ) return null

        val driverAvatarState = DriverAvatarState(mutableStateOf(driver.imageUrl))

        val carInfo = "${driver.carModel}, ${driver.carNumber}"

        // The setting is in seconds and is turned into milliseconds as a Long. For example, 300
        // seconds gives 300_000 ms. With an assignment at time T, the call is disabled once the
        // current time is later than T + 300_000.
        val arrivalTimeoutMillis = userSettings.driverArrivalTimeoutSeconds * 1_000L
        // With no assigned time the timeout is treated as not passed, so the call button stays
        // enabled.
        val timeoutPassed =
            ride.assignedTime != null &&
                    System.currentTimeMillis() > ride.assignedTime.time + arrivalTimeoutMillis
        val isCallEnabled = !timeoutPassed

        // The call button is an outlined, icon-only CTA with empty text. Its callback forwards the
        // ride to callDriverClick.
        val callButtonState = CtaButtonState(
            ctaType = mutableStateOf(CtaButtonType.Stroke),
            ctaText = mutableStateOf("".getNativeText()),
            imageRes = mutableStateOf(ImageResource(com.veldevia.gettdesign.R.drawable.ic_object_telephone)),
            callback = mutableStateOf({ callDriverClick(ride) }),
        )

        val driverCallState = DriverCallState(
            isCallEnabled = mutableStateOf(isCallEnabled),
            ctaButtonState = callButtonState,
        )
        return DriverInfoState.Default(
            driverName = mutableStateOf(driver.name.getNativeText()),
            driverAvatarState = driverAvatarState,
            driverPhotoState = DriverNameState(mutableStateOf(driver.photoUrl)),
            carInfo = mutableStateOf(carInfo.getNativeText()),
            callButton = driverCallState,
            onClick = mutableStateOf({ onClick(ride) }),
        )
    }

    /**
     * Builds the flight and meet-and-greet rows of a future order. It returns null for other
     * rides. Otherwise it returns a list of zero, one or two rows, in that order.
     */
    fun getFutureFlightItems(
        ride: Ride,
        futureFlightMedia: FlightMedia,
    ): List<FlightItemState>? {
        if (!ride.isFutureOrder) return null

        val list = mutableListOf<FlightItemState>()

        // A flight counts as present only when the flight number is non-null and not blank.
        val isFlightPresent =
            ride.flightInformation?.flightNumber?.isBlank() == false && ride.flightInformation?.flightNumber != null

        val isMeetAndGreetEnabled = (ride.carDivision?.isMeetAndGreetOn ?: false)

        val isArrival = ride.flightInformation?.isArrival == true

        // For an arrival, the row title is the arrival title from the media and the flight number
        // goes into the subtitle. For a non-arrival flight, the flight number itself becomes the
        // title and the subtitle parts stay empty. With no flight, the label is empty and no
        // flight row is added.
        val labelAndFlightNumber =
            if (isFlightPresent && isArrival) futureFlightMedia.arrivalFlightTitle to ride.flightInformation?.flightNumber
            else if (isFlightPresent && !isArrival) ride.flightInformation?.flightNumber to ""
            else "" to ""

        val (label, flightNumber) = labelAndFlightNumber
        val departureTime = ride.flightInformation?.departureDate
        val arrivalTime = ride.flightInformation?.arrivalDate
        val timeString = ride.flightInformation?.flightTime
        val dateFormat = futureFlightMedia.flightDatePattern
        // The date text is only filled for arrivals that have both an arrival date and a flight
        // time. It is formatted with the media's date pattern.
        val flightDate =
            if (isArrival && arrivalTime != null && timeString != null) {
                FlightTextFormatter.formatFlightDate(
                    dateFormat,
                    arrivalTime,
                    timeString
                )
            } else ""

        val terminal = ride.flightInformation?.terminal
        // The caption needs all of departure date, arrival date and terminal, and only applies to
        // arrivals. Otherwise the caption state holds null.
        val flightTime = if (isArrival && departureTime != null &&
            arrivalTime != null && terminal != null
        ) {
            FlightTextFormatter.formatFlightTime(
                departureTime,
                arrivalTime,
                terminal,
                futureFlightMedia
            )
        } else null


        // Example: an arrival with flight number "AB123" gives the title arrivalFlightTitle and
        // the subtitle "AB123 " followed by the formatted date. A non-arrival gives the title
        // "AB123" and a subtitle of one space.
        if (label.isNotEmpty()) {
            list.add(
                FlightItemState(
                    title = mutableStateOf(label.getNativeText()),
                    subtitle = mutableStateOf("$flightNumber $flightDate".getNativeText()),
                    caption = mutableStateOf(flightTime?.getNativeText()),
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_object_airplane),
                )
            )
        }

        // The meet-and-greet row depends only on the car division flag, independent of whether a
        // flight is present.
        if (isMeetAndGreetEnabled) {
            // A null or blank meet-and-greet name falls back to the default text from the media.
            val driverName = ride.meetAndGreetName.takeIf { !it.isNullOrBlank() }
                ?: futureFlightMedia.meetAndGreetDefault

            list.add(
                FlightItemState(
                    title = mutableStateOf(futureFlightMedia.meetAndGreetTitle.getNativeText()),
                    subtitle = mutableStateOf(driverName.getNativeText()),
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_human_person_sign),
                )
            )
        }

        return list
    }

    /**
     * Builds the date line under the ride header. It returns null while the ride is in progress
     * (see isInRide).
     */
    fun getRideDateState(
        ride: Ride,
        media: FlightMedia,
        gettState: GettStates,
    ): RideDateState? {
        if (isInRide(gettState, ride)) return null

        val isFlightPresent = !ride.flightInformation?.flightNumber.isNullOrBlank()

        val isArrival = ride.flightInformation?.isArrival == true

        // Cancelled rides show when they were cancelled; all others show the scheduled time. The
        // time is formatted in the ride's own time zone.
        val rideDate =
            if (ride.status.equals("Cancelled", ignoreCase = true)) ride.cancellationTime
            else ride.scheduledTime
        val dateText = DateFormatter.formatDateInTimeZone(rideDate, ride.timeZone?.id ?: "")

        // For an arrival flight the date uses the smaller body style, presumably to leave room for
        // the flight offset text; otherwise the title style is used.
        val textStyle =
            if (isArrival && isFlightPresent) MultiColorTextStyleState.BodyPrimary
            else MultiColorTextStyleState.TitlePrimary

        val flightOffset = ride.flightInformation?.flightOffset
        // An offset of exactly 0 yields empty text. Any other value, including a missing offset,
        // goes to the formatter, with a missing offset passed as 0. The three media strings let
        // the formatter choose wording for under an hour, whole hours, or hours and minutes.
        val offsetText =
            (if (flightOffset != 0) {
                FlightTextFormatter.formatFlightOffset(
                    media.flightOffsetUnderHour,
                    media.flightOffsetRoundHour,
                    media.flightOffsetHoursAndMinuets,
                    flightOffset ?: 0
                )
            } else null) ?: ""

        // The time zone abbreviation is shown only when the ride's zone differs from the device's
        // current default zone and an abbreviation exists. In every other case the text is empty.
        val timeZoneText =
            if (DateFormatter.isOtherTimeZone(ride.timeZoneId, Calendar.getInstance().timeZone.id)) {
                if (!ride.timeZone?.abbreviation.isNullOrEmpty() && !isInRide(gettState, ride)) {
                    ride.timeZone?.abbreviation
                } else ""
            } else ""

        // The four arguments are passed by position: date text, text style, offset text and time
        // zone text.
        return RideDateState(
            mutableStateOf(dateText.getNativeText()),
            mutableStateOf(textStyle),
            mutableStateOf(offsetText.getNativeText()),
            mutableStateOf((timeZoneText ?: "").getNativeText()),
        )
    }

    /**
     * Builds the main detail rows: ride type and payment method always, then the paid price when
     * there is one. When preferences exist and shouldAddFieldsCounter is true, a counter row is
     * added followed by the passenger and luggage rows.
     */
    fun getRideDetailsItems(
        ride: Ride,
        shouldAddFieldsCounter: Boolean = true,
    ): List<RideDetailItem> {
        val items = mutableListOf<RideDetailItem>()

        // Business rides get a suitcase icon on the ride type row; private rides get a person
        // icon.
        val iconRes = if (ride.isBusinessRide) {
            com.veldevia.gettdesign.R.drawable.ic_object_suitcase
        } else {
            com.veldevia.gettdesign.R.drawable.ic_human_person
        }

        items.add(
            RideDetailItem(
                label = mutableStateOf(R.string.redesign_future_ride_type.getNativeResText()),
                value = mutableStateOf(
                    SpannableHelper.rideTypeResId(ride)
                        .getNativeResText()
                ),
                icon = mutableIntStateOf(iconRes),
            )
        )

        val paymentMethodRes = SpannableHelper.paymentMethodResId(ride)
        val paymentMethodString = paymentMethodRes.getNativeResText()
        items.add(
            RideDetailItem(
                label = mutableStateOf(R.string.redesign_future_payment_method.getNativeResText()),
                value = mutableStateOf(paymentMethodString),
                icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_payment_credit_card),
            )
        )

        // When the ride's payment method differs from the business payment method, the currency
        // symbol is passed separately and the price gets a trailing space. When they match, the
        // symbol is empty and the bare price is used. For example, price "42" with a differing
        // method gives ("42 ", currencySymbol).
        if (ride.hasPaidPrice) {
            val isSameAsBusivessAccountString: String?
            val pricePaid: String
            if (ride.paymentMethod != ride.businessPaymentMethod) {
                isSameAsBusivessAccountString = ride.currencySymbol
                pricePaid = "${ride.price} "
            } else {
                isSameAsBusivessAccountString = ""
                pricePaid = ride.price
            }

            items.add(
                RideDetailItem(
                    label = mutableStateOf(R.string.ListItem_PricePaid.getNativeResText()),
                    price =
                        mutableStateOf(
                            PricePaidState(
                                pricePaid,
                                isSameAsBusivessAccountString
                            )
                        ),
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_payment_pay),
                )
            )
        }

        // This marker row carries only showCounter = true and no label or value. The preference
        // rows added right after it follow it in the list.
        if (ride.preferences != null && shouldAddFieldsCounter) {
            items.add(RideDetailItem(showCounter = mutableStateOf(true)))
            addPreferenceItems(ride.preferences, items)
        }

        return items
    }

    /**
     * Builds the secondary rows, in this order: passenger and luggage counts when preferences
     * exist, the note to the driver, the car division name, and the company for business rides.
     * Blank notes and blank division names are skipped.
     */
    fun getNoteAndCompanyItems(
        ride: Ride,
        userSettings: UserSettings
    ): List<RideDetailItem> {
        val items = mutableListOf<RideDetailItem>()

        // These are the same preference rows that getRideDetailsItems adds. A screen showing both
        // lists with preferences present will show the counts in each.
        ride.preferences?.let { addPreferenceItems(it, items) }

        ride.comment?.takeIf { it.isNotBlank() }?.let {
            items.add(
                RideDetailItem(
                    label = mutableStateOf(R.string.redesign_future_note_to_driver.getNativeResText()),
                    value = mutableStateOf(it.getNativeText()),
                )
            )
        }
        ride.carDivision?.name?.takeIf { it.isNotBlank() }?.let {
            items.add(
                RideDetailItem(
                    label = mutableStateOf(R.string.ListItem_CarDivision.getNativeResText()),
                    value = mutableStateOf(it.getNativeText()),
                )
            )
        }

        // The label is the user's company name, or the generic company name text when none is set.
        // The value is the ride's company name, or the literal "Company name" when the ride has
        // none.
        if (ride.isBusinessRide) {
            val companyName = getCompanyName(userSettings)
            val rideCompanyName = ride.companyName ?: "Company name"

            items.add(
                RideDetailItem(
                    label = mutableStateOf(companyName),
                    value = mutableStateOf(rideCompanyName.getNativeText()),
                )
            )
        }

        return items
    }

    /**
     * Appends two rows to the given list in place: the passenger count and then the luggage count,
     * both shown as plain numbers.
     */
    fun addPreferenceItems(preference: RidePreferences, list: MutableList<RideDetailItem>) {
        list.add(
            RideDetailItem(
                label = mutableStateOf(R.string.num_of_passengers_title.getNativeResText()),
                value = mutableStateOf(preference.passengerCount.toString().getNativeText()),
            )
        )
        list.add(
            RideDetailItem(
                label = mutableStateOf(R.string.num_of_suitcases_title.getNativeResText()),
                value = mutableStateOf(preference.luggageCount.toString().getNativeText()),
            )
        )
    }

    /**
     * Builds the route card: a pickup step, a destination step and the stops in between. Each step
     * can carry a contact chip, which is shown only when ContactsUtils returns a contact for that
     * side.
     */
    fun getRouteState(
        ride: Ride,
        userSettings: UserSettings,
        noDestinationString: String,
        shouldShowContact: Boolean = false,
        contactClick: ((ContactClickData) -> Unit)? = null,
    ): RouteState {
        // The language is applied to the pickup before any of its text is read, so the address and
        // names below come out in the user's language. The destination follows the same order
        // further down.
        GeocodeUtils.applyLanguage(ride.pickup, userSettings.languageCode)

        val pickupAddress = ride.pickup?.addressLine ?: ""

        // The pickup subtitle is chosen in priority order: the custom label text when a custom
        // label is set, otherwise the user's first name followed by the flight gate when a gate is
        // known, otherwise the pickup location name.
        val pickupTitle =
            when {
                ride.pickup?.customLabel != null -> {
                    ride.pickup.customLabelText
                }

                ride.flightInformation?.gate != null -> {
                    "${userSettings.userProfile.firstName} ${ride.flightInformation?.gate}"
                }

                else -> {
                    ride.pickup?.locationName ?: ""
                }
            }

        GeocodeUtils.applyLanguage(ride.destination, userSettings.languageCode)

        // A null or blank destination name falls back to the caller's "no destination" text. In
        // that case the subtitle is null, so only the fallback is shown.
        val destinationName =
            ride.destinationName.takeIf { !it.isNullOrBlank() } ?: noDestinationString

        val destinationAddress =
            if (ride.destinationName.isNullOrBlank()) {
                null
            } else ride.destination.locationName

        val pickupTime = ride.pickupTime?.let { DateFormatter.formatDate(it) }
        val destinationTime = ride.arrivalTime?.let { DateFormatter.formatDate(it) }

        // shouldShowContact is forwarded to ContactsUtils, which decides whether a contact comes
        // back for this side.
        val pickupPassengerEntity =
            ContactsUtils.getRideContact(
                ride,
                ContactClickType.PICKUP, userSettings, shouldShowContact
            )

        val destinationPassengerEntity =
            ContactsUtils.getRideContact(
                ride,
                ContactClickType.DESTINATION, userSettings, shouldShowContact
            )

        val pickupStepState = RouteStepState(
            type = RouteStepType.Pickup(),
            title = pickupAddress,
            subTitle = pickupTitle,
            time = pickupTime,
            contactState = mutableStateOf(
                pickupPassengerEntity.let {
                    // When no contact entity exists, return@let makes the whole contact state
                    // null, so no chip is drawn. The accessibility label uses the pickup route
                    // label and the ride's corporate flag.
                    PassengerEntityState(
                        passengerEntity = it ?: return@let null,
                        shouldSpannableAddressLabel = mutableStateOf(false),
                        accessibilityParams = mutableStateOf(
                            ContactLabelState(
                                talkBackValue = userSettings.routeLabels.pickupLabel,
                                isBusiness = ride.isCorporateRide,
                            )
                        ),
                        onPassengerClick = {
                            contactClick?.invoke(
                                ContactClickData(
                                    passengerEntity = it,
                                    contactClickType = ContactClickType.PICKUP,
                                )
                            )
                        },
                    )
                }
            )
        )

        val destStepState = RouteStepState(
            type = RouteStepType.Destination(),
            title = destinationName,
            subTitle = destinationAddress,
            time = destinationTime,
            contactState = mutableStateOf(
                destinationPassengerEntity.let {
                    // This mirrors the pickup contact, using the destination route label and the
                    // DESTINATION click type.
                    PassengerEntityState(
                        passengerEntity = it ?: return@let null,
                        shouldSpannableAddressLabel = mutableStateOf(false),
                        accessibilityParams = mutableStateOf(
                            ContactLabelState(
                                talkBackValue = userSettings.routeLabels.destinationLabel,
                                isBusiness = ride.isCorporateRide,
                            )
                        ),
                        onPassengerClick = {
                            contactClick?.invoke(
                                ContactClickData(
                                    passengerEntity = it,
                                    contactClickType = ContactClickType.DESTINATION,
                                )
                            )
                        },
                    )
                }
            )
        )


        // Each stop becomes an edit-route item keyed by its position in routeStopPoints, starting
        // at 0, and built from the stop location's label.
        val editStops =
            if (ride.routeStopPoints.isNotEmpty()) {
                ride.routeStopPoints.mapIndexed { index, stop ->
                    editRouteItem(index, stop.location.label, userSettings)
                }
            } else {
                emptyList()
            }

        return RouteState(
            pickupStepState = pickupStepState,
            destinationStepState = destStepState,
            stops = editStops,
        )
    }

    /**
     * Picks the order status banner. The checks run in order: future order first, then in ride,
     * then cancelled, and anything else is treated as completed. A cancelled future order
     * therefore still gets the future-order banner.
     */
    fun getOrderIdState(
        ride: Ride,
        userSettings: UserSettings,
        onOrderIdClick: (orderId: String) -> Unit,
        gettState: GettStates,
        inRideStatus: NativeText,
    ): OrderIdState {
        return when {
            ride.isFutureOrder ->
                userSettings.futureOrderReceivedStatusMedia.let {
                    getFutureOrderState(ride, it, onOrderIdClick)
                }

            isInRide(gettState, ride) -> {
                getInRideOrderState(ride, onOrderIdClick, inRideStatus)
            }

            ride.status.equals("Cancelled", ignoreCase = true) ->
                getCancelledOrderState(ride, onOrderIdClick)

            else ->
                getCompletedOrderState(ride, onOrderIdClick)
        }
    }

    /**
     * All four banner builders share the same text style, left alignment, order ID prefix and
     * click handler. They differ only in the status text, its colour and the background: positive
     * for completed, negative for cancelled, inverse for in ride, and interactive for future
     * orders.
     */
    private fun getCompletedOrderState(
        ride: Ride,
        onOrderIdClick: (orderId: String) -> Unit,
    ): OrderIdState {
        val colorState = ColoredNativeText(
            R.string.history_complete_order_label.getNativeResText(),
            MultiColorTextColorState.TextPositive
        )
        val state =
            TextWithStyleState(
                mutableStateOf(
                    listOf(
                        colorState,
                    )
                ),
                style =
                    mutableStateOf(
                        TextStyleParams(
                            textStyle = MultiColorTextStyleState.TitleSecondary,
                            textAlign = TextAlign.Start,
                        )
                    ),
            )

        return OrderIdState(
            multiColorText = mutableStateOf(state),
            pinPrefix = mutableStateOf(R.string.redesign_future_order_id.getNativeResText()),
            orderId = mutableLongStateOf(ride.rideId),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            bgColor = mutableStateOf(MultiColorBgColorState.BackgroundPositive),
        )
    }

    private fun getCancelledOrderState(
        ride: Ride,
        onOrderIdClick: (orderId: String) -> Unit
    ): OrderIdState {
        val colorState = ColoredNativeText(
            R.string.history_cancelled_order_label.getNativeResText(),
            MultiColorTextColorState.TextNegative
        )
        val state =
            TextWithStyleState(
                mutableStateOf(
                    listOf(
                        colorState,
                    )
                ),
                style =
                    mutableStateOf(
                        TextStyleParams(
                            textStyle = MultiColorTextStyleState.TitleSecondary,
                            textAlign = TextAlign.Start,
                        )
                    ),
            )

        return OrderIdState(
            multiColorText = mutableStateOf(state),
            pinPrefix = mutableStateOf(R.string.redesign_future_order_id.getNativeResText()),
            orderId = mutableLongStateOf(ride.rideId),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            bgColor = mutableStateOf(MultiColorBgColorState.BackgroundNegative),
        )
    }

    /**
     * The status text comes from the caller rather than a fixed resource, so the caller decides
     * what the in-ride banner says.
     */
    private fun getInRideOrderState(
        ride: Ride,
        onOrderIdClick: (orderId: String) -> Unit,
        inRideStatus: NativeText,
    ): OrderIdState {
        val state =
            TextWithStyleState(
                mutableStateOf(
                    listOf(
                        ColoredNativeText(inRideStatus, MultiColorTextColorState.TextPrimary),
                    )
                ),
                style =
                    mutableStateOf(
                        TextStyleParams(
                            textStyle = MultiColorTextStyleState.TitleSecondary,
                            textAlign = TextAlign.Start,
                        )
                    ),
            )
        return OrderIdState(
            multiColorText = mutableStateOf(state),
            pinPrefix = mutableStateOf(R.string.redesign_future_order_id.getNativeResText()),
            orderId = mutableLongStateOf(ride.rideId),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            bgColor = mutableStateOf(MultiColorBgColorState.BackgroundInverse),
        )
    }

    /**
     * Both conditions must hold: the app-wide state is an active ride, and this particular ride is
     * flagged as an active trip. A past ride opened during another active ride is therefore not
     * "in ride".
     */
    fun isInRide(
        gettState: GettStates,
        ride: Ride,
    ) = (gettState is GettStates.ActiveRideState && ride.isActiveTrip)

    /**
     * The banner text is two coloured parts: the media title in the information colour, then the
     * business or private title in the secondary colour. The business title is chosen by
     * isCorporateRide, not isBusinessRide.
     */
    fun getFutureOrderState(
        ride: Ride,
        media: FutureOrderReceivedStatusMedia,
        onOrderIdClick: (orderId: String) -> Unit,
    ): OrderIdState {
        val bgOrderIdColor = MultiColorTextColorState.TextInformation to
            MultiColorBgColorState.BackgroundInteractive

        val (textOrderIdColor, bgColor) = bgOrderIdColor

        val bizTitle =
            if (ride.isCorporateRide) media.businessOrderTitle else media.privateTitle
        val colorOrderId =
            listOf(
                ColoredNativeText(
                    media.title.getNativeText(),
                    textOrderIdColor
                ),
                ColoredNativeText(
                    bizTitle.getNativeText(),
                    MultiColorTextColorState.TextSecondary
                ),
            )
        val state =
            TextWithStyleState(
                multiColorText = mutableStateOf(colorOrderId),
                style =
                    mutableStateOf(
                        TextStyleParams(
                            textStyle = MultiColorTextStyleState.TitleSecondary,
                            textAlign = TextAlign.Start,
                        )
                    ),
            )

        return OrderIdState(
            multiColorText = mutableStateOf(state),
            pinPrefix = mutableStateOf(R.string.redesign_future_order_id.getNativeResText()),
            orderId = mutableLongStateOf(ride.rideId),
            onOrderIdClick = mutableStateOf(onOrderIdClick),
            bgColor = mutableStateOf(bgColor),
        )
    }

    // True only for an active ride whose state has reached one of the final ride states
    private fun isCompletedState(gettState: GettStates) =
        when (gettState) {
            is GettStates.ActiveRideState ->
                when (gettState.rideState) {
                    // The when is used as a value, so it must list every RideState. A new state
                    // added there has to be placed in one of these two groups.
                    RideState.Searching,
                    RideState.DriverAssigned,
                    RideState.DriverArrived,
                    RideState.OnTheWay,
                    -> false

                    RideState.Completed,
                    RideState.Finished,
                    -> true
                }

            is GettStates.Arrived,
            is GettStates.Idle,
            is GettStates.ArrowToggleState,
            -> false
        }

    /**
     * Builds the rating section, or null for future orders, cancelled rides, and rides still in
     * progress that have not reached a completed state. Because && binds tighter than ||, the last
     * condition reads as (not completed and in ride).
     */
    fun getRatingState(
        ride: Ride,
        userSettings: UserSettings,
        noRatingFallbackTitle: String,
        onStarClick: (Int) -> Unit,
        gettState: GettStates,
    ): RatingState? {
        val ratingMessages = ride.carDivision?.messages
        val isFutureOrder = ride.isFutureOrder
        if (
            isFutureOrder ||
            ride.status.equals("Cancelled", ignoreCase = true) ||
            !isCompletedState(gettState) && isInRide(gettState, ride)
        ) {
            return null
        }

        val ratings = mutableListOf<String>()
        // Stars stay clickable when the ride has no rating yet (0 or less), or while it is still
        // shown as in ride.
        val shouldRate =
            (ride.rating <= 0) ||
                isInRide(gettState, ride)

        // The title uses the car division's driver rating text when there is one, otherwise the
        // caller's fallback title.
        val title = ratingMessages?.driverRatingText ?: noRatingFallbackTitle

        val ratingOptions = userSettings.ratingOptions?.options?.toMutableList() ?: mutableListOf()

        // The list state starts as an empty list, and then buildTitle replaces it using the rating
        // options and title. That call needs the state object, which is why it runs after
        // construction.
        val state =
            RatingState(
                rating = mutableIntStateOf(ride.rating),
                listState = mutableStateOf(ratings),
                shouldRate = mutableStateOf(shouldRate),
                onStarClick = onStarClick,
            )
        state.listState.value = state.buildTitle(ratingOptions, title)
        return state
    }

    /**
     * Builds the cancellation policy text for future private rides whose car division enables
     * cancellation fees. It returns null in every other case. The wording is chosen by whether
     * ApplicationSettings reports Israel.
     */
    fun getCancellationPolicyState(
        ride: Ride,
        cancellationFee: CancellationFee?,
        context: Context,
        onPolicyClick: () -> Unit,
    ): CancellationPolicyState? {
        val feeEnabled = ride.carDivision?.isCancellationFutureEnabled
        val isValidPolicy =
            feeEnabled != null &&
                feeEnabled &&
                !ride.isBusinessRide

        val (
            body,
            linkTitle,
            cancellationPolicy,
        ) =
            if (isValidPolicy) {
                Triple(
                    if (ApplicationSettings.getInstance().isIsrael) {
                        R.string.future_booking_pop_up_dialog_body_IL
                    } else {
                        R.string.future_booking_cancellation_policy_UK
                    },
                    if (ApplicationSettings.getInstance().isIsrael) {
                        R.string.cancel_ride_popup_policy_IL
                    } else {
                        R.string.future_booking_cancellation_policy_title_UK
                    },
                    cancellationFee?.text ?: 0
                )
            } else {
                // Zero resource ids mark "no policy" for the check below. In the valid branch a
                // missing fee gives 0 too; a fee's text is a String, which never equals 0, so an
                // empty fee text still shows the policy.
                Triple(0, 0, 0)
            }

        // Any zero in the triple, or a ride that is not a future order, hides the section. All
        // three values are therefore set together in the valid branch.
        return if (
            !ride.isFutureOrder ||
            body == 0 ||
            linkTitle == 0 ||
            cancellationPolicy == 0
        ) {
            null
        } else {
            // The fee text is passed as the format argument of the body string. The body and the
            // link title are joined with a space into one HTML text, whose link click calls
            // onPolicyClick.
            val stringBody = context.getString(body as Int, cancellationPolicy)
            val stringLinkTitle = context.getString(linkTitle as Int)

            val htmlText = "$stringBody $stringLinkTitle"

            CancellationPolicyState(
                htmlTextState =
                    mutableStateOf(
                        HtmlTextState(
                            text = htmlText,
                            textColor = HtmlTextColorState.TextSecondary,
                            textStyle = com.veldevia.gettdesign.R.style.captionSecondary,
                            onLinkClick = onPolicyClick,
                        )
                    ),
                onPolicyClick = mutableStateOf(onPolicyClick),
            )
        }
    }

    /**
     * Returns the company profile name when it is non-empty. With no company profile, or an empty
     * name, it returns the generic company name resource.
     */
    fun getCompanyName(userSettings: UserSettings): NativeText {
        val companyString =
            userSettings.companyProfile?.let {
                if (it.name.isNullOrEmpty()) {
                    R.string.BusinessAccount_CompanyName.getNativeResText()
                } else {
                    it.name.getNativeText()
                }
            } ?: R.string.BusinessAccount_CompanyName.getNativeResText()
        return companyString
    }

    /**
     * Builds the refresh and route buttons. They are hidden during any active ride state and for
     * rides whose car division reports isPwgDivision.
     */
    fun getBottomButtonsState(
        ride: Ride,
        media: BottomButtonsMedia,
        onClick: (ride: Ride, onRouteClick: Boolean) -> Unit,
        gettState: GettStates,
    ): BottomButtonsState? {
        if (
            gettState is GettStates.ActiveRideState ||
            ride.carDivision?.isPwgDivision == true
        ) {
            return null
        }

        // Both buttons call the same onClick. The second argument tells them apart: false for
        // refresh, true for route.
        val primaryButton =
            CtaButtonState(
                ctaType = mutableStateOf(CtaButtonType.Stroke),
                ctaText = mutableStateOf(media.refreshText.getNativeText()),
                imageRes =
                    mutableStateOf(
                        ImageResource(
                            com.veldevia.gettdesign.R.drawable.ic_operation_refresh
                        )
                    ),
                callback = mutableStateOf({ onClick(ride, false) }),
            )

        val secondaryButton =
            CtaButtonState(
                ctaType = mutableStateOf(CtaButtonType.Stroke),
                ctaText = mutableStateOf(media.routeText.getNativeText()),
                imageRes =
                    mutableStateOf(
                        ImageResource(
                            com.veldevia.gettdesign.R.drawable.ic_navigation_route
                        )
                    ),
                callback = mutableStateOf({ onClick(ride, true) }),
            )

        return BottomButtonsState(
            primaryButton = mutableStateOf(primaryButton),
            secondaryButton = mutableStateOf(secondaryButton),
        )
    }

    /**
     * The banner needs both the rollout feature flag and a case-insensitive "Completed" status.
     * Its title and subtitle come from the user's business promo settings.
     */
    fun getBusinessPromoBannerState(userSettings: UserSettings, ride: Ride, onClick: () -> Unit):
        BusinessPromoBannerState? {
        val isBusinessPromoBannerEnabled = FeatureFlags.showB2BPromoBanner(
            userSettings.rolloutService.featureFlags
        ) && ride.status.equals("Completed", ignoreCase = true)
        if (isBusinessPromoBannerEnabled.not()) return null

        return BusinessPromoBannerState(
            title = userSettings.businessPromo.title.getNativeText(),
            subTitle = userSettings.businessPromo.subtitle.getNativeText(),
            onClick = onClick
        )
    }
}
