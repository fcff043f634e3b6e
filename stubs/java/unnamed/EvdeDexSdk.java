/*
 * Stand-in for the EvdeDex in-app chat SDK (not served by any registry). It opens no chat
 * connection; init answers the callback as the SDK would: an error without a brand id,
 * otherwise initialised.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.log.AppLogger;

public class EvdeDexSdk {

    /** The SDK's logger; the chat screen sets its level. */
    public static final AppLogger logger = AppLogger.instance;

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

    /**
     * The stand-in holds no chat connection, so there is nothing to reconnect with the fresh
     * authentication.
     */
    public static void reconnect(LPAuthenticationParams authParams) {
    }

    /** Where the image transfer notifications lead; the stand-in transfers no images. */
    public static void setImageServicePendingIntent(PendingIntent pendingIntent) {
    }

    /** The notification shown while an image uploads; the stand-in uploads none. */
    public static void setImageServiceUploadNotificationBuilder(Notification.Builder builder) {
    }

    /** The notification shown while an image downloads; the stand-in downloads none. */
    public static void setImageServiceDownloadNotificationBuilder(Notification.Builder builder) {
    }
}
