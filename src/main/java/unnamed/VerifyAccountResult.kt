/*
 * Outcome of account verification: a confirmation response on success, or a possibly null
 * ResponseException on failure.
 */
package unnamed

import com.veldevia.network.responseexception.ResponseException

sealed class VerifyAccountResult {

	data class Success(
		val verifyAccountConfirmationResponse: CreditCardConfirmResponse
	) : VerifyAccountResult() {
		override fun toString() = "Data(verifyAccountConfirmationResponse=$verifyAccountConfirmationResponse)"
	}

	data class Failure(
		val throwable: ResponseException?
	) : VerifyAccountResult() {
		override fun toString() = "Error(throwable=$throwable)"
	}

	override fun toString() = when(this) {
		is Success -> "Data verificationResponse - $verifyAccountConfirmationResponse"
		is Failure -> "Error exception - ${throwable?.apiError?.errorMessage}"
	}
}
