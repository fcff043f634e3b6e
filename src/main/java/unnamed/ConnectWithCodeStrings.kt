/*
 * Holds display text for a connect-with-code page, which Gson fills by reflection from the dotted
 * keys named on each field. Every field starts as an empty string and keeps it when the JSON lacks
 * that key. Only the three menu button texts have getters.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
class ConnectWithCodeStrings {

    @SerializedName("rider_3_0.default.connect_with_code_page.menu.cancel_button")
    private val cancelButtonText: String = ""

    @SerializedName("rider_3_0.default.connect_with_code_page.menu.contact_customer_care_button")
    private val contactCustomerCareButtonText: String = ""

    @SerializedName("rider_3_0.default.connect_with_code_page.menu.back_button")
    private val backButtonText: String = ""

    /**
     * The dialog title, subtitle and proceed text are read from the expired-code error keys, not
     * from keys named for cancelling.
     */
    @SerializedName("rider_3_0.default.connect_with_code_page.expired_code_error_title")
    private val cancelDialogTitle: String = ""

    @SerializedName("rider_3_0.default.connect_with_code_page.expired_code_error_subtitle")
    private val cancelDialogSubtitle: String = ""

    @SerializedName("rider_3_0.default.connect_with_code_page.expired_code_error_ok_button")
    private val cancelDialogProceedButtonText: String = ""

    @SerializedName("rider_3_0.default.connect_with_code_page.accessibility_text")
    private val connectWithCodeAccessibilityText: String = ""

    fun getCancelButtonText(): String = cancelButtonText

    fun getContactCustomerCareButtonText(): String = contactCustomerCareButtonText

    fun getBackButtonText(): String = backButtonText

}
