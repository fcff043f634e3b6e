package unnamed;

import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.veldevia.android.legacy.api.ApiException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Readers that treat an absent key and a JSON null alike, returning null, zero, false or a caller
 * default.
 */
public class JsonFieldReader {

    /**
     * Accepts only non-blank http or https strings that match Patterns.WEB_URL and that
     * java.net.URL can parse.
     */
    public static boolean isValidImageUrl(CharSequence imageUrl) {
        boolean result = true;
        if (TextUtils.isEmpty(imageUrl)) {
            result = false;
        } else {
            // Sometimes "imageUrl" is actual "CharSequence" and not "String"
            String strImageUrl = "" + imageUrl;

            try {
                // A whitespace-only value is reported to Crashlytics as a non-fatal and then
                // rejected.
                if (TextUtils.isEmpty(strImageUrl.trim())) {
                    IllegalStateException illegalStateException = new IllegalStateException("Try to parse image url but image url is empty");
                    FirebaseCrashlytics.getInstance().recordException(illegalStateException);
                    result = false;
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }

            if (result && (!Patterns.WEB_URL.matcher(strImageUrl).matches() || !URLUtil.isNetworkUrl(strImageUrl))) {
                result = false;
            }

            if (result) {
                try {
                    // Built only to check that java.net.URL accepts the string; the object is
                    // discarded.
                    URL url = new URL(strImageUrl);
                } catch (Exception e) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Any failure, including a value that is not an object, is swallowed and yields null.
     */
    public static JSONObject optJsonObject(JSONObject json, String key) throws JSONException {
        JSONObject result = null;
        try {
            if (json.has(key) && !json.isNull(key)) {
                result = json.getJSONObject(key);
            }
        } catch (Exception e) { }
        return result;
    }

    /**
     * Unlike optJsonObject, a present value that is not an array still throws JSONException.
     */
    public JSONArray optJsonArray(JSONObject json, String key) throws JSONException {
        JSONArray result = null;
        if (json.has(key) && !json.isNull(key)) {
            result = json.getJSONArray(key);
        }
        return result;
    }

    /**
     * This method returns false if object has no such key or key is null value.
     *
     * @param json JSONObject to read requested element at {@code key} key
     * @param key  the key of the element represents the requested {@code boolean} that we want from  {@code json}
     * @return If object has no key, or the key is represents null value false will be returned.
     * @throws JSONException will be thrown when the value can't be read as a {@code boolean} or an {@code int}.
     */
    public boolean getBoolean(JSONObject json, String key) throws JSONException {
        return this.getBooleanOrDefault(json, key, false);
    }

    /**
     * This method returns {@code defaultValue} if object has no such key or key is null value.
     *
     * @param json JSONObject to read requested element at {@code key} key
     * @param key  the key of the element represents the requested {@code boolean} that we want from  {@code json}
     * @param defaultValue The default value if object has no key or key is null value
     * @return If object has no key, or the key is represents null value {@code defaultValue} will be returned.
     * @throws JSONException will be thrown when the value can't be read as a {@code boolean} or an {@code int}.
     */
    public boolean getBooleanOrDefault(JSONObject json, String key, boolean defaultValue) throws JSONException {
        boolean result = defaultValue;
        // A JSON boolean is read directly; any other value is read as an int where non-zero means
        // true, e.g. 2 gives true and "yes" throws.
        final Class c = json.has(key) && !json.isNull(key) ? json.get(key).getClass() : null;
        if(c != null){
            if (c.equals(Boolean.class)) {
                result = json.getBoolean(key);
            } else {
                result = json.getInt(key) != 0;
            }
        }
        return result;
    }

    /**
     * This method returns {@code 0} if object has no such key or key is null value.
     *
     * @param json JSONObject to read requested element at {@code key} key
     * @param key the key of the element represents the requested {@code double} that we want from  {@code json}
     * @return If object has no key, or the key is equals to null value {@code 0} will be returned.
     * @throws JSONException will be thrown when the value can't be read as a {@code double}.
     */
    public double getDoubleOrZero(JSONObject json, String key) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            return json.getDouble(key);
        }
        return 0;
    }

    /**
     * An absent or null key gives null; otherwise parsing is left to
     * DateFormatUtils.parseIsoFlexible.
     */
    public Date getDate(JSONObject json, String key) throws JSONException {
        final String dateAsString = getString(json, key);

        if (dateAsString == null) {
            return null;
        }

        return DateFormatUtils.parseIsoFlexible(dateAsString);
    }

    /**
     * This method returns {@code 0} if object has no such key or key is null value.
     *
     * @param json JSONObject to read requested element at {@code key} key
     * @param key the key of the element represents the requested {@code int} that we want from  {@code json}
     * @return If object has no key, or the key is represents null value {@code 0} will be returned.
     * @throws JSONException will be thrown when the value can't be read as an {@code int}.
     */
    public int getIntOrZero(JSONObject json, String key) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            return json.getInt(key);
        }
        return 0;
    }

