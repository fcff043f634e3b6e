/*
 * Maps a session view state to its session id string.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object BlockMessageMapper : Function<SplashManager.SpsViewState, String> {
    override fun apply(splashAction: SplashManager.SpsViewState): String {
        // Throws ClassCastException for any other state, so the stream must be filtered to session
        // states first.
        return (splashAction as SplashManager.SpsViewState.SpsSessionViewState).spsSessionId
    }
}
