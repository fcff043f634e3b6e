/*
 * Holds the no-rides dialog texts as Gson fields. Each field has a built-in English default, which
 * a parsed JSON object can replace under the field's snake_case key. There is a title, body and
 * button for the single-account case and another set for the multi-account case, plus newer bodies
 * and a body for the private-account case.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AccountNoRidesTexts {

    @SerializedName("title_single_account")
    val titleSingleAccount: String = "No available rides"

    @SerializedName("text_single_account")
    val textSingleAccount: String = "No rides that match your company settings are available in this area. " +
        "Ask your company admin to change the settings or switch to your private account to ride."

    @SerializedName("button_single_account")
    val buttonSingleAccount: String = "Switch to my private account"

    @SerializedName("title_multi_account")
    val titleMultiAccount: String = "No available rides"

    @SerializedName("text_multi_account")
    val textMultiAccount: String = "No rides in this area are available for the selected " +
        "company. Ask your acompany admin to change the settings or pick another account to ride."

    @SerializedName("button_multi_account")
    val buttonMultiAccount: String = "Pick another account"

    /**
     * The %{company_name} token stays in the text as written; nothing in this class fills it, so
     * the code that shows the text must replace it.
     */
    @SerializedName("new_text_single_account")
    val newTextSingleAccount: String = "There are no rides available in this area that match %{company_name}'s " +
        "settings. Contact your company admin or switch to your private account to ride."

    @SerializedName("new_text_multi_account")
    val newTextMultiAccount: String = "There are no rides available in this area that match %{company_name}'s settings. Switch to " +
        "a different business account or contact your company admin to ride."

    @SerializedName("no_private_classes_text")
    val noPrivateClassesText = "No rides that match your private account settings are available in this area. " +
        "switch to your business account to ride."
}
