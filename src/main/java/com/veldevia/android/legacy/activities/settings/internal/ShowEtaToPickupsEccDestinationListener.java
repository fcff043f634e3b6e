/*
 * Copies the lowtech_fleet_status_show_eta_to_pickups_ecc_destination switch's checked state into
 * AppConfig each time it changes.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class ShowEtaToPickupsEccDestinationListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * One shared instance with no fields. OverrideServerCallsActivity attaches it after presetting
     * the switch from isShowEtaToPickupsEccDestination().
     */
    public static final ShowEtaToPickupsEccDestinationListener INSTANCE = new ShowEtaToPickupsEccDestinationListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setShowEtaToPickupsEccDestination(isChecked);
    }
}
