/*
 * Reads the mandatory flag from each settings object's feature toggles and emits that Boolean
 * alone.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
internal object MandatoryFlagReader : Function<UserSettings, Boolean> {
    override fun apply(t: UserSettings): Boolean = t.featureToggles().isMandatoryEnabled()
}
