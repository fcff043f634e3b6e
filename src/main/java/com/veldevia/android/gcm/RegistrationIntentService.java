package com.veldevia.android.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.appboy.Appboy;
import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.settings.Settings;
import unnamed.Logger;
import com.google.android.gms.iid.InstanceID;

/**
 * Sends the GCM token to the server: on a retry it resends the token it was given, otherwise it
 * fetches a fresh one.
 */
public class RegistrationIntentService extends IntentService {
    /**
     * Serves as both the log tag and the lock object; string literals are interned, so every
     * synchronization on this literal shares one lock.
     */
    private static final String SYNC_LOCK = "GT/RegIntentService";

    public RegistrationIntentService() {
        super(SYNC_LOCK);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Retry path: the token comes with the intent, so InstanceID and the stored-token
        // comparison are skipped.
        if (intent.hasExtra("PARAM_GCM_TOKEN")) {
            String token = intent.getStringExtra("PARAM_GCM_TOKEN");
            sendRegistrationToServer(token);
        } else {
            try {
                // In the (unlikely) event that multiple refresh operations occur simultaneously, ensure that they are processed sequentially
                synchronized (SYNC_LOCK) {
                    // Generating the instance ID automatically (if not yet generated), or simply retrieve the stored instance ID
                    InstanceID instanceID = InstanceID.getInstance(this);

                    // Creating a registration token for all the entities that are identified using
                    // the InstanceID and authorized to perform actions using the token
                    String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

                    Logger.i(SYNC_LOCK, "GCM Registration Token: " + token);
                    String c2dmIdToken = Settings.getInstance().getPushToken();
                    // Only a token that differs from the stored one, ignoring case, is saved,
                    // forwarded and sent; an unchanged token does nothing.
                    if (c2dmIdToken == null || !c2dmIdToken.equalsIgnoreCase(token)) {
                        // The token is saved before the server call, so a failed send is retried
                        // only through the alarm, not by the next refresh.
                        Settings.getInstance().setPushToken(token);

                        MixPanelNew.Instance().setPushRegistrationId(token);

                        // Enable push notifications
                        Appboy.getInstance(this).registerAppboyPushMessages(token);

                        sendRegistrationToServer(token);
                    }
                }
            } catch (Exception e) {
                // Failures here are only logged and no retry is scheduled.
                Logger.d(SYNC_LOCK, "Failed to complete token refresh");
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the GCM registration token to the server for the logged in user,
     * scheduling a retry if the request fails.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // For any account state other than 2 the token is neither sent nor retried.
        if (Settings.getInstance().getAccountState() == 2) {
            ServerApi serverApi = new ServerApi();
            BaseResponse<Object> response = serverApi.updateGCMToken(Settings.getInstance().getUserPhone(), token);
            if (response.getThrowable() != null) {
                scheduleRegistrationRetry(token);
            }
        } else {
            Logger.e(SYNC_LOCK, "Attempt to send token for not active user");
        }
    }

    protected void scheduleRegistrationRetry(String token) {
        long backoffTimeMs = getBackoff(getApplicationContext());
        Logger.d(SYNC_LOCK, "Scheduling registration retry, backoff = " + backoffTimeMs);
        Intent retryIntent = new Intent("com.google.android.c2dm.intent.RETRY");
        retryIntent.putExtra("PARAM_GCM_TOKEN", token);
        PendingIntent retryPIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, retryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoffTimeMs, retryPIntent);

        // Next retry should wait longer.
        backoffTimeMs *= 2;
        setBackoff(getApplicationContext(), backoffTimeMs);
    }

    /**
     * Get the backoff counter value.
     * <p/>
     * Returns 30000 (30 seconds) if not set, e.g on first attempt.
     */
    private long getBackoff(Context context) {
        final String PREFS_NAME = "com.google.android.c2dm";
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong("backoff", 30000);
    }

    private void setBackoff(Context context, long backoff) {
        final String PREFS_NAME = "com.google.android.c2dm";
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String PREF_BACKOFF = "backoff";
        final long MAX_BACKOFF_MS = 2 * 60 * 1000;
        // Above the 120000 ms cap the value restarts at 30000 instead of clamping. After delays of
        // 30000, 60000 and 120000, the fourth delay is 30000 again.
        if (backoff > MAX_BACKOFF_MS) {
            backoff = 30000;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREF_BACKOFF, backoff);
        editor.apply();
    }
}
