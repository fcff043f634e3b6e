package com.elnerio.common.client.ecomm.beans.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * this is the base class of any response coming from Zooz
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZoozResponseObject {
	/**
	 * Bound from JSON by field name; an absent property leaves the field null.
	 */
	@JsonProperty
	public String responseErrorCode;
	@JsonProperty
	public String errorDescription;
	
	/**
	 * returns the human readable error description
	 */
	public String getErrorDescription() {
		return errorDescription;
	}
	
	/**
	 * returns the error code
	 */
	public String getResponseErrorCode() {
		return responseErrorCode;
	}

}
