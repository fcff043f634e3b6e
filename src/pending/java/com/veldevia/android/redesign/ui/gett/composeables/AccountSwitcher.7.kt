package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.R
import unnamed.AccountSwitcherState
import unnamed.TriFunction

private val LocalShouldAnimateIntro = staticCompositionLocalOf { true }

@Composable
fun CloseButton(
    modifier: Modifier,
    switcherState: AccountSwitcherState,
    withShadow: Boolean = true,
    onClick: () -> Unit = {},
    onPositioned: TriFunction<Float, Float, Float, Unit> = { _, _, _ -> },
) {
    logRecompose("CloseButton RECOMPOSE: isClickable=${switcherState.isNotLoading()}, withShadow=$withShadow")

    Box(
        modifier = modifier.fillMaxWidth().wrapContentSize().padding(top = 100.dp, bottom = 60.dp),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // This inner Box wraps the 64dp button, so the reported coordinates cover the button
        // itself rather than the full-width padded outer Box.
        Box(
            modifier =
                Modifier.onGloballyPositioned { coordinates ->
                    val pos = coordinates.positionInRoot()
                    val size = coordinates.size
                    // Report the button's center and its top edge in root coordinates
                    val centerX = pos.x + size.width / 2f
                    // Values are in root pixels. For example, a 168px button placed at (100, 500)
                    // reports center (184, 584) and top 500. This fires again on every layout pass
                    // that moves it.
                    val centerY = pos.y + size.height / 2f
                    onPositioned.invoke(centerX, centerY, pos.y)
                },
            contentAlignment = Alignment.TopStart,
        ) {
            // Clickability follows isNotLoading(), so the button's clickable state changes with
            // the loading state.
            CircleButton(
                size = 64.dp,
                iconSize = 28.dp,
                iconRes = R.drawable.ic_operation_invalid,
                withShadow = withShadow,
                isBackButton = true,
                isClickable = switcherState.isNotLoading(),
                contentDescription = "Close",
                hasTransition = true,
            ) {
                logDebug("CloseButton CLICKED")
                onClick()
            }
        }
    }
}
