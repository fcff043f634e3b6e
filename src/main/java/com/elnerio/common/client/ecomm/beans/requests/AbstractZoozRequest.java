package com.elnerio.common.client.ecomm.beans.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of every request sent to the payment server (Controller.sendRequest writes it as JSON):
 * the name of the command the server runs, e.g. "addPaymentMethod".
 */
public abstract class AbstractZoozRequest {

	@JsonProperty
	public String command;

	public AbstractZoozRequest(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}
}
