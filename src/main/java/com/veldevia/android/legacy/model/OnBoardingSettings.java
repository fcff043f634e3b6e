/*
 * Groups the onboarding configuration into three Serializable parts: the flow settings, the
 * registration screen settings and the pickup tutorial. Each part is null until its setter is
 * called. The whole tree can be serialized because every nested type implements Serializable.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Class that represents OnBoarding settings.
 *
 */
public class OnBoardingSettings implements Serializable {

    private static final long serialVersionUID = -5760699928327580802L;

    /**
     * Read by callers without a null check here, so they must handle it being unset.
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

    /** The pickup screen's tutorial; null until the config sets it (as the two parts above). */
    private PickupTutorial mPickupTutorial;

    public PickupTutorial getPickupTutorial() {
        return mPickupTutorial;
    }

    public void setPickupTutorial(PickupTutorial pickupTutorial) {
        mPickupTutorial = pickupTutorial;
    }

    /** The pickup screen's tutorial: whether it is on. */
    public static class PickupTutorial implements Serializable {

        /**
         * A fixed version id for the nested tutorial, separate from the outer class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Defaults to false, so an unset tutorial reads as off.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
