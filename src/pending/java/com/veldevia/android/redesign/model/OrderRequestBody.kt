/*
 * Builds the Gson request body for an order from either fresh order input (OrderData) or an
 * existing Ride. Both constructors turn their source into a single populate call, which converts
 * each value into a serialized field and leaves a field null to drop it. populate then calls
 * dispatchStopRequests, which fills exactly one of two stop representations: full stop addresses
 * for create requests, or bare stop locations otherwise. The object is filled once during
 * construction; apart from refFields, its fields cannot be read back.
 */
package com.veldevia.android.redesign.model

import android.text.TextUtils

import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.legacy.model.FlightInformation
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.TimeZone
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.formatPhone
import com.veldevia.android.redesign.model.riderequest.RidePreferences
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.veldevia.android.redesign.model.stops.StopAddressOrderRequestDetails
import com.veldevia.android.redesign.model.stops.StopAddressRideRequestDetails
import com.veldevia.android.redesign.model.stops.StopDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.utils.Contact
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.UUID

import unnamed.AppHolder
import unnamed.ChargeState
import unnamed.DateFormatter
import unnamed.FlightInfoFactory
import unnamed.Location
import unnamed.Parcel
import unnamed.Rider

class OrderRequestBody {

    var refFields: HashMap<String, String>? = null

    @Expose
    @SerializedName("origin")
    private var origin: Location? = null

    @Expose
    @SerializedName("destination")
    private var destination: Location? = null

    /**
     * Stored in seconds; populate divides the incoming milliseconds by 1000.
     */
    @Expose
    @SerializedName("scheduled_at")
    private var scheduledAt: Long? = null

    @Expose
    @SerializedName("note_to_driver")
    private var noteToDriver: String? = null

    @Expose
    @SerializedName("business")
    private var business: Int = 0

    @Expose
    @SerializedName("generic_fields")
    private var genericFields: JsonObject? = null

    @Expose
    @SerializedName("token")
    private var token: String? = null

    @Expose
    @SerializedName("app_provider")
    private var appProvider: String? = null

    /**
     * Epoch seconds, taken from DateFormatter's calendar.
     */
    @Expose
    @SerializedName("user_current_time")
    private var userCurrentTime: Long = 0L

    @Expose
    @SerializedName("credit_card_id")
    private var creditCardId: String? = null

    @Expose
    @SerializedName("payment_type")
    private var paymentType: String? = null

    /**
     * Declared lateinit because it is assigned in both constructors rather than at declaration.
     */
    @Expose
    @SerializedName("ordered_from")
    private lateinit var orderedFrom: String

    @Expose
    @SerializedName("division_uuid")
    private var divisionUuid: String? = null

    @Expose
    @SerializedName("category")
    private var category: String? = null

    @Expose
    @SerializedName("subcategory")
    private var subcategory: String? = null

    @Expose
    @SerializedName("fix_charge_opt_out")
    private var fixChargeOptOut: Boolean? = null

    @Expose
    @SerializedName("estimation_id")
    private var estimationId: String? = null

    @Expose
    @SerializedName("show_class_pricing_info")
    private var showClassPricingInfo: Boolean? = null

    @Expose
    @SerializedName("company_id")
    private var companyId: Int? = null

    @Expose
    @SerializedName("timezone_id")
    private var timezoneId: String? = null

    @Expose
    @SerializedName("flight_code")
    private var flightCode: String? = null

    @Expose
    @SerializedName("flight")
    private var flight: FlightDetails? = null

    @Expose
    @SerializedName("pickup_origin")
    private var pickupOrigin: PickupOrigin? = null

    @Expose
    @SerializedName("rider")
    private var rider: Rider? = null

    /**
     * Filled only for requests that do not create an order; stopAddresses below is filled
     * otherwise, and the two are never both set.
     */
    @Expose
    @SerializedName("stop_points")
    private var stopPoints: List<Location>? = null

    @Expose
    @SerializedName("stops")
    private var stopAddresses: List<BaseStopAddress>? = null

