package unnamed;

import android.content.Context;

/**
 * Stand-in for registering with the outside push messaging service: logs the registration.
 */
public class PushRegistrar {

    public static void register(String channelId, String appName, Context context) {
        Logger.info("PushRegistrar", "push registration for " + appName + " on channel " + channelId
                + " (" + context.getPackageName() + ")");
    }
}
