/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's configuration read from the app's resources (flags,
 * numbers, colours, texts), kept once read; clear forgets what was read.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches booleans, integers and strings read through the SDK context holder's resources, by
 * resource id; colours are read anew on each call, and clear empties the cache.
 */
public final class ResourceConfig {

    private static final Map<Integer, Object> VALUES = new HashMap<>();

    private ResourceConfig() {
    }

    private static Context context() {
        Context context = SdkContextHolder.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("The SDK context is not set");
        }
        return context;
    }

    public static synchronized boolean getBoolean(int resId) {
        Object value = VALUES.get(resId);
        if (!(value instanceof Boolean)) {
            value = context().getResources().getBoolean(resId);
            VALUES.put(resId, value);
        }
        return (Boolean) value;
    }

    public static synchronized int getInteger(int resId) {
        Object value = VALUES.get(resId);
        if (!(value instanceof Integer)) {
            value = context().getResources().getInteger(resId);
            VALUES.put(resId, value);
        }
        return (Integer) value;
    }

    public static synchronized int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static synchronized String getString(int resId) {
        Object value = VALUES.get(resId);
        if (!(value instanceof String)) {
            value = context().getResources().getString(resId);
            VALUES.put(resId, value);
        }
        return (String) value;
    }

    public static synchronized void clear() {
        VALUES.clear();
    }
}
