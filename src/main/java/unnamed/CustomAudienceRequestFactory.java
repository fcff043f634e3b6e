/*
 * Static helper that hands out a fresh JoinCustomAudienceRequest builder on each call.
 */
package unnamed;

import android.adservices.customaudience.JoinCustomAudienceRequest;

public final class CustomAudienceRequestFactory {
    public static JoinCustomAudienceRequest.Builder newBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }
}
