/*
 * Saves the lowtech_fleet_is_untrackable_ride switch's new state through
 * setLowtechFleetUntrackableRide. This pairs with the isLowtechFleetUntrackableRide getter that
 * the activity reads to preset the switch.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class UntrackableRideListener implements CompoundButton.OnCheckedChangeListener {
    public static final UntrackableRideListener INSTANCE = new UntrackableRideListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setLowtechFleetUntrackableRide(isChecked);
    }
}
