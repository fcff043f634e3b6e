/*
 * Builds the ride order request body that Gson serializes under the names given by
 * @SerializedName. The constructor reads an OrderData into locals and hands them to populate,
 * which fills the serialized fields. populate then calls dispatchStops as its last step, and
 * dispatchStops fills either stops (create-order requests) or stopPoints (other requests) through
 * two callbacks. The helper methods turn maps into JsonObject, geocodes into GeocodeAddress, and
 * addresses into typed stop lists, while the nested FlightDetails carries the flight data.
 */
package com.veldevia.android.redesign.model

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.FlightInformation
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.TimeZone
import com.veldevia.android.legacy.model.User
import com.veldevia.android.redesign.extentions.digitsOnly
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.veldevia.android.redesign.model.riderequest.RidePreferences
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.veldevia.android.redesign.model.stops.StopAddressOrderRequestDetails
import com.veldevia.android.redesign.model.stops.StopAddressRideRequestDetails
import com.veldevia.android.redesign.model.stops.StopDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.utils.Contact
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID
import unnamed.AppProfile
import unnamed.DateFormatUtils
import unnamed.GeocodeAddress
import unnamed.PackageDetailsData
import unnamed.PaymentTypeMapper
import unnamed.RideHelper
import unnamed.RiderInfo

@StabilityInferred(parameters = 0)
class RideOrderRequest {

    /**
     * Set by populate only when the car class is a transportation class and the passenger contact
     * has at least one phone number; otherwise it stays null.
     */
    @Expose
    @SerializedName("rider")
    private var rider: RiderInfo? = null

    /**
     * Filled only for requests that are not create-order requests, by the stopsRppRequest callback
     * in dispatchStops; in that case stops stays null.
     */
    @Expose
    @SerializedName("stop_points")
    private var stopPoints: List<GeocodeAddress>? = null

    /**
     * Filled only for create-order requests, by the stopsOrderRequest callback in dispatchStops;
     * in that case stopPoints stays null.
     */
    @Expose
    @SerializedName("stops")
    private var stops: List<BaseStopAddress>? = null

    /**
     * populate keeps a value here only when it is positive, and the constructor passes null, so a
     * request built through the constructor leaves this null.
     */
    @Expose
    @SerializedName("previous_order")
    private var previousOrder: Long? = null

    @Expose
    @SerializedName("division_name")
    private var divisionName: String? = null

    @Expose
    @SerializedName("route_id")
    private var routeId: String? = null

    @Expose
    @SerializedName("route_provider")
    private var routeProvider: String? = null

    @Expose
    @SerializedName("preferences")
    private var preferences: JsonObject? = null

    @Transient
    var refFields: HashMap<String, String>? = null

    @Expose
    @SerializedName("origin")
    private var origin: GeocodeAddress? = null

    @Expose
    @SerializedName("destination")
    private var destination: GeocodeAddress? = null

    /**
     * Held in seconds: populate divides the millisecond date by 1000 and leaves null for a missing
     * or zero date.
     */
    @Expose
    @SerializedName("scheduled_at")
    private var scheduledAt: Long? = null

    @Expose
    @SerializedName("note_to_driver")
    private var noteToDriver: String? = null

    /**
     * Sent as 1 or 0 instead of a boolean, derived from isBusinessDivision in populate.
     */
    @Expose
    @SerializedName("business")
    private var business: Int = 0

    @Expose
    @SerializedName("generic_fields")
    private var genericFields: JsonObject? = null

    /**
     * Replaced with a new random UUID on every populate call, so two requests built from the same
     * data carry different tokens.
     */
    @Expose
    @SerializedName("token")
    private var token: String? = null

    @Expose
    @SerializedName("app_provider")
    private var appProvider: String? = null

    @Expose
    @SerializedName("credit_card_id")
    private var creditCardId: String? = null

    @Expose
    @SerializedName("payment_type")
    private var paymentType: String? = null

    @Expose
    @SerializedName("payment_method_type")
    private var paymentMethodType: String? = null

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
    @SerializedName("employee_uuid")
    private var employeeUuid: String? = null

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
    private var pickupOrigin: MandatoryPickupAreaRequestBody? = null

