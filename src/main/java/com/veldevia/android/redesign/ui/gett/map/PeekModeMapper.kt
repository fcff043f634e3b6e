/*
 * Maps a drawer mode to true only for PEEK, so every other mode, GONE included, gives false.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerUiModes
import io.reactivex.rxjava3.functions.Function

internal object PeekModeMapper : Function<DrawerUiModes, Boolean> {
    override fun apply(it: DrawerUiModes): Boolean = it == DrawerUiModes.PEEK
}
