/*
 * Stores a passenger's in-ride preferences for the driver as four string codes: talk, audio,
 * temperature and speed. Each code has a default. Each code can be mapped to display text or to a
 * number on a 0–100 scale. The description and value methods take the code as a parameter instead
 * of reading the fields, so a caller can pass the stored value or a candidate one. Matching
 * ignores case and is written as literal.equalsIgnoreCase(code), so a null code does not throw and
 * falls through to the last branch, like any unrecognised code.
 */
package com.veldevia.android.model;

import com.veldevia.android.settings.Settings;

import java.io.Serializable;

public class DriverInRideSettings implements Serializable {

    private static final long serialVersionUID = -4437354798921492800L;
    private String talkSettings;
    private String audioSettings;
    private String temperatureSettings;
    private String speedSettings;

    /**
     * A new object reads as no talk, relax audio, and normal temperature and speed. Through the
     * value methods these give 0, 50, 50 and 50.
     */
    public DriverInRideSettings() {
        talkSettings = "no_talk";
        audioSettings = "relax";
        temperatureSettings = "normal";
        speedSettings = "normal";
    }
    public String getTalkSettings() {
        return talkSettings;
    }
    public void setTalkSettings(String talkSettings) {
        this.talkSettings = talkSettings;
    }
    public String getAudioSettings() {
        return audioSettings;
    }
    public void setAudioSettings(String audioSettings) {
        this.audioSettings = audioSettings;
    }
    public String getTemperatureSettings() {
        return temperatureSettings;
    }
    public void setTemperatureSettings(String temperatureSettings) {
        this.temperatureSettings = temperatureSettings;
    }
    public String getSpeedSettings() {
        return speedSettings;
    }
    public void setSpeedSettings(String speedSettings) {
        this.speedSettings = speedSettings;
    }
    /**
     * Only "no_talk" picks the no-talk text; any other code, including null, gets the talk text.
     */
    public String getTalkDescription(String talkSettings) {
        if ("no_talk".equalsIgnoreCase(talkSettings)) {
            return getPreferenceTexts().getDriverNoTalkText();
        }
        return getPreferenceTexts().getDriverTalkText();
    }
    /**
     * Three levels: "no", "relax", and anything else for the upbeat text. The branches mirror
     * getAudioValue, so one code always pairs the same text with the same number.
     */
    public String getAudioDescription(String audioSettings) {
        if ("no".equalsIgnoreCase(audioSettings)) {
            return getPreferenceTexts().getRadioNoText();
        } else if ("relax".equalsIgnoreCase(audioSettings)) {
            return getPreferenceTexts().getRadioRelaxText();
        }
        return getPreferenceTexts().getRadioUPText();
    }
    /**
     * Five levels, coldest first. Anything that is not one of the four named codes, including
     * null, maps to the extra-hot text.
     */
    public String getTemperatureDescription(String temperatureSettings) {
        if ("super_cold".equalsIgnoreCase(temperatureSettings)) {
            return getPreferenceTexts().getTemperatureExtraColdText();
        } else if ("cold".equalsIgnoreCase(temperatureSettings)) {
            return getPreferenceTexts().getTemperatureColdText();
        } else if ("normal".equalsIgnoreCase(temperatureSettings)) {
            return getPreferenceTexts().getTemperatureNormalText();
        } else if ("hot".equalsIgnoreCase(temperatureSettings)) {
            return getPreferenceTexts().getTemperatureHotText();
        }
        return getPreferenceTexts().getTemperatureExtraHotText();
    }
    public String getSpeedDescription(String speedSettings) {
        if ("slow".equalsIgnoreCase(speedSettings)) {
            return getPreferenceTexts().getDrivingSlowText();
        } else if ("normal".equalsIgnoreCase(speedSettings)) {
            return getPreferenceTexts().getDrivingNormalText();
        }
        return getPreferenceTexts().getDrivingFastText();
    }

    /**
     * If Settings has no ride preference texts, a new RidePreferencesTexts is built on every call.
     * Nothing is cached.
     */
    private RidePreferencesTexts getPreferenceTexts() {
        return Settings.getInstance().getRidePreferencesTexts() != null ? Settings.getInstance().getRidePreferencesTexts() : new RidePreferencesTexts();
    }

    /**
     * Only two outcomes: "no_talk" gives 0, and every other code gives 100.
     */
    public int getTalkValue(String talkSettings) {
        if ("no_talk".equalsIgnoreCase(talkSettings)) {
            return 0;
        } else {
            return 100;
        }
    }

    public int getAudioValue(String audioSettings) {
        if ("no".equalsIgnoreCase(audioSettings)) {
            return 0;
        } else if ("relax".equalsIgnoreCase(audioSettings)) {
            return 50;
        }
        return 100;
    }

    /**
     * The scale rises in steps of 25: super_cold 0, cold 25, normal 50, hot 75, and anything else
     * 100.
     */
    public int getTemperatureValue(String temperatureSettings) {
        if ("super_cold".equalsIgnoreCase(temperatureSettings)) {
            return 0;
        } else if ("cold".equalsIgnoreCase(temperatureSettings)) {
            return 25;
        } else if ("normal".equalsIgnoreCase(temperatureSettings)) {
            return 50;
        } else if ("hot".equalsIgnoreCase(temperatureSettings)) {
            return 75;
        }
        return 100;
    }

    /**
     * slow 0, normal 50, and any other code, including null, 100.
     */
    public int getSpeedValue(String speedSettings) {
        if ("slow".equalsIgnoreCase(speedSettings)) {
            return 0;
        } else if ("normal".equalsIgnoreCase(speedSettings)) {
            return 50;
        }
        return 100;
    }

}
