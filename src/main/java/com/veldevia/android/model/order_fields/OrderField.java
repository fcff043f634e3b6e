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

    public String getName() {
        return mName;
    }

    public String getReferenceType() {
        return mReferenceType;
    }

    public boolean isFlagged() {
        return mFlagged;
    }
}
