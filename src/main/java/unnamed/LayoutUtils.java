package unnamed;

import java.util.Locale;

/**
 * Facts about the device and locale the layouts depend on: text direction, tablet size and the
 * device language.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /** True when the current locale is written right to left. */
    public static boolean isRtl() {
        return LocaleUtils.isRtl();
    }

    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /** The device's language code ("en", "he", "ru" ...). */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
