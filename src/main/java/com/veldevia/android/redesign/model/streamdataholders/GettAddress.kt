/*
 * Wraps a Geocode with the extras an order attaches to an address: suggested items, a
 * mandatory-pickup choice, an optional contact, and a favourite name and id. adaptToCarClass
 * removes the contact when the car class does not take one for the given GettAddressType. Equality
 * and hashing are written by hand and ignore id and creationTime. Conversion runs both ways with
 * FavoriteGeocode, and FavouriteFlowType supplies the stored type id.
 */
package com.veldevia.android.redesign.model.streamdataholders

import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.utils.Contact
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.Objects
import unnamed.DateFormatUtils

/**
 * creationTime defaults to the moment of construction, and copy() passes the existing value, so
 * every adapted copy keeps the original time.
 */
@StabilityInferred(parameters = 0)
data class GettAddress(
    val geocode: Geocode,
    val suggestedItemsSelection: ArrayList<SuggestedItemDetails>? = null,
    val mandatoryPickupSelection: MandatoryPickupUserSelection? = null,
    val contact: Contact? = null,
    val name: String = "",
    val id: Int = 0,
    val creationTime: Date = Date(DateFormatUtils.newCalendar().timeInMillis),
) : Serializable {

    /**
     * Gives an empty string when the geocode has no first row.
     */
    val text
        get() = geocode.firstRow ?: ""

    /** The address's position (its geocode's coordinates), as the order-flow drawers read it. */
    val location: LatLng?
        get() = geocode.latLng

    /** The favourite's name this address was made from (its label), null when it has none. */
    fun getOptionalLabel(): String? = name.ifEmpty { null }

    // Keeps the contact only where the car class accepts one for this address type
    fun adaptToCarClass(
        carClass: CarClass,
        type: GettAddressType,
    ) = if (FeatureFlags.isOfseB2cEnabled(carClass) || carClass.isRequestContactSupported || carClass.isSpecialCategory) {
        // Field names match case-insensitively. A special-category class listing "PICKUP_CONTACT"
        // keeps the contact for PICKUP but drops it for DESTINATION, and a STOP_POINT always loses
        // it.
        if (carClass.isSpecialCategory) {
            val containsPickup = carClass.orderFieldsForCategory.any {
                it.name.equals(
                    "pickup_contact",
                    ignoreCase = true
                )
            }
            val containsDropoff = carClass.orderFieldsForCategory.any {
                it.name.equals(
                    "dropoff_contact",
                    ignoreCase = true
                )
            }
            when (type) {
                GettAddressType.PICKUP -> if (!containsPickup) copy(contact = null) else this
                GettAddressType.DESTINATION -> if (!containsDropoff) copy(contact = null) else this
                GettAddressType.STOP_POINT -> copy(contact = null)
            }
        } else if (contact != null) {
            this
        } else {
            copy(contact = null)
        }
    } else {
        copy(contact = null)
    }

    /**
     * Two missing contacts match, and a missing contact never matches a present one.
     */
    fun isSameContact(other: Contact?): Boolean =
        when {
            contact == null -> other == null
            other == null -> false
            else -> contact == other
        }

    fun hasGeocodeFlag(): Boolean = geocode.hasCoordinates()

    /**
     * An id of 0 counts as unset, so it falls back to the id of original's address and then to 0.
     * For example, id 0 with an original Data whose address id is 7 gives 7, and with original
     * Empty it gives 0.
     */
    fun toFavoriteGeocode(favouriteFlowType: FavouriteFlowType, original: GettAddressData) =
        FavoriteGeocode(
            geocode,
            name,
            favouriteFlowType.typeId(),
            if (id == 0) original.addressOrNull?.id ?: 0 else id
        )

    /**
     * Locations are compared with isSameLocation, and suggested items only by count, so two lists
     * of equal length match whatever they hold.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is GettAddress) return false

        return with(other) {
            this@GettAddress.geocode.isSameLocation(other.geocode)
                    && this@GettAddress.isSameContact(other.contact)
                    && this@GettAddress.name == other.name
                    && (this@GettAddress.suggestedItemsSelection?.size ?: 0) ==
                    (other.suggestedItemsSelection?.size ?: 0)
                    && (this@GettAddress.mandatoryPickupSelection?.toString() ?: "") ==
                    (other.mandatoryPickupSelection?.toString() ?: "")
        }
    }

    /**
     * Hashes the full address text and the contact's id rather than the whole geocode and contact.
     */
    override fun hashCode(): Int {
        return Objects.hash(
            geocode.fullAddress,
            suggestedItemsSelection?.size ?: 0,
            mandatoryPickupSelection?.toString() ?: "",
            contact?.id ?: 0L,
            name
        )
    }

    /**
     * Prints only the geocode's full address and leaves out id and creationTime.
     */
    override fun toString(): String {
        val _geocode = geocode.fullAddress
        val _suggestedItemDetailsList = suggestedItemsSelection
        val _mandatoryPickupUserSelection = mandatoryPickupSelection

        return "geocode=$_geocode, " +
                "suggestedItemDetailsList=$_suggestedItemDetailsList, " +
                "mandatoryPickupUserSelection=$_mandatoryPickupUserSelection) " +
                "contact=${contact}" +
                " name=$name"
    }

    companion object {

        /**
         * The FavoriteGeocode itself becomes the geocode. Its externalId becomes id, and a null
         * name becomes an empty string.
         */
        fun fromFavoriteGeocode(favoriteGeocode: FavoriteGeocode) =
            GettAddress(
                geocode = favoriteGeocode,
                name = favoriteGeocode.name ?: "",
                id = favoriteGeocode.externalId,
            )
    }
}
