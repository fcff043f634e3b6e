package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The button labels of the terms pop-up before ordering ("terms_buttons" of the session answer); a
 * label not sent is empty.
 */
public class TermsButtons implements Serializable {

    private static final long serialVersionUID = 1L;

    private String acceptText;
    private String cancelText;

    public String acceptText() {
        return acceptText != null ? acceptText : "";
    }

    public String cancelText() {
        return cancelText != null ? cancelText : "";
    }
}
