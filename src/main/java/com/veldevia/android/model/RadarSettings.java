/*
 * Serializable settings for a timed radar view. It holds an SLA duration stored in seconds with
 * millisecond and minute views, initial and final zoom and distance values, and mutable animation
 * state made of a start time and the current progress.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class RadarSettings implements Serializable {	
	
	private static final long serialVersionUID = -8675361519750026381L;


	/**
	 * Stored in seconds; the 120-second default gives getSlaTimeMillis 120000 and
	 * getSlaTimeMinutes 2.0.
	 */
	private long	slaTime;
	private long 	startAnimationTime;
	private int		currentProgressValue = 0;
	private float	iz = 18.0f;
	private float   fz	= 14.0f;
	private int 	final_distance = 10000;
	private int 	initial_distance = 300;   
   

	public RadarSettings(){
		this.slaTime = 120L;		
		this.iz = 18.0f;
		this.fz = 14.0f;
		this.final_distance = 10000;
		this.initial_distance = 300;
	}

    public float getInitialZoom() {
        return iz;
    }

    public void setInitialZoom(float initialZoom) {
        this.iz = initialZoom;
    }

    public float getFinalZoom() {
        return fz;
    }

    public void setFinalZoom(float finalZoom) {
        this.fz = finalZoom;
    }

    public int getInitialDistance() {
        return initial_distance;
    }

    public void setInitialDistance(int distance) {
        this.initial_distance = distance;
    }

    public int getFinalDistance() {
        return final_distance;
    }

    public void setFinalDistance(int final_distance) {
        this.final_distance = final_distance;
    }

    public long getSlaTimeMillis() {
        return slaTime * 1000;
    }

    public long getSlaTime() {
        return slaTime;
    }

    public float getSlaTimeMinutes() { return slaTime/60.0f; }

    public void setSlaTime(long SLATime) {
        // Zero or negative input resets the duration to the 120-second default, so a non-positive
        // value is never stored.
        if (SLATime > 0){
            this.slaTime = SLATime;
        } else {
            this.slaTime = 120L;
        }
    }

    public void setStartAnimationTime(long time) {
        startAnimationTime = time;
    }

    public long getStartAnimationTime() {
        return startAnimationTime;
    }

    /**
     * Initial minus final zoom; the defaults give 18.0 - 14.0 = 4.0, and the result turns negative
     * if the final zoom is set above the initial one.
     */
    public float getZoomRange() {
        return getInitialZoom() - getFinalZoom();
    }


    public int getCurrentProgressValue() {
		return currentProgressValue;
	}


	public void setCurrentProgressValue(int currentProgressValue) {
		this.currentProgressValue = currentProgressValue;
	}   
   
}
