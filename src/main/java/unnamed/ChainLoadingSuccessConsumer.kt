package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object ChainLoadingSuccessConsumer : P70<Boolean> {
    /**
     * The Boolean is ignored; load runs only while the loader is not yet loaded.
     */
    override fun accept(result: Boolean) {
        Logger.log("onLoadingChainSuccess")
        if (!ChainLoader.isLoaded) {
            ChainLoader.load()
        }
    }
}
