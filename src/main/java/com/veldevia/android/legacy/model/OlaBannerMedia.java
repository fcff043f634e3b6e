/*
 * Holds the texts of a banner and of the pop-up it opens: a banner title plus a pop-up title, body
 * and button label, each filled by its setter.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class OlaBannerMedia implements Serializable {

    private static final long serialVersionUID = 6021532811083866589L;

    private String popUpTitle;
    private String popUpBody;
    private String popUpButton;
    private String bannerTitle;

    /**
     * Returns an empty string instead of null, so callers can show the title without a check; the
     * pop-up getters still return null when unset.
     */
    public String getBannerTitle() {
        return bannerTitle != null ? bannerTitle : "";
    }

    public String getPopUpBody() {
        return popUpBody;
    }

    public String getPopUpButton() {
        return popUpButton;
    }

    public String getPopUpTitle() {
        return popUpTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }

    public void setPopUpBody(String popUpBody) {
        this.popUpBody = popUpBody;
    }

    public void setPopUpButton(String popUpButton) {
        this.popUpButton = popUpButton;
    }

    public void setPopUpTitle(String popUpTitle) {
        this.popUpTitle = popUpTitle;
    }
}
