/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's connections to the chat server. Like EvdeDexSdk, the
 * stand-in holds none, so there is nothing to disconnect, reset or shut down.
 */
package unnamed;

public class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void disconnect() {
    }

    public void reset() {
    }

    public void shutDown() {
    }
}
