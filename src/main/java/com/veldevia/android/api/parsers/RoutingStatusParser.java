/*
 * Turns a routing-status reply into one entry per driver. Every array under each key of "waves" is
 * scanned, and for each driver only the offer with the highest "id" is kept. The resulting map is
 * returned together with "last_status".
 */
package com.veldevia.android.api.parsers;

import android.util.SparseArray;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.RoutingInfo;
import com.veldevia.android.model.RoutingStatusResponse;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutingStatusParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {

        // Keyed by driver id. It stays empty when "waves" is absent, so the response then carries
        // no drivers.
        SparseArray<RoutingInfo> driversCache = new SparseArray<>();

        if(json.has("waves")){
            JSONObject jsonDrivers     = json.getJSONObject("waves");
            JSONObject jsonObject;
            JSONArray  jsonArrayWave;

            Iterator<String> iter = jsonDrivers.keys();
            while (iter.hasNext()){
                String key = iter.next();

                jsonArrayWave = jsonDrivers.getJSONArray(key);
                for(int i = 0; i < jsonArrayWave.length(); i++){
                    jsonObject = jsonArrayWave.getJSONObject(i);
                    int driverID = getInt(jsonObject, "driver_id");

                    // we can receive offers for the same driver more than once, so we need
                    // to take only the latest offer
                    if(driversCache.get(driverID) == null ||
                            driversCache.get(driverID).getOfferId() < getInt(jsonObject, "id")){

                        driversCache.put(driverID, new RoutingInfo(
                                getInt(jsonObject, "driver_id"),
                                getString(jsonObject, "status"),
                                getInt(jsonObject, "id")
                        ));
                    }
                }
            }
        }

        return new RoutingStatusResponse(driversCache, getString(json,"last_status"));
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException, ApiException {
        // Returns null, so this parser builds no error object.
        return null;
    }
}
