package com.elnerio.common.client.ecomm.beans.server.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The envelope of an answer of the payment server, as Controller.parseResponse reads it: the
 * status of the request (0 when it succeeded) and the object the request returned.
 *
 * @param <T> the type of the returned object
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZoozServerResponse<T> {
	@JsonProperty
	public int responseStatus;
	@JsonProperty
	public T responseObject;

	public int getResponseStatus() {
		return responseStatus;
	}

	public T getResponseObject() {
		return responseObject;
	}
}
