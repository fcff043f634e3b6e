package com.veldevia.android.otto.events;

import com.veldevia.android.model.PromoInfo;

/**
 * Event containing promotion info data used to display current promo code
 *
 */
public class DivisionPromoInfoEvent {

    /**
     * Stored exactly as passed; the constructor does no null check, so getPromoInfo can return
     * null.
     */
    private PromoInfo mPromoInfo;
    /**
     * Tells subscribers whether the division this promo belongs to is the one currently active.
     */
    private boolean isDivisionActive;

    /**
     * @return PromoInfo data
     */
    public PromoInfo getPromoInfo() {
        return mPromoInfo;
    }

    /**
     * Constructor
     *
     * @param promoInfo        PromoInfo data
     * @param isDivisionActive true, if the division for which promos info is available - is currently active
     */
    public DivisionPromoInfoEvent(PromoInfo promoInfo, boolean isDivisionActive) {
        mPromoInfo = promoInfo;
        this.isDivisionActive = isDivisionActive;
    }

    public boolean isDivisionActive() {
        return isDivisionActive;
    }
}
