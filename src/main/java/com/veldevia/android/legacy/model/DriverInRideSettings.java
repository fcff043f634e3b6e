/*
 * Stores the rider's four in-ride preferences as strings (talk, audio, temperature, speed) and
 * turns such strings into slider positions or display labels. The value methods map a string to a
 * step from 0 to 100. The label methods pick the matching text from the user settings'
 * RidePreferencesTexts. Matching ignores case. A null or unknown string falls through to the last
 * branch, which is the top step (100) or its label.
 */
package com.veldevia.android.legacy.model;

import com.veldevia.android.legacy.settings.Settings;

import java.io.Serializable;

public class DriverInRideSettings implements Serializable {

    private static final long serialVersionUID = -4437354798921492800L;

    /**
     * With these defaults, getTalkValue, getAudioValue, getTemperatureValueForCold and
     * getSpeedValue give 0, 50, 50 and 50.
     */
    private String talkSettings = "no_talk";
    private String audioSettings = "relax";
    private String temperatureSettings = "normal";
    private String speedSettings = "normal";

    /**
     * Any value other than "no" or "relax", including null, gives the UP text.
     */
    public String getAudioLabel(String value) {
        if ("no".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getRadioNoText();
        } else if ("relax".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getRadioRelaxText();
        } else {
            return getRidePreferencesTexts().getRadioUPText();
        }
    }

    public String getAudioSettings() {
        return audioSettings;
    }

    /**
     * Three steps: "no" is 0, "relax" is 50, and anything else is 100.
     */
    public int getAudioValue(String value) {
        if ("no".equalsIgnoreCase(value)) {
            return 0;
        } else if ("relax".equalsIgnoreCase(value)) {
            return 50;
        } else {
            return 100;
        }
    }

    public int getSpeedValue(String value) {
        if ("slow".equalsIgnoreCase(value)) {
            return 0;
        } else if ("normal".equalsIgnoreCase(value)) {
            return 50;
        } else {
            return 100;
        }
    }

    /**
     * Only "no_talk" gives 0; every other value, including null, gives 100.
     */
    public int getTalkValue(String value) {
        if ("no_talk".equalsIgnoreCase(value)) {
            return 0;
        }
        return 100;
    }

    /**
     * Five steps of 25 each. For example, "COLD" matches "cold" case-insensitively and gives 25,
     * while an unknown value such as "warm" gives 100.
     */
    public int getTemperatureValueForCold(String value) {
        if ("super_cold".equalsIgnoreCase(value)) {
            return 0;
        } else if ("cold".equalsIgnoreCase(value)) {
            return 25;
        } else if ("normal".equalsIgnoreCase(value)) {
            return 50;
        } else if ("hot".equalsIgnoreCase(value)) {
            return 75;
        }
        return 100;
    }

    public final RidePreferencesTexts getRidePreferencesTexts() {
        // When the user settings hold no texts, a new RidePreferencesTexts is built on each call,
        // so labels then come from that object's own values.
        return Settings.getUserSettings().getRidePreferencesTexts() != null ? Settings.getUserSettings().getRidePreferencesTexts() : new RidePreferencesTexts();
    }

    public String getSpeedLabel(String value) {
        if ("slow".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getDrivingSlowText();
        } else if ("normal".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getDrivingNormalText();
        }
        // Any value other than "slow" or "normal" gives the fast text.
        return getRidePreferencesTexts().getDrivingFastText();
    }

    public String getSpeedSettings() {
        return speedSettings;
    }


    public String getTalkLabel(String value) {
        if ("no_talk".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getDriverNoTalkText();
        }

        return getRidePreferencesTexts().getDriverTalkText();
    }

    public String getTalkSettings() {
        return talkSettings;
    }

    public String getTemperatureLabel(String value) {
        if ("super_cold".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getTemperatureExtraColdText();
        } else if ("cold".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getTemperatureColdText();
        } else if ("normal".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getTemperatureNormalText();
        } else if ("hot".equalsIgnoreCase(value)) {
            return getRidePreferencesTexts().getTemperatureHotText();
        }
        // Any value other than the four named ones gives the extra-hot text, matching step 100 in
        // getTemperatureValueForCold.
        return getRidePreferencesTexts().getTemperatureExtraHotText();
    }

    public String getTemperatureSettings() {
        return temperatureSettings;
    }

    public void setAudioSettings(String audioSettings) {
        this.audioSettings = audioSettings;
    }

    public void setSpeedSettings(String speedSettings) {
        this.speedSettings = speedSettings;
    }

    public void setTalkSettings(String talkSettings) {
        this.talkSettings = talkSettings;
    }

    public void setTemperatureSettings(String temperatureSettings) {
        this.temperatureSettings = temperatureSettings;
    }
}
