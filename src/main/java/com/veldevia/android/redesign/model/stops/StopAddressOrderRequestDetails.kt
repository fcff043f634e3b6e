/*
 * Turns an order-flow stop into the shared stop-address form. The init block fills the inherited
 * type, location and actions from the constructor inputs, which are marked transient and so are
 * left out by serializers that skip transient fields. Equality, hashing and toString use those
 * inputs rather than the derived fields.
 */
package com.veldevia.android.redesign.model.stops

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.digitsOnly
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.veldevia.android.redesign.utils.Contact
import unnamed.PackageDetailsData

@StabilityInferred(parameters = 0)
class StopAddressOrderRequestDetails(
    @Transient private val actionType: BaseStopAddress.Actions.ActionsType,
    @Transient private val geocode: Geocode,
    @Transient private val contact: Contact?,
    @Transient private val user: User,
    @Transient private val userSelection: MandatoryPickupUserSelection? = null,
    @Transient private val parcelsList: List<PackageDetailsData>? = null,
) : BaseStopAddress() {
    init {
        this.type = StopType.typeNameOf(actionType)

        this.location = createLocation(geocode, userSelection)

        // With a non-empty parcel list there is one action per parcel, each tagged with that
        // parcel's name and id. A null or empty list gives a single action with no parcel.
        actions = if (!parcelsList.isNullOrEmpty()) {
            parcelsList.map { parcel ->
                BaseStopAddress.Actions(
                    type = actionType.typeName,
                    user = when {
                        // The account user is used when there is no contact or when the contact's
                        // id equals the user's globalId. Any other contact is sent as a contact
                        // user instead.
                        contact == null -> createUser(user)
                        contact.id.toInt() == user.globalId -> createUser(user)
                        else -> createContactUser(contact)
                    },
                    parcel = BaseStopAddress.Parcel(
                        name = parcel.name,
                        id = parcel.id,
                    ),
                )
            }
        } else {
            listOf(
                BaseStopAddress.Actions(
                    type = actionType.typeName,
                    user = when {
                        contact == null -> createUser(user)
                        contact.id.toInt() == user.globalId -> createUser(user)
                        else -> createContactUser(contact)
                    },
                ),
            )
        }
    }

    /**
     * Sends only the contact's name and the first phone number with its non-digit characters
     * removed. If there is no phone, the phone is an empty string.
     */
    private fun createContactUser(contact: Contact) =
        BaseStopAddress.Actions.User(
            name = contact.name,
            phone = contact.phoneList.firstOrNull()?.phoneNumber?.digitsOnly() ?: "",
        )

    @Suppress("detekt:StringLiteralDuplication")
    private fun createUser(user: User) = BaseStopAddress.Actions.User(
        globalId = user.globalId,
        // If there's no name then should be set "null"
        name = "${user.firstName}",
        phone = ApplicationSettings.getInstance().userPhone,
        vip = when {
            // A Vip block is sent only when the user is VIP or has a positive rfm. For example,
            // isVip false with rfm 2 gives Vip(false, 2), while false with 0 gives null.
            user.isVip || user.rfm > 0 -> BaseStopAddress.Actions.User.Vip(
                isVip = user.isVip,
                level = user.rfm,
            )
            else -> null
        },
    )

    override fun toString(): String {
        return "StopAddressOrderRequestDetails(actionType=$actionType, " +
                "geocode=$geocode, " +
                "contact=$contact, " +
                "user=$user, " +
                "userSelection=$userSelection, " +
                "parcelsList=$parcelsList)"
    }

    /**
     * Compares only the six constructor inputs, so two instances built from equal inputs are
     * equal. This matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StopAddressOrderRequestDetails) return false

        if (actionType != other.actionType) return false
        if (geocode != other.geocode) return false
        if (contact != other.contact) return false
        if (user != other.user) return false
        if (userSelection != other.userSelection) return false
        if (parcelsList != other.parcelsList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = actionType.hashCode()
        result = 31 * result + geocode.hashCode()
        result = 31 * result + (contact?.hashCode() ?: 0)
        result = 31 * result + user.hashCode()
        result = 31 * result + (userSelection?.hashCode() ?: 0)
        result = 31 * result + (parcelsList?.hashCode() ?: 0)
        return result
    }
}
