/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the service that keeps the chat's data while the user is in
 * another app (picking a file). The stand-in holds no chat data: it only keeps the brand id it was
 * started for.
 */
package com.evdedex.infra.messaging_ui.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ConversationInBackgroundService extends Service {

    private String brandId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            brandId = intent.getStringExtra("bundle_brand_id");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
