package com.veldevia.android.redesign.model

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.FlightInformation
import com.veldevia.android.legacy.model.PriceCommunicationOrderOption
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.LoadingState
import unnamed.OrderConfirmationViewModel
import unnamed.PackageDetailsData
import unnamed.PaymentOption
import unnamed.PricingEstimate
import unnamed.PricingState
import unnamed.TermsHelper
import unnamed.UserPaymentMethodData
import unnamed.DateFormatUtils
import java.util.Date

/**
 * One order as the confirmation screen holds it: the chosen class, the addresses, the time, the
 * payment and the extra fields. RideOrderRequest builds the create-order body from it, the
 * confirmation button validates it, and the pop-ups read the card type and the pickup
 * confirmation type written onto it right before validation.
 */
class OrderData(
    val userSettings: UserSettings,
    val carClass: CarClass,
    val pickupData: GettAddress,
    val destinationData: GettAddressData,
    val stopPoints: List<GettAddress>,
    /** Epoch milliseconds of a scheduled pickup; null or 0 for "now". */
    val scheduleAtDate: Long?,
    val noteToDriver: String?,
    /** True when the order is booked on the business (company) account. */
    val isOfflineMode: Boolean,
    val paymentType: Int,
    val paymentMethodType: PaymentMethodType?,
    val paymentMethodData: UserPaymentMethodData,
    val creditCardId: String?,
    val isCreditCardPayment: Boolean,
    val pricingId: String?,
    val nonPrepaidFlag: Boolean?,
    val paymentDeferred: Boolean?,
    val priceCommunicationOption: PriceCommunicationOrderOption?,
    val flightInformation: FlightInformation?,
    val genericFields: HashMap<String, String>?,
    val referenceFields: HashMap<String, String>?,
    val parcels: List<PackageDetailsData>?,
    val fieldsCounter: HashMap<String, Int>?,
    /** Route provider and route id of a line ride. */
    val title: String?,
    val secondaryTitle: String?,
    val isMandatoryPickupVisible: Boolean,
    val isOfseB2cEnabledForOrder: Boolean,
    val isConsentRequired: Boolean,
) {

    /** The pickup address, under the name the order-flow drawers read ([pickupData]). */
    val pickup: GettAddress?
        get() = pickupData

    /** The destination address when one is set, under the name the order-flow drawers read ([destinationData]). */
    val destination: GettAddress?
        get() = destinationData.addressOrNull

    /** Where the order was started from; nothing in this tree sets it yet, so it is null. */
    val origin: String?
        get() = null

    /**
     * Builds the order from the order flow's state: the selected class with its pricing and
     * payment, the extra fields the user filled in, the time and the addresses. Stops beyond what
     * the class takes are kept, so that validate() can report them. A scheduled time of 0 means "now".
     */
    constructor(
        userSettings: UserSettings,
        paymentMethodData: UserPaymentMethodData,
        orderState: OrderState.Data,
        scheduleAtDate: Long,
        pickup: GettAddress,
        destination: GettAddressData,
        stopPoints: List<GettAddress>,
        nonPrepaidFlag: Boolean?,
        paymentDeferred: Boolean?,
        isMandatoryPickupVisible: Boolean,
        isConsentRequired: Boolean,
        routeProvider: String?,
        routeId: String?,
    ) : this(
        userSettings = userSettings,
        carClass = orderState.selectedClass.carClass,
        pickupData = pickup,
        destinationData = destination,
        stopPoints = stopPoints,
        scheduleAtDate = scheduleAtDate.takeIf { it > 0 },
        noteToDriver = orderState.getComment(),
        isOfflineMode = orderState.selectedClass.isBusiness,
        paymentType = orderState.selectedClass.paymentMethod.paymentType,
        paymentMethodType = paymentMethodTypeOf(orderState.selectedClass.paymentMethod, orderState.selectedClass.isBusiness),
        paymentMethodData = paymentMethodData,
        creditCardId = creditCardIdOf(paymentMethodData, orderState.selectedClass.paymentMethod, orderState.selectedClass.isBusiness),
        isCreditCardPayment = orderState.selectedClass.paymentMethod.isCreditCard,
        pricingId = chosenEstimateOf(orderState)?.id,
        nonPrepaidFlag = nonPrepaidFlag,
        paymentDeferred = paymentDeferred,
        priceCommunicationOption = chosenEstimateOf(orderState)?.let { priceCommunicationOptionOf(it) },
        flightInformation = orderState.getFlightInformation(),
        genericFields = orderState.getGenericFieldValues(),
        referenceFields = orderState.getReferenceFieldValues(),
        parcels = orderState.additionalFieldAdded.packages.filterIsInstance<PackageDetailsData>(),
        fieldsCounter = orderState.getCounterFieldValues(),
        title = routeProvider,
        secondaryTitle = routeId,
        isMandatoryPickupVisible = isMandatoryPickupVisible,
        // Ordering for someone else on a private (B2C) account.
        isOfseB2cEnabledForOrder = orderState.selectedClass.carClass.isOfseEnabled && !orderState.selectedClass.isBusiness,
        isConsentRequired = isConsentRequired,
    )

    /** Written by the confirmation button before validation; read by the card pop-ups. */
    var mandatoryCardType: MandatoryCreditCardType = MandatoryCreditCardType.EMPTY_STATE

    /** Written by the confirmation button before validation; read by the pickup pop-up. */
    var pickupConfirmationType: PickupConfirmationType = PickupConfirmationType.NOT_PICKUP_CONFIRMATION

    val isScheduled: Boolean
        get() = scheduleAtDate != null && scheduleAtDate > 0

    /** The order can be sent: a class, a pickup with coordinates and a payment that pays. */
    fun isValid(): Boolean =
        pickupData.geocode.hasCoordinates() && (!isCreditCardPayment || !creditCardId.isNullOrEmpty())

    /**
     * Whether the rider must confirm the pickup spot first: only with the rider's location to
     * measure it from, not once it was shown, and only for a confirmation type other than none.
     */
    fun isPickupConfirmationRequired(isLocationPermissionGranted: Boolean, wasPickupConfirmationShown: Boolean): Boolean =
        isLocationPermissionGranted && !wasPickupConfirmationShown &&
            pickupConfirmationType != PickupConfirmationType.NOT_PICKUP_CONFIRMATION

    /**
     * The first reason the order cannot be sent yet, in the order the confirmation button handles
     * them, or NONE. The card checks read mandatoryCardType, so it is set before this is called.
     * The terms check asks for the class's own document until it is accepted or was shown
     * (shownCarClassIds). Not decided here yet (nothing in the order tells them): the coupon and
     * cash variants of the card check (couponCardErrorShown, cashCardErrorShown), the active-rides
     * limit and an expired price.
     */
    fun validate(
        isLocationPermissionGranted: Boolean,
        wasPickupConfirmationShown: Boolean,
        userSettings: UserSettings,
        couponCardErrorShown: Boolean,
        cashCardErrorShown: Boolean,
        shownCarClassIds: Collection<Int>,
    ): OrderValidatorErrors = when {
        stopPoints.size > (if (carClass.hasMaxStopPoints()) carClass.maxStopPoints else 0) ->
            OrderValidatorErrors.MAX_STOP_POINTS_ERROR
        userSettings.hasOutstandingDebts() -> OrderValidatorErrors.OUTSTANDING_BALANCE_ERROR
        isPickupConfirmationRequired(isLocationPermissionGranted, wasPickupConfirmationShown) ->
            OrderValidatorErrors.PICKUP_CONFIRMATION_ERROR
        paymentMethodType == PaymentMethodType.CREDIT_CARD_COMPANY && creditCardId.isNullOrEmpty() ->
            OrderValidatorErrors.ADD_COMPANY_CREDIT_CARD_ERROR
        mandatoryCardType == MandatoryCreditCardType.CLASS_PAYMENT_METHOD_IS_CREDIT_CARD && isOfflineMode ->
            OrderValidatorErrors.MANDATORY_CREDIT_CARD_ECC_ERROR
        mandatoryCardType != MandatoryCreditCardType.EMPTY_STATE -> OrderValidatorErrors.MANDATORY_CREDIT_CARD_ERROR
        carClass.id !in shownCarClassIds && TermsHelper.findLegal(carClass.externalId, userSettings)
            .let { it != null && it.version() !in TermsHelper.acceptedTermsIds().orEmpty() } ->
            OrderValidatorErrors.TERMS_ERROR
        isConsentRequired && isCreditCardPayment -> OrderValidatorErrors.CONSENT_3DS_ERROR
        paymentMethodType == PaymentMethodType.GOOGLE_PAY_PRIVATE && userSettings.user?.email.isNullOrEmpty() ->
            OrderValidatorErrors.GOOGLE_PAY_NO_EMAIL_ERROR
        else -> OrderValidatorErrors.NONE
    }

    enum class OrderValidatorErrors {
        NONE,
        OFSE_B2C_MAX_ACTIVE_RIDES_ERROR,
        MAX_STOP_POINTS_ERROR,
        PICKUP_CONFIRMATION_ERROR,
        OUTSTANDING_BALANCE_ERROR,
        PRICE_INVALID_ERROR,
        ADD_COMPANY_CREDIT_CARD_ERROR,
        MANDATORY_CREDIT_CARD_ERROR,
        MANDATORY_CREDIT_CARD_ECC_ERROR,
        MANDATORY_CREDIT_CARD_COUPON_ERROR,
        MANDATORY_CREDIT_CARD_CASH_ERROR,
        TERMS_ERROR,
        CONSENT_3DS_ERROR,
        GOOGLE_PAY_NO_EMAIL_ERROR,
    }

    companion object {
        /** Pricing made at [createdTime] is still fresh: younger than the settings' refresh threshold. */
        fun matches(createdTime: Date, userSettings: UserSettings): Boolean =
            DateFormatUtils.minutesBetween(createdTime, Date(DateFormatUtils.newCalendar().timeInMillis)) <
                userSettings.priceRefreshThresholdInMinutes

        fun chosenEstimateOf(orderState: OrderState.Data): PricingEstimate? =
            (orderState.selectedClass.pricingState as? PricingState.Data)?.chosenPricingOption

        fun paymentMethodTypeOf(option: PaymentOption, isBusiness: Boolean): PaymentMethodType = when {
            option is PaymentOption.AddCardOption -> PaymentMethodType.PAYMENT_METHOD_UNKNOWN
            option is PaymentOption.EccOption -> PaymentMethodType.CREDIT_CARD_COMPANY
            option.paymentType == PaymentOption.PAYMENT_TYPE_CASH -> PaymentMethodType.CASH
            option.paymentType == PaymentOption.PAYMENT_TYPE_ACCOUNT -> PaymentMethodType.ACCOUNT
            option.isCreditCard && isBusiness -> PaymentMethodType.CREDIT_CARD_EMPLOYEE
            option.isCreditCard -> PaymentMethodType.CREDIT_CARD_PRIVATE
            else -> PaymentMethodType.PAYMENT_METHOD_UNKNOWN
        }

        /** The company's card for an ECC option, else the account's default card; none for cash or account. */
        fun creditCardIdOf(data: UserPaymentMethodData, option: PaymentOption, isBusiness: Boolean): String? = when {
            option is PaymentOption.EccOption -> data.findCardByCompany(option.companyId)?.cardId
            !option.isCreditCard -> null
            isBusiness -> data.creditCardsDefaults.businessDefaultCardId
            else -> data.creditCardsDefaults.personalDefaultCardId
        }

        fun priceCommunicationOptionOf(estimate: PricingEstimate): PriceCommunicationOrderOption =
            PriceCommunicationOrderOption().apply {
                setEstimationId(estimate.id)
                setFixed(estimate.isFixed)
                setTitle(estimate.title)
                setFullPrice(estimate.fullPrice)
            }

        /** As OrderConfirmationViewModel.getMandatoryPickupStatus: available with a class that a loaded area serves, chosen with an address. */
        fun mandatoryPickupStatusOf(orderState: OrderState, loadingState: LoadingState, address: GettAddressData) =
            OrderConfirmationViewModel.MandatoryPickupStatus(
                isAvailable = orderState is OrderState.Data &&
                    (loadingState as? LoadingState.Success)?.value?.findByClassId(orderState.selectedClass.carClass.id.toString()) != null,
                isPointChosen = address is GettAddressData.Data,
            )
    }
}
