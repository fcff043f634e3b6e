/*
 * Ignores the Boolean value; logs success and calls ChainLoader.load only when it is not yet
 * loaded.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object ChainLoadingSuccessConsumer : Consumer<Boolean> {
    override fun accept(result: Boolean) {
        Logger.log("onLoadingChainSuccess")
        if (!ChainLoader.isLoaded) {
            ChainLoader.load()
        }
    }
}
