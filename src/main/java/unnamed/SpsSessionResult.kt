package unnamed

import com.veldevia.android.redesign.model.response.SPSSessionResponse

/**
 * The SPS (shared-phone session) check of the splash, as the splash screen reads it: the answer
 * of SpsSessionRepository.fetchSession turned into a [State].
 */
object SpsSessionResult {

    /** The texts of an SPS error sheet (the server's translations, and the support address). */
    data class Details(
        val header: String?,
        val message: String?,
        val primaryButton: String?,
        val secondaryButton: String?,
        val altTitle: String?,
        val altBody: String?,
        val supportEmail: String?
    )

    sealed class State {
        /** No session id: the start goes on as usual. */
        data object Loading : State()

        data object Valid : State()

        /** The server refused the session; [sessionId] is the one asked about (a new link is asked for it). */
        data class Error(
            val sessionId: String,
            val reason: SPSSessionResponse.ErrorReason,
            val details: Details?,
            val email: String?
        ) : State() {
            /** The session whose link is to be sent again. */
            fun link(): String = sessionId
        }

        /** The check failed without a server answer; [error] is its message. */
        data class Failure(val error: String) : State()
    }

    @JvmStatic
    fun from(result: SpsSessionRepository.SpsSessionResult): State = when (result) {
        is SpsSessionRepository.SpsSessionResult.Empty -> State.Loading
        is SpsSessionRepository.SpsSessionResult.ValidSession -> State.Valid
        is SpsSessionRepository.SpsSessionResult.UnknownError -> State.Failure(result.errorMessage)
        is SpsSessionRepository.SpsSessionResult.ResponseError -> State.Error(
            result.spsSessionId,
            result.error,
            result.translatedData?.let {
                // Initial texts on the first sheet, final texts in the alt fields.
                Details(
                    it.title,
                    result.errorMessage ?: it.descriptionInitial,
                    it.primaryButtonInitial,
                    it.secondaryButton,
                    it.primaryButtonFinal,
                    it.descriptionFinal,
                    result.contactEmail
                )
            },
            result.contactEmail
        )
    }
}
