/*
 * Draws one account option with enter and exit animations that follow the option's isVisible
 * state. renderItem works out corner sizes from the item's index and wraps the item in
 * AnimatedVisibility. It then passes the item to AccountSwitcherOptionItem together with the whole
 * list, the switcher state, the scope, the click callback and the caller-owned MutableState
 * values, so every item shares those states.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.Quadruple
import kotlinx.coroutines.CoroutineScope
import unnamed.AccountOption as AccountOptionState
import unnamed.AccountSwitcherState

private class OptionsListItemRenderer(
    private val optionsState: List<AccountOptionState>,
    private val switcherState: AccountSwitcherState,
    private val scope: CoroutineScope,
    private val onOptionClicked: () -> Unit,
    private val isTitleVisible: MutableState<Boolean>,
    private val shouldShowGradientAndShadow: MutableState<Boolean>,
    private val contentPaddingBottom: MutableState<Dp>,
    private val contentPaddingTop: MutableState<Dp>,
    private val contentPaddingEnd: MutableState<Dp>,
) {

    /**
     * index must be the item's position in optionsState, since both the animation delay and the
     * corner values are computed from it.
     */
    @Composable
    fun renderItem(
        item: AccountOptionState,
        index: Int
    ) {
        // Items appear one after another, each delayed by its position in the list
        val delay = index * 50
        // Index 0 or 1 gets 12.dp in the first two slots, and index 0 or the last index gets it in
        // the last two. With three options, index 0 gets all 12.dp, index 1 gets 12, 12, 0, 0 and
        // index 2 gets 0, 0, 12, 12.
        val padding = Quadruple(
            if (index == 0 || index == 1) 12.dp else 0.dp,
            if (index == 0 || index == 1) 12.dp else 0.dp,
            if (index == optionsState.size - 1 || index == 0) 12.dp else 0.dp,
            if (index == optionsState.size - 1 || index == 0) 12.dp else 0.dp,
        )
        // Centred and unbounded, so the animated item is measured at its own size even when that
        // exceeds the incoming constraints.
        val modifier = Modifier.wrapContentSize(
            Alignment.Center,
            unbounded = true
        )

        // Entering runs for 500 ms after the index delay, rising from one full height below while
        // fading in, so index 3 starts at 150 ms. Exiting shrinks and fades over 250 ms with no
        // delay.
        AnimatedVisibility(
            visible = item.isVisible.value,
            modifier = modifier,
            enter = slideInVertically(
                animationSpec = tween(500, delay, FastOutSlowInEasing),
                initialOffsetY = { it }) +
                    fadeIn(animationSpec = tween(500, delay), initialAlpha = 0f),
            exit = shrinkVertically(animationSpec = tween(250))
                    + fadeOut(animationSpec = tween(250), targetAlpha = 0f)
        ) {
            AccountSwitcherOptionItem(
                switcherState = switcherState,
                item = item,
                initialRoundedCornerShape = padding,
                index = index,
                optionsState = optionsState,
                scope = scope,
                onOptionClicked = onOptionClicked,
                isTitleVisible = isTitleVisible,
                shouldShowGradientAndShadow = shouldShowGradientAndShadow,
                contentPaddingBottom = contentPaddingBottom,
                contentPaddingTop = contentPaddingTop,
                contentPaddingEnd = contentPaddingEnd
            )

        }
    }
}
