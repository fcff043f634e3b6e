package com.veldevia.android.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import com.veldevia.android.settings.Settings;

import unnamed.AppState;
import unnamed.Logger;
import unnamed.PushNotificationHelper;

import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;

public class SendPushTokenJobService extends JobIntentService {

    private static final String TAG = "GT/" + SendPushTokenJobService.class.getSimpleName();

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SendPushTokenJobService.class, 1699, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Logger.info(TAG, "Handle work");
        sendTokenToServer(PushNotificationHelper.getPushToken());
    }

    private void sendTokenToServer(String token) {
        // Returns without scheduling a retry when the user state is not 2 or the environment is
        // US.
        if (Settings.getInstance().getAccountState() != 2 || Settings.getInstance().isUnitedStates()) {
            Logger.debug(TAG, "Attempt to send token for not active user");
            return;
        }

        Logger.info(TAG, "Send push registration token to server");
        // The old API's token call (IServerApi.updateGCMToken) carries the user's phone and the token;
        // it has no field for the push preferences.
        IServerApi api = new ServerApi();
        if (api.updateGCMToken(Settings.getInstance().getUserPhone(), token).getThrowable() != null) {
            // Any error schedules a retry. A success does not reset the stored backoff.
            scheduleRetry(token);
        }
    }

    /**
     * Schedules a broadcast that retries sending the token after the current backoff,
     * and doubles the backoff for the next attempt.
     */
    private void scheduleRetry(String token) {
        // Delays cycle through 30000, 60000 and 120000 ms. After 120000 the next stored value
        // would be 240000, so it resets to 30000.
        long backoff = getBackoff(getApplicationContext());
        Logger.info(TAG, "Scheduling registration retry, backoff = " + backoff);

        Intent retryIntent = new Intent(this, SendPushTokenRetryReceiver.class);
        retryIntent.putExtra("PARAM_GCM_TOKEN", token);
        // With request code 0 the same PendingIntent is reused. A new alarm replaces a pending
        // one, and FLAG_UPDATE_CURRENT puts the new token into its extras.
        PendingIntent pending =
                PendingIntent.getBroadcast(getApplicationContext(), 0,
                        retryIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(
                Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device. The retry fires at the first time the device
        // is awake after the delay.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, pending);

        saveBackoff(getApplicationContext(), 2 * backoff);
    }

    /**
     * Gets the stored retry backoff in milliseconds.
     *
     * @param ctx the context object.
     * @return the stored backoff.
     */
    private long getBackoff(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.google.android.c2dm",
                Context.MODE_PRIVATE);
        // The default is 30000 ms when nothing has been stored yet.
        return prefs.getLong("backoff", 30000);
    }

    /**
     * Saves the retry backoff; once it exceeds two minutes it starts over from the initial value.
     *
     * @param ctx     the context object.
     * @param backoff the backoff to store.
     */
    private void saveBackoff(Context ctx, long backoff) {
        SharedPreferences prefs = ctx.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        long newBackoff = backoff > 120000 ? 30000 : backoff;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("backoff", newBackoff);
        editor.apply();
    }
}
