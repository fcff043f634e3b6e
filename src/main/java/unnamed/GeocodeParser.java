/*
 * Maps one geocode JSON object onto a new Geocode, reading each field by key through the
 * base-class read helpers. It then derives the address type and POI type from the poi flag and the
 * raw address_type string. parse is declared to return Object, so callers cast the result.
 */
package unnamed;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Geocode;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocodeParser extends JsonResponseParser4 {
    @Override
    public Object parseEmpty(JSONObject response) throws JSONException {
        // Returns null rather than an empty Geocode, so an empty response produces no object.
        return null;
    }

    @Override
    public Object parse(JSONObject response) throws JSONException, ApiException {
        Geocode geocode = new Geocode();

        geocode.setId(getIntOrZero(response, "id"));
        geocode.setUuid(getString(response, "uuid"));
        geocode.setPoiName(getString(response, "poi_name"));
        geocode.setCity(getString(response, "city"));
        geocode.setZip(getString(response, "zip"));
        geocode.setStreet(getString(response, "street"));
        geocode.setHouse(getString(response, "house"));
        geocode.setBuilding(getString(response, "building"));
        geocode.setHousing(getString(response, "housing"));
        geocode.setEntrance(getString(response, "entrance"));
        geocode.setLatitude(getDoubleOrZero(response, "lat"));
        geocode.setLongitude(getDoubleOrZero(response, "lon"));
        geocode.setValid(getBoolean(response, "valid"));
        geocode.setTitle(getString(response, "title"));
        geocode.setPoi(getBoolean(response, "poi"));
        geocode.setState(getString(response, "state"));
        geocode.setNeighborhood(getString(response, "neighborhood"));
        geocode.setReference(getString(response, "reference"));
        geocode.setSublocality(getString(response, "sublocality"));
        geocode.setFullAddress(getString(response, "complete_address"));
        geocode.setPlaceId(getString(response, "place_id"));
        geocode.setAddressNotes(getString(response, "address_notes"));
        // The raw address_type string is stored as received, separately from the derived address
        // type and POI type set below.
        geocode.setRawAddressType(getString(response, "address_type"));

        // Only a POI gets an address type here; for other geocodes this setter is never called.
        if (geocode.isPoi()) {
            geocode.setAddressType("ServerPOI");
        }

        // The POI type keeps address_type only for a POI whose address_type is present, non-null,
        // non-empty and accepted by AirportUtils; for example a POI with address_type "" gets
        // "none", as does every non-POI.
        if (geocode.isPoi() && response.has("address_type") && !response.isNull("address_type") && !TextUtils.isEmpty(getString(response, "address_type")) && AirportUtils.isAirportOrTrainStation(getString(response, "address_type"))) {
            geocode.setPoiType(getString(response, "address_type"));
        } else {
            geocode.setPoiType("none");
        }

        geocode.setCreatedAt(getLongOrZero(response, "indexing_timestamp"));
        geocode.setPickupTitle(getString(response, "pickup_title"));
        geocode.setPickupSubtitle(getString(response, "pickup_subtitle"));
        geocode.setRestricted(getBoolean(response, "is_restricted"));

        return geocode;
    }
}
