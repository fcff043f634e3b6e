/*
 * Decides whether an incoming push broadcast should start a data sync. onReceive needs a flag
 * extra. If the profile has sync off, it launches the service only for configured, enabled user
 * settings, and otherwise stops. isSyncDue then applies a force flag, a six-hour gap and a
 * five-minute freshness window.
 */
package com.fenronor.jedai.pocg01.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppProfile;
import unnamed.DebugLog;
import unnamed.ServiceLauncher;
import unnamed.SyncRunner;
import unnamed.UserSettings;
import unnamed.Utils;

public class GcmReceiver extends BroadcastReceiver {

    // Encoded string table and key read by decodeString
    private static char[] encodedChars = {};
    /**
     * Multiplied by the character index in decodeString; the cast to char keeps only the low 16
     * bits.
     */
    private static long decodeKey = -127013319301349267L;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A message without this extra is logged and ignored; isSyncDue reads the same key again
        // as a boolean.
        if (!intent.getExtras().containsKey(decodeString(0, '\0', 6).intern())) {
            decodeString(6, '\ubda1', 44).intern();
            DebugLog.log();
        } else {
            decodeString(50, '\0', 26).intern();
            DebugLog.log();
            if (!AppProfile.getInstance().isSyncEnabled()) {
                if (UserSettings.getInstance(context.getApplicationContext()).isConfigured() && UserSettings.getInstance(context.getApplicationContext()).isEnabled()) {
                    ServiceLauncher.launch(context.getApplicationContext());
                } else {
                    decodeString(76, '\u06f7', 40).intern();
                    DebugLog.log();
                    return;
                }
            }
            if (isSyncDue(intent)) {
                // The time is stored before the run, so a message within six hours fails the lag
                // check unless forced.
                AppProfile.getInstance().setLastSyncTime(System.currentTimeMillis());
                SyncRunner.run(context, decodeString(116, '\u71d9', 7).intern());
            }
        }
    }

    private static boolean isSyncDue(Intent intent) {
        try {
            // Boolean.parseBoolean is true only for the text true in any case, so any other value
            // ends the check.
            if (!Boolean.parseBoolean(intent.getExtras().getString(decodeString(0, '\0', 6).intern()))) {
                return false;
            }
            // The force flag skips both time checks.
            if (intent.getExtras().containsKey(decodeString(123, '\u037d', 4).intern()) && Boolean.parseBoolean(intent.getExtras().getString(decodeString(123, '\u037d', 4).intern()))) {

                decodeString(127, '\0', 36).intern();
                DebugLog.log();
                return true;
            }
            // A last sync 5 hours ago gives 18,000,000 ms, below 21,600,000, so no sync.
            if (System.currentTimeMillis() - AppProfile.getInstance().getLastSyncTime() < MILLISECOND_LAG) {
                return false;
            }
            // The extra holds seconds; 1700000000.5 becomes 1700000000500 ms after the multiply
            // and truncating cast.
            long serverTimeStamp = (long) (Double.parseDouble(intent.getExtras().getString(decodeString(194, '\0', 10).intern())) * 1000);
            decodeString(204, '\u75f6', 17).intern();
            DebugLog.log();
            if (Utils.currentTimeMillis() - serverTimeStamp < MS_IN_FIVE_MINUTES) {
                return true;
            }
            return false;
        } catch (NumberFormatException ex) {
            decodeString(163, '\u9ed0', 31).intern();
            ex.getMessage();
            DebugLog.log();
        }
        return false;
    }

    // XORs a slice of the encoded table with the index, the key and the given char
    private static String decodeString(int offset, char key, int length) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    private static final int MILLISECOND_LAG = 1000 * 60 * 60 * 6;
    private static final int MS_IN_FIVE_MINUTES = 1000 * 60 * 5;
}
