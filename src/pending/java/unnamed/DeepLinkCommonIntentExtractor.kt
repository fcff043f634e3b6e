package unnamed

import android.content.Intent

class DeepLinkCommonIntentExtractor<T, R> : QV0<DeepLinkManager.DeepLinkManagerInput?, Intent> {

    override fun apply(received: DeepLinkManager.DeepLinkManagerInput?): Intent {
        // Throws for null or other inputs, so use this only after DeepLinkCommonReceivedFilter.
        return (received as DeepLinkManager.DeepLinkManagerInput.ReceivedCommon).intent
    }

    companion object {
        val INSTANCE = DeepLinkCommonIntentExtractor<Any, Any>()
    }
}
