/*
 * Handles a broadcast whose action matches OPEN_URL, ignoring case. When a DATA extra is present,
 * it logs out, clears app state, settings, cache and database, stores the URL with
 * GettApplication.setCachedString, then starts the app's launch activity. Without DATA, nothing
 * happens.
 */
package com.veldevia.android.broadcast;

import com.veldevia.android.legacy.GettApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldevia.android.settings.Settings;

import java.sql.SQLException;

import unnamed.AppState;
import unnamed.CacheManager;
import unnamed.DatabaseManager;
import unnamed.SessionManager;

public class RunGetTaxiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equalsIgnoreCase("com.veldevia.android.OPEN_URL")) {
            String url = intent.getStringExtra("DATA");

            if(url != null) {
                SessionManager.getInstance().logout();
                AppState.getInstance().clearSettings();
                AppState.getInstance().clearRide();
                AppState.getInstance().clearProfile();
                AppState.getInstance().resetSessionFlags();
                Settings.getInstance().clearPreferences();
                CacheManager.getInstance().clear();
                // A failed database clear is only printed, and the URL is still cached and the app
                // relaunched.
                try {
                    DatabaseManager.getInstance().clearDatabase();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                GettApplication.setCachedString(url);
                Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // If the launch activity is already in the task, activities above it are finished
                // instead of another copy being stacked on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            }

        }

    }

    
}
