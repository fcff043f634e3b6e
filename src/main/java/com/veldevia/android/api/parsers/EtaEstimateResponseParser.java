/*
 * Reads an ETA estimate: a message, an overall ETA and optional per-division ETAs, each ETA
 * divided by 60 before it is stored; error bodies yield null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.EtaEstimate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtaEstimateResponseParser extends ApiBaseJSONParser{

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        EtaEstimate et = new EtaEstimate();
        et.setMessage(getString(obj, "message"));
        // Integer division truncates, so 150 gives 2 and 59 gives 0.
        int iEta = getInt(obj, "e")/60;
        et.setEta(iEta);

        if(obj.has("etas") && !obj.isNull("etas")){
            JSONArray etas = obj.getJSONArray("etas");
            for (int i=0;i<etas.length();i++)
            {
                JSONObject eta = etas.getJSONObject(i);
                iEta = getInt(eta, "eta")/60;
                // Entries are keyed by division_id, and each value is the divided ETA stored as a
                // decimal string.
                et.getDivisioEtas().put(getInt(eta, "division_id"), String.valueOf(iEta));
            }
        }
        return et;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
