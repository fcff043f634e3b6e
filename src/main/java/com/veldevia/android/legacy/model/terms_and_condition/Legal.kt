package com.veldevia.android.legacy.model.terms_and_condition

import com.google.gson.annotations.SerializedName
import unnamed.TextWithLinksResponse

/**
 * A legal document the user is asked to accept (TermsAndConditionsPresenter): its id (sent back
 * when it is accepted), its full text, the same text with its links, and whether it must be
 * accepted. JSON keys: snake_case of the member names.
 */
class Legal(
    @SerializedName("id") val id: String? = null,
    @SerializedName("text_with_links") val textWithLinks: TextWithLinksResponse? = null,
    @SerializedName("full_text") val fullText: String = "",
    @SerializedName("is_mandatory") val isMandatory: Boolean = false,
    /** The division the document belongs to; null for the global terms (SettingsValidator). */
    @SerializedName("division_id") val divisionId: Int? = null,
) {
    override fun toString(): String = "Legal(id=$id, isMandatory=$isMandatory)"
}
