/*
 * Serializable wrapper for one token string, given to the constructor and read through getToken;
 * no setter exists.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class LPTokenResponse implements Serializable {
    public static final long serialVersionUID = -8251590730513158327L;
    public String token;

    public LPTokenResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
