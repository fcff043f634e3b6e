/*
 * Stand-in for the EvdeDex in-app chat SDK (not served by any registry). It opens no chat
 * connection; init answers the callback as the SDK would: an error without a brand id,
 * otherwise initialised.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class EvdeDexSdk {

    public static void init(Context context, EvdeDexConfig config) {
        EvdeDexCallback callback = config.getCallback();
        if (TextUtils.isEmpty(config.getBrandId()) || TextUtils.isEmpty(config.getAppId())) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("brand id and app id are required"));
            }
            return;
        }
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
