/*
 * Builds a CreditCard from a JSON object with single-letter keys for id, number, type, corporate
 * flag and expiry timestamp (converted through TimeUtils); error bodies yield null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Item parser for permanent credit card.
 */
public class CreditCardItemParser extends ApiBaseJSONParser {

    @Override
    public CreditCard parse(JSONObject obj) throws JSONException, ApiException {
        CreditCard card = new CreditCard();

        card.setCardId(getString(obj, "i"));
        card.setCardNumber(getString(obj, "n"));
        // Locale.ROOT keeps lowercasing independent of the device language, so a type of "VISA"
        // becomes "visa" on every device.
        card.setCardType(getString(obj, "k").toLowerCase(Locale.ROOT));
        card.setCorporate(getBoolean(obj, "c"));
        card.setExpirationDate(TimeUtils.fromTimestamp(getLong(obj, "e")));

        return card;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {

        return null;
    }
}
