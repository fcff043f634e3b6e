/*
 * Routes each intent it receives on the IntentService worker thread by action. Registration
 * results go to handleRegistration, received messages to onMessage, retry alarms back into
 * register, and anything else to onGetTaxiNotification. When onRegistered fails with an
 * IOException, an alarm is set that later delivers ACTION_RETRY to this service. The delay lives
 * in the static backoffMs: a new registration id or an unregistration resets it, and each
 * scheduled retry doubles it.
 */
package com.veldevia.android.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.IOException;

import unnamed.Logger;

/**
 * Base of the GCM service: GCMBroadcastReceiver hands it every GCM intent, and it calls the
 * subclass for each kind: a registration result (registered, unregistered or an error), a push
 * message, or one of the app's own notifications (any other intent). A failed registration is
 * retried with a doubling back-off.
 */
public abstract class GCMBaseReceiver extends IntentService {

    private static final String TAG = "GT/GCMBaseReceiver";

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";
    private static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    private static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String EXTRA_UNREGISTERED = "unregistered";
    private static final String EXTRA_ERROR = "error";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";

    private static final long DEFAULT_BACKOFF_MS = 3000;
    /**
     * One hour in milliseconds, the cap on backoffMs.
     */
    private static final long MAX_BACKOFF_MS = 60 * 60 * 1000;

    /**
     * Static, so all instances share one delay and it lasts between intents while the process
     * lives; a new process starts again at 3000 ms.
     */
    private static long backoffMs = DEFAULT_BACKOFF_MS;

    private final String senderId;

    protected GCMBaseReceiver(String senderId) {
        super("GCMBaseReceiver");
        this.senderId = senderId;
    }

    /** Passes a GCM intent on to the app's GCM service (GCMReceiver). */
    public static void runIntentInService(Context context, Intent intent) {
        // setClass replaces the intent's target, so the incoming action and extras reach
        // GCMReceiver unchanged.
        intent.setClass(context, GCMReceiver.class);
        context.startService(intent);
    }

    protected abstract void onRegistered(Context context, String registrationId) throws IOException;

    protected void onUnregistered(Context context) {
        backoffMs = DEFAULT_BACKOFF_MS;
    }

    protected abstract void onError(Context context, String errorId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onGetTaxiNotification(Context context, Intent intent);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            handleRegistration(intent);
        } else if (ACTION_RECEIVE.equals(action)) {
            // deleted_messages and send_error notices carry no message
            String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
            // Only a missing type or "gcm" reaches onMessage; every other type is dropped.
            if (messageType == null || "gcm".equals(messageType)) {
                onMessage(this, intent);
            }
        } else if (ACTION_RETRY.equals(action)) {
            register();
        } else {
            // A null action also lands here, since none of the equals checks match it.
            onGetTaxiNotification(this, intent);
        }
    }

    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(EXTRA_ERROR);
        // The extras are checked in order: a registration id wins over unregistered, which wins
        // over error; an intent with none of them is ignored.
        if (registrationId != null) {
            // Reset before onRegistered, so a failed upload retries after 3000 ms and not after a
            // delay left from earlier failures.
            backoffMs = DEFAULT_BACKOFF_MS;
            try {
                onRegistered(this, registrationId);
            } catch (IOException e) {
                Logger.e(TAG, "registration not sent: " + e.getMessage());
                // Only an IOException schedules a retry; any other exception from onRegistered
                // propagates out of onHandleIntent.
                scheduleRegistrationRetry(this);
            }
        } else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
            onUnregistered(this);
        } else if (error != null) {
            // The error is only reported; retrying is left to the subclass, which can call
            // scheduleRegistrationRetry.
            onError(this, error);
        }
    }

    /** Asks GCM for a registration id of this app and sender. */
    private void register() {
        Intent registration = new Intent(ACTION_REGISTER);
        registration.setPackage(GSF_PACKAGE);
        // The "app" extra is the PendingIntent by which the GCM service identifies the requesting
        // app.
        registration.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        registration.putExtra("sender", senderId);
        try {
            startService(registration);
        } catch (RuntimeException e) {
            // A failed start is only logged; no retry is scheduled for it.
            Logger.e(TAG, "GCM is not available: " + e.getMessage());
        }
    }

    /** Registers again after the back-off, which doubles (up to an hour) with every retry. */
    protected void scheduleRegistrationRetry(Context context) {
        Intent retry = new Intent(ACTION_RETRY);
        retry.setClass(context, getClass());
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so a new
        // alarm replaces a pending one instead of adding a second.
        PendingIntent pendingRetry = PendingIntent.getService(context, 0, retry,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // ELAPSED_REALTIME does not wake the device; an alarm due during sleep fires at the
            // next wake.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoffMs, pendingRetry);
        }
        // Doubled after scheduling, so delays run 3000, 6000, 12000 ms and so on; 3,072,000
        // doubles to 6,144,000 and is clamped to 3,600,000.
        backoffMs = Math.min(backoffMs * 2, MAX_BACKOFF_MS);
    }
}
