/*
 * Enumerates four client-side failure kinds, each pairing a numeric code with a user-facing
 * message. The code and message sit in public, settable fields of the enum constant, so a change
 * made anywhere is seen by every user of that constant.
 */
package com.elnerio.api.internal.exceptions;

/**
 * error message enum
 */
public enum ZoozErrorMessage {
	network_error(459009, "There was a network issue, please check connectivity and retry."), request_parsing_error(459265,
			"There was an error parsing the request, please contact technical support."), response_parsing_error(459266,
			"There was an error parsing the response, please contact technical support."), IO_error(459267,
			"There was an IO error, please contact technical support.");

	public int errorCode;
	public String errorDescription;

	private ZoozErrorMessage(int code, String description) {
		errorCode = code;
		errorDescription = description;
	}

	/**
	 * get the error code associated with this error
	 */
	public String getErrorCode() {
		// Converts the stored int to decimal text, so network_error yields "459009", reflecting
		// any later setErrorCode call.
		return String.valueOf(errorCode);
	}

	/**
	 * get the error description
	 */
	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

}
