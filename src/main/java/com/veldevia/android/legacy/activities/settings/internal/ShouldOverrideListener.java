/*
 * Writes the should_override switch into AppConfig's override flag as soon as it is toggled.
 * Unlike the ETA and distance fields, it does not wait for the save button.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class ShouldOverrideListener implements CompoundButton.OnCheckedChangeListener {
    public static final ShouldOverrideListener INSTANCE = new ShouldOverrideListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setShouldOverride(isChecked);
    }
}
