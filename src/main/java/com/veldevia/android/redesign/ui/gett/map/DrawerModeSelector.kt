/*
 * Returns the drawer mode and drops the Long argument; DrawerModeFlow uses it to read the latest
 * mode when its timer fires.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.BiFunction

internal object DrawerModeSelector : BiFunction<Long, DrawerUiModes, DrawerUiModes> {

    override fun apply(l: Long, state: DrawerUiModes): DrawerUiModes = state
}
