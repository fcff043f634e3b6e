/*
 * Builds a CreditCard from a card JSON object: id, number, type lowercased, corporate flag, and an
 * expiration date converted from a timestamp by TimeUtils. Error payloads parse to null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class NewCreditCardItemParser extends ApiBaseJSONParser {

    @Override
    public CreditCard parse(JSONObject obj) throws JSONException, ApiException {
        CreditCard card = new CreditCard();

        card.setCardId(getString(obj, "card_id"));
        card.setCardNumber(getString(obj, "card_number"));
        // Locale.ROOT keeps the lowercasing independent of the device locale, so letters such as
        // "I" do not turn into locale-specific forms.
        card.setCardType(getString(obj, "card_type").toLowerCase(Locale.ROOT));
        card.setCorporate(getBoolean(obj, "corporate"));
        card.setExpirationDate(TimeUtils.fromTimestamp(getLong(obj, "expiration_date")));

        return card;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
