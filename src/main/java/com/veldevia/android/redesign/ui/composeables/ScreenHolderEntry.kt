/*
 * One keyed entry in ScreenHolder's stack; isVisible starts true, and once hideLast clears it the
 * entry stays listed but syncState skips it.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class ScreenHolderEntry(
    val key: String,
    val content: @Composable () -> Unit,
    val onDismiss: () -> Unit,
    val heightParams: HeightParams,
    val backgroundColor: StatusBarColorType = StatusBarColorType.WhiteColor,
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
)
