/*
 * Declares two entry points, parse and parseEmpty, that each map a JSONObject to a result.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonResultParser {

    Object parse(JSONObject json) throws JSONException, ApiException;

    Object parseEmpty(JSONObject json) throws JSONException, ApiException;
}
