/*
 * Gson-mapped texts for editing a pickup: button label, subtitle and title, each starting as an
 * empty string.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class EditPickupTexts {

    @SerializedName("edit_pickup_button")
    val editPickupButton: String = ""

    @SerializedName("subtitle")
    val subtitle: String? = ""

    @SerializedName("title")
    val title: String? = ""
}
