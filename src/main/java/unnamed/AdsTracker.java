package unnamed;

import android.content.Context;

/**
 * The in-app ads tracker of the old ride service: its settings (whether ads are enabled, the ad app id,
 * the scope class, channel and campaign) and whether it runs. The ad network's SDK is not part of this
 * build, so nothing is sent; pause and resume only switch it off and on.
 */
public class AdsTracker {

    private final Context context;
    private final boolean enabled;
    private final int appId;
    private final String scopeClassName;
    private final String channelId;
    private final String campaignId;
    private boolean running;

    public AdsTracker(Context context, boolean enabled, int appId, String scopeClassName, String channelId,
                      String campaignId) {
        this.context = context;
        this.enabled = enabled;
        this.appId = appId;
        this.scopeClassName = scopeClassName;
        this.channelId = channelId;
        this.campaignId = campaignId;
        this.running = enabled;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = enabled;
    }
}
