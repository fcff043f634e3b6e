// Stands in for the JedAI push SDK's service start (not served): the SDK's service is not here, so nothing starts.
package unnamed;

import android.content.Context;

public class ServiceLauncher {

    public static void launch(Context context) {
    }
}
