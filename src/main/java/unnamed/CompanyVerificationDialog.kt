/*
 * Holds the company verification dialog's title, text and two button labels, read by Gson from the
 * JSON keys title, text, ok_button and back_button, with English defaults.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class CompanyVerificationDialog {

    @SerializedName("title")
    private val title: String = "Company verification"

    @SerializedName("text")
    private val text: String = "You're about to order a ride that will be paid by:"

    @SerializedName("ok_button")
    private val okButton: String = "Accept"

    @SerializedName("back_button")
    private val backButton: String = "Back"
}
