/*
 * An ApiException for SSL problems. It forwards the code, url and data to ApiException and
 * replaces the message with fixed text.
 */
package com.veldevia.android.redesign.network.exceptions;

import com.veldevia.android.legacy.api.ApiException;

public class SecurityIssueException extends ApiException {

    public SecurityIssueException(int innerCode, String url, Object data) {
        super(innerCode, url, data);
    }

    @Override
    public String getMessage() {
        return "issue with SSL";
    }
}
