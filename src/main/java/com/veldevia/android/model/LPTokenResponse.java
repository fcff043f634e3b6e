/*
 * Immutable serializable wrapper for a single token string, set once in the constructor and read
 * through getToken.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class LPTokenResponse implements Serializable {

    private static final long serialVersionUID = -8251590730513158327L;

    private String token;

    public LPTokenResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
