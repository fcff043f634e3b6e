package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Texts of the payment selector on the order confirmation ("payments_selector" of the booking
 * texts). Each stays null when the payload omits it; the readers then show their own fallback.
 */
class BusinessInfo {

    @SerializedName("private_label")
    val privateLabel: String? = null

    @SerializedName("business_label")
    val businessLabel: String? = null

    @SerializedName("company_name")
    val companyName: String? = null

    @SerializedName("billing_label")
    val billingLabel: String? = null

    @SerializedName("learn_how_label")
    val learnHowLabel: String? = null

    @SerializedName("change_label")
    val changeLabel: String? = null

    @SerializedName("budget_text")
    val budgetText: String? = null
}
