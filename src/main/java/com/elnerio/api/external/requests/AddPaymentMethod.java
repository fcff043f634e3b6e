/*
 * Holds the fields of an add-payment-method call and copies them into a
 * ClientAddPaymentMethodRequest. It sends that request through the inherited controller and parses
 * the reply text into a typed server response. The superclass constructor runs first, so the
 * controller exists before postToZooz can use it.
 */
package com.elnerio.api.external.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.Address;
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails;
import com.elnerio.common.client.ecomm.beans.requests.client.requests.ClientAddPaymentMethodRequest;
import com.elnerio.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse;

public class AddPaymentMethod extends AbstractPaymentMethod {

	@JsonProperty
	public String paymentToken;
	@JsonProperty
	public String email;
	@JsonProperty
	public Address billingAddress;
	@JsonProperty
	public ClientPaymentMethodDetails paymentMethodDetails;
	@JsonProperty
	public boolean rememberPaymentMethod;
	
	public AddPaymentMethod(String paymentToken, String email, Address billingAddress, ClientPaymentMethodDetails paymentMethodDetails, boolean rememberPaymentMethod, ControllerConfiguration configuration) {
	    super(configuration);
	
	    this.paymentToken = paymentToken;
	    this.email = email;
	    this.billingAddress = billingAddress;
	    this.paymentMethodDetails = paymentMethodDetails;
	    this.rememberPaymentMethod = rememberPaymentMethod;
    }
	
	/**
	 * Excluded from JSON so that Jackson does not write this getter out as a property. The
	 * anonymous subclass keeps the full generic type ZoozServerResponse<AddPaymentMethodResponse>
	 * at runtime, so the parser can build the nested response type.
	 */
	@JsonIgnore
	public TypeReference<ZoozServerResponse<AddPaymentMethodResponse>> getResponseTypeReference() {
		return new TypeReference<ZoozServerResponse<AddPaymentMethodResponse>>(){};
	}
	
	/**
	 * Each call builds a new request object from the current field values and passes the raw reply
	 * string to parseResponse with the matching type reference. It is declared to throw
	 * ZoozException.
	 */
	public ZoozServerResponse<AddPaymentMethodResponse> postToZooz() throws ZoozException {
		ClientAddPaymentMethodRequest clientAddPaymentMethodRequest = new ClientAddPaymentMethodRequest(paymentToken, email, billingAddress, paymentMethodDetails, rememberPaymentMethod);
		String requestResponse = controller.sendRequest(clientAddPaymentMethodRequest);
		return controller.parseResponse(requestResponse, getResponseTypeReference());
	}
	
}
