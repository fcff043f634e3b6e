/*
 * Records each toggle of the lowtech_fleet_status_show_eta_to_pickup switch in AppConfig through
 * setShowEtaToPickup.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class ShowEtaToPickupListener implements CompoundButton.OnCheckedChangeListener {
    public static final ShowEtaToPickupListener INSTANCE = new ShowEtaToPickupListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        // isChecked is the switch's new state. compoundButton is ignored, so the listener works on
        // any view it is attached to.
        instance.setShowEtaToPickup(isChecked);
    }
}
