/*
 * Handles Firebase Cloud Messaging callbacks for incoming pushes and new tokens. Each incoming
 * message is first reported to AnalyticsEventTracker, then offered to Braze, and only if Braze
 * does not take it and shouldIgnore allows it is its data passed to PushNotificationHelper. A new
 * token is stored in ApplicationSettings and passed to the push SDKs. It is registered with the
 * account through UpdatePushTokenUseCaseImpl only when the account state is 2, the same state
 * shouldIgnore requires.
 */
package com.veldevia.android.legacy.gcm;

import android.util.Log;

import com.braze.push.BrazeFirebaseMessagingService;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.useCases.notificationssettings.UpdatePushTokenUseCase;
import com.veldevia.android.legacy.useCases.notificationssettings.UpdatePushTokenUseCaseImpl;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import unnamed.AnalyticsEventTracker;
import unnamed.Logger;
import unnamed.PushNotificationHelper;

public class PushReceivedListenerService extends FirebaseMessagingService {

    public static final String TAG = "GT/" + PushReceivedListenerService.class
            .getSimpleName();

    /**
     * True for a null message, null data or any account state other than 2; onMessageReceived
     * calls it twice, once for the analytics flag and once to drop the message.
     */
    public final boolean shouldIgnore(RemoteMessage remoteMessage) {
        return remoteMessage == null || remoteMessage.getData() == null ||
                ApplicationSettings.getInstance().getAccountState() != 2;
    }


    /**
     * Keeps the refreshed push token, passes it on to the push SDKs and, for a signed-in user,
     * registers it with the user's account.
     *
     * @param refreshedToken the new token
     */
    public final void refreshPushRegistration(final String refreshedToken) {
        ApplicationSettings.getInstance().setFirebaseMessagingToken(refreshedToken, true);
        PushNotificationHelper.sendPushTokenToSdks();
        // Below state 2 the token is still stored and sent to the SDKs; only the account
        // registration is skipped.
        if (ApplicationSettings.getInstance().getAccountState() == 2) {
            UpdatePushTokenUseCase.Request request = new UpdatePushTokenUseCase.Request();
            request.setPushToken(refreshedToken);
            new UpdatePushTokenUseCaseImpl().execute(request);
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage message) {
        try {
            // Tracking comes before the Braze check, so every message is recorded, Braze and
            // ignored ones included; the null checks make a null message record an empty string.
            AnalyticsEventTracker.getInstance().trackPushEventReceived(shouldIgnore(message),
                    message != null && message.getData() != null ? message.getData().toString() : "");

            // A message Braze handles ends here, so it never reaches PushNotificationHelper,
            // whatever the account state.
            if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, message)) {
                return;
            }
            if (shouldIgnore(message)) {
                Logger.debug(TAG, "Ignoring push because user are not logged in anymore");
                return;
            }
            Logger.info(TAG, "Got GCM message, passing it to push manager");
            // Any exception from tracking or handling is caught and logged.
            PushNotificationHelper.handlePushData(message.getData());
        } catch (Exception e) {
            // The exception is logged with android.util.Log and swallowed, so the callback returns
            // normally.
            Log.e(TAG, "Failed to process push message", e);
        }
    }

    @Override
    public void onNewToken(String token) {
        Logger.debug(TAG, "onTokenRefresh: " + token);
        refreshPushRegistration(token);
    }
}
