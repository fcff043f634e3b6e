package com.veldevia.android.redesign.ui.composeables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState

import unnamed.ButtonItem
import com.veldevia.android.redesign.ui.composeables.ProgressState

/**
 * This class represents the state of a top bar in an app. It contains the following properties:
 *
 * @param title A mutable state object holding the title of the top bar.
 */

data class AppBarState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val bgColorState: MutableState<GettColorAsState> = mutableStateOf(GettColorAsState.BackgroundBase),
    var actions: MutableState<List<ButtonItem>> = mutableStateOf(emptyList()),
    val textAction: MutableState<ActionState> = mutableStateOf(ActionState.Empty),
    val backIcon: MutableState<ImageVector> = mutableStateOf(Icons.AutoMirrored.Filled.ArrowBack),
    val uiState: MutableState<StatusVisibility> = mutableStateOf(StatusVisibility.Shown),
    val isBackDisabled: MutableState<Boolean> = mutableStateOf(false),
    val backAsDrawer: MutableState<Boolean> = mutableStateOf(false),
    val elevation: MutableState<Dp> = mutableStateOf(0.dp),
    val heightScale: MutableState<Float> = mutableFloatStateOf(1f),
    val withStatusBarPadding: Boolean = true,
    val constSize: Dp? = null,
    val progressState: MutableState<ProgressState?> = mutableStateOf(null),
    val onBackAction: MutableState<() -> Unit> = mutableStateOf({})
)
