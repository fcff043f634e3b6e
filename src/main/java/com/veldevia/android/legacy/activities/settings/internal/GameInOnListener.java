/*
 * Mirrors the game_in_on switch into AppConfig's game flag on every toggle. The same activity's
 * start_game button opens GameActivity without reading this flag.
 */
package com.veldevia.android.legacy.activities.settings.internal;

import android.widget.CompoundButton;

import unnamed.AppConfig;
import kotlin.jvm.internal.Intrinsics;

public final class GameInOnListener implements CompoundButton.OnCheckedChangeListener {
    public static final GameInOnListener INSTANCE = new GameInOnListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AppConfig instance = AppConfig.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "AppProfile.getInstance()");
        instance.setGameInOn(isChecked);
    }
}
