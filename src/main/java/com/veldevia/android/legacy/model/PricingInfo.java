package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The price breakdown page's texts from the session answer ("pricing_info", read by Gson with
 * snake_case keys). Nothing in this tree sends it yet: the getter is null until the server does.
 */
public class PricingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }
}
