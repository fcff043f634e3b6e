
/*
 * Draws a top app bar in Compose whose content, colors, title, actions and visibility all come
 * from the mutable states in an AppBarState, so a change to any state recomposes the bar. AppBar
 * reads uiState and draws one of three things: nothing, only a status-bar spacer, or a column with
 * the spacer, the toolbar row from AppBarInternal and an optional segmented progress indicator.
 * When constSize is set, the column's height is scaled by heightScale and its alpha comes from
 * getOffsetForPreSetSlideBehavior. The measured height goes back to the caller through
 * onHeightChange.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.StatusVisibility.Gone
import com.veldevia.android.redesign.ui.composeables.StatusVisibility.OnlyStatus
import com.veldevia.android.redesign.ui.composeables.StatusVisibility.Shown
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import unnamed.AppTheme
import unnamed.LanguageUtils
import com.veldevia.android.redesign.ui.composeables.ProgressState

/**
 * The caller gets a height from onHeightChange only in the Shown state, because only that column
 * has onSizeChanged. In Gone and OnlyStatus it gets no callback and keeps whatever height it last
 * received.
 */
@Composable
fun AppBar(
    appBarState: AppBarState,
    statusBarColorType: StatusBarColorType? = null,
    showDrawerIcon : Boolean = false,
    onHeightChange: (Dp) -> Unit = {},
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val backgroundColor = appBarState.bgColorState.value.toGettDesignColor()
    val heightScale = appBarState.heightScale

    val fixedHeightFactor = appBarState.constSize
    // A fixed height is the product of constSize and the current heightScale, so a scale of 0.5
    // halves the bar. Alpha follows the same scale value against a preset of 0.75.
    val toolBarSize = if (fixedHeightFactor != null) {
        Modifier
            .fillMaxWidth()
            .height(fixedHeightFactor * heightScale.value)
            .alpha(
                getOffsetForPreSetSlideBehavior(
                    preSet = 0.75f,
                    slideOffset = heightScale.value,
                )
            )
    } else {
        // Without constSize, the bar takes the height of its content and no fade is applied.
        Modifier.wrapContentHeight()
    }

    when (appBarState.uiState.value) {
        // Gone draws nothing, not even the status-bar spacer, so the content below starts at the
        // top edge.
        Gone -> {}

        OnlyStatus -> {
            StatusBarSpacer(
                statusBarColorType = statusBarColorType,
                withStatusBarPadding = appBarState.withStatusBarPadding
            )
        }

        Shown -> {
            Column(
                modifier = toolBarSize
                    .background(backgroundColor)
                    .onSizeChanged {
                        // onSizeChanged reports pixels, so density converts them to Dp first. It
                        // runs again whenever the size changes, including each step of a
                        // heightScale change.
                        with(density) {
                            onHeightChange(it.height.toDp())
                        }
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                StatusBarSpacer(
                    statusBarColorType = statusBarColorType,
                    withStatusBarPadding = appBarState.withStatusBarPadding
                )
                AppBarInternal(context, appBarState, showDrawerIcon)
                // A null progress state leaves out the indicator row and its padding.
                appBarState.progressState.value?.let { progressState ->
                    AppBarProgressIndicator(progressState)
                }
            }
        }
    }

}

@Composable
private fun AppBarProgressIndicator(progressState: ProgressState) {
    // With a total of one or less, no indicator is drawn. This also keeps repeat from running with
    // a zero or negative count.
    if (progressState.total <= 1) {
        return
    }

    // Clamping keeps out-of-range values inside the bar. A current of 7 with a total of 5 fills
    // all five segments, and a negative current fills none.
    val completedSteps = progressState.current.coerceIn(0, progressState.total)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp)
            .height(6.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each step gets one segment of equal weight. With current 2 and total 5, indices 0 and 1
        // use the completed color and indices 2 to 4 use the pending color.
        repeat(progressState.total) { index ->
            val isCompleted = index < completedSteps
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(
                        color = if (isCompleted) {
                            AppTheme.colors.progressCompleted()
                        } else {
                            AppTheme.colors.progressPending()
                        },
                        shape = RoundedCornerShape(3.dp)
                    )
            )
        }
    }
}

