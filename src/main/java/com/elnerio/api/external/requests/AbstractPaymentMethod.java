/*
 * Gives each payment request its own Controller, built from the supplied configuration, which
 * subclasses use to send requests and parse replies.
 */
package com.elnerio.api.external.requests;

import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.internal.control.Controller;

public abstract class AbstractPaymentMethod {

	public Controller controller;
	
	public AbstractPaymentMethod(ControllerConfiguration configuration) {
		controller = new Controller(configuration);
	}
	
}
