/*
 * A serializable set of one image resource id and five high-demand pop-up and banner texts. It has
 * no constructor parameters or accessors, so the fields keep 0 and null unless serialization fills
 * them.
 */
package com.veldevia.android.legacy.settings;

import java.io.Serializable;

public class AvailableCarClassesMedia implements Serializable {
    private static final long serialVersionUID = -2506115373365253347L;

    private int abTestImageRes;
    private String highDemandPopupTitle;
    private String highDemandPopupSubtitle;
    private String highDemandPopupCloseButton;
    private String highDemandBannerIcon;
    private String highDemandBannerTitle;
}
