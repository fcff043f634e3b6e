package unnamed

import org.json.JSONObject

/**
 * Opens a real-time subscription to one channel: every message that arrives on it is handed to
 * callback. The returned handle starts, stops and closes the subscription.
 */
interface Subscriber {
    fun subscribe(
        subscribeKey: String,
        channel: String,
        callback: (JSONObject) -> Unit
    ): SubscriptionHandle
}