    /**
     * Epoch seconds, set in the constructor and set again in populate.
     */
    @Expose
    @SerializedName("user_current_time")
    private var userCurrentTime: Long = 0L

    /**
     * populate writes "Phone" again, so no code path shown here changes this value.
     */
    @Expose
    @SerializedName("ordered_from")
    private var orderedFrom: String = "Phone"

    /**
     * Defaults to false and is overwritten only when populate receives a non-null isOfseB2c.
     */
    @Expose
    @SerializedName("ofse_order_flow")
    private var ofseOrderFlow: Boolean? = false

    /**
     * Collects every input from orderData into local values and passes them all to populate.
     * isBusinessPaymentIsAccount is true only when the payment method type is ACCOUNT.
     */
    constructor(orderData: OrderData, isCreateOrderRequest: Boolean) {
        userCurrentTime = DateFormatUtils.newCalendar().timeInMillis / 1000
        val user= orderData.userSettings.user
        val isMandatoryPickupChosen =orderData.isMandatoryPickupVisible
        val pickupAddress = orderData.pickupData
        val destinationAddress = orderData.destinationData
        val scheduleAtDate= orderData.scheduleAtDate
        val noteToDriver = orderData.noteToDriver
        val isBusinessDivision = orderData.isOfflineMode
        val genericFields = orderData.genericFields
        val refFields = orderData.referenceFields
        val isBusinessPaymentIsAccount = orderData.paymentMethodType == PaymentMethodType.ACCOUNT
        val paymentType = orderData.paymentType
        val paymentMethodType = orderData.paymentMethodType
        val carClass = orderData.carClass
        val isPriceOptOut = orderData.nonPrepaidFlag
        val priceEstimationId = orderData.pricingId
        val isShowClassPricingInfo = orderData.paymentDeferred
        val timezone = orderData.userSettings.timeZone
        val flightInformation = orderData.flightInformation
        val appProvider = AppProfile.getInstance().getAppProvider()
        val defaultCreditCard = orderData.creditCardId
        val companyId = RideHelper.getCompanyId(orderData)
        val employeeUuid = RideHelper.getCompanyName(orderData)
        // Because this is null, populate never sets previousOrder for requests built here.
        val previousOrder =null


        val passengerData =  pickupAddress.contact
        // Stop points are always wrapped as StopsOrderData, so dispatchStops never takes its
        // StopsRideData branch for requests built by this constructor.
        val stopPointsData = StopPointsData.StopsOrderData(
            orderData.stopPoints,

            )
        val parcelsList= orderData.parcels
        // Later serialized into preferences through RidePreferences.toJsonObject.
        val fieldsData = RidePreferences.fromMap(orderData.fieldsCounter)
        val routeId = orderData.secondaryTitle
        val routeProvider = orderData.title
        val isOfseB2c = orderData.isOfseB2cEnabledForOrder

        populate(
            isCreateOrderRequest = isCreateOrderRequest,
            user = user,
            isMandatoryPickupChosen = isMandatoryPickupChosen,
            pickupAddress = pickupAddress,
            destinationAddress = destinationAddress,
            scheduleAtDate = scheduleAtDate,
            noteToDriver = noteToDriver,
            isBusinessDivision = isBusinessDivision,
            genericFields = genericFields,
            refFields = refFields,
            isBusinessPaymentIsAccount = isBusinessPaymentIsAccount,
            paymentType = paymentType,
            paymentMethodType = paymentMethodType,
            carClass = carClass,
            isPriceOptOut = isPriceOptOut,
            priceEstimationId = priceEstimationId,
            isShowClassPricingInfo = isShowClassPricingInfo,
            timezone = timezone,
            flightInformation = flightInformation,
            appProvider = appProvider,
            defaultCreditCard = defaultCreditCard,
            companyId = companyId,
            employeeUuid = employeeUuid,
            previousOrder = previousOrder,
            passengerData = passengerData,
            stopPointsCreateOrderData = stopPointsData,
            parcelsList = parcelsList,
            fieldsCounter = fieldsData,
            routeId = routeId,
            routeProvider = routeProvider,
            isOfseB2c = isOfseB2c
        )
    }

