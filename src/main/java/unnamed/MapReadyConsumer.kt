/*
 * Logs a message for each emission; the Boolean value is ignored.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object MapReadyConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        Logger.log("map is ready proceed to app")
    }
}
