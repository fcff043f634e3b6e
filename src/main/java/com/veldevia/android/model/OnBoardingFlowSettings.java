/*
 * Serializable flag set for an onboarding flow: an enabled switch, short-splash, skip-email and
 * skip-tour options and a push-permission location string, each false or null until its setter
 * runs.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class OnBoardingFlowSettings implements Serializable {

    private static final long serialVersionUID = 2658847968763358752L;

    private boolean isEnabled;

    private boolean isShortSplash;
    private boolean isSkipEmail;
    private boolean isSkipTour;
    private String mPushPermissionLocation;

    public void setPushPermissionLocation(String mPushPermissionLocation) {
        this.mPushPermissionLocation = mPushPermissionLocation;
    }

    public boolean isShortSplash() {
        return isShortSplash;
    }

    public void setShortSplash(boolean shortSplash) {
        // The parameter name differs from the field, so this unqualified assignment writes the
        // field; the other boolean setters rely on the same rule.
        isShortSplash = shortSplash;
    }

    public boolean isSkipEmail() {
        return isSkipEmail;
    }

    public void setSkipEmail(boolean skipEmail) {
        isSkipEmail = skipEmail;
    }

    public void setSkipTour(boolean skipTour) {
        isSkipTour = skipTour;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
