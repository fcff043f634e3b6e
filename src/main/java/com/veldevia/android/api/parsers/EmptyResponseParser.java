/*
 * Parser for responses whose body carries nothing of use: both success and error parsing ignore
 * the object and return null.
 */
package com.veldevia.android.api.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptyResponseParser implements IJsonParser {
    @Override
    public Object parse(JSONObject obj) throws JSONException {
        return null;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
