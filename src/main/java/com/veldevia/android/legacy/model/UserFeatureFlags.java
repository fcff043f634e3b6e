package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Feature switches of the session answer ("feature_flags", read by Gson with snake_case keys); only
 * whether rating is enabled is read.
 */
public class UserFeatureFlags implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isRatingEnabled;
    // read by the ob flag mappers ("is_primary_enabled", "is_secondary_enabled"); the stand-in server sends neither
    private boolean isPrimaryEnabled;
    private boolean isSecondaryEnabled;

    public boolean isRatingEnabled() {
        return isRatingEnabled;
    }

    public boolean isPrimaryEnabled() {
        return isPrimaryEnabled;
    }

    public boolean isSecondaryEnabled() {
        return isSecondaryEnabled;
    }
}
