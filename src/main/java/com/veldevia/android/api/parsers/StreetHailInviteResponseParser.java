/*
 * Parses the reply to a single-driver street-hail invite. An optional "driver" object is mapped
 * onto a Driver with the same fields as the multi-driver reply, and "hail_id" is read in every
 * case.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.Driver;
import com.veldevia.android.model.InviteDriverResponse;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StreetHailInviteResponseParser extends ApiBaseJSONParser {

    @Override
    public InviteDriverResponse parse(JSONObject json) throws JSONException {

        InviteDriverResponse response = new InviteDriverResponse();

        // An absent key and a JSON null both skip this block, which leaves setDriver uncalled.
        if (json.has("driver") && !json.isNull("driver")) {

            JSONObject jsonDriver = json.getJSONObject("driver");
            Driver driverInfo = new Driver(getInt(jsonDriver, "id"));
            driverInfo.setLicenseNumber(getString(jsonDriver, "license_number"));
            driverInfo.setName(getString(jsonDriver, "name"));
            driverInfo.setPhone(getString(jsonDriver, "phone"));
            driverInfo.setCarType(getString(jsonDriver, "car_type"));
            // The car model comes from the key "car_modal".
            driverInfo.setCarModel(getString(jsonDriver, "car_modal"));
            driverInfo.setPicture(getString(jsonDriver, "image_url"));
            driverInfo.setMemberSince(TimeUtils.fromTimestamp(getLong(jsonDriver, "member_since")));
            // Rounds the decimal rating to an int with halves going up: 4.5 becomes 5 and 4.4
            // becomes 4.
            driverInfo.setRating((int) Math.round(getDouble(jsonDriver, "rating")));
            driverInfo.setRatingsCount(getInt(jsonDriver, "rating_count"));
            driverInfo.setCarColor(getString(jsonDriver, "car_color"));

            driverInfo.setRank(getInt(jsonDriver,"rank"));
            driverInfo.setTotalRanks(getInt(jsonDriver,"ranks_total"));

            driverInfo.setFleetNumber(getString(jsonDriver, "fleet_number"));
            driverInfo.setFleetName(getString(jsonDriver, "fleet_name"));
            driverInfo.setCarNumber(getString(jsonDriver, "car_number"));

            driverInfo.setAffiliateBaseName(getString(jsonDriver, "affiliated_base_name"));
            driverInfo.setAffiliateBaseNumber(getString(jsonDriver, "affiliated_base_number"));

            driverInfo.setDispatchingBaseName(getString(jsonDriver, "dispatching_base_name"));
            driverInfo.setDispatchingBaseNumber(getString(jsonDriver, "dispatching_base_number"));

            response.setDriver(driverInfo);
        }

        // Read after the driver block and independently of it, so setHailId is called even when
        // the reply has no driver.
        response.setHailId(getString(json, "hail_id"));

        return response;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException {
        return null;
    }
}
