/*
 * Parses the "array" field into a list of strings, turning null elements into empty strings and a
 * missing field into an empty list.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class BillToListParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        return parseArray(obj, "array", new StringItemParser<String>());
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
