package unnamed

import org.json.JSONObject

/**
 * Subscribes to a channel and delivers each received message to [onMessage].
 */
interface ChannelSubscriber {
    /**
     * onMessage runs once for each message received on the channel.
     */
    fun subscribe(
        subscribeKey: String,
        channel: String,
        onMessage: (JSONObject) -> Unit
    ): ChannelSubscription
}
