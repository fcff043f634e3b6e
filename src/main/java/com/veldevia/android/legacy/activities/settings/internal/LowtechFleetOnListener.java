/*
 * Saves the lowtech_fleet_is_on switch's checked state to AppConfig whenever it changes.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class LowtechFleetOnListener implements CompoundButton.OnCheckedChangeListener {
    public static final LowtechFleetOnListener INSTANCE = new LowtechFleetOnListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        // Kotlin's null check: throws if AppConfig.getInstance() returned null, so the setter is
        // never called on null.
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setLowtechFleetOn(isChecked);
    }
}
