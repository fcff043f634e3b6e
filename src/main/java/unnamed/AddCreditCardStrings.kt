/*
 * Gson-mapped holder for four optional texts read by JSON key; any key missing from the payload
 * leaves its property null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AddCreditCardStrings {

    @SerializedName("title")
    val title: String? = null

    @SerializedName("subtitle")
    val subtitle: String? = null

    @SerializedName("add_card_button")
    val addCardButton: String? = null

    @SerializedName("skip_button")
    val skipButton: String? = null
}
