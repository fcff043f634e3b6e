package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Class that represents OnBoarding settings.
 *
 */
public class OnBoardingSettings implements Serializable {

    private static final long serialVersionUID = -5760699928327580802L;

    /**
     * Either part stays null until its setter is called, and the getters then return null.
     */
    private OnBoardingFlowSettings mOnBoardingFlowSettings;
    private OnBoardingRegistrationScreenSettings mOnBoardingRegistrationScreenSettings;

    public OnBoardingFlowSettings getOnBoardingFlowSettings() {
        return mOnBoardingFlowSettings;
    }

    public OnBoardingRegistrationScreenSettings getOnBoardingRegistrationScreenSettings() {
        return mOnBoardingRegistrationScreenSettings;
    }

    public void setOnBoardingFlowSettings(OnBoardingFlowSettings onBoardingFlowSettings) {
        mOnBoardingFlowSettings = onBoardingFlowSettings;
    }

    public void setOnBoardingRegistrationScreenSettings(OnBoardingRegistrationScreenSettings onBoardingRegistrationScreenSettings) {
        mOnBoardingRegistrationScreenSettings = onBoardingRegistrationScreenSettings;
    }

}
