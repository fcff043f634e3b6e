/*
 * Turns a stop that already carries its own StopDetails into the shared stop-address form. The
 * type, location and one action are derived in init, and null user fields pass through as nulls.
 * Equality, hashing and toString use only the two constructor inputs.
 */
package com.veldevia.android.redesign.model.stops

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection

@Suppress("detekt:LongParameterList")
@StabilityInferred(parameters = 0)
class StopAddressRideRequestDetails(
    @Transient val stopDetails: StopDetails,
    @Transient val userSelection: MandatoryPickupUserSelection?,
) : BaseStopAddress() {
    init {
        val geocode = stopDetails.address.geocode
        val user = stopDetails.user

        this.type = StopType.typeNameOf(stopDetails.actionType)

        this.location = createLocation(geocode, userSelection)

        // This always builds exactly one action, with no parcel.
        actions = listOf(
            BaseStopAddress.Actions(
                type = stopDetails.actionType?.typeName,
                user = BaseStopAddress.Actions.User(
                    globalId = user?.globalId,
                    name = user?.name,
                    phone = user?.phone,
                    vip = when {
                        // A missing level counts as 0, so a Vip block appears only for an explicit
                        // VIP flag or a positive level. Otherwise vip is null.
                        user?.vip?.isVip == true || (user?.vip?.level ?: 0) > 0 -> BaseStopAddress.Actions.User.Vip(
                            isVip = user?.vip?.isVip,
                            level = user?.vip?.level,
                        )
                        else -> null
                    },
                ),
            ),
        )
    }

    override fun toString(): String {
        return "StopAddressRideRequestDetails" +
                "(stopDetails=$stopDetails, " +
                "userSelection=$userSelection)"
    }

    /**
     * Compares only stopDetails and userSelection, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StopAddressRideRequestDetails) return false

        if (stopDetails != other.stopDetails) return false
        if (userSelection != other.userSelection) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stopDetails.hashCode()
        result = 31 * result + (userSelection?.hashCode() ?: 0)
        return result
    }
}
