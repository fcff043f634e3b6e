package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the business account: the label for the company's name and the account title.
 */
data class BusinessAccountMedia(
    @SerializedName("company_name_label") val companyNameLabel: String = "",
    @SerializedName("account_title") val accountTitle: String = "",
)
