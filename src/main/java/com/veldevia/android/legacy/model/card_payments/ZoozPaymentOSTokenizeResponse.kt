package com.veldevia.android.legacy.model.card_payments

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

/**
 * Wrapper for Tokenize function
 */
@StabilityInferred(parameters = 0)
class ZoozPaymentOSTokenizeResponse : Serializable {
    /**
     * token value
     */
    var token: String? = null

    /**
     * token type
     */
    var tokenType: String? = null

    /**
     * token kind
     */
    var type: String? = null

    /**
     * token time stamp
     */
    var created: String? = null

    /**
     * Encrypted cvv code
     */
    var encryptedCVV: String? = null

    /**
     * Token processing state.
     */
    var state: String? = null

    /**
     * Luhn Check Result
     */
    var passLuhnValidation: Boolean? = null
}
