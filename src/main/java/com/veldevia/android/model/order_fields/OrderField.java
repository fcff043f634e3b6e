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

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
    }
}
