/*
 * Wraps a PubNub client around one channel. subscribe opens the subscription and routes each
 * incoming message through a static callback to the listener given at construction, and
 * unsubscribe drops all of the client's subscriptions. A subscribed flag makes repeated subscribe
 * or unsubscribe calls do nothing until the state changes.
 */
package com.veldevia.android.network;

import com.veldevia.android.legacy.GettApplication;

import com.veldevia.android.R;
import unnamed.Logger;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;
import com.pubnub.api.PubnubException;

public class PubNubMessenger {

    private static final String TAG = "GT/PubNubMessenger";
    private Pubnub pubnub;
    private boolean subscribed = false;
    private String mChannelName;
    private Callback mPubNubSubscribeCallback;

    public PubNubMessenger(String pubKey, String subKey, String secretKey, String channel,
                           IPubNubReceiveListener pubNubReceiveListener) {
        this.mChannelName = channel;
        this.mPubNubSubscribeCallback = new PubNubSubscribeCallback(pubNubReceiveListener);
        pubnub = new Pubnub(pubKey, subKey, secretKey, "", true);
    }

    public void subscribe() {

        // Each subscribe from the unsubscribed state builds a new client from the app's
        // string-resource keys, replacing the one made in the constructor. Resume-on-reconnect
        // lets the subscription continue after a dropped connection.
        if (!subscribed) {
            // No secret key: it stays with the server, and the client only subscribes.
            pubnub = new Pubnub(GettApplication.getContext().getString(R.string.PubNuub_PublishKey),
                    GettApplication.getContext().getString(R.string.PubNuub_SubscribeKey),
                    "", "", true);
            pubnub.setResumeOnReconnect(true);
            Logger.d(TAG, "Init pubnub connection");
            // The flag is raised before the call and lowered again if the call throws, so after a
            // failed attempt the next subscribe tries again.
            subscribed = true;
            try {
                Logger.i(TAG, "pubnub subscribe");
                pubnub.subscribe(new String[]{mChannelName}, mPubNubSubscribeCallback);
                Logger.i(TAG, "pubnub subscribed");
            } catch (PubnubException e) {
                subscribed = false;
                e.printStackTrace();
            }
        }
    }

    public void unsubscribe() {
        if (subscribed) {
            Logger.i(TAG, "pubnub going unsubscribe");
            pubnub.unsubscribeAll();
            subscribed = false;
        }
    }

    /**
     * As a static class it keeps only the listener and no reference to the messenger. Errors are
     * only logged, never forwarded.
     */
    private static class PubNubSubscribeCallback extends Callback {

        private IPubNubReceiveListener mPubNubReceiveListener;

        public PubNubSubscribeCallback(IPubNubReceiveListener pubNubReceiveListener){
            this.mPubNubReceiveListener = pubNubReceiveListener;
        }

        @Override
        public void errorCallback(String channel, PubnubError error) {
            Logger.e(TAG, "error " + error.toString());
        }

        @Override
        public void successCallback(String channel, Object message) {
            Logger.d(TAG, "Received pubnub message: " + message.toString());
            mPubNubReceiveListener.onPubNubMessageReceived(message);
        }
    }
}
