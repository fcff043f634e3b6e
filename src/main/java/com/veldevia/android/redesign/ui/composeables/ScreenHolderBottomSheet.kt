/*
 * Renders a stack of bottom sheets held in a ScreenHolder over one shared dimming overlay. The
 * outer composable fades the overlay with the holder's isVisible state, and a tap on it calls
 * dismissLast. Each entry is drawn by its own keyed child. That child copies the entry's
 * visibility into local state from an effect, hiding the keyboard first when its content has
 * focus, and then slides the sheet up from or down to the bottom edge. Once the exit slide
 * settles, the child calls removeEntry, so an entry stays in entries until its exit animation has
 * ended.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import unnamed.AppTheme

/**
 * Fade time in milliseconds for the overlay only; sheets pick their own slide durations, and the
 * full-screen kinds use the same 300.
 */
const val SCREEN_HOLDER_ANIMATION_DURATION = 300

@Composable
fun ScreenHolderBottomSheet(
    state: ScreenHolder
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Animated dark Box
        AnimatedVisibility(
            visible = state.isVisible.value,
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = SCREEN_HOLDER_ANIMATION_DURATION
                )
            ),
            exit = fadeOut(
                animationSpec = tween(
                    durationMillis = SCREEN_HOLDER_ANIMATION_DURATION
                )
            ),

            ) {
            // The null indication means a tap on the dim area shows no ripple, and it closes only
            // the last entry through dismissLast.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(color = AppTheme.colors.overlay)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            state.dismissLast()
                        }
                    )
            )

        }

        // Animated modal content (slide from down to up)
        state.entries.forEach { entry ->
            key(entry.key) {
                // Keying on entry.key ties each child's remembered focus flag and animation state
                // to its entry, so removing one entry does not shift that state onto the next.
                SingleScreenHolderContent(entry, state)
            }
        }
    }
}

@Composable
private fun SingleScreenHolderContent(
    entry: ScreenHolderEntry,
    parentState: ScreenHolder
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    var contentHasFocus by remember { mutableStateOf(false) }
    // Starting at false makes AnimatedVisibility see a false-to-true change on first composition,
    // so a new sheet slides in instead of appearing at once.
    val animatedVisible = remember { mutableStateOf(false) }
    // The keyboard is hidden before animatedVisible flips, so it leaves as the sheet starts
    // sliding out; it is hidden only when this entry's content holds focus.
    LaunchedEffect(key1 = entry.isVisible.value) {
        if (!entry.isVisible.value && contentHasFocus) {
            keyboardController?.hide()
        }
        animatedVisible.value = entry.isVisible.value
    }
    val screenHeight = physicalScreenHeightDp
    val statusBarHeight = topStatusBarHeight
    val navigationBarHeight = bottomNavigationBarHeight
    val margins = 32.dp

    // Example: with a screen of 800dp, a status bar of 24dp and a navigation bar of 48dp, modal
    // and wrap-content sheets get 800-24-48-32 = 696dp, while FullScreen gets 800-48 = 752dp.
    val bottomSheetContentHeight = screenHeight - statusBarHeight - navigationBarHeight - margins
    val fullBottomSheetHeight = screenHeight - navigationBarHeight
    val corners =
        when (entry.heightParams) {
            HeightParams.FullScreen -> {
                RoundedCornerShape(0.dp)
            }
            HeightParams.FullScreenModal,
            HeightParams.WrapContent -> {
                RoundedCornerShape(
                    topEnd = 24.dp,
                    topStart = 24.dp
                )
            }
        }
    // In every branch the first background comes before the bottom padding, so it also paints the
    // strip behind the navigation bar. The height limits come after the padding, so they apply
    // only to the content area above that strip.
    val modifier = when (entry.heightParams) {
        HeightParams.FullScreenModal -> {
            Modifier
                .background(
                    color = entry.backgroundColor.resolve(),
                    shape = corners
                )
                .padding(bottom = navigationBarHeight)
                .fillMaxWidth()
                .height(bottomSheetContentHeight)
                .background(
                    color = entry.backgroundColor.resolve(),
                    shape = corners
                )
                .clip(corners)
        }
        HeightParams.FullScreen -> {
            Modifier
                .background(
                    color = entry.backgroundColor.resolve()
                )
                .padding(bottom = navigationBarHeight)
                .fillMaxWidth()
                .height(fullBottomSheetHeight)

        }
        // This sheet takes its content's height, capped at bottomSheetContentHeight, and starts
        // its content 24dp below the rounded top. Unlike FullScreenModal, it is not clipped to the
        // corners.
        HeightParams.WrapContent -> {
            Modifier
                .background(
                    color = entry.backgroundColor.resolve(),
                    shape = corners
                )
                .padding(bottom = navigationBarHeight)
                .fillMaxWidth()
                .wrapContentHeight()
                .heightIn(max = bottomSheetContentHeight)
                .background(
                    color = entry.backgroundColor.resolve(),
                    shape = corners
                )
                .padding(top = 24.dp)
        }
    }
    // Wrap-content sheets slide in 250ms, and the full-height kinds slide in 300ms.
    val animationDuration = when (entry.heightParams) {
        HeightParams.FullScreenModal, HeightParams.FullScreen -> {
            300
        }
        HeightParams.WrapContent -> {
            250
        }
    }
    // Offsets equal to the sheet's full height put its start and end points just below its resting
    // place, so it rises from and drops to the bottom edge.
    AnimatedVisibility(
        visible = animatedVisible.value,
        enter = slideInVertically(
            animationSpec = tween(
                durationMillis = animationDuration
            ),
            initialOffsetY = { fullHeight -> fullHeight }
        ),
        exit = slideOutVertically(
            animationSpec = tween(
                durationMillis = animationDuration
            ),
            targetOffsetY = { fullHeight -> fullHeight }),
    ) {
        // This is true only while the transition is idle, that is, when its current state has
        // reached its target state.
        val isFinished = transition.currentState == transition.targetState
        // Drop the entry once its exit animation has finished
        LaunchedEffect(isFinished) {
            // The PostExit check keeps an entry from being removed when its enter slide settles,
            // because that slide ends in Visible.
            if (isFinished && transition.currentState == EnterExitState.PostExit) {
                parentState.removeEntry(entry)
            }
        }

        // onFocusEvent keeps contentHasFocus current for the effect above, which uses it to decide
        // whether to hide the keyboard.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = modifier
                .onFocusEvent { focusState ->
                    contentHasFocus = focusState.hasFocus
                }
                // prevent clicking content from click listeners below
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
        ) {
            entry.content()
        }
    }
}
