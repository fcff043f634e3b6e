/*
 * Turns a street-hail invite payload into a RemoteStreetHailInviteNotification. It holds the hail
 * id, the origin type and, when present, a Driver filled field by field from the nested "driver"
 * object.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.model.Driver;
import com.veldevia.android.model.RemoteStreetHailInviteNotification;
import com.veldevia.android.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StreetHailInfoParser extends ApiBaseJSONParser{

    @Override
    public RemoteStreetHailInviteNotification parse(JSONObject json) throws JSONException {

        // The numeric "id" is read with org.json getInt, so a missing id throws. The value is
        // stored as text: 4821 becomes "4821".
        String hailID         = String.valueOf(json.getInt("id"));

        String orderType = json.getString("origin_type");

        Driver info = null;


        // An absent key and an explicit JSON null both skip this block, so the notification is
        // then built with a null driver.
        if(json.has("driver") && !json.isNull("driver")) {

            JSONObject jsonDriver       = json.getJSONObject("driver");
            info = new Driver(getInt(jsonDriver, "id"));
            info.setLicenseNumber(getString(jsonDriver, "license_number"));
            info.setName(getString(jsonDriver, "name"));
            info.setPhone(getString(jsonDriver, "phone"));
            info.setCarType(getString(jsonDriver, "car_type"));
            // The car model comes from the key "car_modal".
            info.setCarModel(getString(jsonDriver, "car_modal"));
            info.setPicture(getString(jsonDriver, "image_url"));
            info.setMemberSince(TimeUtils.fromTimestamp(getLong(jsonDriver, "member_since")));
            // The rating is rounded to the nearest whole number with halves going up: 4.5 gives 5
            // and 4.49 gives 4.
            info.setRating((int) Math.round(getDouble(jsonDriver, "rating")));
            info.setRatingsCount(getInt(jsonDriver, "rating_count"));
            info.setCarColor(getString(jsonDriver, "car_color"));

            info.setRank(getInt(jsonDriver,"rank"));
            info.setTotalRanks(getInt(jsonDriver,"ranks_total"));

            info.setFleetNumber(getString(jsonDriver, "fleet_number"));
            info.setFleetName(getString(jsonDriver, "fleet_name"));
            info.setCarNumber(getString(jsonDriver, "car_number"));

            info.setAffiliateBaseName(getString(jsonDriver, "affiliated_base_name"));
            info.setAffiliateBaseNumber(getString(jsonDriver, "affiliated_base_number"));

            info.setDispatchingBaseName(getString(jsonDriver, "dispatching_base_name"));
            info.setDispatchingBaseNumber(getString(jsonDriver, "dispatching_base_number"));
        }

        return new RemoteStreetHailInviteNotification(hailID, info, orderType);
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException {
        return null;
    }
}
