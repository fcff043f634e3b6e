/*
 * Fills a WalkingPathResponse from a directions-style response, using only the first route and its
 * first leg. It reads the overview polyline, the joined step instructions, and the distance and
 * duration, each as both text and a number.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.model.WalkingPathResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkingPathResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject json) throws JSONException {
        WalkingPathResponse directionResponse = new WalkingPathResponse();
        // Any exception in this block is swallowed, so a missing key or an empty array leaves only
        // the fields set before the failure. The caller still gets a non-null object.
        try {
            JSONObject jsonObject = json.getJSONArray("routes").getJSONObject(0);
            directionResponse.setDirectionPolyline(jsonObject.getJSONObject("overview_polyline").getString("points"));
            JSONArray legs = jsonObject.getJSONArray("legs");
            JSONArray steps = legs.getJSONObject(0).getJSONArray("steps");
            List<java.lang.String> directionMessage = new ArrayList<>();
            for (int i = 0; i < steps.length(); i++) {
                directionMessage.add(steps.getJSONObject(i).getString("html_instructions"));
            }
            // Steps are joined with an HTML line break, so ["Turn left", "Walk 50 m"] becomes
            // "Turn left<br>Walk 50 m"; zero steps give an empty string.
            directionResponse.setDirectionText(TextUtils.join("<br>", directionMessage));
            directionResponse.setDistanceText(legs.getJSONObject(0).getJSONObject("distance").getString("text"));
            directionResponse.setDistanceValue(legs.getJSONObject(0).getJSONObject("distance").getInt("value"));
            directionResponse.setDurationText(legs.getJSONObject(0).getJSONObject("duration").getString("text"));
            directionResponse.setDurationValue(legs.getJSONObject(0).getJSONObject("duration").getInt("value"));
        } catch (Exception e) {
            // no data
        }
        return directionResponse;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException {
        return null;
    }
}
