/*
 * Maps a contact click, user settings and ride to a triple whose first element is a string picked
 * from the settings' contact-details dialog media by click type, while the click data and ride
 * pass through unchanged.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.utils.ContactClickType
import unnamed.ContactClickData
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object ContactPointMapper : ThrowingFunction<Triple<ContactClickData, UserSettings, Ride>, Triple<String, ContactClickData, Ride>> {

    override fun apply(t: Triple<ContactClickData, UserSettings, Ride>): Triple<String, ContactClickData, Ride> {
        val (data, settings, ride) = t
        // With no else branch, these three cases must cover every click type, so adding a new one
        // fails to compile until it is handled here.
        val name = when (data.clickType) {
            ContactClickType.PICKUP -> settings.contactDetailsDialogMedia.pickupPhone
            ContactClickType.DESTINATION -> settings.contactDetailsDialogMedia.destinationPhone
            ContactClickType.ORDER_FOR_SOMEONE_ELSE -> settings.contactDetailsDialogMedia.orderForSomeoneElsePhone
        }
        return Triple(name, data, ride)
    }
}