    @Expose
    @SerializedName("line_id")
    private var lineId: Int? = null

    @Expose
    @SerializedName("num_of_passengers")
    private var numOfPassengers: Int? = null

    @Expose
    @SerializedName("previous_order")
    private var previousOrder: Long? = null

    @Expose
    @SerializedName("division_name")
    private var divisionName: String? = null

    @Expose
    @SerializedName("preferences")
    private var preferences: JsonObject? = null

    /**
     * Copies the flight code and offset, and reads meet-and-greet and flight tracking from the
     * division, using false for each when the division or its future-order settings are missing.
     */
    private class FlightDetails(flightInformation: FlightInformation, carDivision: CarDivision?) {
        @SerializedName("flight_code")
        val flightCode: String? = flightInformation.flightCode

        @SerializedName("offset_from_flight")
        val offsetFromFlight: Int? = flightInformation.offsetFromFlight

        @SerializedName("meet_and_greet")
        val meetAndGreet = carDivision?.isMeetAndGreetOn ?: false

        @SerializedName("flight_tracking")
        val flightTracking = carDivision?.futureOrderSettings?.isFlightTrackingEnabled ?: false
    }

    /**
     * Starts from fresh order input: line, passenger count and previous order are left null, the
     * pickup contact becomes the possible rider, and the stops are wrapped as OrderStops.
     */
    constructor(orderData: OrderData, isCreateOrderRequest: Boolean) {
        userCurrentTime = (DateFormatter.currentCalendar().timeInMillis / 1000)
        orderedFrom = "Phone"

        val user = orderData.userSettings.user
        populate(
            isCreateOrderRequest = isCreateOrderRequest,
            user,
            pickupLocation = orderData.pickupAddress,
            destinationLocation = orderData.destinationAddress,
            scheduleAtDate = orderData.scheduleAtDate,
            noteToDriver = orderData.noteToDriver,
            isBusinessDivision = orderData.isBusinessDivision,
            genericFields = orderData.genericFields,
            refFields = orderData.refFields,
            isBusinessPaymentIsAccount = orderData.isBusinessPaymentIsAccount,
            paymentType = orderData.paymentType,
            carDivision = orderData.carDivision,
            isPriceOptOut = orderData.isPriceOptOut,
            priceEstimationId = orderData.priceEstimationId,
            isShowClassPricingInfo = orderData.isShowClassPricingInfo,
            pickupArea = orderData.pickupArea,
            timezone = orderData.userSettings.timeZone,
            flightInformation = orderData.flightInformation,
            appProvider = AppHolder.getInstance().appProvider,
            defaultCreditCard = AppHolder.getInstance().getDefaultCreditCardId(orderData.isBusinessDivision),
            companyId = FlightInfoFactory.Default.getCompanyId(orderData),
            lineId = null,
            numOfPassengers = null,
            previousOrder = null,
            passengerData = orderData.pickupAddress.contact,
            stopPointsCreateOrderData = StopPointsCreateOrderData.OrderStops(orderData.stopPoints),
            parcelsList = orderData.parcelsList,
            fieldsCounter = RidePreferences.fromOptions(orderData.rideOptions)
        )
    }


