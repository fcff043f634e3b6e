/*
 * Forwards each incoming Firebase data message to PushNotificationHelper, but only while the
 * account state is 2.
 */
package com.veldevia.android.gcm;

import com.veldevia.android.settings.Settings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.Logger;
import unnamed.PushNotificationHelper;

/**
 * Receive the push and pass it to the central push mechanism
 */
public class PushReceivedListenerService extends FirebaseMessagingService {

    private static final String TAG = "GT/" + PushReceivedListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Drops a null message, a message without data, and any push while the account state is
        // not 2.
        if (message == null || message.getData() == null || Settings.getInstance().getAccountState() != 2) {
            Logger.info(TAG, "Ignoring push because user are not logged in anymore");
            return;
        }
        Logger.debug(TAG, "Got GCM message, passing it to push manager");
        PushNotificationHelper.handlePushData(message.getData());
    }
}
