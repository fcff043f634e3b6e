package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The price communication selector's texts from the session answer ("price_communication_config",
 * read by Gson with snake_case keys). Nothing in this tree sends it yet: the getter is null until
 * the server does.
 */
public class PriceCommunicationConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String selectorTitle;

    public String getSelectorTitle() {
        return selectorTitle;
    }
}
