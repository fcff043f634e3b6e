package com.elnerio.common.client.ecomm.beans.addpaymentmethod.beans;

/**
 * Represents the payment method's configuration.
 */
public abstract class AbstractConfiguration {

	@SuppressWarnings("unused")
	public AbstractConfiguration(boolean isForMerchant) {}

}
