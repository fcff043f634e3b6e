package unnamed

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.CarClassFleetData
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * One bookable class as the order flow holds it: the class, its pricing state, the account it is
 * booked on and the payment chosen for it. OrderState.Data keeps the selected class, the private and
 * business defaults and both class lists as these; ClassStateCalculator builds them
 * (makeClassData) from each CarClassWithPrice.
 *
 * The same model is called ClassData in some files (ClassStateCalculator, PricingDrawerViewModel,
 * ConfirmOrderButtonViewModel); unnamed.ClassData itself is a kotlin-reflect copy, so those files
 * point here.
 */
data class CarClassSelection(
    val carClass: CarClass,
    val pricingState: PricingState,
    val account: AccountData,
    val paymentMethod: PaymentOption,
) {

    /** Another version's selected flag; this tree's selection does not know it is the selected one. */
    val isSelected: Boolean
        get() = false

    /** Booked on the company account. */
    val isBusiness: Boolean
        get() = account.isCorporate()

    /**
     * OrderState's name for a business selection: its default business class stands only when it
     * is booked on the company account, its default private class only when it is not, and a
     * selected class with it set is the business one (OrderPaymentOptionsActivityViewModel passes
     * it as isBusiness).
     */
    val isAvailable: Boolean
        get() = isBusiness

    /**
     * OrderState's name for a private selection (its callers report it as the private account
     * type and switch to the business default class only from it).
     */
    val isOptionalFieldRequired: Boolean
        get() = !isBusiness

    /**
     * The stop points this class can take, in order: the first maxStopPoints of them, none when the
     * class allows no stops.
     */
    fun filterStopPoints(stopPoints: List<GettAddress>): List<GettAddress> =
        if (carClass.hasMaxStopPoints()) stopPoints.take(carClass.maxStopPoints) else emptyList()

    /**
     * The price option that stands for this class: the one the user chose, else the first option of
     * its pricing response; null while there is no pricing.
     */
    fun estimate(): PricingEstimate? = (pricingState as? PricingState.Data)?.let {
        it.chosenPricingOption ?: it.pricingResponse.priceOptions.firstOrNull()
    }

    /**
     * What a pricing request for this class is made with besides the class itself: the account it
     * is booked on and the payment chosen. The pricing drawer asks again only when these change.
     */
    fun pricingParams(): PricingParams = PricingParams(account, paymentMethod)

    /**
     * The class's pricing can stand for the order: the pickup is set and the selection holds a
     * pricing response with at least one price option.
     */
    fun isPricingValid(pickup: GettAddressData, selection: CarClassSelection): Boolean =
        pickup is GettAddressData.Data &&
            (selection.pricingState as? PricingState.Data)?.pricingResponse?.priceOptions?.isNotEmpty() == true

    /**
     * Another version's pricing per address; this tree's selection holds one pricing state, the
     * one asked for the order's current pickup, so it stands for any address.
     */
    fun pricingStateFor(address: GettAddressData): PricingState = pricingState

    /** The sub-fleet providers that serve this class; empty when the class lists none. */
    fun providers(): List<CarClassFleetData> = carClass.getFleetsList().orEmpty()

    fun hasProviders(): Boolean = providers().isNotEmpty()

    /**
     * A contact can be set at the pickup: the class orders for someone else, or it has a pickup
     * contact field.
     */
    fun isPickupContactEnabled(): Boolean =
        carClass.isOfseEnabled() || carClass.getOrderFieldsForCategory().any { it.type == "pickup_contact" }

    /** A contact can be set at the destination: the class has a drop-off contact field. */
    fun isDestinationContactEnabled(): Boolean =
        carClass.getOrderFieldsForCategory().any { it.type == "dropoff_contact" }

    data class PricingParams(
        val account: AccountData,
        val paymentMethod: PaymentOption,
    ) {
        fun isSame(other: PricingParams): Boolean = this == other
    }
}
