package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless and shared through INSTANCE. isChecked is the switch's new checked state, copied straight into
 * AppConfig.
 */
public final class RexOverrideListener implements CompoundButton.OnCheckedChangeListener {
    public static final RexOverrideListener INSTANCE = new RexOverrideListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setRexOverride(isChecked);
    }
}
