package unnamed;

/**
 * The auto-pay state of this run: the token of the card auto pay was turned on with, and whether
 * turning it on still waits for the server.
 */
public class AutoPayStore {

    private static final AutoPayStore INSTANCE = new AutoPayStore();

    private String autoPayToken;
    private boolean autoPayPending;

    public static AutoPayStore getInstance() {
        return INSTANCE;
    }

    public void setAutoPayToken(String token) {
        autoPayToken = token;
    }

    public void setAutoPayPending(boolean pending) {
        autoPayPending = pending;
    }
}
