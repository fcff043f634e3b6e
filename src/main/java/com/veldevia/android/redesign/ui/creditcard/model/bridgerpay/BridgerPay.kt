/*
 * Holds the tokenization URL, public key and customer reference as one serializable value.
 */
package com.veldevia.android.redesign.ui.creditcard.model.bridgerpay

import java.io.Serializable

data class BridgerPay(
    val tokenizationUrl: String,
    val publicKey: String,
    val customerReference: String
) : Serializable
