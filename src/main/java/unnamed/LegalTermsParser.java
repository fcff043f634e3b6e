package unnamed;

import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads the legal documents the user accepted ("legals") from the accept response.
 */
public class LegalTermsParser extends JsonResponseParser4 {

    @Override
    public Object parse(JSONObject json) {
        return new Gson().fromJson(json.toString(), LegalAndPolicyTermsResponse.class);
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