    /**
     * Starts from an existing ride: payment type 2 counts as account payment, so no card is
     * attached; the company id is 0 for a non-business ride; no rider contact is passed; and the
     * stops come from the ride's route.
     */
    constructor(
        ride: Ride,
        isCreateOrderRequest: Boolean,
        userSettings: UserSettings,
        mandatoryPickupArea: MandatoryPickupArea?,
    ) {
        userCurrentTime = (DateFormatter.currentCalendar().timeInMillis / 1000)
        orderedFrom = "Phone"

        val user = userSettings.user
        populate(
            isCreateOrderRequest = isCreateOrderRequest,
            user,
            pickupLocation = GettAddress(ride.pickupLocation),
            destinationLocation = ChargeState.Destination(
                GettAddress(ride.destinationLocation)
            ),
            scheduleAtDate = ride.scheduledDate?.time,
            noteToDriver = ride.noteToDriver,
            isBusinessDivision = ride.isBusiness,
            genericFields = ride.genericFields,
            refFields = ride.refFields,
            isBusinessPaymentIsAccount = ride.paymentType == 2,
            paymentType = ride.paymentType,
            carDivision = ride.carDivision,
            isPriceOptOut = ride.priceOptOut,
            priceEstimationId = ride.priceEstimationId,
            isShowClassPricingInfo = ride.priceCommunicationOrderOption?.isShowClassPricingInfo,
            pickupArea = mandatoryPickupArea,
            timezone = userSettings.timeZone,
            flightInformation = ride.flightInformation,
            appProvider = AppHolder.getInstance().appProvider,
            defaultCreditCard = userSettings.creditCards.getDefaultCreditCardId(ride.isBusiness),
            companyId = if (ride.isBusiness) userSettings.user?.company
                ?.id ?: 0 else 0,
            lineId = ride.line?.id,
            numOfPassengers = ride.numOfPassengers,
            previousOrder = ride.previousOrderId,
            passengerData = null,
            stopPointsCreateOrderData = StopPointsCreateOrderData.RouteStops(ride.allRouteStops),
            fieldsCounter = ride.ridePreferences
        )
    }

    /**
     * Null-safe, so a missing geocode becomes a null Location and the field drops out of the JSON.
     */
    private fun Geocode?.toLocation(): Location? = this?.let { Location.fromGeocode(it) }

    /**
     * A null or empty map returns null rather than an empty object; for example {"a":"1"} becomes
     * a JsonObject with a single string property a.
     */
    private fun HashMap<String, String>?.toJsonObject(): JsonObject? {
        if (this.isNullOrEmpty()) return null
        return JsonObject().apply {
            this@toJsonObject.forEach { (key, value) ->
                addProperty(key, value)
            }
        }.asJsonObject
    }

    /**
     * Maps the numeric payment codes to API names; for example 4 gives "credit_card", while 3 or
     * any other unknown code gives null and the field is omitted.
     */
    private fun paymentTypeName(paymentType: Int): String? = when (paymentType) {
        1 -> "cash"
        2 -> "voucher"
        4 -> "credit_card"
        else -> null
    }

    /**
     * Builds the list in route order: the pickup first, then one entry per intermediate stop, then
     * the destination, which is added only when the charge state is a Destination. Parcels are
     * attached to the pickup and the destination but not to intermediate stops. For example, two
     * stops plus a destination yield four entries, and the pickup alone yields one.
     */
    private fun buildStopAddresses(
        pickupLocation: GettAddress,
        destinationLocation: ChargeState,
        stopPoints: List<GettAddress>,
        user: User?,
        mandatoryPickupArea: MandatoryPickupArea?,
        parcelsList: List<Parcel>? = null
    ): List<BaseStopAddress> {
        val result = mutableListOf<BaseStopAddress>()

        result.add(
            StopAddressOrderRequestDetails(
                BaseStopAddress.Actions.ActionsType.Pickup,
                pickupLocation.geocode,
                pickupLocation.contact,
                user,
                mandatoryPickupArea,
                parcelsList
            )
        )

        // map is used only for its side effect of appending to result; the list it returns is
        // discarded.
        stopPoints.map {
            result.add(
                StopAddressOrderRequestDetails(
                    BaseStopAddress.Actions.ActionsType.Stop,
                    it.geocode,
                    it.contact,
                    user
                )
            )
        }
        if (destinationLocation is ChargeState.Destination) {
            result.add(
                StopAddressOrderRequestDetails(
                    BaseStopAddress.Actions.ActionsType.Destination,
                    destinationLocation.selectedAddress.geocode,
                    destinationLocation.selectedAddress.contact,
                    user,
                    parcelsList = parcelsList
                )
            )
        }

        return result
    }

