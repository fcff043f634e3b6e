/*
 * Connects one PubNub channel to a listener: the constructor builds the client from the publish,
 * subscribe and secret keys, subscribe forwards each delivered message unchanged to the listener,
 * and unsubscribe leaves the same channel. Errors are logged and never reach the listener or the
 * caller.
 */
package unnamed;

import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

/**
 * The ride's realtime channel over PubNub (com.pubnub:pubnub 3.7): subscribe passes each message of the
 * channel to the listener; unsubscribe leaves the channel.
 */
public class PubNubClient {

    private static final String TAG = "GT/PubNubClient";

    private final Pubnub pubnub;
    private final String channel;
    private final PubNubListener listener;

    public PubNubClient(String publishKey, String subscribeKey, String secretKey, String channel,
                        PubNubListener listener) {
        this.pubnub = new Pubnub(publishKey, subscribeKey, secretKey);
        this.channel = channel;
        this.listener = listener;
    }

    public void subscribe() {
        try {
            // A PubnubException thrown here is only logged below, so to the caller a failed
            // subscription looks like a silent channel.
            pubnub.subscribe(channel, new Callback() {
                @Override
                public void successCallback(String channel, Object message) {
                    listener.onPubNubMessage(message);
                }

                @Override
                public void errorCallback(String channel, PubnubError error) {
                    // Channel errors only reach the log; the listener is not told.
                    Logger.debug(TAG, "channel error: " + error);
                }
            });
        } catch (PubnubException e) {
            Logger.debug(TAG, "subscribe failed: " + e.getMessage());
        }
    }

    public void unsubscribe() {
        pubnub.unsubscribe(channel);
    }
}
