package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts of sharing the ride tracking from the safety toolkit ("share_tracking_media" of the
 * session answer): the share sheet title and the error pop-up texts; a text not sent is empty.
 */
public class ShareTrackingMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String errorTitle;
    private String errorMessage;
    private String errorButton;
    private String shareTitle;

    public String getErrorTitle() {
        return errorTitle != null ? errorTitle : "";
    }

    public String getErrorMessage() {
        return errorMessage != null ? errorMessage : "";
    }

    public String getErrorButton() {
        return errorButton != null ? errorButton : "";
    }

    public String getShareTitle() {
        return shareTitle != null ? shareTitle : "";
    }
}