    /**
     * Produces one entry per route stop, with the same mandatory pickup area given to each; an
     * empty input gives an empty list.
     */
    private fun buildRideStopAddresses(
        stops: List<StopDetails>,
        mandatoryPickupArea: MandatoryPickupArea?
    ): List<BaseStopAddress> {
        if (stops.isEmpty()) {
            return emptyList()
        }

        return stops.map { StopAddressRideRequestDetails(it, mandatoryPickupArea) }
    }

    /**
     * Lets callers check for reference fields without reading the map directly.
     */
    fun hasRefFields(): Boolean = !refFields.isNullOrEmpty()

    /**
     * Chooses the stop format by request type. When the request does not create an order, it
     * passes the geocoded locations of the extracted stops to stopsRppRequest and drops any stop
     * without a geocode. When it does create an order, it passes full stop addresses to
     * stopsOrderRequest, built from the pickup, stops and destination, or from the ride's route
     * stops.
     */
    private fun dispatchStopRequests(
        stopPointsCreateOrderData: StopPointsCreateOrderData,
        isCreateOrderRequest: Boolean,
        pickupLocation: GettAddress,
        destinationLocation: ChargeState,
        pickupArea: MandatoryPickupArea?,
        user: User?,
        stopsOrderRequest: (List<BaseStopAddress>) -> Unit,
        stopsRppRequest: (List<Location>) -> Unit,
        parcelsList: List<Parcel>? = null
    ) {
        val hasStopPoints = StopPointsCreateOrderData.extractStops(stopPointsCreateOrderData).isNotEmpty()
        if (!isCreateOrderRequest) {
            val stops = StopPointsCreateOrderData.extractStops(stopPointsCreateOrderData)
                .mapNotNull { address -> address.geocode?.toLocation() }

            // If no extracted stop has a geocode, stopPoints stays null.
            if (stops.isNotEmpty() && hasStopPoints) {
                stopsRppRequest(stops)
            }
            return
        }

        when (stopPointsCreateOrderData) {
            is StopPointsCreateOrderData.OrderStops, is StopPointsCreateOrderData.Empty -> {
                val stops = buildStopAddresses(
                    pickupLocation = pickupLocation,
                    destinationLocation = destinationLocation,
                    stopPoints = StopPointsCreateOrderData.extractStops(stopPointsCreateOrderData),
                    user = user,
                    mandatoryPickupArea = pickupArea,
                    parcelsList = parcelsList,
                )
                // buildStopAddresses always adds the pickup, so in this branch stopAddresses is
                // always set.
                if (stops.isNotEmpty()) {
                    stopsOrderRequest(stops)
                }
            }

            is StopPointsCreateOrderData.RouteStops -> {
                val stops = buildRideStopAddresses(
                    stopPointsCreateOrderData.stops,
                    pickupArea
                )
                // Route stops are sent only when extractStops also reports at least one stop for
                // the same data.
                if (stops.isNotEmpty() && hasStopPoints) {
                    stopsOrderRequest(stops)
                }
            }
        }
    }

