package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings

/**
 * Whether the start's loading chain (the splash's UserLoadingChain) has passed in this process:
 * ChainLoadingSuccessConsumer marks it once the chain succeeds, and the home screen's terms
 * check (HomeScreenPresenter.TermsAcceptedFilter) waits for it.
 */
object ChainLoader {

    @Volatile
    var isLoaded: Boolean = false
        private set

    /** Marks the loading chain as passed. */
    fun load() {
        isLoaded = true
    }

    /**
     * Settings count as coming from a passed chain when the chain has passed, the account is
     * activated (account state 2, as the session manager checks it) and the user is not a guest.
     */
    fun isChainValid(userSettings: UserSettings): Boolean =
        isLoaded && ApplicationSettings.getInstance().getAccountState() == 2 && !userSettings.isGuest()
}
