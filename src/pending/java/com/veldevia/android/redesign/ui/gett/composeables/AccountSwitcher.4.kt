package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.isRTL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AccountSwitcherState

@Composable
fun AccountSwitcherCollapsed(
    modifier: Modifier,
    icon: Int,
    key: Any,
    state: AccountSwitcherState,
    scope: CoroutineScope,
    onCollapseClicked: () -> Unit
) {

    logRecompose("AccountSwitcherCollapsed RECOMPOSE: isClickable=${state.isNotLoading}")
    Box(
        contentAlignment = if (isRTL()) Alignment.TopStart else Alignment.TopEnd,
        modifier = modifier
            .fillMaxSize()
            .background(Color.Transparent)
    ) {
        CircleButton(
            size = 48.dp,
            iconSize = 24.dp,
            icon = icon,
            elevated = true,
            selected = false,
            enabled = state.isNotLoading,
            contentDescription = "Account switcher",
            showBadge = false,
            onButtonClick = {
                logDebug("CircleButton CLICKED: expanding")
                scope.launch {
                    // The button's enabled flag is read at composition, but this check runs when
                    // the coroutine runs, so a click is dropped if loading started in between.
                    if (state.isNotLoading) {
                        onCollapseClicked()
                    }
                }
            }
        )
    }
}

@Composable
fun AccountSwitcherExpanded(
    modifier: Modifier,
    state: AccountSwitcherState,
    listState: LazyListState,
    scope: CoroutineScope,
    animationPhase: Int = 0,
    onAnimationPhase: (Int) -> Unit = {},
    onClose: () -> Unit = {},
    showCloseButton: Boolean = true,
    onPhoneNumberClicked: (Float) -> Unit = {},
    onOptionClicked: () -> Unit
) {
    logRecompose("AccountSwitcherExpanded RECOMPOSE: animationPhase=$animationPhase, isInEditMode=${state.isInEditMode.value}")

    // Only expanded initially when editing a list longer than five options
    val expanded = remember {
        // remember has no keys, so later changes to the option count or edit mode never update
        // this flag. Six options in edit mode give true, five give false.
        mutableStateOf(state.options.value.size > 5 && state.isInEditMode.value)
    }

    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier,
    ) {
        OptionsList(
            state = state,
            options = state.options.value,
            listState = listState,
            scope = scope,
            expanded = expanded,
            animationPhase = animationPhase,
            onAnimationPhase = onAnimationPhase,
            onPhoneNumberClicked = onPhoneNumberClicked,
            onOptionClicked = { onOptionClicked() },
            modifier = Modifier.fillMaxSize()
        )

        // The close button shows only in edit mode with animation phase zero, so it is hidden
        // during any non-zero phase.
        if (showCloseButton && state.isInEditMode.value && animationPhase == 0) {
            CloseButton(
                state = state,
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.BottomCenter),
                onClose = onClose
            )
        }
    }
}
