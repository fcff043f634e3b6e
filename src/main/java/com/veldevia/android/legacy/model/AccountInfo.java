package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Texts of the add-card form's company/account field ("account_info" of the session answer): its
 * label and its hint; a text not sent is empty.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String selectedTitle;
    private String placeholder;

    public String getSelectedTitle() {
        return selectedTitle != null ? selectedTitle : "";
    }

    public String getPlaceholder() {
        return placeholder != null ? placeholder : "";
    }
}
