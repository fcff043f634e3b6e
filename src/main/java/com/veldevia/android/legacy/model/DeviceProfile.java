/*
 * Describes the running device: createFromDevice fills the model-based type name, the app version,
 * the Android version and a generated token from helper calls. Equality and hashing use only the
 * app version, OS version and type name. So two profiles that differ only in their token compare
 * equal. stringsEqual lets equals treat two null fields as a match.
 */
package com.veldevia.android.legacy.model;

import com.veldevia.android.legacy.GettApplication;

import java.io.Serializable;

import unnamed.AppHelper;
import unnamed.DeviceTokenGenerator;

/**
 * Represents the device profile (device type, os version & app version).
 */
public class DeviceProfile implements Serializable {

    private static final long serialVersionUID = 1037583563865700763L;

    private String _deviceTypeName;
    private String _deviceOsVersion;
    private String _deviceAppVersion;
    private String _deviceGeneratedToken;

    /**
     * Needs the application context from GettApplication to be available, because the token
     * generator takes it. The type name is prefixed with "Android, ", so a model "X1" gives
     * "Android, X1".
     */
    public static DeviceProfile createFromDevice() {
        DeviceProfile result = new DeviceProfile();
        result._deviceTypeName = "Android, " + AppHelper.getDeviceModel();
        result._deviceAppVersion = AppHelper.getAppVersion();
        result._deviceOsVersion = AppHelper.getAndroidVersion();
        result._deviceGeneratedToken = DeviceTokenGenerator.generate(GettApplication.getAppContext());
        return result;
    }

    public String getAppVersion() {
        return _deviceAppVersion;
    }

    public String getDeviceTypeName() {
        return _deviceTypeName;
    }

    public String getGeneratedToken() { return _deviceGeneratedToken; }

    public String getOsVersion() {
        return _deviceOsVersion;
    }

    /*
     * Returns if one string equals the other, even if both are nulls
     */
    public final boolean stringsEqual(String a, String b) {
        // Two nulls match, exactly one null never matches, and otherwise it calls String.equals,
        // which is case-sensitive.
        if (a == null && b == null)
            return true;
        if (a != null && b == null)
            return false;
        if (a == null && b != null)
            return false;
        return a.equals(b);
    }

    /** Compares two device profiles by app version, os version and device type */
    @Override
    public boolean equals(Object o) {
        // The instanceof test comes first, so a null argument or another type returns false before
        // the identity shortcut.
        if (!(o instanceof DeviceProfile))
            return false;

        if (o == this)
            return true;

        DeviceProfile other = (DeviceProfile) o;

        return stringsEqual(_deviceAppVersion, other._deviceAppVersion) &&
                stringsEqual(_deviceOsVersion, other._deviceOsVersion) &&
                stringsEqual(_deviceTypeName, other._deviceTypeName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with null counting as 0, so profiles that are
        // equal always hash alike; the token is left out on purpose, as in equals.
        int result = _deviceAppVersion != null ? _deviceAppVersion.hashCode() : 0;
        result = 31 * result + (_deviceOsVersion != null ? _deviceOsVersion.hashCode() : 0);
        result = 31 * result + (_deviceTypeName != null ? _deviceTypeName.hashCode() : 0);
        return result;
    }

}
