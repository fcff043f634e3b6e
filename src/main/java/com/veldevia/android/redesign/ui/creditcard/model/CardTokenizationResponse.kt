/*
 * Holds a non-null token and encrypted CVV, and is Serializable for Java serialization.
 */
package com.veldevia.android.redesign.ui.creditcard.model

import java.io.Serializable

data class CardTokenizationResponse(
    val token: String,
    val encryptedCvv: String
) : Serializable
