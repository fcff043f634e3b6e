package com.elnerio.common.client.ecomm.beans.client.beans;

import com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans.AbstractAddPaymentMethodDetails;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents the payment method details for a consumer.
 */
public class ClientPaymentMethodDetails extends AbstractAddPaymentMethodDetails {

	@JsonProperty
	public String expirationDate;

	/**
	 * @param holderName
	 * @param expDateMonth
	 * @param expDateYear
	 * @param cvv2
	 * @param pan
	 */
	public ClientPaymentMethodDetails(String holderName, String expDateMonth, String expDateYear, String cvv2, String pan) {
		// Pan, holder name and cvv2 reach the parent; the expiry is kept here.
		super(pan, holderName, cvv2);
		// Joins month and year with a slash, e.g. "07" and "25" give "07/25"; a null part appears
		// as "null".
		this.expirationDate = expDateMonth + "/" + expDateYear;
	}

}
