/*
 * Maps an ApiFailure to the ResponseException it carries, so later Rx steps receive the exception
 * rather than the failure wrapper.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.network.responseexception.ResponseException
import unnamed.UserLoadingChain.FailureReason
import io.reactivex.rxjava3.functions.Function
object ResponseExceptionExtractor : Function<FailureReason.ApiFailure, ResponseException> {
    override fun apply(t: FailureReason.ApiFailure): ResponseException {
        return t.exception
    }
}
