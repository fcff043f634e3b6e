package com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A payment method as sent to the payment server: its type name (e.g. "CreditCard"), its details
 * and its configuration.
 */
public abstract class AbstractPaymentMethod {

	@JsonIgnore
	public AbstractConfiguration configuration;
	@JsonProperty
	public AbstractAddPaymentMethodDetails paymentMethodDetails;
	@JsonProperty
	public String paymentMethodType;

	public AbstractPaymentMethod(AbstractConfiguration configuration,
			AbstractAddPaymentMethodDetails paymentMethodDetails, String paymentMethodType) {
		this.configuration = configuration;
		this.paymentMethodDetails = paymentMethodDetails;
		this.paymentMethodType = paymentMethodType;
	}

	public AbstractAddPaymentMethodDetails getPaymentMethodDetails() {
		return paymentMethodDetails;
	}

	public String getPaymentMethodType() {
		return paymentMethodType;
	}
}
