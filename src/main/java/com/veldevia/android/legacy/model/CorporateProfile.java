package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The user's corporate profile from the session answer ("corporate_profile", read by Gson with
 * snake_case keys); only whether it is active is read.
 */
public class CorporateProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isActive;

    public boolean isActive() {
        return isActive;
    }
}
