/*
 * Reads the short-code reply's "data" object into a ShortCodeResponse. The origin address becomes
 * a Geocode through LocationParserNew and is tagged with the address type "Shortcode"; the driver
 * note and coupon code are passed along.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.ShortCodeResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortCodeResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {

        // getJSONObject throws JSONException when "data" is missing, and likewise for
        // "origin_address" below, so both are required.
        JSONObject data = json.getJSONObject("data");

        Geocode startGeocode   = (Geocode) new LocationParserNew().parse(data.getJSONObject("origin_address"));
        startGeocode.setAddressType("Shortcode");

        return new ShortCodeResponse(
            startGeocode,
            getString(data, "note_to_driver"),
            getString(data, "coupon_code")
        );
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException, ApiException {
        return null;
    }
}
