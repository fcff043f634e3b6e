package com.veldevia.android.legacy.gcm;

import com.braze.push.BrazeFirebaseMessagingService;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.AnalyticsEventTracker;
import unnamed.Logger;
import unnamed.PushNotificationHelper;

public class PushReceivedListenerService extends FirebaseMessagingService {

    public static final String TAG = "GT/" + PushReceivedListenerService.class
            .getSimpleName();

    /**
     * A message is dropped when it is null, has no data map, or the account state is anything
     * other than 2.
     */
    public final boolean shouldIgnore(RemoteMessage remoteMessage) {
        return remoteMessage == null || remoteMessage.getData() == null ||
                ApplicationSettings.getInstance().getAccountState() != 2;
    }


    /**
     * Passes the refreshed push token on to the push SDKs.
     *
     * @param refreshedToken the new token
     */
    public final void refreshPushRegistration(final String refreshedToken) {
        PushNotificationHelper.sendPushTokenToSdks();
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        try {
            // Tracking runs before the Braze check, so Braze pushes and dropped pushes are tracked
            // too; a null message or data is reported as an empty string.
            AnalyticsEventTracker.getInstance().trackPushEventReceived(shouldIgnore(message),
                    message != null && message.getData() != null ? message.getData().toString() : "");

            // Braze pushes stop here, before the account-state check.
            if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message)) {
                return;
            }
            if (shouldIgnore(message)) {
                Logger.debug(TAG, "Ignoring push because user are not logged in anymore");
                return;
            }
            Logger.info(TAG, "Got GCM message, passing it to push manager");
            // Any exception from tracking or handling is caught and discarded.
            PushNotificationHelper.handlePushData(message.getData());
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger.debug(TAG, "onTokenRefresh: " + token);
        refreshPushRegistration(token);
    }
}
