package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the edit-name screen, kept in the user settings (parsed by Gson from
 * "edit_profile_name_media"): app bar title, body text, the two field labels with their hint and
 * placeholder, and the save button text. A missing text stays "".
 */
class EditProfileNameMedia {
    @SerializedName("app_bar_title")
    val appBarTitle: String = ""

    @SerializedName("text")
    val text: String = ""

    @SerializedName("text_first_name")
    val textFirstName: String = ""

    @SerializedName("text_second_name")
    val textSecondName: String = ""

    @SerializedName("text_first_name_hint")
    val textFirstNameHint: String = ""

    @SerializedName("text_second_name_place_holder")
    val textSecondNamePlaceHolder: String = ""

    @SerializedName("text_save_and_continue")
    val textSaveAndContinue: String = ""
}
