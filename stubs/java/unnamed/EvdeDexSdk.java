/*
 * Stand-in for the EvdeDex in-app chat SDK (not served by any registry). It opens no chat
 * connection; init answers the callback as the SDK would: an error without a brand id,
 * otherwise initialised (then the SDK's chat screen may open: SdkInitializer). The host's event
 * listener is kept (setCallback); with no connection, no event reaches it.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.messaging_ui.fragment.ConversationFragment;
import androidx.fragment.app.Fragment;
import com.evdedex.infra.log.AppLogger;

public class EvdeDexSdk {

    /** The SDK's logger; the chat screen sets its level. */
    public static final AppLogger logger = AppLogger.instance;

    private static volatile SdkEventListener eventListener;
    private static volatile String brandId;

    private static final EvdeDexSdk INSTANCE = new EvdeDexSdk();

    public static EvdeDexSdk getInstance() {
        return INSTANCE;
    }

    public ConversationController getMessagingController() {
        return MessagingFactory.getInstance().getController();
    }

    public static void init(Context context, EvdeDexConfig config) {
        EvdeDexCallback callback = config.getCallback();
        if (TextUtils.isEmpty(config.getBrandId()) || TextUtils.isEmpty(config.getAppId())) {
            if (callback != null) {
                callback.onError(new IllegalArgumentException("brand id and app id are required"));
            }
            return;
        }
        brandId = config.getBrandId();
        SdkContextHolder.getInstance().init(context);
        SdkInitializer.getInstance().setInitialized(true);
        if (callback != null) {
            callback.onInitialized();
        }
    }

    /** The host's listener of the chat's events. */
    public static void setCallback(SdkEventListener listener) {
        eventListener = listener;
    }

    public static SdkEventListener getCallback() {
        return eventListener;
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

    /** The chat screen of the brand the SDK was initialised with. */
    public static Fragment getConversationFragment(LPAuthenticationParams authParams, ConversationViewParams viewParams) {
        return ConversationFragment.newInstance(brandId, authParams, viewParams, true);
    }
}
