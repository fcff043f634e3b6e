/*
 * An OrderField subtype with nothing of its own; only its class sets it apart.
 */
package com.veldevia.android.legacy.model.orderfields;

import java.io.Serializable;

public class PaymentTypeOrderField extends OrderField implements Serializable {
    private static final long serialVersionUID = 6427465895532014155L;
}
