package com.veldevia.android.legacy.api;

/**
 * Carries an int error code and an untyped payload, possibly null, next to the message. Both are
 * fixed at construction.
 */
public class ApiException extends Exception{
	private static final long serialVersionUID = 1362758917408869362L;
	private int _errorCode;
	private Object _data;
	public ApiException(int errorCode , String errorMsg, Object data) {
		super(errorMsg);
		_errorCode = errorCode;
		_data = data;
	}
	public Object getData() {
		return _data;
	}
	
	public int getErrorCode() {
		return _errorCode;
	}
	
	// 503: Service Unavailable
	public boolean isServiceUnavailable(){
        return _errorCode == 503;
    }

    /**
     * The failure needs no message of the screen's own: a 503 (service unavailable) logs the user out,
     * as LoaderResult.isSilent / isErrorHandled treat it.
     */
    public boolean isSilent() {
        return isServiceUnavailable();
    }
}
