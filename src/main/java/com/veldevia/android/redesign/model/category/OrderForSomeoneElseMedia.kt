/*
 * Gathers the text bundles for eight screens and sheets into one object that Gson fills from
 * nested JSON objects, with each field defaulting to a freshly built empty instance. Parceling is
 * composed: writeToParcel has each nested object append its own fields, and CREATOR rebuilds them
 * by calling each nested creator on the same Parcel in the same order. Nothing marks where one
 * nested object ends, so the read position after one creator finishes is where the next one
 * starts.
 */
package com.veldevia.android.redesign.model.category

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class OrderForSomeoneElseMedia(
    @SerializedName("ride_sent_bottom_sheet")
    val rideSentBottomSheetMedia: RideSentBottomSheetMedia =
        RideSentBottomSheetMedia(),
    
    @SerializedName("passnenger_mng_screen")
    val passengerManagementScreenMedia: PassengerManagementScreenMedia =
        PassengerManagementScreenMedia(),
    
    @SerializedName("order_confirmation")
    val orderConfirmationMedia: OrderForSomeoneElseOrderConfirmationMedia =
        OrderForSomeoneElseOrderConfirmationMedia(),
    
    @SerializedName("welcome_bottom_sheet")
    val welcomeBottomSheetMedia: WelcomeBottomSheetMedia =
        WelcomeBottomSheetMedia(),
    
    @SerializedName("contacts_permission_bottom_sheet")
    val contactsPermissionBottomSheetMedia: ContactsPermissionBottomSheetMedia =
        ContactsPermissionBottomSheetMedia(),
    
    @SerializedName("add_number_not_in_contacts")
    val addNewContactScreenMedia: AddNewContactScreenMedia =
        AddNewContactScreenMedia(),
    
    @SerializedName("home_screen")
    val homeScreenMedia: OrderForSomeoneElseHomeScreenMedia =
        OrderForSomeoneElseHomeScreenMedia(),
    
    @SerializedName("contact_details_screen")
    val contactDetailsScreenMedia: ContactDetailsScreenMedia =
        ContactDetailsScreenMedia(),
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The sequence is rideSent, passengerManagement, orderConfirmation, welcome,
     * contactsPermission, addNewContact, homeScreen, contactDetails, and createFromParcel must
     * call the creators in exactly this order. Otherwise homeScreen's two strings, for example,
     * would be fed to another reader.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        rideSentBottomSheetMedia.writeToParcel(dest, flags)
        passengerManagementScreenMedia.writeToParcel(dest, flags)
        orderConfirmationMedia.writeToParcel(dest, flags)
        welcomeBottomSheetMedia.writeToParcel(dest, flags)
        contactsPermissionBottomSheetMedia.writeToParcel(dest, flags)
        addNewContactScreenMedia.writeToParcel(dest, flags)
        homeScreenMedia.writeToParcel(dest, flags)
        contactDetailsScreenMedia.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderForSomeoneElseMedia> {
            override fun createFromParcel(parcel: Parcel): OrderForSomeoneElseMedia {
                // The arguments are positional and follow the constructor order, which matches the
                // write order above.
                return OrderForSomeoneElseMedia(
                    RideSentBottomSheetMedia.CREATOR.createFromParcel(parcel),
                    PassengerManagementScreenMedia.CREATOR.createFromParcel(parcel),
                    OrderForSomeoneElseOrderConfirmationMedia.CREATOR.createFromParcel(parcel),
                    WelcomeBottomSheetMedia.CREATOR.createFromParcel(parcel),
                    ContactsPermissionBottomSheetMedia.CREATOR.createFromParcel(parcel),
                    parcelableCreator<AddNewContactScreenMedia>().createFromParcel(parcel),
                    OrderForSomeoneElseHomeScreenMedia.CREATOR.createFromParcel(parcel),
                    ContactDetailsScreenMedia.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<OrderForSomeoneElseMedia?> {
                return arrayOfNulls(size)
            }
        }
    }
}
