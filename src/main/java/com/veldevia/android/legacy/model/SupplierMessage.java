package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The supplier's message of the session answer ("supplier_message"), shown in the ride banner.
 */
public class SupplierMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text != null ? text : "";
    }
}
