/*
 * Maps any restart action to Unit and ignores the action itself; the shared INSTANCE holds no
 * state.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

class DeepLinkActionSink<T, R> : Function<DeepLinkManager.RestartAction, Unit> {

    override fun apply(it: DeepLinkManager.RestartAction) {
    }

    companion object {
        val INSTANCE = DeepLinkActionSink<Any, Any>()
    }
}
