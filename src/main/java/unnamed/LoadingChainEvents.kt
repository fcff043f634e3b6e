package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * The events of the start-up loading chain as the splash screen of another version takes them:
 * the chain's updates (BaseActivity.onLoadingChainUpdate in that version), the user's actions on
 * its dialogs, and the start request. This tree runs the chain in SplashManager (LoadingData);
 * these are the same steps under that version's names.
 */
object LoadingChainEvents {

    sealed class LoadingChainUpdate {
        /** the chain finished */
        object Success : LoadingChainUpdate()

        /** a step failed */
        data class Fail(val error: Exception?) : LoadingChainUpdate()

        /** the server requires an update: the dialog's texts and the store link */
        data class MandatoryDialog(val updateInfo: UpdateInfo?, val updateUrl: String?) : LoadingChainUpdate()

        /** an update is recommended; the user may skip it (Action.Skip) */
        data class NonMandatoryDialog(val updateInfo: UpdateInfo?, val updateUrl: String?) : LoadingChainUpdate()

        /** the session was created; the user's active rides, if the answer carried them */
        data class CreateSessionFinished(val rides: List<Ride>?) : LoadingChainUpdate()
    }

    sealed class Action {
        /** run the failed step again */
        object Retry : Action()

        /** skip the recommended update */
        object Skip : Action()
    }

    /**
     * The start request of the chain, in the form of UserSessionManager2.RequestCreateSessionParams
     * (withToken, ignoreChecks).
     */
    data class StartParams(val withToken: Boolean, val ignoreChecks: Boolean = false)
}
