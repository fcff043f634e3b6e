package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.delay
import unnamed.Logger

internal suspend fun animateTopPaddingPeekHeight(
    peekHeight: Dp,
    isPeekingFinished: MutableState<Boolean>,
    state: GettDrawerContentState,
    showState: SheetVisibility.ShowState,
){
    // Short delay before handing the measured peek height to the controller.
    delay(100)
    Logger.log("Peek Content height: $peekHeight")
    // The flag is set before show runs, so it is already true during that call.
    isPeekingFinished.value = true
    state.drawerController.show(showState.showCallback, peekHeight, showState.isPeek)
}
