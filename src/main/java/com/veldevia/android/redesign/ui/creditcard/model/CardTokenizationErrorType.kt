/*
 * Lists tokenization error kinds, each with a fixed descriptive message string.
 */
package com.veldevia.android.redesign.ui.creditcard.model

enum class CardTokenizationErrorType(val message: String) {
    TokenAndEncryptedCvvNullOrEmpty( "token and encryptedCvv null or empty"),
    TokenNullOrEmpty("token null or empty"),
    EncryptedCvvNullOrEmpty("encryptedCvv null or empty"),
    Unknown("Unknown error"),
}
