/*
 * Copies the is_ecc_override switch's new state into the shared AppConfig singleton.
 * OverrideServerCallsActivity presets the switch from isEccOverride() before attaching this
 * listener.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class EccOverrideListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Holds no state, so one shared instance serves every switch it is attached to.
     */
    public static final EccOverrideListener INSTANCE = new EccOverrideListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setEccOverride(isChecked);
    }
}
