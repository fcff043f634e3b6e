/*
 * Writes the lowtech_fleet_is_fake_diver_name switch's new checked state to AppConfig through
 * setLowtechFleetFakeDriverName, so the setting changes at once rather than when the activity's
 * save button is pressed.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class FakeDriverNameListener implements CompoundButton.OnCheckedChangeListener {
    public static final FakeDriverNameListener INSTANCE = new FakeDriverNameListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        // Throws if AppConfig.getInstance() returned null, before the setter runs.
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setLowtechFleetFakeDriverName(isChecked);
    }
}
