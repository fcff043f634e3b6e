package com.elnerio.common.client.ecomm.beans.client.beans;

import com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans.AbstractConfiguration;

/**
 * Represents the configuration information for a credit card.
 */
public class ClientConfiguration extends AbstractConfiguration {

	/**
	 * @param isForMerchant
	 */
	public ClientConfiguration(boolean isForMerchant) {
		// Passes the merchant flag up unchanged; this class adds no state.
		super(isForMerchant);
	}
}
