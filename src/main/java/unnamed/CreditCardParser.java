package unnamed;

import com.veldevia.android.legacy.model.CreditCard;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one stored credit card of the payment answer ("credit_cards" of PaymentParser) into the
 * legacy CreditCard: id "i", masked number "n", card type "k" (kept lowercased), corporate flag
 * "c" and expiry "e" as a timestamp in seconds (0 or absent means no expiry).
 */
public class CreditCardParser extends JsonFieldReader {

    public CreditCard parse(JSONObject json) throws JSONException {
        CreditCard card = new CreditCard();
        card.setCardId(getString(json, "i"));
        card.setCardNumber(getString(json, "n"));
        String cardType = getString(json, "k");
        card.setCardType(cardType != null ? cardType.toLowerCase(Locale.ROOT) : null);
        card.setCorporate(getBoolean(json, "c"));
        long expiresAtSeconds = getLongOrZero(json, "e");
        card.setExpirationDate(expiresAtSeconds == 0 ? null : new Date(expiresAtSeconds * 1000L));
        return card;
    }
}
