/*
 * Side-effect consumer that logs a fixed debug line for each MakeOrderParams emission; the
 * contents of the params are not read.
 */
package unnamed

import io.reactivex.rxjava3.functions.Consumer

object OrderTriggerLogger : Consumer<Any> {
    fun logOrderTriggered(params: OrderCreationCoordinator.MakeOrderParams) {
        Logger.debug("make order triggered")
    }

    override fun accept(t: Any) {
        logOrderTriggered(t as OrderCreationCoordinator.MakeOrderParams)
    }
}
