/*
 * Enumerates card status steps, each tied to a wire string that fromValue matches exactly.
 */
package com.veldevia.android.redesign.model.response

enum class Card3DSStatus(val value: String) {
    SUCCESS("success"),
    FINGERPRINT("3ds_fingerprint"),
    CHALLENGE("3ds_challenge"),
    DIGITAL_TOKENIZATION("digital_tokenization"),
    NONE("");

    companion object {
        /**
         * Null or unmatched input yields NONE.
         */
        fun fromValue(value: String?): Card3DSStatus =
            Card3DSStatus.entries.find { it.value == value } ?: NONE
    }
}
