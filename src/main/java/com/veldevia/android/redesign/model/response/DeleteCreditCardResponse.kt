/*
 * Java-serializable result of a card deletion, carrying an optional error message and outstanding
 * balance, both null until set.
 */
package com.veldevia.android.redesign.model.response

import com.veldevia.android.legacy.model.OutstandingBalance

import java.io.Serializable

import unnamed.ApiError

class DeleteCreditCardResponse : ApiError(), Serializable {
    private var rc: Int = 0
    var errorMsg: String? = null
    var ob: OutstandingBalance? = null

    companion object {
        private const val serialVersionUID = -5L
    }
}
