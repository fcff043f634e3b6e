package com.veldevia.android.redesign.ui.customviews.marketing;

import android.content.Context;

import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;

import gett.drawer_sheet.PopUpData;
import unnamed.MarketingPromotionMedia;

/**
 * The marketing consent pop-up of the drawer sheet, from the session's marketing texts (the new
 * ones when FeatureFlags asks for them, as the profile screens choose).
 */
public final class MarketingPopUpFactory {

    private MarketingPopUpFactory() {
    }

    public static PopUpData create(Context context) {
        MarketingPromotionMedia media = Settings.getInstance().getMarketingTextSet();
        MarketingPromotionMedia.Content texts = media == null ? null
                : FeatureFlags.INSTANCE.isNewMarketingTextEnabled() ? media.getContent() : media.getLegacyContent();
        PopUpData data = new PopUpData();
        if (texts != null) {
            data.setTitle(texts.getHeader(context));
            data.setBodyText(texts.getBody(context));
            data.setPositiveBtnText(texts.getPositiveButton(context));
            data.setNegativeBtnText(texts.getNegativeButton(context));
        }
        return data;
    }
}
