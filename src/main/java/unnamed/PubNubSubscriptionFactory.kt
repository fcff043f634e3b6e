package unnamed

import org.json.JSONObject

/**
 * Subscriber that builds a ChannelSubscription from the key, the channel and the message callback.
 */
class PubNubSubscriptionFactory : Subscriber {

  override fun subscribe(
      subscribeKey: String,
      channel: String,
      onMessage: (JSONObject) -> Unit
  ): SubscriptionHandle {
    return ChannelSubscription(subscribeKey, channel, onMessage)
  }
}
