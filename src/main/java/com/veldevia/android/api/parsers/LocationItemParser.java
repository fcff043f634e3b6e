/*
 * Maps a location JSON object into a Geocode, field by field, using keys such as "id", "lon",
 * "valid" and "poi". POIs are tagged with address type "ServerPOI". A POI type is kept only when
 * "address_type" is non-empty and accepted by AddressUtil. "indexing_timestamp" becomes the
 * creation time. Error payloads parse to null.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.utils.AddressUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationItemParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        Geocode geocode = new Geocode();
        geocode.setId(getInt(obj, "id"));
        geocode.setPoiName(getString(obj, "poi_name"));
        geocode.setCity(getString(obj, "city"));
        geocode.setZip(getString(obj, "zip"));
        geocode.setStreet(getString(obj, "street"));
        geocode.setHouse(getString(obj, "house"));
        geocode.setBuilding(getString(obj, "building"));
        geocode.setHousing(getString(obj, "housing"));
        geocode.setEntrance(getString(obj, "entrance"));
        geocode.setLatitude(getDouble(obj, "lat"));
        geocode.setLongitude(getDouble(obj, "lon"));
        geocode.setValid(getBoolean(obj, "valid"));
        geocode.setTitle(getString(obj, "title"));
        geocode.setPoi(getBoolean(obj, "poi"));
        geocode.setState(getString(obj, "state"));
        geocode.setNeighborhood(getString(obj, "neighborhood"));
        geocode.setReference(getString(obj, "reference"));
        geocode.setSublocality(getString(obj, "sublocality"));
        geocode.setFullAddress(getString(obj, "complete_address"));
        geocode.setPlaceId(getString(obj, "place_id"));
        geocode.setAddressNotes(getString(obj, "address_notes"));
        // isPoi is read back after setPoi above, so the POI flag must be set before this point.
        if(geocode.isPoi())
            geocode.setAddressType("ServerPOI");

        // The POI type falls back to "none" for non-POI locations. It also falls back for POIs
        // whose "address_type" is missing, JSON null, empty, or rejected by
        // AddressUtil.isAddressPoiTypeIsRelevant. For example, a POI with an address_type of ""
        // ends up with poiType "none". The has and isNull checks run before getString is reached.
        if(geocode.isPoi() && obj.has("address_type") && !obj.isNull("address_type") && !TextUtils.isEmpty(getString(obj, "address_type"))  && AddressUtil.isAddressPoiTypeIsRelevant(getString(obj, "address_type")))
            geocode.setPoiType(getString(obj, "address_type"));
        else
            geocode.setPoiType("none");

        // The creation time comes from the payload's indexing timestamp, not from the moment of
        // parsing.
        geocode.setCreatedAt(getLong(obj, "indexing_timestamp"));

        return geocode;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException {
        return null;
    }
}
