/*
 * Serializable container that groups the onboarding flow settings and the registration screen
 * settings so that both travel as one object.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class OnBoardingSettings implements Serializable {

    private static final long serialVersionUID = -5760699928327580802L;

    /**
     * Both parts are null until their setters run, so callers must check for null before using
     * either one.
     */
    private OnBoardingFlowSettings mOnBoardingFlowSettings;
    private OnBoardingRegistrationScreenSettings mOnBoardingRegistrationScreenSettings;

    public OnBoardingFlowSettings getOnBoardingFlowSettings() {
        return mOnBoardingFlowSettings;
    }

    public void setOnBoardingFlowSettings(OnBoardingFlowSettings mOnBoardingFlowSettings) {
        this.mOnBoardingFlowSettings = mOnBoardingFlowSettings;
    }

    public OnBoardingRegistrationScreenSettings getOnBoardingRegistrationScreenSettings() {
        return mOnBoardingRegistrationScreenSettings;
    }

    public void setOnBoardingRegistrationScreenSettings(OnBoardingRegistrationScreenSettings mOnBoardingRegistrationScreenSettings) {
        this.mOnBoardingRegistrationScreenSettings = mOnBoardingRegistrationScreenSettings;
    }
}
