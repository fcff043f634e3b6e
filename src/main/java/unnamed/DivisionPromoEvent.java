package unnamed;

import com.veldevia.android.legacy.model.PromoInfo;

/**
 * Posted on the event bus with the promo of a division (legacy model); selected tells whether that division is the
 * selected one. The otto DivisionPromoInfoEvent is the same event for the old model's PromoInfo.
 */
public class DivisionPromoEvent {

    private final PromoInfo promoInfo;
    private final boolean selected;

    public DivisionPromoEvent(PromoInfo promoInfo, boolean selected) {
        this.promoInfo = promoInfo;
        this.selected = selected;
    }

    public PromoInfo getPromoInfo() {
        return promoInfo;
    }

    public boolean isSelected() {
        return selected;
    }
}
