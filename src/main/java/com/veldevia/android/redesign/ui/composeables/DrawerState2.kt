/*
 * Models the drawer as collapsed, expanded or mid-animation, and maps each state to a
 * DrawerUiModes value and an optional PanelState event.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums

sealed class DrawerState2 {
    data class Collapsed(val isDraggedByUser: Boolean = false) : DrawerState2()
    data class Expanded(val isDraggedByUser: Boolean = false) : DrawerState2()
    data object Animating : DrawerState2()

    fun resolveUiMode(): DrawerEnums.DrawerUiModes {
        /**
         * Collapsed maps to PEEK, Expanded to EXPENDED and Animating to ANIMATING; the when covers
         * every sealed subclass, so a new subclass must be added here.
         */
        val uiMode = when (this) {
            is Collapsed -> DrawerEnums.DrawerUiModes.PEEK
            is Expanded -> DrawerEnums.DrawerUiModes.EXPENDED
            is Animating -> DrawerEnums.DrawerUiModes.ANIMATING
        }

        /**
         * isDraggedByUser is rewritten on the returned mode on every call. Animating always sets it
         * to false.
         */
        uiMode.isDraggedByUser = when (this) {
            is Collapsed -> this.isDraggedByUser
            is Expanded -> this.isDraggedByUser
            else -> false
        }

        return uiMode
    }

    /**
     * Animating yields null, so only settled positions emit an event; Expanded(isDraggedByUser =
     * true) gives PanelState.Expanded, and the drag flag is dropped.
     */
    fun resolveDrawerEvent(): PanelState? {
        return when (this) {
            is Collapsed -> PanelState.Collapsed
            is Expanded -> PanelState.Expanded
            else -> null
        }
    }
}
