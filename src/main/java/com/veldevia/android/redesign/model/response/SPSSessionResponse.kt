package com.veldevia.android.redesign.model.response

import com.google.gson.annotations.SerializedName

import unnamed.ApiError

/**
 * Response for an SPS session: translated texts, a contact e-mail and an optional error code.
 */
class SPSSessionResponse : ApiError() {

    /**
     * Each text defaults to an empty string when it is not given.
     */
    data class TranslatedData(
        @SerializedName("title") val title: String = "",
        @SerializedName("description_initial") val descriptionInitial: String = "",
        @SerializedName("description_final") val descriptionFinal: String = "",
        @SerializedName("primary_button_initial") val primaryButtonInitial: String = "",
        @SerializedName("primary_button_progress") val primaryButtonProgress: String = "",
        @SerializedName("primary_button_final") val primaryButtonFinal: String = "",
        @SerializedName("secondary_button") val secondaryButton: String = ""
    )

    @SerializedName("translations")
    var translations: TranslatedData? = null
        /**
         * Read-only outside this class, and Gson fills it from the mapped key.
         */
        private set

    @SerializedName("contact_email")
    var contactEmail: String? = null
        private set

    /**
     * Whether the server accepted the SPS session ("is_valid_session"); false when the answer does
     * not say.
     */
    @SerializedName("is_valid_session")
    private val validSession: Boolean = false

    fun isValidSession(): Boolean = validSession

    enum class ErrorReason {
        LINK_EXPIRED,
        LINKED_TO_ANOTHER,
        GENERAL_SERVER_ERROR,
    }

    /**
     * Defaults to empty, which getErrorReason maps to GENERAL_SERVER_ERROR, so a missing code also
     * reads as a server error.
     */
    @SerializedName("error_code")
    private val errorCodeName: String = ""

    /** Maps the server [errorCodeName] ("error_code") to an [ErrorReason]. Unknown codes map to [ErrorReason.GENERAL_SERVER_ERROR]. */
    fun getErrorReason(): ErrorReason =
        when (errorCodeName) {
            "link_expired" -> ErrorReason.LINK_EXPIRED
            "linked_to_another" -> ErrorReason.LINKED_TO_ANOTHER
            else -> ErrorReason.GENERAL_SERVER_ERROR
        }
}
