package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Feature switches of the session answer ("feature_flags", read by Gson with snake_case keys); only
 * whether rating is enabled is read.
 */
public class UserFeatureFlags implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isRatingEnabled;

    public boolean isRatingEnabled() {
        return isRatingEnabled;
    }
}
