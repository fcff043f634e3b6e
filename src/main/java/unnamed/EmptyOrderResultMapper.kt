package unnamed

import io.reactivex.rxjava3.functions.Function

object EmptyOrderResultMapper : Function<Any, Any> {
    /**
     * Ignores its input and maps every emission to Canceled.
     */
    override fun apply(it: Any): Any {
        return OrderCreationCoordinator.OrderStatus.Canceled
    }
}
