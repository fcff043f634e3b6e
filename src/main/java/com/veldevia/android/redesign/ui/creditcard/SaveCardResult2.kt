/*
 * Models the outcome of saving a credit card as success, failure, or a response that needs 3-D
 * Secure, with a gateway shared by all three.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.enums.Enums
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.network.responseexception.ResponseException

sealed class SaveCardResult2 {

    /**
     * Declared in the sealed class body, so it is left out of each data class's equals, hashCode
     * and toString, and it has to be set after construction.
     */
    var gateway: Enums.RequiredGateways? = null

    data class Success(val response: SaveCreditCardResponse) : SaveCardResult2()

    /**
     * Both fields default to null, so a failure may carry neither a message nor an exception.
     */
    data class Failed(val uiMessage: String? = null, val exception: ResponseException? = null) : SaveCardResult2()

    data class Required3DSecure(val response: SaveCreditCardResponse) : SaveCardResult2()

}
