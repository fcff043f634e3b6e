package com.elnerio.common.client.ecomm.beans.client.beans;

import com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans.AbstractAddPaymentMethodDetails;

/**
 * Represents the payment method details for a consumer.
 */
public class ClientPaymentMethodDetails extends AbstractAddPaymentMethodDetails {

	/**
	 * @param pan
	 * @param expDateMonth
	 * @param expDateYear
	 * @param holderName
	 * @param cvv2
	 */
	public ClientPaymentMethodDetails(String pan, String expDateMonth, String expDateYear, String holderName, String cvv2) {
		// Only pan, holder name and cvv2 reach the parent.
		super(pan, holderName, cvv2);
		// Joins month and year with a slash, e.g. "07" and "25" give "07/25"; a null part appears
		// as "null".
		String expDate = expDateMonth + "/" + expDateYear;
	}

}
