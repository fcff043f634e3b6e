package com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The card details of a payment method sent to the payment server: number, holder name and
 * CVV. DO NOT LOG THIS OBJECT.
 */
public abstract class AbstractAddPaymentMethodDetails {

	@JsonProperty
	public String cardNumber;
	@JsonProperty
	public String cardHolderName;
	@JsonProperty
	public String cvvNumber;

	public AbstractAddPaymentMethodDetails(String cardNumber, String cardHolderName, String cvvNumber) {
		this.cardNumber = cardNumber;
		this.cardHolderName = cardHolderName;
		this.cvvNumber = cvvNumber;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCvvNumber() {
		return cvvNumber;
	}
}
