/*
 * Builds a DivisionAvailabilityResponse from the "divisions" array plus the default private and
 * business division ids. One CarDivisionParser is reused for every array entry, and entries it
 * returns as null are dropped, so the list can be shorter than the array.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.DivisionAvailabilityResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DivisionAvailabilityResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        DivisionAvailabilityResponse result = new DivisionAvailabilityResponse();

        CarDivisionParser divisionParser = new CarDivisionParser();

        // getJSONArray throws JSONException when "divisions" is missing or not an array, so that
        // key is required.
        JSONArray divisions = obj.getJSONArray("divisions");
        List<CarDivision> divisionList = new ArrayList<>(divisions.length());
        CarDivision carDivision = new CarDivision();

        for (int i = 0; i < divisions.length(); i++) {
            carDivision = divisionParser.parse(divisions.getJSONObject(i));
            if (carDivision != null) {
                divisionList.add(carDivision);
            }
        }

        result.setDivisions(divisionList);
        // Both default ids are read from the top-level object, not from any division entry.
        result.setDefaultPrivateId(getInt(obj, "private_default_division_id"));
        result.setDefaultBusinessId(getInt(obj, "business_default_division_id"));

        return result;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
