package unnamed

import android.content.Intent
import io.reactivex.rxjava3.functions.Function

class DeepLinkCommonIntentExtractor<T, R> : Function<DeepLinkManager.ReceivedEvent, Intent> {

    override fun apply(received: DeepLinkManager.ReceivedEvent): Intent {
        // Throws for other inputs, so use this only after DeepLinkCommonReceivedFilter.
        return (received as DeepLinkManager.ReceivedEvent.ReceivedCommon).intent
    }

    companion object {
        val INSTANCE = DeepLinkCommonIntentExtractor<Any, Any>()
    }
}
