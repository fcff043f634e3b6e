/*
 * Turns a credit cards response object into a CreditCardsResponse, filling in the outstanding
 * balance when present and the card list from the "cards" array. Each card entry is handed to
 * NewCreditCardItemParser.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.CreditCardsResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse credit cards response
 */
public class CreditCardsResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        CreditCardsResponse result = new CreditCardsResponse();
        // The balance parser reads the whole top-level object, not a nested one, and the balance
        // stays unset when the key is absent.
        if (obj.has("outstanding_balance")) {
            result.setOutstandingBalance(new OutstandingBalanceParser().parse(obj));
        }
        List<CreditCard> creditCardList = parseArray(obj, "cards", new ItemParser<CreditCard>() {
            @Override
            public CreditCard parse(Object object) throws ApiException, JSONException {
                return new NewCreditCardItemParser().parse((JSONObject) object);
            }
        });
        result.setCreditCards(creditCardList);
        return result;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
