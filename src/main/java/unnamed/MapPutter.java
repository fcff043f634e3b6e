/*
 * Puts values into a String-keyed map only when they pass a simple check, boxing primitives first.
 * The numeric helpers skip values that fail a positive or non-negative test, and the string
 * helpers skip null, so a missing key stands for absent data.
 */
package unnamed;

import java.util.Map;

public class MapPutter {
    public MapPutter() {
    }

    public void putBoolean(Map<String, Object> map, String field, boolean value) {
        map.put(field, Boolean.valueOf(value));
    }

    public void putDoubleIfPositive(Map<String, Object> map, String field, double value) {
        if (value > 0.0d) {
            map.put(field, Double.valueOf(value));
        }
    }

    public void putFloatIfPositive(Map<String, Object> map, String field, float value) {
        if (value > 0.0f) {
            map.put(field, Float.valueOf(value));
        }
    }

    public void putLongIfPositive(Map<String, Object> map, String field, long value) {
        if (value > 0) {
            map.put(field, Long.valueOf(value));
        }
    }

    /**
     * Uses the same value > 0 test as putLongIfPositive, so zero and negative values are both left
     * out.
     */
    public void putNonZeroLong(Map<String, Object> map, String field, long value) {
        if (value > 0) {
            map.put(field, Long.valueOf(value));
        }
    }

    /**
     * Zero is kept here, unlike in the positive-only helpers: 0 is stored, while -1 is not.
     */
    public void putLongIfNonNegative(Map<String, Object> map, String field, long value) {
        if (value >= 0) {
            map.put(field, Long.valueOf(value));
        }
    }

    /**
     * toLowerCase without a locale argument uses the device's default locale.
     */
    public void putLowerCaseString(Map<String, Object> map, String field, String value) {
        if (value != null) {
            map.put(field, value.toLowerCase());
        }
    }

    public void putString(Map<String, Object> map, String field, String value) {
        if (value != null) {
            map.put(field, value);
        }
    }
}
