package com.veldevia.android.model;

/**
 * Class provides details of path service response
 */
public class WalkingPathResponse {
    /**
     * Plain data holder. Every field is set only by its own setter and returned unchanged.
     */
    private String directionPolyline;
    private String mDistance;
    private String mDuration;
    private String directionText;
    /**
     * The int values are set separately from the text ones, and nothing here keeps the two in
     * step. The ints stay 0 until set, and the text fields stay null.
     */
    private int mDistanceValue;
    private int mDurationValue;

    public String getDirectionPolyline() {
        return directionPolyline;
    }

    public void setDirectionPolyline(String directionPolyline) {
        this.directionPolyline = directionPolyline;
    }

    public void setDirectionText(String directionText) {
        this.directionText = directionText;
    }

    /**
     * Method receives value of distance between two locations
     * @param distance - String representation of distance
     */
    public void setDistanceText(String distance){
        this.mDistance = distance;
    }

    /**
     * Method receives value of duration between two locations
     * @param duration - String representation of  duration
     */
    public void setDurationText(String duration){
        this.mDuration = duration;
    }

    /** Method provides text representation of distance
     * @return distance as text
     */
    public String getDistanceText(){
        return this.mDistance;
    }

    /**
     * Method provides text representation of duration
     * @return duration as text
     */
    public String getDurationText(){
        return this.mDuration;
    }

    /**
     * Method provides distance between two locations as int
     * @return distance as int
     */
    public int getDistanceValue(){
        return this.mDistanceValue;
    }

    /**
     * Method provides duration of walking path as int
     * @return duration of walking path as int
     */
    public int getDurationValue(){
        return this.mDurationValue;
    }

    /**
     * Method receives distance between two locations as int
     * @param distance - distance as int
     */
    public void setDistanceValue(int distance){
        // Stored as given; no conversion to or from the distance text happens here.
        this.mDistanceValue = distance;
    }

    /**
     * Method receives duration between two locations as int
     * @param duration - duration as int
     */
    public void setDurationValue(int duration){
        // Stored as given; getDurationText is not derived from this value.
        this.mDurationValue = duration;
    }
}
