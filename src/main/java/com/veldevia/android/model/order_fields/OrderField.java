package com.veldevia.android.model.order_fields;

import java.io.Serializable;

/**
 * Base of a division's order fields (CarDivision.getOrderFields).
 */
public class OrderField implements Serializable {

    private static final long serialVersionUID = 5305734102949011581L;

    private String mName;
    /** For a field named "reference": the reference type it asks for. */
    private String mReferenceType;
    private boolean mFlagged;
    /** Key of the field in the division's field positions (CarDivision.getFieldsPositionCache). */
    private String mTag;
    /** The field's kind as the server names it. */
    private String mType;
    private boolean mMandatory;

    public String getName() {
        return mName;
    }

    public String getReferenceType() {
        return mReferenceType;
    }

    public boolean isFlagged() {
        return mFlagged;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * The field's stable id in lists (the order confirmation list has stable ids): the hash of its
     * tag, which keys the field among the division's fields, or of its name when it has no tag.
     */
    public long getId() {
        String key = mTag != null ? mTag : mName;
        return key != null ? key.hashCode() : 0;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
    }
}
