/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the holder of the application context the SDK works with (set
 * when the chat screen attaches).
 */
package unnamed;

import android.content.Context;

public class SdkContextHolder {

    private static final SdkContextHolder INSTANCE = new SdkContextHolder();

    private volatile Context context;

    private SdkContextHolder() {
    }

    public static SdkContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public void clear() {
        context = null;
    }
}
