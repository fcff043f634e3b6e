package unnamed

import com.veldevia.android.redesign.managers.ride.pubnub.PubNubMessenger
import org.json.JSONObject

/**
 * A PubNub subscription to one channel, built by PubNubSubscriptionFactory: start subscribes
 * (once; a repeated start does nothing), each message on the channel goes to onMessage as JSON,
 * and unsubscribe or close leaves the channel. No publish key is used; the rider only listens.
 */
class ChannelSubscription(
    subscribeKey: String,
    channel: String,
    onMessage: (JSONObject) -> Unit,
) : SubscriptionHandle {

    private val messenger = PubNubMessenger("", subscribeKey, channel, onMessage)

    override fun start() {
        messenger.subscribe()
    }

    override fun close() {
        messenger.unsubscribe()
    }

    override fun unsubscribe() {
        messenger.unsubscribe()
    }
}
