/*
 * An order field kind with no state of its own; only its class sets it apart.
 */
package com.veldevia.android.legacy.model.order_fields;

public class PaymentTypeOrderField extends OrderField {

    private static final long serialVersionUID = 6427465895532014155L;

}
