/*
 * Stand-in for com.braze.BrazeUser, the user the Braze marketing SDK identifies (no registry serves
 * the SDK). Only the id its callers read; Braze.getCurrentUser() of the stand-in gives none.
 */
package com.braze;

public class BrazeUser {

    private final String userId;

    public BrazeUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
