/*
 * Pairs an int payment type with a serializable payment object and a skip-flow flag; equality and
 * hash code use only the type and the payment object, so the flag does not affect comparisons.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class PaymentTypeHolder implements Serializable{

	private int					type;

	private boolean				isSkipFlow;

	private Serializable		paymentHolder;
	
	public PaymentTypeHolder(int type, Serializable paymentHolder) {
		super();
		this.type = type;
		this.paymentHolder = paymentHolder;
	}

	public Serializable getPaymentHolder() {
		return paymentHolder;
	}

	public int getType() {
		return type;
	}

	/** The same as {@link #getType()}, under the name the payment sheets call. */
	public int getPaymentType() {
		return type;
	}

	public boolean isSkipFlow() {
		return isSkipFlow;
	}

	public void setSkipFlow(boolean skipFlow) {
		this.isSkipFlow = skipFlow;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof PaymentTypeHolder) {
			PaymentTypeHolder holder = (PaymentTypeHolder)o;
			if (holder.type == type) {
				// Two holders are equal when their types match and their payment objects are
				// equal, or when both payment objects are null; a null on one side only makes them
				// differ.
				if (holder.paymentHolder != null && paymentHolder != null)
					return holder.paymentHolder.equals(paymentHolder);
				else {
					return holder.paymentHolder == null && paymentHolder == null;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals: type 2 with a null payment object hashes to 62.
		return 31 * type + (paymentHolder != null ? paymentHolder.hashCode() : 0);
	}
}
