package unnamed;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JsonResponseParser4 whose parse gives a T.
 */
public abstract class JsonResponseParser<T> extends JsonResponseParser4 {

    @Override
    public abstract T parse(JSONObject json) throws JSONException, ApiException;
}
