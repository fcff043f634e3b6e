package unnamed;

import android.content.Context;
import android.content.Intent;

import com.veldevia.android.gcm.RegistrationIntentService;

/**
 * Registers the device for push messages: it starts gcm/RegistrationIntentService, which fetches
 * the push token and sends it to the server when it changed.
 */
public final class PushRegistry {

    private static final PushRegistry INSTANCE = new PushRegistry();

    private PushRegistry() {
    }

    public static PushRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        context.startService(new Intent(context, RegistrationIntentService.class));
    }
}
