package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import unnamed.QV0

object AnimatingModeMapper : QV0<DrawerUiModes, Boolean> {
    /**
     * Only ANIMATING yields true; every other drawer mode yields false.
     */
    override fun apply(it: DrawerUiModes): Boolean = it == DrawerUiModes.ANIMATING
}
