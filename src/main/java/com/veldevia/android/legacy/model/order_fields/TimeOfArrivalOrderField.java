/*
 * An order field kind with no state of its own; only its class sets it apart.
 */
package com.veldevia.android.legacy.model.order_fields;

public class TimeOfArrivalOrderField extends OrderField {

    private static final long serialVersionUID = -1943336972024121315L;

}
