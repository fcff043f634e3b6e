package com.elnerio.common.client.ecomm.beans.client.beans;

import com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans.AbstractPaymentMethod;

/**
 * Represents a client's credit card payment method.
 */
public class ClientPaymentMethod extends AbstractPaymentMethod {

	/**
	 * @param details
	 * @param isForMerchant
	 */
	public ClientPaymentMethod(ClientPaymentMethodDetails details, boolean isForMerchant) {
		// Every instance builds its own configuration with the same flag and is tagged with the
		// type name "CreditCard".
		super(new ClientConfiguration(isForMerchant), details, "CreditCard");
	}
}
