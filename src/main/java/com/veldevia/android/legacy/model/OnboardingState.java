package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The onboarding state of the session answer ("onboarding_state"); only whether onboarding is on is
 * read.
 */
public class OnboardingState implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isEnabled;

    public boolean isEnabled() {
        return isEnabled;
    }
}
