/*
 * When Firebase refreshes the token, clears the stored push token and queues
 * SendPushTokenJobService to send the new one.
 */
package com.veldevia.android.gcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.Logger;
import unnamed.PushManager;

public class PushTokenListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "GT/" + PushTokenListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        Logger.info(TAG, "onTokenRefresh");

        // The old token is cleared before the send job is queued.
        clearPushToken();

        scheduleTokenSend();
    }

    private void clearPushToken() {
        PushManager.clearToken();
    }

    private void scheduleTokenSend() {
        Intent intent = new Intent(this, SendPushTokenJobService.class);
        SendPushTokenJobService.enqueueWork(this, intent);
    }
}
