/*
 * Reads the "driver_ids" array from a response into a list of integers and returns it as an
 * ArrayList.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DriversItemParser extends ApiBaseJSONParser {
    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        List<Integer> result = parseArray(obj, "driver_ids",
                new ItemParser<Integer>() {
                    @Override
                    public Integer parse(Object object) throws ApiException, JSONException {
                        // A null entry maps to -1; a non-null entry must be an Integer, since any
                        // other type fails the cast with ClassCastException.
                        return object!=null ? (int) object : -1;
                    }
                });
        return (ArrayList) result;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }

}
