/*
 * Turns the retry alarm set by SendPushTokenJobService back into new work for that service, so the
 * token send runs again on the job's worker thread.
 */
package com.veldevia.android.legacy.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLogger;

public class SendPushTokenRetryReceiver extends BroadcastReceiver {

    public static final String LOG_TAG = "GT/" + SendPushTokenRetryReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug(LOG_TAG, "Send push token retry on receive");
        Intent serviceIntent = new Intent(context, SendPushTokenJobService.class);
        SendPushTokenJobService.enqueue(context, serviceIntent);
    }
}
