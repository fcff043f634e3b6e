package unnamed;

import android.content.Context;

/**
 * The ride's notification channel that the legacy ride service sets up with a host, a port and credentials.
 * Nothing in this tree gives those values or serves such a channel, so it only keeps them and whether it runs.
 */
public class RideNotifier {

    public final Context context;
    public final boolean enabled;
    public final int port;
    public final String host;
    public final String username;
    public final String password;
    public boolean running;

    public RideNotifier(Context context, boolean enabled, int port, String host, String username, String password) {
        this.context = context;
        this.enabled = enabled;
        this.port = port;
        this.host = host;
        this.username = username;
        this.password = password;
    }

    public void start() {
        running = enabled;
    }

    public void stop() {
        running = false;
    }
}
