/*
 * Copies three fields of a card payment preparation response into a ZoozPrepareResult: "app_id"
 * becomes the application key, "server_host" the server and "public_key" the token, each read
 * through the base class getString. parseError returns null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.card_payments.ZoozPrepareResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoozPrepareParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {

        ZoozPrepareResult zoozPrepareResult = new ZoozPrepareResult();
        zoozPrepareResult.setApplicationKey(getString(json, "app_id"));
        zoozPrepareResult.setServer(getString(json, "server_host"));
        zoozPrepareResult.setToken(getString(json, "public_key"));

        return zoozPrepareResult;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException, ApiException {
        return null;
    }
}
