package unnamed;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads the access token, the refresh token and their lifetime from an auth token response.
 */
public class AuthTokenParser extends JsonResponseParser4 {

    @Override
    public Object parse(JSONObject json) {
        return new Gson().fromJson(json.toString(), AuthTokenResponse3.class);
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
