/*
 * Returns the integer under data as a boxed Integer, or 0 when the key is absent; parseError
 * returns null.
 */
package com.veldevia.android.api.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class PetaLineResponseParser extends ApiBaseJSONParser {
    @Override
    public Object parse(JSONObject obj) throws JSONException {
        int peta = 0;
        if (obj.has("data")) {
            peta = obj.getInt("data");
        }
        return peta;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
