package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object MapReadyConsumer : P70<Boolean> {
    /**
     * The value is not read; logging is its only action.
     */
    override fun accept(t: Boolean) {
        Logger.log("map is ready proceed to app")
    }
}
