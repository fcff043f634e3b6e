/*
 * Turns a JSON reply into a FixPriceEntity built from its "fixed_charge" object. It returns a
 * default entity when that key is missing or null, and parseEmpty supplies no error data.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.FixPriceEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class FixPriceParser extends JsonResponseParser4 {
    @Override
    public Object parse(JSONObject jSONObject) throws JSONException, ApiException {
        if (!jSONObject.has("fixed_charge") || jSONObject.isNull("fixed_charge")) {
            return new FixPriceEntity();
        }
        return new FixPriceEntityParser().parse(jSONObject.getJSONObject("fixed_charge"));
    }

    @Override
    public Object parseEmpty(JSONObject jSONObject) throws JSONException, ApiException {
        return null;
    }
}
