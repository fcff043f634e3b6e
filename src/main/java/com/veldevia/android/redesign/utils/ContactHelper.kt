/*
 * Builds contact data and contact-details dialog state for the people attached to a ride's stops
 * and for the signed-in user. createContactDialog wraps the PopUpDialogState from
 * buildContactDialog in a DialogState3 dialog and passes the caller's close and call callbacks
 * through to it. findRideContact picks the stop user for a click type and turns it into a Contact
 * only when the pickup-contact or delivery rules allow it. The user's id and phone are read from
 * ApplicationSettings each time a Contact is built, so they reflect the settings at call time.
 */
package com.veldevia.android.redesign.utils

import android.Manifest.permission.READ_CONTACTS
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.User
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.uppercaseFirstTwoInitials
import com.veldevia.android.redesign.model.category.PassengerManagementScreenMedia
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.ContactImageBoxInitialsTextStyleState
import com.veldevia.android.redesign.ui.composeables.ContactImageBoxState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogState2
import com.veldevia.android.redesign.ui.composeables.DialogState3
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import unnamed.AppProfile
import unnamed.DialogCtaButtonsState
import unnamed.ImageParams
import unnamed.PopUpDialogState

object ContactHelper {
    fun buildContactDialog(
        title: String,
        contact: Contact,
        onCloseButtonClick: () -> Unit,
        onCallButtonClick: (String) -> Unit,
        paddingValues: PaddingValues = PaddingValues(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 16.dp),
    ): PopUpDialogState {
        // Only the first phone entry is shown. An empty list or a null number gives an empty
        // string, which is used for both the displayed phone and the call callback.
        val phoneNumber = contact.phoneList.firstOrNull()?.phoneNumber.orEmpty()
        // The call button is left out only when the shown phone exactly equals the stored user
        // phone. A number formatted differently from the stored one still gets the button.
        val shouldShowCallButton =
            ApplicationSettings.getInstance().userPhone != phoneNumber

        return PopUpDialogState(
            title = title.toNativeText(),
            name = contact.name.toNativeText(),
            phone = phoneNumber.toNativeText(),
            contactImage = ContactImageBoxState(
                nameInitials = mutableStateOf(
                    contact.name.uppercaseFirstTwoInitials()
                ),
                initialsTextStyle = mutableStateOf(ContactImageBoxInitialsTextStyleState.SubtitlePrimary)
            ),
            callButton = if (shouldShowCallButton) CtaButtonState(
                type = mutableStateOf(CtaButtonType.SecondaryOutline),
                imageRes = mutableStateOf(
                    ImageParams(
                        imageRes = R.drawable.ic_object_telephone,
                    )
                ),
                callback = mutableStateOf({
                    // The callback receives the number captured above, not a value re-read when
                    // the button is clicked.
                    onCallButtonClick.invoke(phoneNumber)
                })) else null,
            buttons = DialogCtaButtonsState(
                negativeButton = com.veldevia.android.R.string.general_pop_up_dialog_btn_close.toNativeText(),

                onDialogAction = {
                    onCloseButtonClick.invoke()
                }),
            paddingValues = paddingValues
        )
    }

    fun createContactDialog(
        title: String,
        contact: Contact,
        onCloseButtonClick: () -> Unit,
        onCallButtonClick: (String) -> Unit
    ): DialogState3.Dialog {
        // No padding is passed here, so the dialog uses the default padding from
        // buildContactDialog.
        return DialogState3.Dialog(
            type = DialogState2.ContactDetailsDialog(
                state = buildContactDialog(
                    title = title,
                    contact = contact,
                    onCloseButtonClick = onCloseButtonClick,
                    onCallButtonClick = onCallButtonClick
                )
            )
        )
    }

    fun findRideContact(
        ride: Ride,
        contactClickType: ContactClickType,
        userSettings: UserSettings,
        shouldShowContact: Boolean = true
    ): Contact? = when (contactClickType) {
        // Ordering for someone else and pickup both resolve to the pickup stop's user. Only
        // DESTINATION reads the destination stop.
        ContactClickType.ORDER_FOR_SOMEONE_ELSE -> ride.pickupStop?.user
        ContactClickType.PICKUP -> ride.pickupStop?.user
        ContactClickType.DESTINATION -> ride.destinationStop?.user
    }.let { contactUser ->
        val isBusiness = ride.isBusiness
        val userHasDelivery = ride.isDelivery
        val userHasPickup = ride.isPickupContactEnabled
        // A contact is shown only for a pickup click on a ride with pickup contacts enabled, or
        // for a delivery ride whose selected stop has a user. For example, a DESTINATION click on
        // a non-delivery ride fails both tests and yields null.
        val shouldShowRecipientOrSender =
            (contactClickType == ContactClickType.PICKUP && userHasPickup)
                    || hasDeliveryUser(contactUser, isBusiness, userHasDelivery)
        // shouldShowContact lets callers suppress the result even when the ride rules would allow
        // it.
        if (shouldShowContact && shouldShowRecipientOrSender) {
            Contact.fromUser(contactUser, userSettings)
        } else {
            null
        }
    }

