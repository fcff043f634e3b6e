/*
 * Builds a RideTextStrings from ten strings read by dotted path under
 * missing_driver_and_vehicle_details: four from inride_drawer, and three each from driver_details
 * and ride_details. Each lookup passes an empty string as its default.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverDetailsParser extends JsonResponseParser4 {
    @Override
    public RideTextStrings parse(JSONObject json) throws JSONException {
        // Joined with the three driver_details keys; the other paths are written out in full.
        String driverDetailsPrefix = "missing_driver_and_vehicle_details.driver_details.";
        // Argument order must match the RideTextStrings constructor, since all ten values are
        // plain strings and a swap would not be caught at compile time.
        return new RideTextStrings(getStringByPath(json, "missing_driver_and_vehicle_details.inride_drawer.driver_name", ""), getStringByPath(json, "missing_driver_and_vehicle_details.inride_drawer.vehicle_details", ""), getStringByPath(json, "missing_driver_and_vehicle_details.inride_drawer.no_info.line_one", ""), getStringByPath(json, "missing_driver_and_vehicle_details.inride_drawer.no_info.line_two", ""), getStringByPath(json, driverDetailsPrefix + "driver_name", ""), getStringByPath(json, driverDetailsPrefix + "car_type", ""), getStringByPath(json, driverDetailsPrefix + "plate_number", ""), getStringByPath(json, "missing_driver_and_vehicle_details.ride_details.driver_name", ""), getStringByPath(json, "missing_driver_and_vehicle_details.ride_details.car_type", ""), getStringByPath(json, "missing_driver_and_vehicle_details.ride_details.plate_number", ""));
    }

    @Override
    public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
        // An empty response gives null, not an object filled with empty strings.
        return null;
    }
}
