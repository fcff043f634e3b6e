/*
 * Contract for turning a JSON response into a model object, with a separate method for error
 * payloads.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonParser {
    Object parse(JSONObject obj) throws JSONException, ApiException;

    Object parseError(JSONObject obj) throws JSONException, ApiException;
}
