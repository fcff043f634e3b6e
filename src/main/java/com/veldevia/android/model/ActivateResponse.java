package com.veldevia.android.model;

/**
 * Container for server response of device activation.
 * Fields:
 *   - mSecretCode - secret code for this device.
 *
 */

public class ActivateResponse {

    /**
     * Stays null until setSecretKey is called; getSecretCode returns it unchanged.
     */
    private String mSecretCode;

    /**
     * Setter for secret key.
     */
    public void setSecretKey(String secretCode) {
        mSecretCode = secretCode;
    }

    /**
     * Getter for secret code.
     */
    public String getSecretCode() {
        return mSecretCode;
    }

}
