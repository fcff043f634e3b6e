package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The business info of the session answer ("business_info"); only its title, shown by the company
 * picker, is read.
 */
public class BusinessInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title != null ? title : "";
    }
}
