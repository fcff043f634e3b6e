package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The loyalty programme's share data of the session answer ("share_info"): the share id, link, text
 * and subject; a value not sent is empty.
 */
public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareId;
    private String shareLink;
    private String shareText;
    private String shareSubject;

    public String getShareId() {
        return shareId != null ? shareId : "";
    }

    public String getShareLink() {
        return shareLink != null ? shareLink : "";
    }

    public String getShareText() {
        return shareText != null ? shareText : "";
    }

    public String getShareSubject() {
        return shareSubject != null ? shareSubject : "";
    }

    // The texts of the pop-up shown when the share link could not be loaded: no answer parsed here
    // carries them, so they are empty.

    public String getErrorTitle() {
        return "";
    }

    public String getErrorMessage() {
        return "";
    }

    public String getErrorButton() {
        return "";
    }
}
