/*
 * Stand-in for the SecuredTouch behavioural-biometrics SDK (not served by any registry). It
 * collects nothing and sends nothing; start() answers the listener as the SDK would: an error
 * without an app id, otherwise initialised with a session uid.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class SecuredTouch {

    /** Error code reported when no app id is configured. */
    private static final int ERROR_NO_APP_ID = 1;

    private static SecuredTouchListener listener;

    public static synchronized void setListener(SecuredTouchListener newListener) {
        listener = newListener;
    }

    public static Builder builder(Context context, String appId) {
        return new Builder(context, appId);
    }

    public static class Builder {
        private final Context context;
        private final String appId;
        private boolean debug;
        private boolean collectSensors;
        private boolean collectTouches;

        Builder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCollectSensors(boolean collectSensors) {
            this.collectSensors = collectSensors;
            return this;
        }

        public Builder setCollectTouches(boolean collectTouches) {
            this.collectTouches = collectTouches;
            return this;
        }

        public void start() {
            SecuredTouchListener current;
            synchronized (SecuredTouch.class) {
                current = listener;
            }
            if (current == null) {
                return;
            }
            String uid = UUID.randomUUID().toString();
            if (TextUtils.isEmpty(appId)) {
                current.onError(uid, "No app id configured", ERROR_NO_APP_ID);
            } else {
                current.onInitialized(uid);
            }
        }
    }
}
