/*
 * Settings for reporting a driver's location more often: an on/off flag, an interval and a
 * distance. The getters replace unset or non-positive numbers with defaults.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class DriverLocationEnhancedFrequencyResponse implements Serializable
{
	private static final long serialVersionUID = -4031176495700161490L;
	private boolean isFeatureOn;
	private int intervalSeconds;
	private int distanceDriverMeters;

	public boolean isFeatureOn()
	{
		return isFeatureOn;
	}

	public void setFeatureOn(final boolean isFeatureOn)
	{
		this.isFeatureOn = isFeatureOn;
	}

	/**
	 * Interval in seconds between check for driver location signal
	 * @return the interval, never less than 1
	 */
	public int getIntervalSeconds()
	{
		if (intervalSeconds < 1)
		{
			return 1;
		}
		return intervalSeconds;
	}

	public void setIntervalSeconds(final int intervalSeconds)
	{
		this.intervalSeconds = intervalSeconds;
	}

	/**
	 * Works from the floored seconds, so a stored 0 or -5 becomes 1 second, i.e. 1000 ms.
	 */
	public int getIntervalMillis()
	{
		return getIntervalSeconds() * 1000;
	}

	public int getDistanceDriverMeters()
	{
		// A zero or negative distance falls back to 1000 metres.
		return distanceDriverMeters > 0 ? distanceDriverMeters : 1000;
	}

	public void setDistanceDriverMeters(final int distanceDriverMeters)
	{
		this.distanceDriverMeters = distanceDriverMeters;
	}
}
