/*
 * Draws a circular arrow button that can be clicked, with an optional round text badge, and scales
 * and fades it in or out as the state's visible flag changes. The icon, test tag, click handler,
 * label and visibility are all read from state.uiState.value during composition, so the button
 * follows whatever that value currently holds. While the circle is pressed, its shadow blur
 * animates down to zero. Taps on the badge go to the same click handler, with no press indication.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme

private const val MENU_ARROW_BUTTON_SIZE = 48
/**
 * The outer box is 48 + 18 = 66 dp, which leaves 9 dp on each side of the centred 48 dp circle for
 * the shadow and for the badge that overlaps the top-end corner.
 */
private const val MENU_ARROW_BUTTON_SIZE_WITH_PADDING = MENU_ARROW_BUTTON_SIZE + 18

@Composable
fun MenuArrowButton(
    state: MenuArrowState,
    modifier: Modifier = Modifier
) {
    // This source is remembered outside AnimatedVisibility, so it is kept while the content leaves
    // and re-enters composition.
    val labelInteractionSource = remember { MutableInteractionSource() }
    val iconRes = state.uiState.value.iconRes

    // On enter, the button grows from scale 0 while it fades in linearly, both over 350 ms. On
    // exit it only fades, with no scale-down.
    AnimatedVisibility(
        modifier = modifier,
        visible = state.uiState.value.visible,
        enter = scaleIn(initialScale = 0f, animationSpec = tween(350)) +
                fadeIn(tween(350, easing = LinearEasing)),
        exit = fadeOut(tween(350, easing = LinearEasing), targetAlpha = 0f),
    ) {

        // This source is passed to the click modifier below, and its pressed state also drives the
        // shadow blur.
        val interactionSource = remember { MutableInteractionSource() }

        // The blur is 0 dp while pressed and 8 dp otherwise. animateDpAsState animates between the
        // two, so the button appears to sink while it is held.
        val shadowBlur = if (interactionSource.collectIsPressedAsState().value) 0.dp else 8.dp
        val blur by animateDpAsState(
            label = "shadowBlur",
            targetValue = shadowBlur,
        )

        Box(
            modifier = Modifier
                .size(MENU_ARROW_BUTTON_SIZE_WITH_PADDING.dp, MENU_ARROW_BUTTON_SIZE_WITH_PADDING.dp)
                .testTag(state.uiState.value.testTag),
            contentAlignment = Alignment.TopStart
        ) {
            // The shadow comes before size and clip in the chain, so the later circle clip does
            // not cut it. Clipping before the click modifier keeps the press indication inside the
            // circle.
            Box(
                modifier = Modifier
                    .shadow(CircleShape, LocalContext.current, blur = blur)
                    .size(MENU_ARROW_BUTTON_SIZE.dp, MENU_ARROW_BUTTON_SIZE.dp)
                    .background(color = AppTheme.colors.primary, shape = CircleShape)
                    .clip(CircleShape)
                    .align(Alignment.Center)
                    .gettClick(
                        indication = true,
                        interactionSource = interactionSource,
                        onClick = state.uiState.value.onClick,
                    ),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    modifier = Modifier,
                    painter = painterResource(iconRes),
                    contentDescription = "",
                )
            }

            // Circular badge with the label in the top-end corner
            state.uiState.value.label?.also {
                // The badge is a 27 dp circle with a 2 dp primary border and 1 dp of padding,
                // filled with the surface colour. Its lambda reads onClick when tapped, while the
                // main circle's handler is taken at composition.
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .size(27.dp)
                        .clip(CircleShape)
                        .border(2.dp, AppTheme.colors.primary, CircleShape)
                        .padding(1.dp)
                        .background(
                            color = AppTheme.colors.surface,
                            shape = CircleShape
                        )
                        .align(Alignment.TopEnd)
                        .clickable(
                            interactionSource = labelInteractionSource,
                            indication = null,
                            onClick = { state.uiState.value.onClick() }
                        ),
                    contentAlignment = Alignment.Center
                ) {

                    // The text is limited to one line so it stays inside the small badge circle.
                    Text(
                        text = it,
                        style = AppTheme.typography.textStyle(),
                        color = AppTheme.colors.onPrimary,
                        textAlign = TextAlign.Center,
                        maxLines = 1
                    )
                }
            }
        }

    }
}

/**
 * This preview shows the forward arrow with the badge label "8".
 */
@Preview()
@Composable
private fun PreviewMenuArrowButton() {
    GettThemePreview {
        MenuArrowButton(
            state = MenuArrowState(
                uiState = MenuArrowUiState(
                    label = "8",
                    visible = true,
                    iconRes = R.drawable.il_ic_slide_arrows_forward,
                    testTag = "tag1qww",
                    onClick = {},
                )
            )
        )
    }
}

/**
 * With a null label, the also block is skipped, so this preview shows the backward arrow with no
 * badge.
 */
@Preview()
@Composable
private fun PreviewMenuArrowButtonAsBack() {
    GettThemePreview {
        MenuArrowButton(
            state = MenuArrowState(
                uiState = MenuArrowUiState(
                    label = null,
                    visible = true,
                    iconRes = R.drawable.il_ic_slide_arrows_backward,
                    testTag = "tag1",
                    onClick = {},
                )
            )
        )
    }
}
