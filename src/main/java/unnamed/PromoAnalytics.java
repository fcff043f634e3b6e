package unnamed;

import com.veldevia.android.legacy.model.PromoInfo;

/** Analytics of the division promo dialog of the legacy pickup screen: shown, and the rider's answer. */
public final class PromoAnalytics {

    private PromoAnalytics() {
    }

    public static void trackPromoShown(PromoInfo promoInfo, boolean fromLines) {
        AnalyticsTracker.getInstance().trackEvent("promo_shown",
                "promo=" + (promoInfo != null ? promoInfo.getPromoId() : null) + " from_lines=" + fromLines);
    }

    /** promoCode is null when the promo has none; accepted is true only when the promo was taken up. */
    public static void trackPromoAction(String promoCode, String promoId, boolean accepted) {
        AnalyticsTracker.getInstance().trackEvent("promo_action",
                "code=" + promoCode + " promo=" + promoId + " accepted=" + accepted);
    }
}
