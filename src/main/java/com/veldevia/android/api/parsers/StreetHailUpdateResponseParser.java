/*
 * Copies the optional "status" and "order_id" of a street-hail update into an
 * InviteDriverConnectionStatusResponse, calling each setter only when its key is present.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.InviteDriverConnectionStatusResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class StreetHailUpdateResponseParser extends ApiBaseJSONParser {

    @Override
    public InviteDriverConnectionStatusResponse parse(JSONObject json) throws JSONException {
        InviteDriverConnectionStatusResponse statusResponse = new InviteDriverConnectionStatusResponse();

        if (json.has("status")) {
            statusResponse.setStatus(json.getString("status"));
        }
        if (json.has("order_id")) {
            // org.json getInt throws when "order_id" is present but not numeric, which fails the
            // whole parse.
            statusResponse.setOrderId(json.getInt("order_id"));
        }
        return statusResponse;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException {
        return null;
    }
}
