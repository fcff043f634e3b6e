/*
 * The base order field: plain data with a name, tag, type, mandatory flag and category list,
 * serializable with its subclasses. Setting the tag also sets the numeric id. The category getter
 * never returns null, so callers can test membership without a null check.
 */
package com.veldevia.android.legacy.model.orderfields;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderField implements Serializable {
    private static final long serialVersionUID = -2669731852228108424L;

    private int id;
    private String tag;
    private String mName;
    private String mType;
    private boolean mMandatory;

    private List<String> categories;

    /**
     * When no list was set, this returns a new empty list on each call, so items added to it are
     * not kept; set a list with setCategories first.
     */
    public List<String> getCategories() {
        if (categories != null) return categories;
        else return new ArrayList<>();
    }
    
    public String getName() {
        return mName;
    }

    public String getTag() {
        return tag;
    }

    /** The field's id: the hash of its tag (0 until a tag is set). */
    public int getId() {
        return id;
    }

    public String getType() {
        return mType;
    }

    /**
     * Expects setType to have run first, because equals is called on the stored type. Example:
     * "note_to_supplier" comes back as "note_to_driver"; any other type is returned unchanged.
     */
    public String getTypeForDriver() {
        if(mType.equals("note_to_supplier")){
            return "note_to_driver";
        }

        return mType;
    }

    /**
     * Goes through getCategories, so a field without categories answers false for any value, null
     * included.
     */
    public boolean containsCategory(@Nullable String category) {
        return getCategories().contains(category);
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }
    
    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * tag must be non-null because hashCode is called on it; the id is recomputed on every call.
     */
    public void setTag(String tag) {
    	this.tag = tag;
        this.id = tag.hashCode();
    }

    public void setType(String type) {
        mType = type;
    }
}
