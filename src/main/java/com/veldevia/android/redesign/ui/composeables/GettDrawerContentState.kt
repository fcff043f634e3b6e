/*
 * Holds the observable state and outward callbacks for a draggable drawer, with the constructor
 * fields as Compose MutableState values and the lambdas reporting drawer state, progress, height
 * and UI mode changes. The drawer controller is built from the same isDraggable and
 * blockAllInteractions state objects, so writing to those fields reaches it. animateDrawer counts
 * each call in showCount and publishes a new animation value holding the flag and callback.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums

data class GettDrawerContentState(
        val isDraggable: MutableState<Boolean> = mutableStateOf(value = true),
        val bottomPadding: MutableState<Dp?> = mutableStateOf(null),
        val blockAllInteractions: MutableState<TouchBlocker> = mutableStateOf(TouchBlocker.None),
        val collapseCalculationType: MutableState<DrawerState3> = mutableStateOf(DrawerState3.DrawerHeightState(0.dp)),
        val notchParams: MutableState<VisibilityState> = mutableStateOf(VisibilityState.Hide),
        val isElevationColor: Boolean = false,
        val onDrawerStateCallback: (PanelState) -> Unit,
        val onProgressChange: (Float) -> Unit,
        val onCollapseHeightChange: (DrawerController.DrawerSizeParams) -> Unit,
        val onExpandedHeightChange: (DrawerController.DrawerSizeParams) -> Unit,
        val onDrawerUiModeChange: (DrawerEnums.DrawerUiModes) -> Unit,
) {
    /**
     * Only animateDrawer increments this, and the private setter keeps outside code from resetting
     * it.
     */
    var showCount = 0
        private set
    val drawerController: SheetState2 = SheetState2(isDraggable = isDraggable, blockAllInteractions = blockAllInteractions)
    val drawerAnimationState : MutableState<SheetVisibility> = mutableStateOf(value = SheetVisibility.HideState())
    /** A callback to run once the drawer is hidden (GettDrawerContent hides a shown drawer first). */
    val pendingCallback: MutableState<(() -> Unit)?> = mutableStateOf(value = null)

    fun collapseDrawer() {
        drawerController.expand()
    }

    fun expandDrawer() {
        drawerController.collapse()
    }

    /**
     * Each call assigns a new HideState built from both arguments, replacing any animation value
     * published earlier.
     */
    fun animateDrawer(isHideAnimation: Boolean = false, showCallback: () -> Unit = { noOp() }) {
        showCount++
        drawerAnimationState.value = SheetVisibility.HideState(isHideAnimation, showCallback)
    }

    /**
     * noOp is the default showCallback for animateDrawer, so callers may omit it.
     */
    companion object {
        private fun noOp() {
        }
    }
}
