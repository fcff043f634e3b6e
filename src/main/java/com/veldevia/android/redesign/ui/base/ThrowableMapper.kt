/*
 * Maps every Throwable to a new, empty ApiError, discarding the original error.
 */
package com.veldevia.android.redesign.ui.base

import unnamed.ApiError
import io.reactivex.rxjava3.functions.Function

object ThrowableMapper : Function<Throwable, ApiError> {

    override fun apply(it: Throwable): ApiError = ApiError()

}
