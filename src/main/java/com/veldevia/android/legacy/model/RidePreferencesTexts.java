/*
 * Carries the texts for a ride's preference choices in four groups: whether the driver talks, the
 * radio, driving speed and cabin temperature. Each field starts from a fixed lowercase token in
 * its initializer and can be replaced by its setter. Getters return whatever was stored last.
 * Being Serializable with a fixed serialVersionUID lets an instance pass between components as one
 * object.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class RidePreferencesTexts  implements Serializable{

    /**
     * Pinned so that Java serialization does not compute a new UID from the class shape, which
     * would make streams written before a compatible change unreadable.
     */
    private static final long serialVersionUID = 1592122142539261323L;

    /**
     * Talk group has two choices: the driver talks or stays quiet.
     */
    private String driverTalkText= "talk";
    private String driverNoTalkText = "no_talk";


    /**
     * Radio group has three choices; the getter and setter keep the upper-case UP of the field
     * name.
     */
    private String radioUPText = "up";
    private String radioNoText = "no";
    private String radioRelaxText="relax";

    /**
     * drivingNormalText and temperatureNormalText both default to "normal", so a bare value cannot
     * tell which group it came from.
     */
    private String drivingFastText="fast";
    private String drivingNormalText="normal";
    private String drivingSlowText="slow";

    /**
     * Temperature group has five levels; the two hot fields are declared extra_hot before hot.
     */
    private String temperatureExtraColdText="super_cold";
    private String temperatureColdText="cold";
    private String temperatureNormalText="normal";
    private String temperatureExtraHotText="extra_hot";
    private String temperatureHotText="hot";

    /**
     * Does nothing itself, but the field initializers above run as part of it, so a new object
     * holds every default. Java deserialization does not run it and restores the stored field
     * values instead.
     */
    public RidePreferencesTexts(){

    }

    public String getDriverNoTalkText() {
        return driverNoTalkText;
    }

    public String getDriverTalkText() {
        return driverTalkText;
    }

    public String getDrivingFastText() {
        return drivingFastText;
    }

    public String getDrivingNormalText() {
        return drivingNormalText;
    }

    public String getDrivingSlowText() {
        return drivingSlowText;
    }

    public String getRadioNoText() {
        return radioNoText;
    }

    public String getRadioRelaxText() {
        return radioRelaxText;
    }

    public String getRadioUPText() {
        return radioUPText;
    }

    public String getTemperatureColdText() {
        return temperatureColdText;
    }

    public String getTemperatureExtraColdText() {
        return temperatureExtraColdText;
    }

    public String getTemperatureExtraHotText() {
        return temperatureExtraHotText;
    }

    public String getTemperatureHotText() {
        return temperatureHotText;
    }

    public String getTemperatureNormalText() {
        return temperatureNormalText;
    }

    /**
     * Setters store any value, null included, without a check; after a null the matching getter
     * returns null instead of the default.
     */
    public void setDriverNoTalkText(String driverNoTalkText) {
        this.driverNoTalkText = driverNoTalkText;
    }

    public void setDriverTalkText(String driverTalkText) {
        this.driverTalkText = driverTalkText;
    }

    public void setDrivingFastText(String drivingFastText) {
        this.drivingFastText = drivingFastText;
    }

    public void setDrivingNormalText(String drivingNormalText) {
        this.drivingNormalText = drivingNormalText;
    }

    public void setDrivingSlowText(String drivingSlowText) {
        this.drivingSlowText = drivingSlowText;
    }

    public void setRadioNoText(String radioNoText) {
        this.radioNoText = radioNoText;
    }

    public void setRadioRelaxText(String radioRelaxText) {
        this.radioRelaxText = radioRelaxText;
    }

    public void setRadioUPText(String radioUPText) {
        this.radioUPText = radioUPText;
    }

    public void setTemperatureColdText(String temperatureColdText) {
        this.temperatureColdText = temperatureColdText;
    }

    public void setTemperatureExtraColdText(String temperatureExtraColdText) {
        this.temperatureExtraColdText = temperatureExtraColdText;
    }

    public void setTemperatureExtraHotText(String temperatureExtraHotText) {
        this.temperatureExtraHotText = temperatureExtraHotText;
    }

    public void setTemperatureHotText(String temperatureHotText) {
        this.temperatureHotText = temperatureHotText;
    }

    public void setTemperatureNormalText(String temperatureNormalText) {
        this.temperatureNormalText = temperatureNormalText;
    }
}
