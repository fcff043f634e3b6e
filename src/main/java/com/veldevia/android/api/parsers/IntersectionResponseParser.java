/*
 * Converts an optional "intersection" object into an IntersectionGeocode. The geocode carries
 * country code, city, coordinates and both crossing streets with their bearings. If the key is
 * absent, the result is null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.IntersectionGeocode;

import org.json.JSONException;
import org.json.JSONObject;

public class IntersectionResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException {
        // This stays null when "intersection" is missing, so callers get null rather than an empty
        // geocode.
        IntersectionGeocode geocode = null;

        if (obj.has("intersection")) {
            JSONObject intersection = obj.getJSONObject("intersection");

            geocode = new IntersectionGeocode();
            // Every parsed intersection is flagged as a POI, whatever the payload says.
            geocode.setPoi(true);
            geocode.setCountryCode(getString(intersection, "countryCode"));
            geocode.setCity(getString(intersection, "placename"));
            geocode.setLatitude(getDouble(intersection, "lat"));
            geocode.setLongitude(getDouble(intersection, "lng"));
            geocode.setStreet1(getString(intersection, "street1"));
            geocode.setStreet2(getString(intersection, "street2"));
            geocode.setStreet1Bearing(getDouble(intersection, "street1Bearing"));
            geocode.setStreet2Bearing(getDouble(intersection, "street2Bearing"));
        }
        return geocode;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
