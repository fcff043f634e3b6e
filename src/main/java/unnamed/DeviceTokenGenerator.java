package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The token the app generates for this installation: a random UUID made on first use and kept
 * in the app's preferences, so every later call returns the same token.
 */
public final class DeviceTokenGenerator {

    private static final String PREFS_FILE = "device_token";
    private static final String KEY_TOKEN = "DEVICE_GENERATED_TOKEN";

    private DeviceTokenGenerator() {
    }

    public static synchronized String generate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
