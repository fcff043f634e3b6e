/*
 * Carries the fields of a debt-payment response on top of ApiError and is Serializable. Its
 * non-null fields start as an empty string or a fresh OutstandingBalance, so readers need no null
 * checks.
 */
package com.veldevia.android.redesign.model.streamdataholders.outstandingbalance

import com.veldevia.android.legacy.model.OutstandingBalance
import unnamed.ApiError
import java.io.Serializable

class PayDebtResponseBody : ApiError(), Serializable {




    var rc: Int = 0

    var status: String? = null

    var errorMsg: String? = null

    var pubnubChannel: String? = null

    var ob: OutstandingBalance = OutstandingBalance()


    var requestId: String = ""

    var requestCardId: String = ""

    var redirectionUrl: String? = null


    companion object {


        /**
         * A fixed serialVersionUID keeps Java serialization of stored instances compatible.
         */
        private val serialVersionUID = -1108612L
    }

}
