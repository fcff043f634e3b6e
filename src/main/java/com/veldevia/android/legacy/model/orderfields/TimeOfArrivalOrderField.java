package com.veldevia.android.legacy.model.orderfields;

import java.io.Serializable;

/**
 * Adds no fields; only the class type sets it apart from OrderField.
 */
public class TimeOfArrivalOrderField extends OrderField implements Serializable {
    private static final long serialVersionUID = -1943336972024121315L;
}
