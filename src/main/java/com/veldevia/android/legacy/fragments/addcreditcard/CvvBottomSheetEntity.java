/*
 * Serializable value object, set only through its constructor, that carries a bottom sheet's
 * title, subtitle, confirm-button label and image through fragment arguments.
 */
package com.veldevia.android.legacy.fragments.addcreditcard;

import java.io.Serializable;

public class CvvBottomSheetEntity implements Serializable {
    private static final long serialVersionUID = -4452266516866828618L;
    private String title;
    private String subtitle;
    private String okButtonText;
    /**
     * Passed to ImageView.setImageResource, so it must be a drawable resource id.
     */
    private int image;

    public CvvBottomSheetEntity(String title, String subtitle, String okButtonText, int image) {
        this.title = title;
        this.subtitle = subtitle;
        this.okButtonText = okButtonText;
        this.image = image;
    }

    public int getImage() {
        return image;
    }

    public String getOkButtonText() {
        return okButtonText;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
