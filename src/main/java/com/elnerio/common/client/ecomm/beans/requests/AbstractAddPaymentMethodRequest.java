package com.elnerio.common.client.ecomm.beans.requests;

import com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans.AbstractPaymentMethod;

/**
 * Add payment method request
 */
public abstract class AbstractAddPaymentMethodRequest extends
		AbstractZoozRequest {

	/**
	 * @param sessionToken
	 * @param signature
	 * @param paymentMethod
	 */
	public AbstractAddPaymentMethodRequest(String sessionToken,
			String signature, AbstractPaymentMethod paymentMethod) {
		// The parent gets only the fixed name "addPaymentMethod", so all subclasses share it.
		super("addPaymentMethod");
	}

}
