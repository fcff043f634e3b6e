package unnamed

import io.reactivex.rxjava3.functions.Consumer as P70

object OrderTriggerLogger : P70<Any> {
    /**
     * Side effect only: logs a debug line and does not read the params.
     */
    fun logOrderTriggered(params: OrderCreationCoordinator.MakeOrderParams) {
        Logger.debug("make order triggered")
    }

    override fun accept(t: Any) {
        logOrderTriggered(t as OrderCreationCoordinator.MakeOrderParams)
    }
}
