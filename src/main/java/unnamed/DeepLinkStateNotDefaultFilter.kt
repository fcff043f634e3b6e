/*
 * Maps an order deep link state to a boolean that is true for every state except Empty, so it
 * marks states with a flag and drops none.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class DeepLinkStateNotDefaultFilter<T, R> : Function<DeepLinkManager.OrderDeepLinkState, Boolean> {

    override fun apply(state: DeepLinkManager.OrderDeepLinkState): Boolean {
        // Only Empty gives false.
        return state != DeepLinkManager.OrderDeepLinkState.Empty
    }

    companion object {
        val INSTANCE = DeepLinkStateNotDefaultFilter<Any, Any>()
    }
}
