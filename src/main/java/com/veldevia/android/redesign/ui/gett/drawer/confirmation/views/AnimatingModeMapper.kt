package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Function as QV0

object AnimatingModeMapper : QV0<DrawerUiModes, Boolean> {
    /**
     * Only ANIMATING yields true; every other drawer mode yields false.
     */
    override fun apply(it: DrawerUiModes): Boolean = it == DrawerUiModes.ANIMATING
}
