/*
 * Pushes each toggle of the lowtech_fleet_status_is_gps_reliable_before_arrival switch into
 * AppConfig through setGpsReliableBeforeArrival.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class GpsReliableBeforeArrivalListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * A single shared instance with no fields, so reusing it across activity launches carries no
     * stale state.
     */
    public static final GpsReliableBeforeArrivalListener INSTANCE = new GpsReliableBeforeArrivalListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setGpsReliableBeforeArrival(isChecked);
    }
}