    /**
     * Returns null for a null or empty map, which Gson then leaves out by default. Otherwise each
     * entry becomes one string property, so {"a":"1","b":"2"} yields a JsonObject with properties
     * a and b.
     */
    fun toJsonObject(fields: HashMap<String, String>?): JsonObject? {

        if (fields == null || fields.isEmpty()) {
            return null
        }

        val jsonObject = JsonObject()

        for (key in fields.keys) {
            jsonObject.addProperty(key, fields[key])
        }
        // On a JsonObject, asJsonObject returns the same object.
        return jsonObject.asJsonObject
    }


    /**
     * Null-safe wrapper: a null geocode gives null, which leaves origin or destination unset.
     */
    fun toStopPoint(geocode: Geocode?): GeocodeAddress? {

        if (geocode != null) {
            return GeocodeAddress.fromGeocode(geocode)
        }

        return null
    }


    fun toPaymentTypeString(paymentType: Int): String? {
        return PaymentTypeMapper.toPaymentTypeString(paymentType)
    }

    /**
     * Builds the stops in order: pickup first, then each intermediate stop in list order, then the
     * destination last. Parcels go only on the pickup and destination entries, and the mandatory
     * pickup selection goes only on the pickup. For example, a pickup, two stops and a Data
     * destination give four entries: Pickup, Stop, Stop, Destination.
     */
    fun buildOrderStops(
        pickup: GettAddress,
        destination: GettAddressData,
        stopPoints: List<GettAddress>,
        user: User,
        userSelection: MandatoryPickupUserSelection?,
        parcelsList: List<PackageDetailsData>?
    ): MutableList<BaseStopAddress> {
        val stops = mutableListOf<BaseStopAddress>()
        stops.add(
            StopAddressOrderRequestDetails(
                actionType = BaseStopAddress.Actions.ActionsType.Pickup,
                geocode = pickup.geocode,
                contact = pickup.contact,
                user = user,
                userSelection = userSelection,
                parcelsList = parcelsList
            )
        )
        // The map is used only for its side effect of appending to stops; its result is discarded.
        stopPoints.map {
            stops.add(
                StopAddressOrderRequestDetails(
                    actionType = BaseStopAddress.Actions.ActionsType.Stop,
                    geocode = it.geocode,
                    contact = it.contact,
                    user = user,
                )
            )
        }

        // Only a destination that carries data becomes the final stop
        when (destination) {
            is GettAddressData.Data -> {
                stops.add(
                    StopAddressOrderRequestDetails(
                        actionType = BaseStopAddress.Actions.ActionsType.Destination,
                        geocode = destination.address.geocode,
                        contact = destination.address.contact,
                        user = user,
                        parcelsList = parcelsList,
                    )
                )

            }

            else -> {

            }
        }

        return stops
    }

    /**
     * Wraps each StopDetails in the same order and gives every stop the same userSelection. Empty
     * input returns an empty list.
     */
    fun buildRideStops(
        stops: List<StopDetails>,
        userSelection: MandatoryPickupUserSelection?
    ): List<BaseStopAddress> {
        if (stops.isEmpty()) {
            return emptyList()
        }

        val rideStops = stops.map {
            StopAddressRideRequestDetails(stopDetails = it, userSelection = userSelection)
        }
        return rideStops
    }

    /**
     * Returns true only when refFields is non-null and has at least one entry.
     */
    fun hasRefFields(): Boolean {
        return refFields?.isNotEmpty() == true
    }


