package com.elnerio.common.client.ecomm.beans;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The billing address sent with a card (AddPaymentMethod.billingAddress). The callers
 * (RegisterZoozCard, TactusAddCardTask) set only the ZIP code; an unset field is left out of the
 * request (the Controller writes non-empty fields only).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Address extends AbstractJsonBean {

	private static final long serialVersionUID = 1L;

	@JsonProperty
	public String zipCode;

	public Address() {
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
