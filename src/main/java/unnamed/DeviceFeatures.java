package unnamed;

import com.veldevia.android.utils.LocalizationManager;

/**
 * What the device's setup asks of the legacy screens: a right-to-left layout (texts aligned to the
 * right, the tour's right-to-left page adjustments).
 */
public final class DeviceFeatures {

    private DeviceFeatures() {
    }

    /** True when the app runs in a right-to-left language. */
    public static boolean isRtl() {
        return LocalizationManager.isRTL();
    }

    /** The tour's right-to-left adjustments are on: the same as {@link #isRtl()}. */
    public static boolean isEnabled() {
        return isRtl();
    }
}
