/*
 * An ApiException with code 0 and no cause. It also carries an optional OutstandingBalance for
 * whoever catches it.
 */
package com.veldevia.android.redesign.network.exceptions

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.OutstandingBalance

class DeleteCreditCardException(message: String? = null, val outstandingBalance: OutstandingBalance? = null) : ApiException(0, message, null) {
}
