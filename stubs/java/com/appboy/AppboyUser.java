/*
 * Stand-in for com.appboy.AppboyUser, the user of the old Appboy (Braze) marketing SDK, which no registry
 * serves: the attributes the app sets are only kept; nothing is sent.
 */
package com.appboy;

public class AppboyUser {

    private final String userId;
    private String firstName;
    private String lastName;
    private String country;
    private String phoneNumber;
    private String email;
    private double latitude;
    private double longitude;
    private Double altitude;
    private Double accuracy;

    AppboyUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean setFirstName(String firstName) {
        this.firstName = firstName;
        return true;
    }

    public boolean setLastName(String lastName) {
        this.lastName = lastName;
        return true;
    }

    public boolean setCountry(String country) {
        this.country = country;
        return true;
    }

    public boolean setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return true;
    }

    public boolean setEmail(String email) {
        this.email = email;
        return true;
    }

    public void setLastKnownLocation(double latitude, double longitude, Double altitude, Double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
    }
}
