package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.gettdesign.R
import unnamed.AccountSwitcherState
import unnamed.AppTheme
import unnamed.SwitcherScope

/**
 * Static local: a change to the provided value recomposes the whole subtree below the provider,
 * not only the composables that read it.
 */
private val LocalShouldAnimateIntro: ProvidableCompositionLocal<Boolean> =
    staticCompositionLocalOf { localShouldAnimateIntroDefault() }

@Composable
private fun AnimatedVisibilityScope.AccountSwitcherAnimatedContent(
    switcherState: AccountSwitcherState,
    listState: LazyListState,
    coroutineScope: SwitcherScope,
    onOptionSelected: (PagerOption) -> Unit,
    onClose: () -> Unit,
    closeEnabled: Boolean,
    paddingValues: PaddingValues,
    alignStart: Boolean,
    scaleState: State<Float>,
    stage: MutableIntState,
    progress: MutableFloatState,
    closeOffsetX: MutableFloatState,
    closeOffsetY: MutableFloatState,
    closeScale: MutableFloatState,
    closeVisible: MutableState<Boolean>,
    panelShown: MutableState<Boolean>,
    slideX: State<Float>,
    slideY: State<Float>,
    shadowSize: State<Dp>,
    borderColor: State<Color>,
    iconRes: MutableIntState,
    closeShown: MutableState<Boolean>,
    offsetX: State<Float>,
    offsetY: State<Float>,
    dotSize: State<Dp>,
    iconSize: State<Dp>,
    iconAlpha: State<Float>
) {
    // Disable intro animations inside this content
    CompositionLocalProvider(LocalShouldAnimateIntro provides false) {
        // All state objects are passed through unchanged, so writes made by the body reach the
        // caller's state. Composables below here read LocalShouldAnimateIntro as false.
        AccountSwitcherBody(
            switcherState = switcherState,
            listState = listState,
            coroutineScope = coroutineScope,
            onOptionSelected = onOptionSelected,
            onClose = onClose,
            closeEnabled = closeEnabled,
            paddingValues = paddingValues,
            alignStart = alignStart,
            scaleState = scaleState,
            stage = stage,
            progress = progress,
            closeOffsetX = closeOffsetX,
            closeOffsetY = closeOffsetY,
            closeScale = closeScale,
            closeVisible = closeVisible,
            panelShown = panelShown,
            slideX = slideX,
            slideY = slideY,
            shadowSize = shadowSize,
            borderColor = borderColor,
            iconRes = iconRes,
            closeShown = closeShown,
            offsetX = offsetX,
            offsetY = offsetY,
            dotSize = dotSize,
            iconSize = iconSize,
            iconAlpha = iconAlpha
        )
    }
}

@Composable
private fun AccountSwitcherBody(
    switcherState: AccountSwitcherState,
    listState: LazyListState,
    coroutineScope: SwitcherScope,
    onOptionSelected: (PagerOption) -> Unit,
    onClose: () -> Unit,
    closeEnabled: Boolean,
    paddingValues: PaddingValues,
    alignStart: Boolean,
    scaleState: State<Float>,
    stage: MutableIntState,
    progress: MutableFloatState,
    closeOffsetX: MutableFloatState,
    closeOffsetY: MutableFloatState,
    closeScale: MutableFloatState,
    closeVisible: MutableState<Boolean>,
    panelShown: MutableState<Boolean>,
    slideX: State<Float>,
    slideY: State<Float>,
    shadowSize: State<Dp>,
    borderColor: State<Color>,
    iconRes: MutableIntState,
    closeShown: MutableState<Boolean>,
    offsetX: State<Float>,
    offsetY: State<Float>,
    dotSize: State<Dp>,
    iconSize: State<Dp>,
    iconAlpha: State<Float>
) {
    // Clickable without indication so taps don't reach content below
    val interactionSource = remember { MutableInteractionSource() }
    // Children of this Box draw in declaration order, so each later overlay sits above the
    // backdrop, the list and the close button.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onBoxClick() }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The backdrop's alpha follows scaleState, so it fades in step with the list at stage 4.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer(alpha = scaleState.value)
                .background(AppTheme.colors().background)
        )

        // The expanded list is composed at stages 0, 1, 2 and 4 and removed at 3 and above 4. It
        // fades only at stage 4 and stays fully opaque at the other stages.
        if (stage.intValue < 3 || stage.intValue == 4) {
            // Each value the list reports is forwarded to setProgress together with the shared
            // progress state.
            AccountSwitcherExpanded(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer(alpha = if (stage.intValue == 4) scaleState.value else 1f),
                switcherState,
                listState,
                coroutineScope,
                stage.intValue,
                onOptionSelected,
                onClose,
                false,
                { setProgress(progress, it) },
                { onExpandedDismiss() }
            )
        }

        // Close button shown in edit mode while at stage 0
        if (switcherState.isInEditMode.value && stage.intValue == 0) {
            // The drag callback hands the deltas and the scale to onCloseDrag together with the
            // close offset, scale and visibility states.
            CloseButton(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter),
                switcherState,
                closeEnabled,
                onClose,
                { dX, dY, s -> onCloseDrag(closeOffsetX, closeOffsetY, closeScale, closeVisible, dX, dY, s) }
            )
        }

        // Account icon overlay moved by the slide offsets
        if (isPanelShown(panelShown)) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = if (alignStart) Alignment.TopStart else Alignment.TopEnd
            ) {
                // The translation comes first in the chain, so the 9dp top inset, the shadow and
                // the circle all move together. It is applied at draw time only, so the layout
                // position never changes.
                Box(
                    modifier = Modifier
                        .graphicsLayer(
                            translationX = slideX.value,
                            translationY = slideY.value
                        )
                        .padding(start = 0.dp, top = 9.dp, end = 0.dp)
                        .shadow(CircleShape, LocalContext.current, false, 8.dp)
                        .size(shadowSize.value)
                        .background(borderColor.value, CircleShape)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon stays at 24dp while the circle's size follows shadowSize. If that
                    // size drops below 24dp, the clip cuts the icon.
                    Image(
                        painter = painterResource(currentIconRes(iconRes)),
                        contentDescription = "Account",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }

        // Overlay with the close icon and the selection icon
        if (isCloseShown(closeShown)) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = if (alignStart) Alignment.TopStart else Alignment.TopEnd
            ) {
                // Same chain as the account overlay, but driven by offsetX, offsetY and dotSize
                // and filled with the theme primary colour.
                Box(
                    modifier = Modifier
                        .graphicsLayer(
                            translationX = offsetX.value,
                            translationY = offsetY.value
                        )
                        .padding(start = 0.dp, top = 9.dp, end = 0.dp)
                        .shadow(CircleShape, LocalContext.current, false, 8.dp)
                        .size(dotSize.value)
                        .background(AppTheme.colors().primary, CircleShape)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Crossfade between the close icon and the selection icon by iconAlpha
                    val invalid = painterResource(R.drawable.ic_operation_invalid)
                    // Both icons have the same size and are centred on top of each other.
                    Image(
                        painter = invalid,
                        contentDescription = "Close",
                        modifier = Modifier
                            .size(iconSize.value)
                            .graphicsLayer(alpha = 1f - iconAlpha.value))
                    // Each icon's alpha is the complement of the other's. At an iconAlpha of 0.25,
                    // the close icon is drawn at 0.75 and this icon at 0.25.
                    Image(
                        painter = painterResource(switcherState.selectionIcon),
                        contentDescription = "Account",
                        modifier = Modifier
                            .size(iconSize.value)
                            .graphicsLayer(alpha = iconAlpha.value))
                }
            }
        }
    }
}
