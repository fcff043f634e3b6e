/*
 * Recursively turns a Gson JsonElement tree into plain Java values: objects become HashMaps,
 * arrays ArrayLists, JSON null becomes null, and primitives become Boolean, Double or String.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JsonElementConverter {
    /**
     * A null argument throws NullPointerException at the first check, and object key order is not
     * kept, since results go into a HashMap.
     */
    public static Object convert(JsonElement jsonElement) {
        if (jsonElement.isJsonObject()) {
            Map<String, Object> result = new HashMap<>();
            JsonObject object = jsonElement.getAsJsonObject();
            for (String key : object.keySet()) {
                result.put(key, convert(object.get(key)));
            }
            return result;
        } else if (jsonElement.isJsonArray()) {
            List<Object> result = new ArrayList<Object>();
            JsonArray array = jsonElement.getAsJsonArray();
            for (JsonElement element : array) {
                result.add(convert(element));
            }
            return result;
        } else if (jsonElement.isJsonNull()) {
            return null;
        } else if (jsonElement.isJsonPrimitive()) {
            JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            } else if (primitive.isNumber()) {
                // Every number becomes a Double, so 3 comes back as 3.0 and integers above 2^53
                // lose precision: 9007199254740993 becomes 9007199254740992.0.
                return primitive.getAsNumber().doubleValue();
            } else {
                // Strings and any other primitive.
                return primitive.getAsString();
            }
        } else {
            // Any other element: return its string representation.
            return jsonElement.toString();
        }
    }
}