    /**
     * Returns nothing and passes its result through the callbacks instead: stopsOrderRequest for
     * create-order requests and stopsRppRequest for all other requests. When the check on a branch
     * fails, the callback is not invoked and the matching field keeps its previous value.
     */
    fun dispatchStops(
        stopPointsCreateOrderData: StopPointsData,
        isCreateOrderRequest: Boolean,
        pickupAddress: GettAddress,
        destinationAddress: GettAddressData,
        userSelection: MandatoryPickupUserSelection?,
        user: User,
        stopsOrderRequest: (stops: List<BaseStopAddress>) -> Unit,
        stopsRppRequest: (stops: List<GeocodeAddress>) -> Unit,
        parcelsList: List<PackageDetailsData>?
    ) {
        // True when the stop data holds no addresses
        val isDestinationAsStop =StopPointsData.toAddresses( stopPointsCreateOrderData).isEmpty()
        if (isCreateOrderRequest) {

            when (stopPointsCreateOrderData) {
                is StopPointsData.EmptyStopPoints, is StopPointsData.StopsOrderData -> {
                    // Even with no intermediate stops, this list contains the pickup entry, plus
                    // the destination entry when the destination is Data.
                    val stops = buildOrderStops(
                        pickup = pickupAddress,
                        destination = destinationAddress,
                        stopPoints =
                            StopPointsData.toAddresses( stopPointsCreateOrderData),
                        user = user,
                        userSelection = userSelection,
                        parcelsList = parcelsList
                    )
                    if (stops.isNotEmpty()) {
                        stopsOrderRequest.invoke(stops)
                    }

                }

                is StopPointsData.StopsRideData -> {
                    // For ride data, the stops come from StopDetails rather than from the pickup
                    // and destination addresses.
                    val data = buildRideStops(
                        stopPointsCreateOrderData.stops,
                        userSelection,
                        )

                    // Ride stops are sent only when at least one stop exists.
                    if (data.isNotEmpty()&&!isDestinationAsStop) {
                        stopsOrderRequest.invoke(
                            data
                        )
                    }
                }
            }

        } else {


                // Only the intermediate addresses are sent here, not the pickup or destination,
                // and addresses whose geocode is null are dropped.
                val stopPointData = StopPointsData.toAddresses( stopPointsCreateOrderData).mapNotNull {
                    toStopPoint(it.geocode)
                }

           // stopPoints stays null when no intermediate stop has a geocode.
           if (stopPointData.isNotEmpty()&&!isDestinationAsStop){
               stopsRppRequest.invoke(stopPointData)
           }

        }
    }

