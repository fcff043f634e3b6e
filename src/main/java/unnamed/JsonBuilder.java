/*
 * Wraps one JSONObject and returns itself from each put, so calls chain and finish with build.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject by chained puts.
 */
public class JsonBuilder {

    private final JSONObject json = new JSONObject();

    public static JsonBuilder create() {
        return new JsonBuilder();
    }

    public JsonBuilder put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            // org.json throws JSONException for a null name or a non-finite number; it is rethrown
            // unchecked, so callers need no try block.
            throw new IllegalArgumentException("Can't put " + name + " into JSON", e);
        }
        return this;
    }

    /**
     * Like put, but a null value leaves the name out.
     */
    public JsonBuilder putOpt(String name, Object value) {
        try {
            json.putOpt(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Can't put " + name + " into JSON", e);
        }
        return this;
    }

    public JSONObject build() {
        // Returns the live object, not a copy: a later put on this builder still changes it.
        return json;
    }
}
