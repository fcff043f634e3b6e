/*
 * Holds a single-choice order field's title, its choices as labels keyed by integer id, and the id
 * of the default choice, all through unchecked accessors.
 */
package com.veldevia.android.legacy.model.orderfields;

import java.io.Serializable;
import java.util.HashMap;

public class SingleChoiceListOrderField extends OrderField implements Serializable {

    private static final long serialVersionUID = -8773555998704760255L;
    private String title;
    /**
     * Stays 0 until set, and nothing checks that it is a key in valuesHashMap.
     */
    private int defaultValueId;
    private HashMap<Integer, String> valuesHashMap = new HashMap<Integer, String>();

    public int getDefaultValueId() {
        return defaultValueId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored map itself, so callers' edits change this field's choices.
     */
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
