package com.veldevia.network.responseexception

import unnamed.ApiError

/**
 * A failed server call: carries the ApiError that the response parsers and the API clients fill
 * (http code, rc, messages, the raw body). Callers read it as apiError, error, response or
 * responseData; all four are the same ApiError. The exception's message is the error's message.
 *
 * @param isTokenRefreshFailure true when the call failed because the session token could not be
 * refreshed.
 */
class ResponseException @JvmOverloads constructor(
    var apiError: ApiError,
    val isTokenRefreshFailure: Boolean = false
) : Exception() {

    val error: ApiError
        get() = apiError

    val response: ApiError
        get() = apiError

    val responseData: ApiError
        get() = apiError

    override val message: String?
        get() = apiError.errorMessage ?: apiError.serverMessage

    override val cause: Throwable?
        get() = apiError.throwable
}
