/*
 * Fills a street-hail confirmation with whichever of the verification code, card message and order
 * id the JSON contains; error bodies yield null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.StreetHailConfirmationResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class StreetHailConfirmationResponseParser extends ApiBaseJSONParser {

    @Override
    public StreetHailConfirmationResponse parse(JSONObject obj) throws JSONException {
        StreetHailConfirmationResponse response;

        response = new StreetHailConfirmationResponse();

        // Each field is read only when its key exists, so an absent key leaves that field at the
        // response's own default rather than throwing.
        if (obj.has("verification_code")) {
            response.setVerificationCode(obj.getString("verification_code"));
        }

        if (obj.has("credit_card_message")) {
            response.setCreditCardMessage(obj.getString("credit_card_message"));
        }

        if (obj.has("order_id")) {
            response.setOrderId(obj.getInt("order_id"));
        }

        return response;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {

        return null;
    }

}
