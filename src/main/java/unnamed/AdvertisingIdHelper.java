/*
 * Reads the advertising ID from Google Play services using the app context, giving null when the
 * user limits ad tracking or the lookup fails, and reports the limit setting.
 */
package unnamed;

import com.veldevia.android.legacy.GettApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdHelper {
    public static String getAdvertisingId() {
        String val = null;
        try {
            // getAdvertisingIdInfo blocks and throws if called on the main thread, which lands in
            // the catch and yields null.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GettApplication.getAppContext());
            if (!adInfo.isLimitAdTrackingEnabled()) {
                val = adInfo.getId();
            }
        } catch (Exception e) { }

        return val;
    }

    public static boolean isAdTrackingLimited() {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(GettApplication.getAppContext());
            return adInfo.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            //Do nothing, we could not check
        }

        // An unknown state counts as limited.
        return true;
    }
}
