package unnamed;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {

    /**
     * @return the device's Android id, or null when it cannot be read
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
