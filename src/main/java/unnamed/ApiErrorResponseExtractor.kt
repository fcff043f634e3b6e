/*
 * Maps an ApiFailure reason to the ResponseException held in its exception property.
 */
package unnamed

import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.functions.Function

object ApiErrorResponseExtractor :
    Function<UserLoadingChain.FailureReason.ApiFailure, ResponseException> {
    override fun apply(result: UserLoadingChain.FailureReason.ApiFailure): ResponseException = result.exception
}
