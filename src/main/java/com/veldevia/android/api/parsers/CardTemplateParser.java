/*
 * Reads four card template strings from a response and returns them together as one list, while
 * error responses yield null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card template parser
 */
public class CardTemplateParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject responseJsonObject) throws JSONException, ApiException {
        // The order of the adds fixes each value's position: index 0 login, 1 password, 2 url, 3
        // template.
        ArrayList<java.lang.String> list = new ArrayList<java.lang.String>(3);

        list.add(getString(responseJsonObject, "login"));
        list.add(getString(responseJsonObject, "password"));
        list.add(getString(responseJsonObject, "url"));
        list.add(getString(responseJsonObject, "template"));

        return list;
    }

    @Override
    public Object parseError(JSONObject responseJsonObject) throws JSONException, ApiException {
        return null;
    }
}
