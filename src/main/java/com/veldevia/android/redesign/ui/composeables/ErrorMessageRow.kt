/*
 * Shows an error line made of a tinted warning icon and a message. It is driven by the State
 * fields of an ErrorMessageState, so changes to them recompose it. When not inline,
 * ErrorMessageRow wraps the row in FadeAnimatedView keyed on isVisible. When inline,
 * ErrorMessageRowInternal stays composed and fades its own alpha. An optional 16dp spacer follows
 * in both modes.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ErrorMessageState

@Composable
fun ErrorMessageRow(
    state: ErrorMessageState,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // In non-inline mode FadeAnimatedView handles showing and hiding, so the inner row draws
        // at full alpha.
        if (!state.isInline.value) {
            FadeAnimatedView(state.isVisible.value) {
                ErrorMessageRowInternal(state, modifier)
            }
        } else {
            // Inline mode always composes the row, so it keeps its space in the layout even when
            // faded out, because alpha does not change measurement.
            ErrorMessageRowInternal(state, modifier)
        }
        // The spacer does not depend on isVisible, so it stays even while the message is hidden.
        if (state.showSpacer.value) {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun ErrorMessageRowInternal(
    state: ErrorMessageState,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val targetAlpha = if (state.isVisible.value) 1f else 0f
    // On first composition the animation starts at the current target, so a row that is visible
    // from the start appears without a fade. Later toggles run a 200ms linear fade, for example
    // about half opacity at 100ms.
    val alpha by
        animateFloatAsState(
            targetValue = targetAlpha,
            animationSpec =
                tween(
                    durationMillis = 200,
                    easing = LinearEasing,
                ),
        )

    // Only the inline row fades itself; otherwise FadeAnimatedView handles visibility.
    val alphaValue = if (state.isInline.value) alpha else 1f

    Row(
        modifier =
            Modifier
                .alpha(alphaValue)
                .padding(
                    start = 8.dp,
                    end = 8.dp,
                    top = 8.dp,
                ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The icon is a fixed 16 by 16 dp, tinted with the theme error colour, with an 8dp gap
        // before the text.
        Image(
            painter = painterResource(R.drawable.ic_information_exclamation_mark_boxed),
            contentDescription = "error",
            modifier =
                Modifier
                    .padding(end = 8.dp)
                    .width(16.dp)
                    .height(16.dp)
                    .align(Alignment.Top),
            colorFilter = ColorFilter.tint(AppTheme.colors.errorIconTint),
        )
        // The message is turned into displayable text with the current Context before it is shown.
        val text = state.text.value.toCharSequence(context)
        // This per-child align overrides the Row's Top alignment and centres the text against the
        // icon.
        Text(
            text = text,
            modifier = Modifier.wrapContentSize().align(Alignment.CenterVertically),
            color = AppTheme.colors.errorText,
            style = AppTheme.typography.errorMessage,
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun ErrorMessageRowPreview() {
    // Only text and isVisible are given, so the other flags use the state's defaults.
    val state =
        ErrorMessageState(
            text = mutableStateOf("Invalid email".toNativeText()),
            isVisible = mutableStateOf(true),
        )
    GettThemePreview {
        ErrorMessageRow(state)
    }
}
