/*
 * Carries one call's outcome: body, status code and ApiException. A body never set stays null, so
 * a Boolean or Double body needs a null check before unboxing.
 */
package com.veldevia.android.api;

import com.veldevia.android.legacy.api.ApiException;

public class BaseResponse<T> {
    private T body;
    private int httpCode;
    private ApiException throwable;

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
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

    public boolean isHttpOk() {
        return httpCode == 200;
    }
}
