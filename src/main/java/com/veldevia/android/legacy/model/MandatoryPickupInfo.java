package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts of the mandatory pickup info drawer ("mandatory_pickup_info" of the session answer);
 * a text not sent is empty.
 */
public class MandatoryPickupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String buttonText;

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getButtonText() {
        return buttonText != null ? buttonText : "";
    }
}
