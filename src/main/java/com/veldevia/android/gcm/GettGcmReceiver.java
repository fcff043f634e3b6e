package com.veldevia.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger;

public class GettGcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e("GT/GettaxiGcmReceiver", "Got GCM message, passing it to ride service");

        // Passing the message to ride service
        // The ride service is named, not referenced (as ScreenManager names the old screens).
        Intent commandIntent = new Intent().setClassName(context.getApplicationContext(), "com.veldevia.android.core.RideService");
        commandIntent.putExtras(intent.getExtras());
        // Only this path adds the flag; pushes forwarded by GettGcmListenerService reach
        // RideService without it.
        commandIntent.putExtra("gettaxiNotification", true);
        context.startService(commandIntent);
    }
}
