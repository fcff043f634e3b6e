package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

object EmptyOrderResultMapper : QV0<Any, Any> {
    /**
     * Ignores its input and maps every emission to Canceled.
     */
    override fun apply(it: Any): Any {
        return OrderCreationCoordinator.OrderStatus.Canceled
    }
}
