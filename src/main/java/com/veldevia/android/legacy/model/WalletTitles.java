package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The titles of the wallet payment methods ("wallet_titles" of the session answer); a title not
 * sent is empty.
 */
public class WalletTitles implements Serializable {

    private static final long serialVersionUID = 1L;

    private String googlePayTitle;
    private String applePayTitle;

    public String getGooglePayTitle() {
        return googlePayTitle != null ? googlePayTitle : "";
    }

    public String getApplePayTitle() {
        return applePayTitle != null ? applePayTitle : "";
    }
}
