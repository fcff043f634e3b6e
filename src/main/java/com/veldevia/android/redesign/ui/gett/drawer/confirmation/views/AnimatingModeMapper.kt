/*
 * Maps a drawer UI mode to true only for ANIMATING; every other mode gives false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Function

object AnimatingModeMapper : Function<DrawerUiModes, Boolean> {
    override fun apply(it: DrawerUiModes): Boolean = it == DrawerUiModes.ANIMATING
}
