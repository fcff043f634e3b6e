package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Texts of the confirmation error screens for a ride the selected account can't book (content
 * section of the category media). The templates hold the "%{company_name}" placeholder that the
 * confirmation errors drawer fills in.
 */
class RideUnavailableMedia(
    @SerializedName("title") private val title: String = "",
    @SerializedName("unavailable_message") private val unavailableMessage: String = "",
    @SerializedName("unavailable_button") private val unavailableButton: String = "",
    @SerializedName("no_divisions_message") private val noDivisionsMessage: String = "",
    @SerializedName("no_divisions_company_template") private val noDivisionsCompanyTemplate: String = "",
    @SerializedName("no_divisions_button") private val noDivisionsButton: String = "",
    @SerializedName("company_title") private val companyTitle: String = "",
    @SerializedName("company_message") private val companyMessage: String = "",
    @SerializedName("company_message_template") private val companyMessageTemplate: String = "",
) {
    fun title(): String = title
    fun unavailableMessage(): String = unavailableMessage
    fun unavailableButton(): String = unavailableButton
    fun noDivisionsMessage(): String = noDivisionsMessage
    fun noDivisionsCompanyTemplate(): String = noDivisionsCompanyTemplate
    fun noDivisionsButton(): String = noDivisionsButton
    fun companyTitle(): String = companyTitle
    fun companyMessage(): String = companyMessage
    fun companyMessageTemplate(): String = companyMessageTemplate
}
