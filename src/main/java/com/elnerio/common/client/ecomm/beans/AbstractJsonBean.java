package com.elnerio.common.client.ecomm.beans;

import java.io.Serializable;

/**
 * Base of the beans that are sent to and read from the payment server as JSON (Phone, Address).
 */
public abstract class AbstractJsonBean implements Serializable {

	private static final long serialVersionUID = 1L;

}
