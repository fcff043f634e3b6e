/*
 * Ignores the emitted result and intent data; logs the event and calls
 * AppHelper.logoutThirdParties for each emission.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object LoadingChainFailedLogoutConsumer : Consumer<Pair<UserLoadingChain.LoadResult, IntentData>> {
    override fun accept(resultAndState: Pair<UserLoadingChain.LoadResult, IntentData>) {
        Logger.log("loadingChainFailedLogout")
        AppHelper.logoutThirdParties()
    }
}
