/*
 * Maps a location JSON object into a Geocode with its own key set: "location_id", "zipcode",
 * "house_number", "is_valid", "is_poi", and also "country" for the country code. POIs are tagged
 * with address type "Shortcode", and the POI type follows the same "address_type" rule as
 * LocationItemParser. Address notes and creation time are not set here. Error payloads parse to
 * null.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.utils.AddressUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParserNew  extends ApiBaseJSONParser {
    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        Geocode geocode = new Geocode();
        geocode.setId(getInt(obj, "location_id"));
        geocode.setPoiName(getString(obj, "poi_name"));
        geocode.setCity(getString(obj, "city"));
        geocode.setZip(getString(obj, "zipcode"));
        geocode.setStreet(getString(obj,"street"));
        geocode.setHouse(getString(obj, "house_number"));
        geocode.setBuilding(getString(obj, "building"));
        geocode.setHousing(getString(obj, "housing"));
        geocode.setEntrance(getString(obj, "entrance"));
        geocode.setLatitude(getDouble(obj,"lat"));
        geocode.setLongitude(getDouble(obj,"lon"));
        geocode.setValid(getBoolean(obj, "is_valid"));
        geocode.setTitle(getString(obj, "title"));
        geocode.setPoi(getBoolean(obj, "is_poi"));
        geocode.setState(getString(obj, "state"));
        geocode.setNeighborhood(getString(obj, "neighborhood"));
        geocode.setReference(getString(obj, "reference"));
        geocode.setSublocality(getString(obj, "sublocality"));
        geocode.setFullAddress(getString(obj, "complete_address"));
        geocode.setCountryCode(getString(obj, "country"));
        geocode.setPlaceId(getString(obj, "place_id"));

        // This depends on setPoi having already been called with "is_poi".
        if(geocode.isPoi())
            geocode.setAddressType("Shortcode");

        // Non-POIs get the POI type "none". So does any POI whose "address_type" is missing, JSON
        // null, empty, or not accepted by AddressUtil.
        if(geocode.isPoi() && obj.has("address_type") && !obj.isNull("address_type") && !TextUtils.isEmpty(getString(obj, "address_type"))  && AddressUtil.isAddressPoiTypeIsRelevant(getString(obj, "address_type")))
            geocode.setPoiType(getString(obj, "address_type"));
        else
            geocode.setPoiType("none");

        return geocode;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
