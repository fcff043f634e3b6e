package unnamed;

import org.json.JSONObject;

/**
 * Parser of the calls whose answer carries nothing the app reads (UserApiService's updates): the
 * result holder then only reports success or the error.
 */
public class EmptyResponseParser extends JsonResponseParser4 {

    @Override
    public Object parse(JSONObject json) {
        return null;
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
