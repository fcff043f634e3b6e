/*
 * Stand-in for the initialisation parameters of the EvdeDex in-app chat SDK (not served by any
 * registry): brand id, app id and the callback that receives the result.
 */
package unnamed;

public class EvdeDexConfig {

    private final String brandId;
    private final String appId;
    private final EvdeDexCallback callback;

    public EvdeDexConfig(String brandId, String appId, EvdeDexCallback callback) {
        this.brandId = brandId;
        this.appId = appId;
        this.callback = callback;
    }

    String getBrandId() {
        return brandId;
    }

    String getAppId() {
        return appId;
    }

    EvdeDexCallback getCallback() {
        return callback;
    }
}
