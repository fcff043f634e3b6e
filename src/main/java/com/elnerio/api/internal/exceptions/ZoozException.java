package com.elnerio.api.internal.exceptions;

/**
 * The failure of a call to the payment server (Controller): the error it stands for
 * ({@link ZoozErrorMessage}: its code and description) and the exception that caused it.
 * Callers read the code as text (getResponseErrorCode) and the description.
 */
public class ZoozException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ZoozErrorMessage errorMessage;
	private Exception exception;

	public ZoozException(ZoozErrorMessage errorMessage) {
		super(errorMessage != null ? errorMessage.getErrorDescription() : null);
		this.errorMessage = errorMessage;
	}

	/** the error this exception stands for */
	public ZoozErrorMessage getErrorMessage() {
		return errorMessage;
	}

	/** the exception that caused this one (a parsing, network or IO failure) */
	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
		if (exception != null && getCause() == null) {
			initCause(exception);
		}
	}

	/** the error code as text, e.g. "459009" */
	public String getResponseErrorCode() {
		return errorMessage != null ? errorMessage.getErrorCode() : null;
	}

	/** the human readable error description */
	public String getErrorDescription() {
		return errorMessage != null ? errorMessage.getErrorDescription() : null;
	}
}
