/*
 * Holds onboarding flow options: a push permission location string and three booleans for a short
 * splash, skipping email and skipping the tour. They are null or false until set. Only the splash
 * and email flags have getters.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Class that represents settings of onboarding flow.
 *
 */
public class OnBoardingFlowSettings implements Serializable {

    /**
     * Keeps serialized copies readable as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 2658847968763358752L;

    private String mPushPermissionLocation;
    private boolean isShortSplash;
    private boolean isSkipEmail;
    private boolean isSkipTour;

    public boolean isShortSplash() {
        return isShortSplash;
    }

    public boolean isSkipEmail() {
        return isSkipEmail;
    }

    public void setPushPermissionLocation(String pushPermissionLocation) {
        mPushPermissionLocation = pushPermissionLocation;
    }

    public void setShortSplash(boolean shortSplash) {
        isShortSplash = shortSplash;
    }

    public void setSkipEmail(boolean skipEmail) {
        isSkipEmail = skipEmail;
    }

    public void setSkipTour(boolean skipTour) {
        isSkipTour = skipTour;
    }
}
