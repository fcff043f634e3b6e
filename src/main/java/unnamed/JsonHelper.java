/*
 * Holds one shared Gson instance, set up with a fixed date pattern and a custom adapter for
 * OrderField, behind static helpers that convert objects to and from JSON. Each helper catches any
 * exception, records it with Crashlytics and falls back to a default instead of throwing. toJson
 * and fromJson fall back to null, and fromJsonSet to a new empty HashSet.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.orderfields.OrderField;
import com.veldevia.android.legacy.utils.OrderFieldGsonAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public final class JsonHelper {

    /**
     * Every helper uses this one instance, which works because a built Gson can be shared across
     * threads.
     */
    public static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss Z")
            .registerTypeAdapter(OrderField.class, new OrderFieldGsonAdapter())
            .create();

    public static String toJson(Object src) {
        try {
            return gson.toJson(src);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    @Nullable
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Null or empty input returns null at once, so nothing is parsed or reported.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return null;
    }

    /**
     * The caller passes the full generic Type of the set, because a Class alone cannot carry the
     * element type.
     */
    public static <T> Set<T> fromJsonSet(String json, Type type) {
        // Unlike fromJson, empty input gives a fresh mutable empty set rather than null.
        if (json == null || json.isEmpty()) {
            return new HashSet<>();
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return new HashSet<>();
    }
}
