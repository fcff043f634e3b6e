package com.elnerio.common.client.ecomm.beans.requests.client.requests;

import com.elnerio.common.client.ecomm.beans.Address;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethod;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.requests.AbstractAddPaymentMethodRequest;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "addPaymentMethod" request of a consumer (AddPaymentMethod.postToZooz builds it): the
 * payment token of the session, the e-mail, the billing address (may be null), the card as a
 * client payment method and whether the server keeps it for later payments.
 */
public class ClientAddPaymentMethodRequest extends AbstractAddPaymentMethodRequest {

	@JsonProperty
	public String paymentToken;
	@JsonProperty
	public String email;
	@JsonProperty
	public Address billingAddress;
	@JsonProperty
	public ClientPaymentMethod paymentMethod;
	@JsonProperty
	public boolean rememberPaymentMethod;

	public ClientAddPaymentMethodRequest(String paymentToken, String email, Address billingAddress,
			ClientPaymentMethodDetails paymentMethodDetails, boolean rememberPaymentMethod) {
		this(paymentToken, email, billingAddress, new ClientPaymentMethod(paymentMethodDetails, false),
				rememberPaymentMethod);
	}

	private ClientAddPaymentMethodRequest(String paymentToken, String email, Address billingAddress,
			ClientPaymentMethod paymentMethod, boolean rememberPaymentMethod) {
		// no request signature on the client side
		super(paymentToken, null, paymentMethod);
		this.paymentToken = paymentToken;
		this.email = email;
		this.billingAddress = billingAddress;
		this.paymentMethod = paymentMethod;
		this.rememberPaymentMethod = rememberPaymentMethod;
	}
}
