package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer to "addPaymentMethod" (ZoozServerResponse.responseObject): the token of the stored
 * card and what the card screens save with it (last four digits, BIN, expiry, holder name), or
 * on failure the error code and description (ZoozResponseObject). The JSON names are those of
 * the getters the callers use; unknown ones are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddPaymentMethodResponse extends ZoozResponseObject {

	@JsonProperty
	public String paymentMethodToken;
	@JsonProperty
	public String lastFourDigits;
	@JsonProperty
	public String binNumber;
	@JsonProperty
	public String expirationMonth;
	@JsonProperty
	public String expirationYear;
	@JsonProperty
	public String cardHolderName;

	public String getPaymentMethodToken() {
		return paymentMethodToken;
	}

	public String getLastFourDigits() {
		return lastFourDigits;
	}

	public String getBinNumber() {
		return binNumber;
	}

	public String getExpirationMonth() {
		return expirationMonth;
	}

	public String getExpirationYear() {
		return expirationYear;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}
}
