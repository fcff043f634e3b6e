/*
 * Loads and renews SPS sessions through ApiClient and turns each response into a SpsSessionResult.
 * fetchSession returns Empty at once for a null or empty id. Otherwise it requests the session in
 * the preferred language, takes the single emitted response and passes it to
 * SessionResponseMapper. renewSession sends the preferred language for an earlier session id and
 * passes the ApiError reply through.
 */
package unnamed

import com.veldevia.android.redesign.model.response.SPSSessionResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class SpsSessionRepository(
    private val protocol: ApiClient,
) {
    fun fetchSession(spsSessionId: String?): Single<SpsSessionResult> {
        return if (spsSessionId.isNullOrEmpty()) {
            Single.just(SpsSessionResult.Empty)
        } else {
            val language = LanguageUtils.getPreferredLanguage()

            Single.fromObservable(protocol.getSpsSession(language, spsSessionId))
                    .map(SessionResponseMapper(spsSessionId))
        }
    }

    fun renewSession(previousSpsSessionId: String): Single<ApiError> {
        val language = LanguageUtils.getPreferredLanguage()

        return Single.fromObservable(protocol.setLanguage(language, previousSpsSessionId))
    }

    /**
     * Callers branch over these four outcomes: a server error with details, an unexplained
     * failure, no id given, or a valid session.
     */
    sealed class SpsSessionResult {
        data class ResponseError(
            val spsSessionId: String,
            val errorMessage: String?,
            val error: SPSSessionResponse.ErrorReason,
            val translatedData: SPSSessionResponse.TranslatedData?,
            val contactEmail: String?,
        ) : SpsSessionResult()

        data class UnknownError(val errorMessage: String) : SpsSessionResult()

        data object Empty : SpsSessionResult()

        data object ValidSession : SpsSessionResult()
    }

    /**
     * Keeps the requested id because the response is not read for it, yet ResponseError must
     * report which session failed.
     */
    private class SessionResponseMapper(
        private val spsSessionId: String
    ) : Function<SPSSessionResponse, SpsSessionResult> {

        override fun apply(response: SPSSessionResponse): SpsSessionResult {
            return mapResponse(response)
        }

        private fun mapResponse(response: SPSSessionResponse): SpsSessionResult {
            // An errorCode of 0 means no server error. A valid session then gives ValidSession,
            // and anything else gives UnknownError with the message or "". Any other code, e.g. 5,
            // yields ResponseError.
            return if (response.errorCode == 0) {
                if (response.isValidSession()) {
                    SpsSessionResult.ValidSession
                } else {
                    SpsSessionResult.UnknownError(response.errorMessage ?: "")
                }
            } else {
                SpsSessionResult.ResponseError(
                    spsSessionId = spsSessionId,
                    errorMessage = response.errorMessage,
                    error = response.getErrorReason(),
                    translatedData = response.translations,
                    contactEmail = response.contactEmail
                )
            }
        }
    }
}
