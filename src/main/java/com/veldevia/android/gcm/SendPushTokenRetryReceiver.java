/*
 * Fires from the retry alarm that SendPushTokenJobService sets after a failed token send.
 */
package com.veldevia.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;

public class SendPushTokenRetryReceiver extends BroadcastReceiver {

    private static final String TAG = "GT/" + SendPushTokenRetryReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "Send push token retry on receive");

        // Queues the same job again; it fetches the current token and sets the next retry if the
        // send fails again.
        Intent serviceIntent = new Intent(context, SendPushTokenJobService.class);
        SendPushTokenJobService.enqueueWork(context, serviceIntent);
    }
}
