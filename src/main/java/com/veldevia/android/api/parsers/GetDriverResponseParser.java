/*
 * Maps a driver JSON object field by field onto a Driver created from its "id", covering contact,
 * car, fleet, base and rating data, with the member-since timestamp converted through TimeUtils.
 * No error object is produced, because parseError returns null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.Driver;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON for GetDriverResponse.
 */
public class GetDriverResponseParser extends ApiBaseJSONParser {
    @Override
    public Object parse(JSONObject obj) throws JSONException{
        Driver driverInfo = new Driver(getInt(obj, "id"));

        driverInfo.setLicenseNumber(getString(obj, "license_number"));
        driverInfo.setName(getString(obj, "name"));
        driverInfo.setPhone(getString(obj, "phone"));
        driverInfo.setCarType(getString(obj, "car_type"));
        // The model is read from the key "car_modal" exactly as written; what has to match is the
        // payload key, not the setter name.
        driverInfo.setCarModel(getString(obj, "car_modal"));
        driverInfo.setPicture(getString(obj, "image_url"));
        driverInfo.setMemberSince(TimeUtils.fromTimestamp(getLong(obj, "member_since")));
        // The double rating is rounded half up to a whole number, so 4.5 becomes 5 and 4.49
        // becomes 4; Math.round gives a long, which is narrowed here to int.
        driverInfo.setRating((int)Math.round(getDouble(obj, "rating")));
        driverInfo.setRatingsCount(getInt(obj, "rating_count"));
        driverInfo.setCarColor(getString(obj, "car_color"));
        driverInfo.setRank(getInt(obj, "rank"));
        driverInfo.setTotalRanks(getInt(obj, "ranks_total"));
        driverInfo.setFleetNumber(getString(obj, "fleet_number"));
        driverInfo.setFleetName(getString(obj, "fleet_name"));
        driverInfo.setCarNumber(getString(obj, "car_number"));
        driverInfo.setAffiliateBaseName(getString(obj, "affiliated_base_name"));
        driverInfo.setAffiliateBaseNumber(getString(obj, "affiliated_base_number"));
        driverInfo.setDispatchingBaseName(getString(obj, "dispatching_base_name"));
        driverInfo.setDispatchingBaseNumber(getString(obj, "dispatching_base_number"));

        return driverInfo;
    }

    @Override
    public Object parseError(JSONObject obj) {
        return null;
    }
}