    fun getStopType(type: ContactClickType): String {
        return when (type) {
            // Both pickup-side click types map to the same origin tag.
            ContactClickType.ORDER_FOR_SOMEONE_ELSE -> "orig"
            ContactClickType.PICKUP -> "orig"
            ContactClickType.DESTINATION -> "dest"
        }
    }

    fun getUserId(): Long {
        return ApplicationSettings.getInstance().userId.toLong()
    }

    fun createMediaContact(
        userImageUrl: String,
        userName: String,
        media: PassengerManagementScreenMedia,
        isDelivery: Boolean,
        contactScreenType: ContactScreenType,
    ): Contact {


        // For delivery, the label names the originator for the pickup or dropoff screen, and an
        // Empty screen gets an empty label. Non-delivery rides always use media.me.
        val title = if (isDelivery) {
            when (contactScreenType) {
                ContactScreenType.Pickup -> media.originatorTitlePickup
                ContactScreenType.Destination -> media.originatorTitleDropoff
                ContactScreenType.Empty -> ""
            }

        } else
            media.me

        // The contact is disabled for non-delivery rides. Its single phone entry is the stored
        // user phone with type 0, the same shape createUserContact builds.
        val contact = Contact(
            id = ApplicationSettings.getInstance().userId.toLong(),
            name = userName,
            displayName = title,
            disabled = !isDelivery,
            phoneList = mutableListOf(
                PhoneWithType(
                    phoneNumber = ApplicationSettings.getInstance().userPhone,
                    phoneType = 0
                )
            ),
            photo = userImageUrl
        )
        return contact

    }

    fun createUserContact(
        userImageUrl: String,
        userName: String,
        displayName: String,
        isDelivery: Boolean,
    ): Contact {

        // Uses the same id, phone and disabled rule as createMediaContact, but takes the caller's
        // displayName instead of a label from media.
        val contact = Contact(
            id = ApplicationSettings.getInstance().userId.toLong(),
            name = userName,
            displayName = displayName,
            disabled = !isDelivery,
            phoneList = mutableListOf(
                PhoneWithType(
                    phoneNumber = ApplicationSettings.getInstance().userPhone,
                    phoneType = 0
                )
            ),
            photo = userImageUrl
        )
        return contact

    }

    fun createDeliveryContact(
        userImageUrl: String,
        userName: String,
        media: PassengerManagementScreenMedia,
        deliveryAddButton: String,
        isDelivery: Boolean,
        contactScreenType: ContactScreenType,
    ): Contact {

        return if (isDelivery)
            // For delivery, returns an enabled entry whose name and label are both the add-button
            // text. It has a fixed id and a single phone entry with no number, so none of the
            // user's data is used.
            Contact(
                id = 4831L,
                name = deliveryAddButton,
                displayName = deliveryAddButton,
                phoneList = mutableListOf(
                    PhoneWithType(
                        phoneNumber = "",
                        phoneType = 0
                    )
                ),
                photo = "",
                disabled = false
            )
        else {
            // isDelivery is forced to false here, so the result is the disabled self contact
            // labelled media.me, whatever contactScreenType is.
            createMediaContact(
                userImageUrl = userImageUrl,
                userName = userName,
                media = media,
                isDelivery = false,
                contactScreenType = contactScreenType
            )
        }
    }

    fun getRecentContactsKey(contactType: ContactScreenType): String {
        return when (contactType) {
            ContactScreenType.Pickup -> "ORDER_FOR_SOMEONE_ELSE_CONTACTS_RECENT_PICKUP"
            ContactScreenType.Destination -> "ORDER_FOR_SOMEONE_ELSE_CONTACTS_RECENT_DESTINATION"
            // Empty screens map to the same key as pickup.
            ContactScreenType.Empty -> "ORDER_FOR_SOMEONE_ELSE_CONTACTS_RECENT_PICKUP"
            else -> "ORDER_FOR_SOMEONE_ELSE_CONTACTS_RECENT_PICKUP"
        }
    }


    fun hasContactsPermission(context: Context): Boolean {
        // True only when READ_CONTACTS is currently granted. This check does not request the
        // permission.
        return ContextCompat.checkSelfPermission(
            context,
            READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when the profile flag for the first edit-name visit is set and the full name is empty
     * or equals the email's part before the first '@', ignoring case. For example, full name 'ab'
     * with an email local part of 'AB' qualifies, while a different non-empty name does not.
     */
    fun isSelfContact(user: User): Boolean = (user.fullName.isNullOrEmpty()
            || (user.email.isNotNullOrEmpty() && user.fullName.equals(
        user.email?.split("@")?.get(0),
        true
    )))
            && AppProfile.getInstance().isEditUserNameScreenFirstTime

    /**
     * True only for delivery rides that have a non-null stop user.
     */
    fun hasDeliveryUser(user: BaseStopAddress.Actions.User?, isBusiness: Boolean, isDelivery: Boolean) =
        isDelivery && user != null
}
