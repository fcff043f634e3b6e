/*
 * A serializable base description of an order field: a name, a tag, a type string and a mandatory
 * flag, plus an id derived from the tag. Subclasses add the settings specific to their kind.
 */
package com.veldevia.android.legacy.model.order_fields;

import java.io.Serializable;

public class OrderField implements Serializable {
    private static final long serialVersionUID = -2669731852228108424L;
    private int id;
    private String mName;
    private String tag;
    private String mType;
    private boolean mMandatory;

    public String getName() {
        return mName;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return mType;
    }

    /**
     * The single type "note_to_supplier" maps to "note_to_driver", and every other type is
     * returned unchanged. If the type was never set, this throws NullPointerException.
     */
    public String getDriverFacingType() {
        if (mType.equals("note_to_supplier")) {
            return "note_to_driver";
        }

        return mType;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mMandatory) {
        this.mMandatory = mMandatory;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setTag(String tag) {
        this.tag = tag;
        // The id follows the tag's hashCode, so equal tags give equal ids; a null tag throws here.
        id = tag.hashCode();
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