    /**
     * Also returns defaultValue when the value cannot be read as an int, because the exception is
     * swallowed.
     */
    public int getIntOrDefault(JSONObject json, String key, int defaultValue) throws JSONException {
        try {
            if (json.has(key) && !json.isNull(key)) {
                return json.getInt(key);
            }
        } catch (Exception e) { }
        return defaultValue;
    }

    // Gets JSON Object. If object has no key, or the key is represents null value, null is returned.
    public JSONObject getJsonObject(JSONObject json, String key) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            return json.getJSONObject(key);
        }
        return null;
    }

    // Gets Long Value. If object has no key, or the key is represents null value, 0 is returned.
    public long getLongOrZero(JSONObject json, String key) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            return json.getLong(key);
        }
        return 0;
    }

    // Gets String Value. If object has no key, or the key is represents null value, null is returned.
    public String getString(JSONObject json, String key) throws JSONException {
        if (json.has(key) && !json.isNull(key)) {
            return json.getString(key);
        }
        return null;
    }
    /**
     * An empty string is treated like a missing key and yields null.
     */
    public String getNonEmptyString(JSONObject json, String key) throws JSONException {
        return json.has(key)
                && !json.isNull(key)
                && !TextUtils.isEmpty(json.getString(key))
                ? json.getString(key)
                : null;
    }

    /**
     * Tolerates a null json, and an empty string also returns defaultValue.
     */
    public String getStringOrDefault(JSONObject json, String key, String defaultValue) throws JSONException {
        if (json != null && json.has(key) && !json.isNull(key) && !json.getString(key).isEmpty()) {
            return json.getString(key);
        }

        return defaultValue;
    }

    /**
     * Reads a string by a dotted path ("a.b.c": object a, then object b, then key c). Any missing
     * or null step, or a missing or empty value, yields defaultValue.
     */
    public String getStringByPath(JSONObject json, String path, String defaultValue) throws JSONException {
        String[] keys = path.split("\\.");
        JSONObject current = json;
        for (int i = 0; i < keys.length - 1; i++) {
            if (current == null) {
                return defaultValue;
            }
            current = current.optJSONObject(keys[i]);
        }
        return getStringOrDefault(current, keys[keys.length - 1], defaultValue);
    }

    // Gets String Value. If object has no key, the key is represents null value or the value isn't a valid URL, null is returned.
    public String getValidUrl(JSONObject json, String key) throws JSONException {
        String result = null;
        if (json != null && json.has(key) && !json.isNull(key)) {
            // Uses the image URL rules, so only http or https addresses pass.
            if (isValidImageUrl(json.getString(key))) {
                result = json.getString(key);
            }
        }
        return result;
    }

    /**
     * A missing or null array gives an empty list, never null; converter results, including nulls,
     * are kept in array order.
     */
    public <T> List<T> parseList(JSONObject data, String name, ElementConverter<T> converter) throws JSONException, ApiException {
        final List<T> elements = new ArrayList<>(10);

        final JSONArray array = optJsonArray(data, name);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {

                Object element = array.get(i);
                T parsedElement = converter.convert(element);
                elements.add(parsedElement);
            }
        }

        return elements;
    }

    /**
     * Same as parseList except that elements the converter maps to null are dropped.
     */
    public <T> List<T> parseNonNullList(JSONObject data, String name, ElementConverter<T> converter) throws JSONException, ApiException {
        final List<T> elements = new ArrayList<>(10);

        final JSONArray array = optJsonArray(data, name);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {

                final Object element = array.get(i);
                final T parsedElement = converter.convert(element);
                if (parsedElement != null) {
                    elements.add(parsedElement);
                }
            }
        }

        return elements;
    }

    /**
     * The key is required. separator is a regular expression, so "|" needs escaping; "1,2,3" with
     * "," gives [1, 2, 3], and an empty or non-integer piece throws NumberFormatException.
     */
    public List<Integer> parseIntList(JSONObject data, String name, String separator) throws JSONException, ApiException {
        final List<Integer> result = new ArrayList<>();
        final String stringList = data.getString(name);
        final String[] splitStringList = stringList.split(separator);
        for (String s : splitStringList) {
            result.add(Integer.parseInt(s));
        }
        return result;
    }

    /**
     * Exceptions thrown by a converter propagate out of the list parser unchanged.
     */
    public interface ElementConverter<T> {
        T convert(Object pairs) throws ApiException, JSONException;
    }
}
