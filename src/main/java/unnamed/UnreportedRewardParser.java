package unnamed;

import com.veldevia.android.legacy.model.UnreportedReward;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the invited friends' reward not yet reported to the user: its message and amount (both
 * required).
 */
public class UnreportedRewardParser extends JsonResponseParser4 {

    @Override
    public UnreportedReward parse(JSONObject json) throws JSONException {
        return new UnreportedReward(json.getString("message"), json.getInt("amount"));
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
