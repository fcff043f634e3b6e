package com.veldevia.android;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device under Robolectric has no Google Play services package; this shadow makes the device one that has
 * them, so the start goes past LoadingActivity's Play services check as it does on such a phone.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesDevice {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