    /**
     * Assigns the scalar fields first and calls dispatchStops last, because the stop callbacks
     * write into this instance. Each call also regenerates token and userCurrentTime.
     */
    fun populate(
        isCreateOrderRequest: Boolean,
        user: User,
        isMandatoryPickupChosen: Boolean,
        pickupAddress: GettAddress,
        destinationAddress: GettAddressData,
        scheduleAtDate: Long?,
        noteToDriver: String?,
        isBusinessDivision: Boolean,
        genericFields: HashMap<String, String>?,
        refFields: HashMap<String, String>?,
        isBusinessPaymentIsAccount: Boolean,
        paymentType: Int,
        paymentMethodType: PaymentMethodType?,
        carClass: CarClass?,
        isPriceOptOut: Boolean?,
        priceEstimationId: String?,
        isShowClassPricingInfo: Boolean?,
        timezone: TimeZone?,
        flightInformation: FlightInformation?,
        appProvider: String?,
        defaultCreditCard: String?,
        companyId: Int?,
        employeeUuid: String?,
        previousOrder: Long?,
        passengerData: Contact?,
        stopPointsCreateOrderData: StopPointsData,
        parcelsList: List<PackageDetailsData>?,
        fieldsCounter: RidePreferences?,
        routeId: String?,
        routeProvider: String?,
        isOfseB2c: Boolean?
    ) {

        origin = toStopPoint(pickupAddress.geocode)
        // destination stays null when destinationAddress carries no address.
        destination = toStopPoint(destinationAddress.addressOrNull?.geocode)
        // Converts milliseconds to seconds, so 90000 becomes 90, while both null and 0 become
        // null.
        scheduledAt =
            if (scheduleAtDate == null || scheduleAtDate == 0L) null else scheduleAtDate / 1000
        this.noteToDriver = noteToDriver
        business = if (isBusinessDivision) 1 else 0
        this.genericFields = toJsonObject(genericFields)
        token = UUID.randomUUID().toString()
        this.appProvider = appProvider
        userCurrentTime = DateFormatUtils.newCalendar().timeInMillis / 1000
        // No card is sent for account payment or for GOOGLE_PAY_PRIVATE; all other methods send
        // defaultCreditCard.
        this.creditCardId =
            (if (isBusinessPaymentIsAccount || paymentMethodType == PaymentMethodType.GOOGLE_PAY_PRIVATE) null else defaultCreditCard)


        this.paymentType = toPaymentTypeString(paymentType)
        // The unknown method type is sent as null; any other value is sent as its enum name.
        this.paymentMethodType = if (paymentMethodType == PaymentMethodType.PAYMENT_METHOD_UNKNOWN) {
            null
        } else {
            paymentMethodType?.name
        }
        this.orderedFrom = "Phone"
        this.divisionUuid = carClass?.uuid
        this.category = carClass?.category
        this.subcategory = carClass?.subCategory
        this.fixChargeOptOut = isPriceOptOut
        this.estimationId = priceEstimationId
        this.showClassPricingInfo = isShowClassPricingInfo
        this.companyId = companyId
        this.employeeUuid = employeeUuid
        this.divisionName = carClass?.name
        this.preferences = fieldsCounter?.toJsonObject()
        this.routeId = routeId
        this.routeProvider = routeProvider
        // Filled from the pickup's mandatory pickup selection only when a mandatory pickup was
        // chosen.
        this.pickupOrigin =
            if (isMandatoryPickupChosen) MandatoryPickupAreaRequestBody.fromUserSelection(
                pickupAddress.mandatoryPickupSelection
            ) else null

        // Otherwise refFields keeps its current value, which is null for an instance built by the
        // constructor.
        if (isBusinessDivision && refFields != null && refFields.isNotEmpty()) {
            this.refFields = refFields
        }

        // Falls back to an empty string rather than null, so timezone_id is still written when no
        // timezone is known.
        this.timezoneId = timezone?.timezoneId ?: ""
        // flightCode and flight are both set only when a non-empty flight number exists.
        if (flightInformation != null && !TextUtils.isEmpty(flightInformation.flightNumber)) {
            this.flightCode = flightInformation.flightNumber
            this.flight = FlightDetails(
                flightInformation,
                carClass
            )
        }

        if (previousOrder != null && previousOrder > 0) {
            this.previousOrder = previousOrder
        }

        // Uses only the first phone in the contact's list and strips it to digits before storing
        // it.
        if (carClass != null && carClass.isTransportation && passengerData != null) {
            val phoneNumber = passengerData.phoneList.firstOrNull()

            if (phoneNumber != null) {
                this.rider = RiderInfo(
                    name = passengerData.name,
                    phoneNumber = phoneNumber.phoneNumber.digitsOnly(),
                )

            }
        }

        if (isOfseB2c != null){
            this.ofseOrderFlow = isOfseB2c
        }

        // The selection is passed on only when a mandatory pickup was chosen, so stops never carry
        // a stale selection.
        dispatchStops(
            stopPointsCreateOrderData = stopPointsCreateOrderData,
            userSelection = if(isMandatoryPickupChosen){ pickupAddress.mandatoryPickupSelection }else{null},
            isCreateOrderRequest = isCreateOrderRequest,
            pickupAddress = pickupAddress,
            destinationAddress = destinationAddress,
            user = user,
            stopsOrderRequest = { this.stops = it },
            stopsRppRequest = { this.stopPoints = it },
            parcelsList = parcelsList
        )
    }

    /**
     * Nested flight block. Meet-and-greet and flight tracking are read from the car class and fall
     * back to false when the car class or its future-order settings are null.
     */
    @StabilityInferred(parameters = 0)
    class FlightDetails {

        @SerializedName("flight_code")
        private var flightCode: String? = null

        @SerializedName("offset_from_flight")
        private var offsetFromFlight: Int? = null

        @SerializedName("meet_and_greet")
        private var meetAndGreet: Boolean = false

        @SerializedName("flight_tracking")
        private var flightTracking: Boolean = false


        constructor(
            flightInformation: FlightInformation,
            carClass: CarClass?
        ) {
            this.flightCode = flightInformation.flightNumber
            this.offsetFromFlight = flightInformation.flightOffset
            meetAndGreet = carClass?.isMeetAndGreetOn ?: false
            flightTracking = carClass?.futureOrderSettings?.isFlightTrackerFeatureEnabled ?: false
        }
    }

}
