/*
 * Keeps at most one PubNub client subscribed to a single channel and forwards each received
 * message to the callback as a JSONObject. subscribe builds the client through createPubNub,
 * stores it and subscribes it to the channel. The client uses the user id from AppHolder and
 * publicKey as its publish key. unsubscribe leaves all channels and drops the stored client, so a
 * later subscribe builds a fresh one. Listener events other than messages are only logged.
 */
package com.veldevia.android.redesign.managers.ride.pubnub

import org.json.JSONObject

import unnamed.AppHolder
import unnamed.ListUtils
import unnamed.Logger
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult as MessageActionResult
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult as PresenceResult
import com.pubnub.api.PubNub
import com.pubnub.api.v2.PNConfiguration as PubNubConfig
import com.pubnub.api.callbacks.SubscribeCallback
import com.pubnub.api.models.consumer.PNStatus as PubNubStatus
import com.pubnub.api.UserId as PubNubUserId
import com.pubnub.api.models.consumer.pubsub.PNSignalResult as SignalResult

class PubNubMessenger(
        private val publicKey: String,
        private val subscribeKey: String,
        private val channelName: String,
        private val callback: (JSONObject) -> Unit
) {

    private var pubnub: PubNub? = null

    /**
     * Each call builds a new client with its own listener; it neither subscribes nor stores that
     * client, which is left to subscribe.
     */
    fun createPubNub(): PubNub {
        val pnConfig = PubNubConfig.builder(PubNubUserId(AppHolder.getInstance().pubnubUserId) , subscribeKey) {
            publishKey = publicKey
        }

        val returnPubNub = PubNub.create(pnConfig.build())
        returnPubNub.addListener(object : SubscribeCallback() {
            override fun messageAction(pubnub: PubNub, result: MessageActionResult) {
                Logger.debug("PubNub messageAction: " + result.messageAction + " result - " + result)
            }

            override fun signal(pubnub: PubNub, result: SignalResult) {
                Logger.debug("PubNub signal: $result")
            }

            override fun message(pubnub: PubNub, result: PNMessageResult) {
                Logger.debug("PubNub message message: " + result.message)
                // The payload is turned into a string and parsed again; a parse failure or an
                // exception thrown by the callback is logged and swallowed, so that message is
                // dropped.
                try {
                    callback.invoke(JSONObject(result.message.toString()))
                } catch (e: Exception) {
                    Logger.error("PubNub message error: ${e.message}")
                }
            }

            override fun status(pubnub: PubNub, status: PubNubStatus) {
                Logger.debug("PubNub status: " + status.category)
            }

            override fun presence(pubnub: PubNub, result: PresenceResult) {
                Logger.debug("PubNub presence: $result")
            }
        })

        return returnPubNub
    }

    fun subscribe() {
        // A stored client means a subscription is already active, so repeated calls do nothing.
        if (pubnub != null) return

        Logger.info("pubnub going subscribe")
        pubnub = createPubNub()
        pubnub?.let {
            it.subscribe(ListUtils.singletonList(channelName))
        }
    }

    fun unsubscribe() {
        if (pubnub != null) {
            Logger.info("pubnub going unsubscribe")
            pubnub?.unsubscribeAll()
            // Clearing the field lets the next subscribe call pass its guard.
            pubnub = null
        }
    }
}
