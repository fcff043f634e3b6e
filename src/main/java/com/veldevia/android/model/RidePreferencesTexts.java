/*
 * Holds the text values for ride preferences, each starting from a fixed lowercase default that a
 * setter can replace. There are two for driver talk, three for radio, three for driving speed and
 * five for temperature. Besides the ends of each scale held by the image class, this class adds
 * middle and extreme values. The setters store whatever they get, null included, without checking
 * it.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class RidePreferencesTexts implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1592122142539261323L;

	private String driverTalkText = "talk";

	private String driverNoTalkText = "no_talk";

	private String radioUPText = "up";
	
	private String radioNoText = "no";

	/**
	 * The radio scale's third value, which has no image counterpart in the image class.
	 */
	private String radioRelaxText = "relax";

	private String drivingFastText = "fast";

	/**
	 * Has the same default as temperatureNormalText, so the value normal alone does not tell which
	 * scale it came from.
	 */
	private String drivingNormalText = "normal";

	private String drivingSlowText = "slow";

	/**
	 * Its default is super_cold, which does not follow the extra_ pattern of extra_hot, so code
	 * that matches on that prefix finds only the hot end.
	 */
	private String temperatureExtraColdText = "super_cold";

	private String temperatureColdText = "cold";

	private String temperatureNormalText = "normal";

	private String temperatureExtraHotText = "extra_hot";

	/**
	 * Together with the four temperature fields above, this makes five temperature steps, while
	 * the image class holds only cold and hot.
	 */
	private String temperatureHotText = "hot";

	public String getDriverTalkText() {
		return driverTalkText;
	}

	public void setDriverTalkText(String driverTalkText) {
		this.driverTalkText = driverTalkText;
	}

	public String getDriverNoTalkText() {
		return driverNoTalkText;
	}

	public void setDriverNoTalkText(String driverNoTalkText) {
		this.driverNoTalkText = driverNoTalkText;
	}

	public String getRadioUPText() {
		return radioUPText;
	}

	public void setRadioUPText(String radioUPText) {
		this.radioUPText = radioUPText;
	}

	public String getRadioNoText() {
		return radioNoText;
	}

	public void setRadioNoText(String radioNoText) {
		this.radioNoText = radioNoText;
	}

	public String getRadioRelaxText() {
		return radioRelaxText;
	}

	public void setRadioRelaxText(String radioRelaxText) {
		this.radioRelaxText = radioRelaxText;
	}

	public String getDrivingFastText() {
		return drivingFastText;
	}

	public void setDrivingFastText(String drivingFastText) {
		this.drivingFastText = drivingFastText;
	}

	public String getDrivingNormalText() {
		return drivingNormalText;
	}

	public void setDrivingNormalText(String drivingNormalText) {
		this.drivingNormalText = drivingNormalText;
	}

	public String getDrivingSlowText() {
		return drivingSlowText;
	}

	public void setDrivingSlowText(String drivingSlowText) {
		this.drivingSlowText = drivingSlowText;
	}

	public String getTemperatureExtraColdText() {
		return temperatureExtraColdText;
	}

	public void setTemperatureExtraColdText(String temperatureExtraColdText) {
		this.temperatureExtraColdText = temperatureExtraColdText;
	}

	public String getTemperatureColdText() {
		return temperatureColdText;
	}

	public void setTemperatureColdText(String temperatureColdText) {
		this.temperatureColdText = temperatureColdText;
	}

	public String getTemperatureNormalText() {
		return temperatureNormalText;
	}

	public void setTemperatureNormalText(String temperatureNormalText) {
		this.temperatureNormalText = temperatureNormalText;
	}

	public String getTemperatureExtraHotText() {
		return temperatureExtraHotText;
	}

	public void setTemperatureExtraHotText(String temperatureExtraHotText) {
		this.temperatureExtraHotText = temperatureExtraHotText;
	}

	public String getTemperatureHotText() {
		return temperatureHotText;
	}

	public void setTemperatureHotText(String temperatureHotText) {
		this.temperatureHotText = temperatureHotText;
	}
}
