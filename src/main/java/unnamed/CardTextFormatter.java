package unnamed;

import android.content.Context;

import androidx.annotation.DimenRes;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.legacy.model.CreditCard;

/**
 * The texts of a card row in the payment lists: the masked number with its mask drawn at another
 * size, and the notice of a card that expires soon.
 */
public final class CardTextFormatter {

    private CardTextFormatter() {
    }

    /** The text with its mask part (the dots) drawn at the text size sizeRes, as GeoUtils.formatWithSpan. */
    public static CharSequence formatMaskedNumber(Context context, String text, String mask, @DimenRes int sizeRes) {
        return GeoUtils.formatWithSpan(context, text, mask, sizeRes);
    }

    /** The same, for a card of the old model. */
    public static String getExpiringSoonText(com.veldevia.android.model.CreditCard card) {
        int days = (int) Math.max(1, card.getDaysUntilExpiration());
        return GettApplication.getAppContext().getResources()
                .getQuantityString(R.plurals.credit_card_about_to_expire_notice, days, days);
    }

    /** "Expires in N days" for the card (a card that expires today counts 1 day). */
    public static String getExpiringSoonText(CreditCard card) {
        int days = (int) card.getDaysUntilExpirationOrOne();
        return GettApplication.getAppContext().getResources()
                .getQuantityString(R.plurals.credit_card_about_to_expire_notice, days, days);
    }
}
