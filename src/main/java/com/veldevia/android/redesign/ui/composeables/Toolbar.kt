/*
 * Renders a top bar from an AppBarState, reading each of its observable values during composition
 * so a change to any of them redraws the bar. Icon actions, the back button and the title are
 * built as composable lambdas and handed to a Material TopAppBar. That bar takes all the width
 * left in a Row; an optional text action sits after it. A drawer variant adds vertical scrolling
 * and rotates the back icon. A fixed height, when set, scales and fades with the state's height
 * scale.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.toCharSequence as asString
import kotlinx.coroutines.CoroutineScope
import com.veldevia.gettdesign.util.toGettDesignColor
import unnamed.AppTheme

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AppBar(
    appBarState: AppBarState,
    modalBottomSheetState: ModalBottomSheetState? = null,
    scope: CoroutineScope? = null,
    isDrawerAppBar: Boolean = false
) {
    val context = LocalContext.current

    // Without a caller-supplied scope or sheet state, a local one is remembered. The local sheet
    // starts hidden, skips the half-expanded stop and accepts every state change. The actions
    // (ButtonItem) take no arguments, so neither reaches their clicks.
    val cs = scope ?: rememberCoroutineScope()
    val bs = modalBottomSheetState ?: rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { true },
        skipHalfExpanded = true
    )
    // One IconButton per entry, in list order, so an empty list leaves the action area blank. Each
    // entry supplies its own click handler, icon resource, description and tint.
    val appBarActions: @Composable RowScope.() -> Unit = {
        appBarState.actions.value.forEach {
            IconButton(
                onClick = {
                    it.onClick()
                }
            ) {
                Icon(
                    painter = painterResource(it.iconRes),
                    contentDescription = it.contentDescription,
                    tint = it.color.toGettDesignColor()
                )
            }
        }
    }
    // Only used when back is not disabled, since TopAppBar gets null instead while isBackDisabled
    // is true. The press runs the state's onBackAction.
    val navigationIcon: @Composable () -> Unit = {
        IconButton(
            onClick = appBarState.onBackAction.value,
            enabled = !appBarState.isBackDisabled.value
        ) {
            // A custom backIcon replaces the default arrow and is rotated the same way. With
            // isDrawerAppBar, the clockwise 270 degree turn makes the left-pointing default arrow
            // point down.
            Icon(
                imageVector = appBarState.backIcon.value ?: Icons.Filled.ArrowBack,
                contentDescription = stringResource(R.string.redesign_accessibility_search_back),
                modifier = Modifier.rotate(if (isDrawerAppBar) 270F else 0F),
                tint = AppTheme.colors.iconPrimary
            )
        }
    }
    // The title value is turned into text against the current context, so it can be resolved from
    // resources there.
    val titleComposable: @Composable () -> Unit = {
        Text(
            text = appBarState.title.value.asString(context),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title
        )
    }
    // The same colour fills both the Row and the TopAppBar, so the two read as one surface.
    val appBarBgColor = appBarState.bgColorState.value.toGettDesignColor()
    val action = appBarState.textAction.value

    // The drawer variant scrolls vertically, so content taller than the fixed height can still be
    // reached.
    val baseModifier = if (isDrawerAppBar) {
        Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxWidth()
    } else Modifier.fillMaxWidth()
    // A fixed-size bar shrinks and fades with the current height scale
    val resultModifier = appBarState.constSize?.let { height ->
        val heightScale = appBarState.heightScale.value
        // Example: with constSize of 56.dp and heightScale of 0.5, the bar is 28.dp tall. Alpha
        // comes from getOffsetForPreSetSlideBehavior with a 0.75 preset and that same scale.
        baseModifier
            .height(height * heightScale)
            .alpha(getOffsetForPreSetSlideBehavior(preSet = 0.75f, slideOffset = heightScale))
    } ?: baseModifier.wrapContentHeight()
    // The status bar padding is applied before the background, so the inset area is left unpainted
    // by appBarBgColor.
    val paddedModifier = if (appBarState.withStatusBarPadding) {
        resultModifier
            .statusBarsPadding()
            .background(appBarBgColor)
    } else resultModifier.background(appBarBgColor)
    Row(
        modifier = paddedModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1 lets the TopAppBar fill whatever width the trailing text action does not take.
        TopAppBar(
            title = titleComposable,
            modifier = Modifier.weight(1F),
            navigationIcon = if (appBarState.isBackDisabled.value) null else navigationIcon,
            actions = appBarActions,
            backgroundColor = appBarBgColor,
            elevation = appBarState.elevation.value
        )
        // Only the ActionState.Action case shows text. It is centred vertically, overriding the
        // Row's top alignment, and gets 16.dp of end padding.
        if (action is ActionState.Action) {
            Text(
                text = action.getActionName().asString(context),
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp)
                    .clickable(enabled = action.isEnabled()) {
                        // While isEnabled() is false, clicks are ignored and the disabled text colour
                        // is used.
                        action.getOnAction()()
                    },
                color = if (action.isEnabled())
                    AppTheme.colors.textAction
                else
                    AppTheme.colors.textActionDisabled,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.button
            )
        }
    }
}
