/*
 * A value holder for the texts of a future-order-received status screen: title, subtitle and
 * delivery subtitle, the customer care, back and cancel texts, and the gtt title and subtitle. All
 * eight are set once by the constructor and only read afterwards, since the class has no setters.
 */
package com.veldevia.android.legacy.settings;

import java.io.Serializable;

public class FutureOrderReceivedStatusMedia implements Serializable {

    private String title;
    private String subTitle;
    private String customerCareText;
    private String backBtnText;
    private String cancelOrderText;
    private String subTitleDelivery;
    private String gttTitle;
    private String gttSubtitle;

    /**
     * The eight parameters are all Strings, so passing them in the wrong order still compiles;
     * keep to the declared order. Nulls are kept as given.
     */
    public FutureOrderReceivedStatusMedia(String title,
                                          String subTitle,
                                          String customerCareText,
                                          String backBtnText,
                                          String cancelOrderText,
                                          String subTitleDelivery,
                                          String gttTitle,
                                          String gttSubtitle) {
        this.title = title;
        this.subTitle = subTitle;
        this.customerCareText = customerCareText;
        this.backBtnText = backBtnText;
        this.cancelOrderText = cancelOrderText;
        this.subTitleDelivery = subTitleDelivery;
        this.gttTitle = gttTitle;
        this.gttSubtitle = gttSubtitle;
    }

    public String getBackBtnText() {
        return backBtnText;
    }

    public String getCancelOrderText() {
        return cancelOrderText;
    }

    public String getCustomerCareText() {
        return customerCareText;
    }

    public String getGttSubtitle() {
        return gttSubtitle;
    }

    public String getGttTitle() {
        return gttTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubTitleDelivery() {
        return subTitleDelivery;
    }

    public String getTitle() {
        return title;
    }

    /** The status pop-up's icon (a drawable id): the session answer carries none, so 0 (no icon). */
    public int getIcon() {
        return 0;
    }
}
