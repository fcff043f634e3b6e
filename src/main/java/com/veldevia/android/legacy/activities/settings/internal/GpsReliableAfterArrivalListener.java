/*
 * Stores the new state of the lowtech_fleet_status_is_gps_reliable_after_arrival switch in
 * AppConfig on each toggle. The switch is preset from isGpsReliableAfterArrival() before this
 * listener is attached, so the preset writes nothing back.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class GpsReliableAfterArrivalListener implements CompoundButton.OnCheckedChangeListener {
    public static final GpsReliableAfterArrivalListener INSTANCE = new GpsReliableAfterArrivalListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setGpsReliableAfterArrival(isChecked);
    }
}
