/*
 * Holds image references for the two extreme options of each ride preference: slow and fast
 * driving, cold and hot temperature, no radio and radio up, and no talk and talk.
 * DriverInRideSettings maps speed, audio and temperature to middle steps as well, but there are no
 * images here for those middle steps. Every field is null until set.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class RidePreferencesImages implements Serializable {

    private static final long serialVersionUID = 1182122166539261323L;

    /**
     * Speed ends, matching steps 0 and 100 of getSpeedValue in DriverInRideSettings.
     */
    private String drivingSlowImg;
    private String drivingFastImg;
    /**
     * Temperature ends, matching steps 0 and 100 of getTemperatureValueForCold.
     */
    private String temperatureColdImg;
    private String temperatureHotImg;
    /**
     * Audio ends, matching steps 0 and 100 of getAudioValue.
     */
    private String radioNoImg;
    private String radioUPImg;
    /**
     * Talk ends, matching the two values of getTalkValue.
     */
    private String driverNoTalkImg;
    private String driverTalkImg;

    public String getDriverNoTalkImg() {
        return driverNoTalkImg;
    }

    public String getDriverTalkImg() {
        return driverTalkImg;
    }

    public String getDrivingFastImg() {
        return drivingFastImg;
    }

    public String getDrivingSlowImg() {
        return drivingSlowImg;
    }

    public String getRadioNoImg() {
        return radioNoImg;
    }

    public String getRadioUPImg() {
        return radioUPImg;
    }

    public String getTemperatureColdImg() {
        return temperatureColdImg;
    }

    public String getTemperatureHotImg() {
        return temperatureHotImg;
    }

    public void setDriverNoTalkImg(String driverNoTalkImg) {
        this.driverNoTalkImg = driverNoTalkImg;
    }

    public void setDriverTalkImg(String driverTalkImg) {
        this.driverTalkImg = driverTalkImg;
    }

    public void setDrivingFastImg(String drivingFastImg) {
        this.drivingFastImg = drivingFastImg;
    }

    public void setDrivingSlowImg(String drivingSlowImg) {
        this.drivingSlowImg = drivingSlowImg;
    }

    public void setRadioNoImg(String radioNoImg) {
        this.radioNoImg = radioNoImg;
    }

    public void setRadioUPImg(String radioUPImg) {
        this.radioUPImg = radioUPImg;
    }

    public void setTemperatureColdImg(String temperatureColdImg) {
        this.temperatureColdImg = temperatureColdImg;
    }

    public void setTemperatureHotImg(String temperatureHotImg) {
        this.temperatureHotImg = temperatureHotImg;
    }
}
