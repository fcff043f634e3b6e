/*
 * Decides whether the app runs on an emulator by testing the device's Build properties against
 * patterns that emulator images use, returning true on the first match.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceInspector {

    /**
     * @return true when the build properties are those of an emulator image
     */
    public static boolean isEmulator(Context context) {
        // String.valueOf turns a null Build field into the text "null", so the later startsWith
        // and contains checks never throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        // Any single match is enough: a fingerprint such as "generic/sdk..." returns true at once,
        // and the brand and device must both start with "generic" to count.
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || product.contains("sdk")
                || product.contains("emulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }
}
