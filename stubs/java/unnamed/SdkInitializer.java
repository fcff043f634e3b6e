/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): whether the SDK was initialised; EvdeDexSdk.init sets it when it
 * succeeds. The chat screen closes itself while it is not.
 */
package unnamed;

public class SdkInitializer {

    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private volatile boolean initialized;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
