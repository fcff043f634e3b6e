package unnamed;

/**
 * A host of the in-app ads tracker (core.RideService): sets it up, pauses and resumes it.
 */
public interface AdsHost {

    void initAds(boolean enabled, int appId, String scopeClassName, String channelId, String campaignId);

    void pauseAds();

    void resumeAds();
}
