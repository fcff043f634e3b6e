package com.veldevia.android.model;

import com.veldevia.android.legacy.api.ApiException;

/**
 * What an old-generation loader hands to its screen: the body of the API call (or of the local
 * lookup), the HTTP code the call ended with (200 only on success, as ApiManager sets it), the
 * ApiException when it failed, and an error code of the loader's own (0 on success, 3 for a local
 * database failure).
 */
public class LoaderResponse {

    /** The server's rc that makes ApiManager end the local session (see ApiManager.logOutUser). */
    private static final int SESSION_ENDED_ERROR_CODE = 503;

    private Object data;
    private int httpCode;
    private ApiException throwable;
    private int errorCode;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public ApiException getThrowable() {
        return throwable;
    }

    public void setThrowable(ApiException throwable) {
        this.throwable = throwable;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * True when the call failed because the server no longer accepts the signed session (rc 503):
     * ApiManager has then already logged the user out, so the screens show no error popup of
     * their own.
     */
    public boolean isSignatureError() {
        return throwable != null && throwable.getErrorCode() == SESSION_ENDED_ERROR_CODE;
    }
}
