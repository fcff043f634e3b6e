/*
 * Extracts the public_key string from a key response; parse returns it as an Object, and
 * parseError always returns null, so an error yields no payload from this parser.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPublicKeyParserBrainTree extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject responseJsonObject) throws JSONException, ApiException {
        return getString(responseJsonObject, "public_key");
    }

    @Override
    public Object parseError(JSONObject responseJsonObject) throws JSONException, ApiException {
        return null;
    }
}
