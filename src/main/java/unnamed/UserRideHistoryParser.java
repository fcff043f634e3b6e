package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.Ride;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the user's ride history answer: the "active" and "past" arrays, each entry a ride history
 * line. A missing array gives an empty list.
 */
public class UserRideHistoryParser extends JsonResponseParser4 {

    @Override
    public RideHistory parse(JSONObject json) throws JSONException, ApiException {
        JsonFieldReader.ElementConverter<Ride> converter = new JsonFieldReader.ElementConverter<Ride>() {
            @Override
            public Ride convert(Object object) throws ApiException, JSONException {
                return RideParser.parseRideAlternate((JSONObject) object);
            }
        };
        List<Ride> active = parseList(json, "active", converter);
        List<Ride> past = parseList(json, "past", converter);
        return new RideHistory(past, active);
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
