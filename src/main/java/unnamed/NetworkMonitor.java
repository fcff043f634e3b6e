/*
 * Watches the default network through one system callback and keeps whether it is up in a static
 * flag; init registers that callback once per process.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Follows the device's default network and logs when it comes and goes.
 */
public class NetworkMonitor {

    private static volatile boolean connected;
    /**
     * Read and set only inside the synchronized init, so concurrent calls cannot register the
     * callback twice.
     */
    private static boolean registered;

    public static synchronized void init(Context context) {
        if (registered) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                connected = true;
                Logger.debug("NetworkMonitor", "network available");
            }

            @Override
            public void onLost(Network network) {
                connected = false;
                Logger.debug("NetworkMonitor", "network lost");
            }
        });
        // Set only after registering, so a call that found no connectivity service leaves a later
        // call free to try again.
        registered = true;
    }
}
