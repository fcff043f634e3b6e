/*
 * Turns a ServerError into a status on a ResponseResult that the caller passes in, instead of
 * returning a new result.
 */
package com.veldevia.android.useCases;

import java.net.HttpURLConnection;

import unnamed.ServerError;
import unnamed.ResultHolder;

public class ServerUseCase {

	public static class ResponseHolder {

		public ResultHolder<?> response;

	}

	/**
	 * A null error counts as SECURITY_ERROR, and success means an error object with no exception.
	 * HTTP 503 also maps to SECURITY_ERROR, and only the NOT_SUCCEED branch fills in message.
	 */
	public void resolveStatus(ServerError error, ResponseResult responseResult) {
		if (error == null) {
			responseResult.status = ResponseStatus.SECURITY_ERROR;
		} else if (error.getException() == null) {
			responseResult.status = ResponseStatus.SUCCEED;
		} else {
			if (error.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
				responseResult.status = ResponseStatus.SECURITY_ERROR;
			} else {
				responseResult.status = ResponseStatus.NOT_SUCCEED;
				if (error.getException() != null) {
					responseResult.message = error.getException().getLocalizedMessage();
				}
			}
		}
	}

	public enum ResponseStatus {
		SUCCEED,
		NOT_SUCCEED,
		SECURITY_ERROR
	}

	public static class ResponseResult {

		public ResponseStatus status;
		public String message;

	}

}
