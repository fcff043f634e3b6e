package unnamed

import io.reactivex.rxjava3.functions.Function as QV0

class DeepLinkActionSink<T, R> : QV0<DeepLinkManager.RestartAction, Unit> {

    /**
     * Ignores the action; the result is always Unit, whatever arrives.
     */
    override fun apply(it: DeepLinkManager.RestartAction) {
    }

    companion object {
        val INSTANCE = DeepLinkActionSink<Any, Any>()
    }
}
