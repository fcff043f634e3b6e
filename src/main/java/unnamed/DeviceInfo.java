package unnamed;

import com.veldevia.android.legacy.GettApplication;

/**
 * The device's identity as the legacy server calls send it: the Android id of the device and the
 * push token the app registered (PushNotificationHelper keeps it).
 */
public class DeviceInfo {

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId(GettApplication.getAppContext());
    }

    public static String getPushToken() {
        return PushNotificationHelper.getPushToken();
    }
}
