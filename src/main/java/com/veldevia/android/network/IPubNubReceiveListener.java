/*
 * Callback that receives each message arriving on a subscribed PubNub channel.
 */
package com.veldevia.android.network;

public interface IPubNubReceiveListener {

    public void onPubNubMessageReceived(Object message);
}
