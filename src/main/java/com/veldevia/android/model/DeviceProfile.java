/*
 * Describes the running device through a model-based type name, the app version, the Android
 * version and a generated token, all filled in by createFromDevice from AppHelper and
 * DeviceTokenGenerator. Equality and hashing use only the three descriptive strings, not the
 * token, so two profiles that differ only in token compare equal and hash alike.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.GettApplication;


import java.io.Serializable;

import unnamed.DeviceTokenGenerator;
import unnamed.AppHelper;

public class DeviceProfile implements Serializable
{
	private static final long serialVersionUID = 1037583563865700763L;

	private String _deviceTypeName;
	private String _deviceOsVersion;
	private String _deviceAppVersion;
	private String _deviceGeneratedToken;

	public static DeviceProfile createFromDevice()
	{
		DeviceProfile deviceProfile = new DeviceProfile();
		// The type name always starts with "Android, " followed by the device model.
		deviceProfile._deviceTypeName = "Android, " + AppHelper.getDeviceModel();
		deviceProfile._deviceAppVersion = AppHelper.getAppVersion();
		deviceProfile._deviceOsVersion = AppHelper.getAndroidVersion();
		deviceProfile._deviceGeneratedToken = DeviceTokenGenerator.generate(GettApplication.getContext());
		return deviceProfile;
	}

	/**
	 * Two nulls count as equal, and exactly one null counts as different; otherwise String.equals
	 * decides.
	 */
	private boolean equalsNullSafe(String thisValue, String thatValue)
	{
		if (thisValue == null && thatValue == null)
		{
			return true;
		}
		if (thisValue != null && thatValue == null)
		{
			return false;
		}
		if (thisValue == null && thatValue != null)
		{
			return false;
		}
		return thisValue.equals(thatValue);
	}

	@Override
	public boolean equals(Object other)
	{
		boolean sameSame = false;
		if (other instanceof DeviceProfile)
		{
			DeviceProfile that = (DeviceProfile) other;
			// A profile compared with itself is equal without any field comparison.
			if (that != this)
			{
				sameSame = equalsNullSafe(this._deviceAppVersion, that._deviceAppVersion) && equalsNullSafe(this._deviceOsVersion, that._deviceOsVersion) && equalsNullSafe(this._deviceTypeName, that._deviceTypeName);
			}
			else
			{
				sameSame = true;
			}
		}
		return sameSame;
	}

	@Override
	public int hashCode()
	{
		// Combines the same three fields as equals with multiplier 31, using 0 for null, so equal
		// profiles always hash alike.
		int result = _deviceAppVersion != null ? _deviceAppVersion.hashCode() : 0;
		result = 31 * result + (_deviceOsVersion != null ? _deviceOsVersion.hashCode() : 0);
		result = 31 * result + (_deviceTypeName != null ? _deviceTypeName.hashCode() : 0);
		return result;
	}

	public String getDeviceTypeName()
	{
		return _deviceTypeName;
	}

	public String getDeviceOsVersion()
	{
		return _deviceOsVersion;
	}

	public String getDeviceAppVersion()
	{
		return _deviceAppVersion;
	}

	public String getDeviceGeneratedToken()
	{
		return _deviceGeneratedToken;
	}
}
