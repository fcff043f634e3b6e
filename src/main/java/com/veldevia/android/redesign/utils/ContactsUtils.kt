/*
 * Builds the contact values and dialogs used by the ride and delivery contact screens. It picks
 * the user attached to a ride's pickup or destination stop, gated by delivery feature flags, and
 * wraps contact details into pop-up dialog state. It also creates entries for the signed-in user
 * from ApplicationSettings and maps screen types to storage keys.
 */
package com.veldevia.android.redesign.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.category.PassengerManagementScreenMedia
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.gettdesign.R
import unnamed.PopUpDialogState
import unnamed.DialogData
import unnamed.ImageResource

internal object ContactsUtils {
    /**
     * Read once, when the object is first initialized, so it keeps the id from that moment even if
     * the stored user changes later; currentUserId below reads the settings again on every access.
     */
    val userId: Long = ApplicationSettings.getInstance().userId.toLong()

    val currentUserId: Long
        get() = ApplicationSettings.getInstance().userId.toLong()

    fun getContactDetailsDialogState(
        title: String,
        contact: Contact,
        onCloseButtonClick: () -> Unit,
        onCallButtonClick: (phoneNumber: String) -> Unit,
        paddingValues: PaddingValues = PaddingValues(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp)
    ): PopUpDialogState =
        // The same pop-up as the ride screens' contact dialog: first phone only, call button
        // hidden for the user's own number, a close button.
        ContactHelper.buildContactDialog(title, contact, onCloseButtonClick, onCallButtonClick, paddingValues)

    /**
     * Wraps the pop-up state in the contact-details dialog type so it can be shown through the
     * shared DialogState flow; it always uses the default padding.
     */
    fun getContactDetailsSheet(
        title: String,
        contact: Contact,
        onCloseButtonClick: () -> Unit,
        onCallButtonClick: (phoneNumber: String) -> Unit
    ): DialogState {
        val contactDetailsState = getContactDetailsDialogState(title, contact, onCloseButtonClick, onCallButtonClick)
        return DialogState.Dialog(DialogType.ContactDetailsDialog(state = contactDetailsState))
    }

    /**
     * Returns null when shouldShowContact is false, when the chosen stop or its user is missing,
     * or when either delivery flag is off.
     */
    fun getRideContact(
        ride: Ride,
        contactClickType: ContactClickType,
        userSettings: UserSettings,
        shouldShowContact: Boolean = true
    ): Contact? {
        val user =
            when (contactClickType) {
                // Ordering for someone else still reads the pickup stop, the same as PICKUP.
                ContactClickType.ORDER_FOR_SOMEONE_ELSE -> ride.pickupStop?.user
                ContactClickType.PICKUP -> ride.pickupStop?.user
                ContactClickType.DESTINATION -> ride.destinationStop?.user
            }

        return if (shouldShowContact && isDeliveryContactsEnabled(user, ride.isBusiness, ride.isDelivery)) {
            Contact.fromUser(user, userSettings)
        } else {
            null
        }
    }

    fun getContactTypeKey(type: ContactClickType): String =
        when (type) {
            // Both pickup-side click types share the "orig" stop type (as ContactHelper.getStopType).
            ContactClickType.ORDER_FOR_SOMEONE_ELSE -> "orig"
            ContactClickType.PICKUP -> "orig"
            ContactClickType.DESTINATION -> "dest"
        }

    fun createContact(
        userImageUrl: String,
        userName: String,
        media: PassengerManagementScreenMedia,
        isDelivery: Boolean,
        contactScreenType: ContactScreenType
    ): Contact {
        // The display name depends on the flow. In a delivery it is the originator title for the
        // screen: pickup or drop-off, and an empty string for Empty. Otherwise it is the media
        // text for the user's own entry.
        val userAvatar =
            if (isDelivery) {
                when (contactScreenType) {
                    ContactScreenType.Pickup -> media.originatorTitlePickup
                    ContactScreenType.Destination -> media.originatorTitleDropoff
                    ContactScreenType.Empty -> ""
                }
            } else {
                media.me
            }

        // One phone entry, type 0, holding the signed-in user's stored phone number.
        val phoneNumber = listOf(PhoneWithType(ApplicationSettings.getInstance().userPhone, 0))

        // The id and phone come from the current settings. The entry is disabled outside delivery,
        // so a non-delivery caller always gets a disabled self-contact.
        return Contact(
            id = ApplicationSettings.getInstance().userId.toLong(),
            name = userName,
            displayName = userAvatar,
            phoneList = phoneNumber,
            photo = userImageUrl,
            disabled = !isDelivery
        )
    }

    fun createContactForDelivery(
        userImageUrl: String,
        userName: String,
        media: PassengerManagementScreenMedia,
        deliveryAddButton: String,
        isDelivery: Boolean,
        contactScreenType: ContactScreenType
    ): Contact =
        if (isDelivery) {
            // Placeholder entry with a fixed id; its name and display name both carry the
            // add-button text and its single phone is blank.
            Contact(
                id = 4831L,
                name = deliveryAddButton,
                displayName = deliveryAddButton,
                phoneList = listOf(PhoneWithType("", 0)),
                photo = "",
                disabled = false
            )
        } else {
            // Reached only with isDelivery false, so the result is always the disabled
            // self-contact with display name media.me, and contactScreenType has no effect here.
            createContact(
                userImageUrl,
                userName,
                media,
                isDelivery,
                contactScreenType
            )
        }

    /**
     * Returns the key under which recent contacts are stored for each side of an order placed for
     * someone else.
     */
    fun getRecentContactsKey(contactType: ContactScreenType): String =
        when (contactType) {
            ContactScreenType.Pickup -> "ORDER_FOR_SOMEONE_ELSE_CONTACTS_RECENT_PICKUP"
            ContactScreenType.Destination -> "ORDER_FOR_SOMEONE_ELSE_CONTACTS_RECENT_DESTINATION"
            else -> "ORDER_FOR_SOMEONE_ELSE_CONTACTS_RECENT_PICKUP"
        }

    /**
     * Only checks whether READ_CONTACTS is already granted; it never asks the user for it.
     */
    fun hasContactsPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * All three conditions must hold. The flags are checked first, and a null user gives false
     * even when both flags are on.
     */
    fun isDeliveryContactsEnabled(
        user: BaseStopAddress.Actions.User?,
        isBusiness: Boolean,
        isDelivery: Boolean
    ): Boolean =
        FeatureFlags.isNewDeliveryFlowEnabled(isBusiness, isDelivery) &&
            FeatureFlags.isDeliveryContactsPresentationEnabled() &&
            user != null
}
