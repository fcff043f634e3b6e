/*
 * An order field offering a single choice among string values keyed by integer id, with a title
 * and the id of the default choice.
 */
package com.veldevia.android.legacy.model.order_fields;

import java.util.HashMap;

public class SingleChoiceListOrderField extends OrderField {

    private static final long serialVersionUID = -8773555998704760255L;
    private String title;
    /**
     * Defaults to 0, and nothing here checks that the id is a key of valuesHashMap.
     */
    private int defaultValueId;
    /**
     * Starts as an empty map, so the getter returns non-null unless null is passed to the setter.
     * The getter hands out the live map, so callers can add entries in place.
     */
    private HashMap<Integer, String> valuesHashMap = new HashMap<>();

    public int getDefaultValueId() {
        return defaultValueId;
    }

    public String getTitle() {
        return title;
    }

    public HashMap<Integer, String> getValuesHashMap() {
        return valuesHashMap;
    }

    public void setDefaultValueId(int defaultValueId) {
        this.defaultValueId = defaultValueId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValuesHashMap(HashMap<Integer, String> valuesHashMap) {
        this.valuesHashMap = valuesHashMap;
    }

}
