/*
 * A labelled line item (title, optional subtitle, type and value text) that can also hold
 * BasicField variants keyed by float. getBasicField returns the stored variant for a key, or
 * builds one from the item's own title, subtitle and value. getAmount turns the value text into a
 * number.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.HashMap;

public class ExtraField implements Serializable {

    private static final long serialVersionUID = -9096237432094480585L;

    protected String title;

    private String subTitle;

    private String type;

    protected String value;

    private int quantity;

    /**
     * Starts as an empty map, so getBasicField falls back unless the constructor or setValues
     * supplies entries.
     */
    private HashMap<Float, BasicField> values = new HashMap<>();

    public ExtraField() {

    }

    public ExtraField(String title, String type, String value) {
        super();
        this.title = title;
        this.type = type;
        this.value = value;
    }

    public ExtraField(String title, String type, HashMap<Float, BasicField> values) {
        super();
        this.title = title;
        this.type = type;
        this.values = values;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public BasicField getBasicField(float key) {
        // The float key is boxed and matched with Float.equals, so it must be exactly the stored
        // value; 0.1f does not match 0.10000001f. The fallback object is built anew on each call
        // and is not stored in the map.
        if (null != values.get(key)) {
            return values.get(key);
        }

        return new BasicField(title, subTitle, value);
    }

    /** The row shown for the tip (the same as {@link #getBasicField(float)}). */
    public BasicField toBasicField(float tip) {
        return getBasicField(tip);
    }

    /** The value's number (its digits and point); 0 when it holds none. */
    public double getAmount() {
        try {
            // Keeps only digits and dots: "$12.50" gives 12.5, but "-5" gives 5 because the sign
            // is dropped. Text such as "" or "1.2.3" fails to parse and returns 0.
            return value == null ? 0 : Double.parseDouble(value.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The field's key: its type ("sub_total", "coupons", ...). */
    public String getKey() {
        return getType();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(HashMap<Float, BasicField> values) {
        this.values = values;
    }
}
