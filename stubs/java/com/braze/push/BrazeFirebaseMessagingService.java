/*
 * Stand-in for com.braze.push.BrazeFirebaseMessagingService of the Braze marketing SDK, which no
 * registry serves. Only its static handleBrazeRemoteMessage is used: it tells whether the push
 * came from Braze (Braze marks its pushes with the data key "_ab"); with no Braze SDK here, such a
 * push is taken as handled and not shown.
 */
package com.braze.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public final class BrazeFirebaseMessagingService {

    private static final String BRAZE_PUSH_KEY = "_ab";

    private BrazeFirebaseMessagingService() {
    }

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        return remoteMessage != null && remoteMessage.getData() != null
                && "true".equals(remoteMessage.getData().get(BRAZE_PUSH_KEY));
    }
}
