package unnamed

/**
 * What the order-flow screen keeps for the length of its life, process-wide; the screen clears it
 * when it is destroyed (OrderFlowActivity.onDestroy), so a new order flow starts without it.
 */
class OrderFlowCache private constructor() {

    private val entries = HashMap<String, Any>()

    fun clear() {
        entries.clear()
    }

    companion object {
        private val instance = OrderFlowCache()

        @JvmStatic
        fun getInstance(): OrderFlowCache = instance
    }
}
