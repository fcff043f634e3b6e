/*
 * Builds a LoyaltyStatusResponse from "data". The user's current status comes from "user", and the
 * list of all statuses comes from "loyalty_data" when that key exists. Each listed status takes
 * its id, points, name and image from its own element, but copies version and share text from the
 * current status. Without "data" the result is null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.LoyaltyStatus;
import com.veldevia.android.model.LoyaltyStatusResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyStatusParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        LoyaltyStatusResponse response = null;
        if (obj.has("data")) {
            JSONObject jsonObject = obj.getJSONObject("data");
            // Once "data" exists, "user" is required, and getJSONObject throws JSONException if it
            // is missing.
            JSONObject userObj = jsonObject.getJSONObject("user");
            LoyaltyStatus currentStatus = new LoyaltyStatus(getInt(userObj, "id"), getInt(userObj, "points"), getString(userObj, "name"));
            currentStatus.setImageUrl(getString(userObj, "image"));
            currentStatus.setShareText(getString(userObj, "share_text"));
            currentStatus.setVersion(getInt(userObj, "version"));
            // This stays null, not an empty list, when "loyalty_data" is absent, and it is passed
            // to the response that way.
            List<LoyaltyStatus> statuses = null;
            if (jsonObject.has("loyalty_data")) {
                JSONArray loyaltyData = jsonObject.getJSONArray("loyalty_data");
                // The list is sized to the array length, so adding every element never triggers a
                // resize.
                statuses = new ArrayList<>(loyaltyData.length());
                for (int i = 0; i < loyaltyData.length(); i++) {
                    JSONObject statusObj = loyaltyData.getJSONObject(i);
                    LoyaltyStatus status = new LoyaltyStatus(getInt(statusObj, "id"), getInt(statusObj, "points"), getString(statusObj, "name"));
                    status.setImageUrl(getString(statusObj, "image"));
                    /* Set same version for each status from current */
                    status.setVersion(currentStatus.getVersion());
                    // The share text is also copied from the current status, so list entries never
                    // carry one of their own.
                    status.setShareText(currentStatus.getShareText());
                    statuses.add(status);
                }
            }
            response = new LoyaltyStatusResponse(statuses, currentStatus);
        }
        return response;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
