/*
 * Runs push registration and topic membership work on the IntentService worker thread.
 * requestToken, subscribe and unsubscribe each start this service with an action string and, for
 * topics, a topic extra. onHandleIntent compares the action against the same decoded strings to
 * pick the work. A token request fetches an InstanceID token for the app's sender id and stores it
 * in AppProfile. Topic actions call GcmPubSub and report the outcome.
 */
package com.fenronor.jedai.pocg01.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import unnamed.AppProfile;
import unnamed.DebugLog;
import unnamed.Utils;

/**
 * Service to GCM registration and subscription topic
 */
public class JedAIIntentService extends IntentService {

    // Encoded string table and key read by decodeString
    private static char[] encodedChars = {};
    /**
     * Multiplied by the character index in decodeString; the cast to char keeps only the low 16
     * bits.
     */
    private static long decodeKey = -8596411016353122080L;

    public static void requestToken(Context context) {
        Intent intent = new Intent(context, JedAIIntentService.class);
        intent.setAction(decodeString(0, '\0', 9).intern());
        context.startService(intent);
    }

    public static void subscribe(Context context, String topic) {
        Intent intent = new Intent(context, JedAIIntentService.class);
        intent.setAction(decodeString(9, '\0', 9).intern());
        // subscribe and unsubscribe share this extra key, which onHandleIntent reads back.
        intent.putExtra(decodeString(18, '\0', 5).intern(), topic);
        context.startService(intent);
    }

    public static void unsubscribe(Context context, String topic) {
        Intent intent = new Intent(context, JedAIIntentService.class);
        intent.setAction(decodeString(23, '\0', 11).intern());
        intent.putExtra(decodeString(18, '\0', 5).intern(), topic);
        context.startService(intent);
    }

    public JedAIIntentService() {
        // IntentService uses this name for its worker thread.
        super(decodeString(34, '\u594d', 18).intern());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent gives a null action, which equals none of the strings below.
        String action = intent != null ? intent.getAction() : null;
        // Each action check is a separate if with no else, so the comparisons run in turn.
        if (decodeString(0, '\0', 9).intern().equals(action)) {
            String token = fetchToken();
            // When fetching fails the token is null, and that null replaces any earlier stored
            // token.
            AppProfile.getInstance().setPushToken(token);
        }
        if (decodeString(9, '\0', 9).intern().equals(action)) {
            String topic = intent.getExtras().getString(decodeString(18, '\0', 5).intern());
            // A request without a topic does nothing.
            if (topic != null) {
                GcmPubSub pubSub = GcmPubSub.getInstance(this);
                try {
                    pubSub.subscribe(topic, decodeString(195, '\ud3dc', 14).intern(),
                            null);
                    decodeString(209, '\u8332', 35).intern();
                    decodeString(195, '\ud3dc', 14).intern();
                    DebugLog.log();
                } catch (IOException e) {
                    // A failed subscribe is printed and logged only; nothing retries it.
                    e.printStackTrace();
                    decodeString(244, '\0', 31).intern();
                    decodeString(195, '\ud3dc', 14).intern();
                    DebugLog.log();
                }
            }
        }
        if (decodeString(23, '\0', 11).intern().equals(action)) {
            String topic = intent.getExtras().getString(decodeString(18, '\0', 5).intern());
            if (topic != null) {
                GcmPubSub pubSub = GcmPubSub.getInstance(this);
                try {
                    pubSub.unsubscribe(topic, decodeString(195, '\ud3dc', 14).intern());
                } catch (IOException e) {
                    // An unsubscribe failure is only printed, with no log entry.
                    e.printStackTrace();
                }
            }
        }
    }

    private String fetchToken() {
        String token = null;
        InstanceID instanceID = InstanceID.getInstance(this);
        String senderID = Utils.getSenderId(this);
        decodeString(52, '\0', 61).intern();
        instanceID.getId();
        DebugLog.log();
        try {
            // getToken does network I/O, which the worker thread allows; an IOException leaves
            // token null.
            token = instanceID.getToken(senderID, decodeString(113, '\0', 3).intern(), null);
        } catch (IOException e) {
            e.printStackTrace();
            decodeString(116, '\u04e5', 26).intern();
            DebugLog.log();
        }
        decodeString(142, '\udb13', 53).intern();
        DebugLog.log();
        return token;
    }

    // XORs a slice of the encoded table with the index, the key and the given char
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            // At index 0 the product is zero, so the first char is just the table entry XOR key.
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

}
