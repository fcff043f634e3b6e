/*
 * Java-serializable result of an in-ride auto-pay change, with an optional error message and error
 * body.
 */
package com.veldevia.android.redesign.model.response

import java.io.Serializable

import unnamed.ApiError

class UpdateAutoPayDuringRideResponse : ApiError(), Serializable {
    var errorMsg: String? = null
    var errorBody: String? = null

    companion object {
        private const val serialVersionUID = -3324L
    }
}
