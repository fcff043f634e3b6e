package com.veldevia.android.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldevia.android.core.RideService;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import com.google.android.gms.gcm.GcmListenerService;

public class GettGcmListenerService extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Account state 2 means the user is logged in
        if (Settings.getInstance().getAccountState() != 2) {
            // Pushes arriving while the account state is not 2 are dropped, not queued for later.
            Logger.d("GT/MyGcmListenerService", "Ignoring push because user are not logged in anymore");
        } else {
            Logger.e("GT/MyGcmListenerService", "Got GCM message, passing it to ride service");

            // Passing the message to ride service
            Intent commandIntent = RideService.createIntent(getApplicationContext());
            // Every payload key is copied as an extra, so RideService reads the push from the
            // command intent itself.
            commandIntent.putExtras(data);
            startService(commandIntent);
        }
    }

    /**
     * Any failure is only logged, so callers get no signal that the notification stayed up.
     */
    public static void cancelNotification(Context ctx, int id) {
        try {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
            nMgr.cancel(id);
        } catch (Exception e) {
            Logger.e("GT/MyGcmListenerService", "Could not cancel notification");
        }
    }

    public static void cancelRideNotification(Context ctx) {
        cancelNotification(ctx, 12345);
    }
}
