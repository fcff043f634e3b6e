/*
 * Serializable pair of an int payment type and the payment object it holds, with value equality
 * over both parts.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class PaymentTypeHolder implements Serializable {

    private int type;
    private Serializable paymentHolder;

    public PaymentTypeHolder(int type, Serializable paymentHolder) {
        this.type = type;
        this.paymentHolder = paymentHolder;
    }

    public int getType() {
        return type;
    }

    public Serializable getPaymentHolder() {
        return paymentHolder;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof PaymentTypeHolder) {
            if (((PaymentTypeHolder) o).type == type) {
                // Equal only when the types match and the holders are either both null or equal by
                // their own equals.
                return (((PaymentTypeHolder) o).paymentHolder != null && paymentHolder != null && ((PaymentTypeHolder) o).paymentHolder.equals(paymentHolder)) || (((PaymentTypeHolder) o).paymentHolder == null && paymentHolder ==null );
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: type 2 with a null holder hashes to 31 * 2 + 0 = 62 for every
        // such instance.
        return 31 * type + (paymentHolder != null ? paymentHolder.hashCode() : 0);
    }
}
