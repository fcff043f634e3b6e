/*
 * Carries an API failure's code, message and body; statusCode() exposes the constructor's code.
 */
package com.veldevia.android.redesign.network.exceptions

import com.veldevia.android.legacy.api.ApiException

class RefreshTokenException(message: String?, responseBody: String, private val code: Int) :
    ApiException(code, message, responseBody) {

    fun statusCode(): Int = code
}
