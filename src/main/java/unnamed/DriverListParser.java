package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the "driver_ids" array of a realtime order message into an ArrayList of Integer.
 */
public class DriverListParser {

    public Object parse(JSONObject json) throws JSONException {
        ArrayList<Integer> driverIds = new ArrayList<>();
        JSONArray ids = json.optJSONArray("driver_ids");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                driverIds.add(ids.getInt(i));
            }
        }
        return driverIds;
    }
}
