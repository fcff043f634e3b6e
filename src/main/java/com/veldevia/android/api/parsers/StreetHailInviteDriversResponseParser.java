/*
 * Builds an InviteDriversResponse by turning every object in the "drivers" array into a Driver,
 * added in array order. Each Driver gets the same field mapping used by the single-driver
 * street-hail parsers.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.Driver;
import com.veldevia.android.model.InviteDriversResponse;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetHailInviteDriversResponseParser extends ApiBaseJSONParser {

    @Override
    public InviteDriversResponse parse(JSONObject json) throws JSONException {

        // Returned empty when "drivers" is absent; an empty array likewise adds no drivers.
        InviteDriversResponse response = new InviteDriversResponse();

        if (json.has("drivers")) {

            JSONArray jsonDrivers = json.getJSONArray("drivers");

            for (int i = 0; i < jsonDrivers.length(); i++) {

                // Each element must be an object. Otherwise getJSONObject throws JSONException and
                // the whole response is lost.
                JSONObject jsonObject = jsonDrivers.getJSONObject(i);

                // The id and every field below go through the base parser's helpers rather than
                // org.json's own getters. The car model is read from "car_modal".
                Driver driverInfo = new Driver(getInt(jsonObject, "id"));
                driverInfo.setLicenseNumber(getString(jsonObject, "license_number"));
                driverInfo.setName(getString(jsonObject, "name"));
                driverInfo.setPhone(getString(jsonObject, "phone"));
                driverInfo.setCarType(getString(jsonObject, "car_type"));
                driverInfo.setCarModel(getString(jsonObject, "car_modal"));
                driverInfo.setPicture(getString(jsonObject, "image_url"));
                driverInfo.setMemberSince(TimeUtils.fromTimestamp(getLong(jsonObject, "member_since")));
                // The decimal rating is rounded to the nearest integer with halves going up, so
                // 3.5 becomes 4 and 3.2 becomes 3.
                driverInfo.setRating((int) Math.round(getDouble(jsonObject, "rating")));
                driverInfo.setRatingsCount(getInt(jsonObject, "rating_count"));
                driverInfo.setCarColor(getString(jsonObject, "car_color"));

                driverInfo.setRank(getInt(jsonObject,"rank"));
                driverInfo.setTotalRanks(getInt(jsonObject,"ranks_total"));

                driverInfo.setFleetNumber(getString(jsonObject, "fleet_number"));
                driverInfo.setFleetName(getString(jsonObject, "fleet_name"));
                driverInfo.setCarNumber(getString(jsonObject, "car_number"));

                driverInfo.setAffiliateBaseName(getString(jsonObject, "affiliated_base_name"));
                driverInfo.setAffiliateBaseNumber(getString(jsonObject, "affiliated_base_number"));

                driverInfo.setDispatchingBaseName(getString(jsonObject, "dispatching_base_name"));
                driverInfo.setDispatchingBaseNumber(getString(jsonObject, "dispatching_base_number"));

                // Called once per array element, so a driver listed twice is passed to addDriver
                // twice.
                response.addDriver(driverInfo);
            }
        }

        return response;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException {
        return null;
    }
}