    /**
     * Maps every input to its serialized field; a value that is null or fails its guard leaves the
     * field null so Gson omits it. Every path ends by dispatching the stops, which sets
     * stopAddresses or stopPoints.
     */
    private fun populate(
        isCreateOrderRequest: Boolean,
        user: User,
        pickupLocation: GettAddress,
        destinationLocation: ChargeState,
        scheduleAtDate: Long?,
        noteToDriver: String?,
        isBusinessDivision: Boolean,
        genericFields: HashMap<String, String>?,
        refFields: HashMap<String, String>?,
        isBusinessPaymentIsAccount: Boolean,
        paymentType: Int,
        carDivision: CarDivision?,
        isPriceOptOut: Boolean?,
        priceEstimationId: String?,
        isShowClassPricingInfo: Boolean?,
        pickupArea: MandatoryPickupArea?,
        timezone: TimeZone?,
        flightInformation: FlightInformation?,
        appProvider: String?,
        defaultCreditCard: String?,
        companyId: Int?, lineId: Int?,
        numOfPassengers: Int?,
        previousOrder: Long?,
        passengerData: Contact?,
        stopPointsCreateOrderData: StopPointsCreateOrderData = StopPointsCreateOrderData.Empty,
        parcelsList: List<Parcel>? = null,
        fieldsCounter: RidePreferences? = null
    ) {
        origin = pickupLocation.geocode.toLocation()
        // The destination Location is null when the charge state returns no address or that
        // address has no geocode.
        destination = destinationLocation.address()?.geocode.toLocation()

        // A date of 0 counts as unscheduled, like null; otherwise milliseconds become seconds, so
        // 1700000000000 becomes 1700000000.
        scheduledAt = if (scheduleAtDate != null && scheduleAtDate != 0L) {
            (scheduleAtDate / 1000)
        } else {
            null
        }

        this.noteToDriver = noteToDriver
        // The API expects the business flag as an integer: 1 or 0.
        business = if (isBusinessDivision) 1 else 0
        this.genericFields = genericFields.toJsonObject()
        // A new random UUID on every construction, so two bodies built from the same data carry
        // different tokens.
        token = UUID.randomUUID().toString()
        this.appProvider = appProvider
        userCurrentTime = (DateFormatter.currentCalendar().timeInMillis / 1000)
        // Account payment sends no card id; otherwise the default card id is passed through, which
        // may itself be null.
        creditCardId =
            if (!isBusinessPaymentIsAccount) defaultCreditCard else null
        this.paymentType = paymentTypeName(paymentType)
        orderedFrom = "Phone"
        divisionUuid = carDivision?.uuid
        category = carDivision?.category
        subcategory = carDivision?.subCategory
        fixChargeOptOut = isPriceOptOut
        estimationId = priceEstimationId
        this.showClassPricingInfo = isShowClassPricingInfo
        this.companyId = companyId
        divisionName = carDivision?.name
        preferences = fieldsCounter?.toJson()

        pickupArea?.let {
            pickupOrigin = PickupOrigin.fromPickupArea(it)
        }
        // Reference fields are kept only for business orders; for other orders refFields stays
        // null even when entries are given.
        if (isBusinessDivision && !refFields.isNullOrEmpty()) {
            this.refFields = refFields
        }
        // A missing time zone gives an empty string instead of null, so the key is still written.
        this.timezoneId = timezone?.id ?: ""

        // Flight fields are sent only together and only when the flight code is not empty.
        if (flightInformation != null && !TextUtils.isEmpty(flightInformation.flightCode)) {
            this.flightCode = flightInformation.flightCode
            this.flight = FlightDetails(flightInformation, carDivision)
        }

        // The passenger count is sent only together with a positive line id; without one it is
        // dropped even when given.
        if (lineId != null && lineId > 0) {
            this.lineId = lineId
            this.numOfPassengers = numOfPassengers
        }
        if (previousOrder != null && previousOrder > 0) {
            this.previousOrder = previousOrder
        }

        // A rider is set only for transportation divisions when a contact with at least one phone
        // exists; the first phone is formatted and used. The Ride constructor passes no contact,
        // so it never sets a rider.
        if (carDivision?.isTransportation == true && passengerData != null) {
            passengerData.phones.firstOrNull()?.let {
                this.rider = Rider(passengerData.name, it.phone.formatPhone())
            }
        }

        // The two lambdas write back into this object; only one of them runs, and only when it has
        // stops to write.
        dispatchStopRequests(
            stopPointsCreateOrderData,
            isCreateOrderRequest,
            pickupLocation,
            destinationLocation,
            pickupArea,
            user,
            stopsOrderRequest = {
                this@OrderRequestBody.stopAddresses = it
            },
            stopsRppRequest = {
                this@OrderRequestBody.stopPoints = it
            },
            parcelsList = parcelsList
        )
    }
}