@Composable
private fun AppBarInternal(
    context: Context,
    appBarState: AppBarState,
    showDrawerIcon: Boolean
) {
    val backgroundColor = appBarState.bgColorState.value.toGettDesignColor()
    // When back is disabled, no navigation lambda is built, and TopAppBar gets an empty slot
    // further down.
    val navigationIcon: (@Composable () -> Unit)? =
        if (appBarState.isBackDisabled.value)
            null
        else
            {
                {
                    IconButton(
                        onClick = appBarState.onBackAction.value,
                        enabled = !appBarState.isBackDisabled.value
                    ) {
                        // In drawer mode the back icon is rotated a quarter turn: 90 degrees under
                        // a Hebrew locale and 270 degrees otherwise. With no drawer it stays at 0
                        // degrees.
                        val backIconDegrees = if (showDrawerIcon || appBarState.backAsDrawer.value) {
                            if (LanguageUtils.isHebrewLocale()) {
                                90f
                            } else {
                                270f
                            }
                        } else {
                            0f
                        }
                        // A null backIcon falls back to the auto-mirrored arrow, which flips with
                        // the layout direction.
                        val backIcon = appBarState.backIcon.value ?: Icons.AutoMirrored.Filled.ArrowBack
                        Icon(
                            imageVector = backIcon,
                            contentDescription = stringResource(R.string.redesign_accessibility_search_back),
                            modifier = Modifier.rotate(backIconDegrees),
                            tint = AppTheme.colors.appBarIcon()
                        )
                    }
                }
            }

    Row(verticalAlignment = Alignment.Top) {
        TopAppBar(
            // Toolbar title
            title = {
                val textStyle = AppTheme.typography.appBarText().copy(
                    textDirection = TextDirection.Content
                )
                Text(
                    text = appBarState.title.value.toCharSequence(context),
                    color = AppTheme.colors.appBarTitle(),
                    style = textStyle
                )
            },
            modifier = Modifier
                .weight(1f)
                .shadow(elevation = appBarState.elevation.value),
            navigationIcon = navigationIcon ?: {},
            actions = {
                appBarState.actions.value.forEach {
                    // Action buttons appear in list order, each with its own icon, tint and click
                    // handler.
                    IconButton(onClick = { it.onClick() }) {
                        Icon(
                            painter = painterResource(it.iconRes),
                            contentDescription = it.contentDescription,
                            tint = it.color.toGettDesignColor()
                        )
                    }
                }
            },
            windowInsets = WindowInsets(left = 0.dp),
            colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor)
        )
        val textAction = appBarState.textAction.value
        // Only the ActionState.Action variant draws a text action; any other value leaves the row
        // with just the TopAppBar.
        if (textAction is ActionState.Action) {
            val textStyle = AppTheme.typography.appBarText()
            // The color and the clickable flag both follow isEnabled, so a disabled action is
            // drawn in the disabled color and ignores taps.
            val textColor =
                if (textAction.isEnabled()) AppTheme.colors.actionEnabled() else AppTheme.colors.actionDisabled()

            Text(
                text = textAction.getActionName().toCharSequence(context),
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterVertically)
                    .padding(end = 16.dp)
                    .clickable(enabled = textAction.isEnabled()) {
                        textAction.getOnAction().invoke()
                    },
                color = textColor,
                textAlign = TextAlign.Center,
                style = textStyle
            )
        }
    }

}

/**
 * Shows a Shown bar with a title, a Save text action, no icon actions and a progress state built
 * from 2 and 5. The lint suppression covers the mutableStateOf calls made without remember; the
 * preview never changes these values.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
private fun DisplayToolBar() =
    AppBar(
        appBarState = AppBarState(
            title = mutableStateOf(NativeText.Simple("Tool bar title")),
            bgColorState = mutableStateOf(GettColorAsState.BackgroundInverse),
            actions = mutableStateOf(listOf()),
            textAction = mutableStateOf(ActionState.Action(actionName = NativeText.Simple("Save"))),
            backIcon = mutableStateOf(Icons.AutoMirrored.Filled.ArrowBack),
            uiState = mutableStateOf(Shown),
            backAsDrawer = mutableStateOf(false),
            elevation = mutableStateOf(0.dp),
            progressState = mutableStateOf(ProgressState(2, 5))
        ),
        statusBarColorType = null,
    )

/**
 * Fills a full-width block as tall as the status bar, in the given color type or white when the
 * type is null. zIndex 100 draws it above its siblings. When withStatusBarPadding is false it
 * takes no space at all.
 */
@Composable
private fun StatusBarSpacer(
    statusBarColorType: StatusBarColorType?,
    withStatusBarPadding: Boolean
) {
    if (withStatusBarPadding) {
        Spacer(
            modifier = Modifier
                .zIndex(100f)
                .height(getTopStatusBarHeight())
                .fillMaxWidth()
                .background(statusBarColorType?.getStatusAndNavigationColor() ?: StatusBarColorType.WhiteColor.getStatusAndNavigationColor())
        )
    }
}
