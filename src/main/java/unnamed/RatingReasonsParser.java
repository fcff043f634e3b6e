/*
 * Reads rating reasons from the response's data.reasons array and uses only its first entry. That
 * entry's reasons array is mapped to RatingReason objects with Gson and paired with its
 * max_stars_for_reasons value in a RatingReasons result.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingReasonsParser extends JsonResponseParser4 {

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {
        // Any failure, such as a missing key, an empty array or a Gson error, makes parse return
        // null instead of throwing.
        try {
            JSONObject jsonObj = json.getJSONObject("data").getJSONArray("reasons").getJSONObject(0);
            JSONArray reasonsArray = jsonObj.getJSONArray("reasons");
            int maximumStars = jsonObj.getInt("max_stars_for_reasons");

            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // RatingReason objects.
            Type listType = new TypeToken<ArrayList<RatingReason>>() {
            }.getType();
            ArrayList<RatingReason> reasons = new Gson().fromJson(reasonsArray.toString(), listType);
            return new RatingReasons(reasons, maximumStars);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Object parseEmpty(JSONObject json) throws JSONException, ApiException {
        return null;
    }
}
