/*
 * Holds eight image strings for ride preferences, two for each of four choices: driver talk or no
 * talk, radio up or no, driving fast or slow, and cold or hot temperature. Each field starts null
 * and is read and written only through its plain getter and setter, with no checks or conversion.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class RidePreferencesImages implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1182122166539261323L;
	
	private String driverTalkImg;

	private String driverNoTalkImg;

	private String radioUPImg;
	
	private String radioNoImg;

	private String drivingFastImg;
	
	private String drivingSlowImg;
	
	private String temperatureColdImg;
	
	private String temperatureHotImg;
	
	
	public String getDriverTalkImg() {
		return driverTalkImg;
	}

	public void setDriverTalkImg(String driverTalkImg) {
		this.driverTalkImg = driverTalkImg;
	}

	public String getDriverNoTalkImg() {
		return driverNoTalkImg;
	}

	public void setDriverNoTalkImg(String driverNoTalkImg) {
		this.driverNoTalkImg = driverNoTalkImg;
	}

	public String getRadioUPImg() {
		return radioUPImg;
	}

	public void setRadioUPImg(String radioUPImg) {
		this.radioUPImg = radioUPImg;
	}

	public String getRadioNoImg() {
		return radioNoImg;
	}

	public void setRadioNoImg(String radioNoImg) {
		this.radioNoImg = radioNoImg;
	}

	public String getDrivingFastImg() {
		return drivingFastImg;
	}

	public void setDrivingFastImg(String drivingFastImg) {
		this.drivingFastImg = drivingFastImg;
	}

	public String getDrivingSlowImg() {
		return drivingSlowImg;
	}

	public void setDrivingSlowImg(String drivingSlowImg) {
		this.drivingSlowImg = drivingSlowImg;
	}

	public String getTemperatureColdImg() {
		return temperatureColdImg;
	}

	public void setTemperatureColdImg(String temperatureColdImg) {
		this.temperatureColdImg = temperatureColdImg;
	}

	public String getTemperatureHotImg() {
		return temperatureHotImg;
	}

	public void setTemperatureHotImg(String temperatureHotImg) {
		this.temperatureHotImg = temperatureHotImg;
	}

}
