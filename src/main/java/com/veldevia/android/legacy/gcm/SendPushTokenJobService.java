/*
 * Sends the device push token to the server from a background job and, when the register call
 * returns a result, schedules a retry through an alarm whose delay doubles each time. Work arrives
 * through enqueue; onHandleWork reads the token from DeviceInfo and passes it to sendPushToken.
 * sendPushToken returns early unless the account state is 2 and the user is active. A non-null
 * result from the register request calls scheduleRetry, which sets a one-shot alarm that fires
 * SendPushTokenRetryReceiver after the stored backoff. scheduleRetry then saves twice that backoff
 * in a private preferences file that getBackoff and saveBackoff share.
 */
package com.veldevia.android.legacy.gcm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.utils.NotificationPreferencesUtilsKt;

import unnamed.AppLogger;
import unnamed.AppUtils;
import unnamed.DeviceInfo;
import unnamed.RegisterPushTokenRequest;
import unnamed.UserSession;
import unnamed.UserStateUtils;

public class SendPushTokenJobService extends JobIntentService {

    public static final String LOG_TAG = "GT/" + SendPushTokenJobService.class.getSimpleName();

    public static void enqueue(Context context, Intent work) {
        // JobIntentService expects the same job id for every enqueue to this service class, so
        // 1699 must stay fixed.
        enqueueWork(context, SendPushTokenJobService.class, 1699, work);
    }

    public final long getBackoff(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "com.google.android.c2dm", Context.MODE_PRIVATE);
        // Gives 30000 ms when no backoff has been saved yet.
        return prefs.getLong("backoff", 30000L);
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public final void scheduleRetry(String registrationToken) {
        long backoff = getBackoff(getApplicationContext());
        AppLogger.debug(LOG_TAG, "Scheduling registration retry, backoff = " + backoff);
        Intent retryIntent = new Intent(this, SendPushTokenRetryReceiver.class);
        retryIntent.putExtra("PARAM_GCM_TOKEN", registrationToken);

        // Request code 0 with the same receiver gives the same PendingIntent each time, so a new
        // alarm replaces any pending retry instead of adding a second one. FLAG_UPDATE_CURRENT
        // puts the new token into its extras.
        PendingIntent retryPIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                retryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts time since boot but does not wake a sleeping device, so the
        // retry may fire later than the backoff when the device next wakes.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, retryPIntent);

        // Next retry should wait longer.
        backoff *= 2;
        // saveBackoff resets anything above 120000 to 30000, so successive delays run 30000,
        // 60000, 120000, then 30000 again (the 240000 that doubling gives is reset).
        saveBackoff(getApplicationContext(), backoff);
    }

    public final void sendPushToken(String registrationToken) {

        // If this check fails, the method only logs and returns, so no retry is scheduled.
        if (ApplicationSettings.getInstance().getAccountState() != 2
                || !UserStateUtils.isUserActive()) {
            AppLogger.warning(LOG_TAG, "Attempt to send token for not active user");
            return;
        }

        AppLogger.debug(LOG_TAG, "Send push registration token to server");
        RegisterPushTokenRequest request = new RegisterPushTokenRequest();
        // The call runs synchronously on the job's worker thread and sends the token with
        // notification preferences built from the user's preferences and the app version name; a
        // null getResult ends the attempt with no retry.
        if (request.register(ApplicationSettings.getInstance().getAuthToken(),
                registrationToken,
                NotificationPreferencesUtilsKt.generateNotificationPreference(UserSession.getInstance().getUserPreferences(), AppUtils.getAppVersionName())).getResult() != null) {
            // try again later, with exponential backoff
            scheduleRetry(registrationToken);
        }
    }


    public final void saveBackoff(Context context, long backoff) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.google.android.c2dm", Context.MODE_PRIVATE);
        // The reset applies only above 120000, so exactly 120000 is kept as the next delay.
        if(backoff > 120000L) backoff = 30000L;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("backoff", backoff);
        editor.apply();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        AppLogger.debug(LOG_TAG, "Handle work");
        // The token is read here when the work runs, not from the intent's extras.
        sendPushToken(DeviceInfo.getPushToken());
    }
}
