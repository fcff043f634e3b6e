/*
 * Parses an order-history response into a single list of rides. The "active" array is read first
 * and the "past" array second, and every element goes through ApiHelper.parseRideHistory. Error
 * payloads parse to null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.ApiHelper;
import com.veldevia.android.model.Ride;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrdersHistoryResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        List<Ride> active = parseArray(obj, "active", new ItemParser<Ride>() {
            @Override
            public Ride parse(Object value) throws ApiException, JSONException {
                // Each element is cast to JSONObject, so an element of any other JSON type throws
                // ClassCastException.
                return ApiHelper.parseRideHistory((JSONObject) value);
            }
        });

        List<Ride> past = parseArray(obj, "past", new ItemParser<Ride>() {
            @Override
            public Ride parse(Object value) throws ApiException, JSONException {
                return ApiHelper.parseRideHistory((JSONObject) value);
            }
        });
        // Past rides are appended to the list built from "active", so the returned list holds
        // active rides first and past rides after them.
        active.addAll(past);

        return active;
    }

    @Override
    public Object parseError(JSONObject obj) {
        return null;
    }
}
