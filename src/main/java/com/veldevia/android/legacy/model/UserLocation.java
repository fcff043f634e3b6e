/*
 * Holds a position as latitude and longitude. From an Android Location it also takes the accuracy,
 * bearing and provider; from a map LatLng it takes the point and, optionally, an accuracy. The
 * point 0,0 stands for no position: a null argument leaves both coordinates at 0, hasCoordinates
 * then reports false, and toCoordinateString gives "None". Conversions to LatLng and Geocode copy
 * only the two coordinates.
 */
package com.veldevia.android.legacy.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class UserLocation implements Serializable {

	private static final long serialVersionUID = -9018771118686993930L;
	private double mLatitude = 0.0, mLongitude = 0.0;
	private float mAccuracy, mBeraing;
	private String mProvider;
	
	public UserLocation(Location location){
		if(location != null){
			this.setLatitude(location.getLatitude());
			this.setLongitude(location.getLongitude());
			mAccuracy = location.getAccuracy();
			mProvider = location.getProvider();
			mBeraing = location.getBearing();
		}
	}

	public UserLocation(LatLng latLng)
	{
		if(latLng != null){
			this.setLatitude(latLng.latitude);
			this.setLongitude(latLng.longitude);
		}
	}

	public UserLocation(LatLng latLng, float accuracy)
	{
		if(latLng != null){
			this.setLatitude(latLng.latitude);
			this.setLongitude(latLng.longitude);
			mAccuracy = accuracy;
		}
	}
	
	public float getAccuracy(){
		return mAccuracy;
	}
	
	public String toCoordinateString(){
		if(hasCoordinates()){
			// Example: latitude 32.1, longitude 34.8 and accuracy 5 give "32.1,34.8,5.0".
			return String.valueOf(getLatitude()) + "," + String.valueOf(getLongitude())+ "," + String.valueOf(getAccuracy());
		}
		return "None";
	}

	public LatLng toLatLng(){
		return new LatLng(getLatitude(), getLongitude());
	}

	/** The same point as toLatLng(), under the property name the Kotlin screens read (latLng). */
	public LatLng getLatLng(){
		return toLatLng();
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude(){
		return mLongitude;
	}
	
	/**
	 * Compares accuracy, latitude and longitude exactly with !=, ignoring bearing and provider; a
	 * null argument gives false.
	 */
	public boolean isSameLocation(UserLocation userLocation){
		if(userLocation == null)
			return false;
		
		if(userLocation.getAccuracy() != this.getAccuracy())
			return false;
		
		if(userLocation.getLatitude() != this.getLatitude())
			return false;
		
		if(userLocation.getLongitude() != this.getLongitude())
			return false;
		
		return true;
	}
	
	public boolean hasCoordinates(){
		// A point on the equator or the prime meridian still counts, as only both coordinates at 0
		// mean no position.
		return (this.getLatitude() != 0 || this.getLongitude() != 0);
	}
	
	public void setLatitude(double latitude){
		mLatitude = latitude;
	}
	
	public void setLongitude(double longitude){
		mLongitude = longitude;
	}

	public Geocode toGeocode(){
		return new Geocode(this.getLatitude(), this.getLongitude());
	}
	
	public LatLng toMapLatLng(){
		return new LatLng(getLatitude(), getLongitude());
	}

	@Override public String toString()
	{
		return toLatLng().toString();
	}
}
