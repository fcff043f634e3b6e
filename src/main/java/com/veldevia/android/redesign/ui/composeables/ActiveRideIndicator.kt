/*
 * Draws a rounded ride indicator whose look and behavior come from the observable fields of a
 * CardItem: visibility, colors, click handler, live flag, icon and text. Reading each field's
 * value inside composition ties recomposition to later changes of that field. A single remembered
 * interaction source is passed to the click modifier and also drives an animated shadow, so
 * pressing the indicator flattens it. An effect keyed on visibility reports hiding through the
 * item's callback. The preview function builds a text-only item and renders it inside the design
 * theme.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import unnamed.AppTheme
import unnamed.CardItem

@Composable
fun RideIndicator(
    tag: String,
    state: CardItem,
    modifier: Modifier = Modifier,
) {
    val indicatorHeight = 48.dp
    val mContext = LocalContext.current
    // Remembered so the same source survives recomposition; it has to be the instance given to
    // gettClick, otherwise isPressed would never see presses on this row.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // Blur animates to 0.dp while pressed and back to 8.dp on release, so the shadow shrinks under
    // a press.
    val shadowBlur by animateDpAsState(
        targetValue = if (isPressed) 0.dp else 8.dp,
        label = "shadowBlur"
    )

    GettAnimatedVisibility(
        visible = state.isVisible.value,
        modifier = modifier
    ) {
        // The corner radius equals the 48.dp height, which gives fully rounded ends. The inner
        // padding comes last in the chain, so it sits inside the clipped, clickable shape. With
        // text, the end padding is 16.dp instead of 12.dp, leaving extra room after the label.
        Row(
            modifier = Modifier
                .padding(4.dp)
                .shadow(
                    shape = RoundedCornerShape(indicatorHeight),
                    context = LocalContext.current,
                    blurRadius = shadowBlur,
                )
                .height(indicatorHeight)
                .background(
                    state.backgroundColor.value.toGettDesignColor(),
                    RoundedCornerShape(indicatorHeight)
                )
                .clip(RoundedCornerShape(indicatorHeight))
                .testTag(tag)
                .gettClick(
                    true,
                    interactionSource = interactionSource,
                    onClick = state.onClick.value,
                )
                .padding(
                    if (state.hasText.value) PaddingValues(
                        12.dp,
                        12.dp,
                        16.dp,
                        12.dp
                    )
                    else PaddingValues(12.dp),
                ),

            // we need vertical center (so the text will be vertically centered according to the image)
            verticalAlignment = Alignment.CenterVertically,

            // we need horizontal start arrangement (so the text and Icon will not take the entire parent width)
            horizontalArrangement = Arrangement.Start,
        ) {
            // When live, a 16.dp white-tinted Lottie animation is shown, and the check below
            // suppresses the static icon.
            if (state.isLive.value) {
                val lottieResId = com.veldevia.android.R.raw.live_animation
                LottieAnimationBox(
                    modifier = Modifier.size(16.dp),
                    rawRes = lottieResId,
                    tint = AppTheme.colors.alwaysWhite
                )
            }
            // A resource id of 0 or less means no icon. The image is wrapped in FtuAnchor together
            // with the item's content description and anchor.
            if (state.iconRes.value > 0 && !state.isLive.value) {
                FtuAnchor(state.contentDescription.value, state.ftuAnchor, {
                    Image(
                        painter = painterResource(id = state.iconRes.value),
                        contentDescription = "",
                        modifier = Modifier.size(24.dp)
                    )
                })
            }
            // The 8.dp spacer is added whenever there is text, even when neither the animation nor
            // the icon precedes it.
            if (state.hasText.value) {
                Spacer(Modifier.width(8.dp))
                Text(
                    text = state.text.value.toCharSequence(mContext),
                    color = state.textColor.value.toGettDesignColor(),
                    style = AppTheme.typography.captionPrimary,
                )
            }
        }
    }

    // Notify once the indicator becomes hidden
    LaunchedEffect(
        state.isVisible.value
    ) {
        // The key restarts the effect on every visibility change, but only a change to false calls
        // the callback; becoming visible does nothing. If the item starts hidden, the callback
        // also fires on the first composition.
        if(!state.isVisible.value) state.onVisibilityChanged.value(false)
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun RideIndicatorPreview() {
    // Only the text and colors are set here; every other field keeps the constructor's defaults.
    val item = CardItem(
        text = mutableStateOf("Active ride".toNativeText()),
        backgroundColor = mutableStateOf(GettColorAsState.AlwaysWhite),
        textColor = mutableStateOf(GettColorAsState.IconInteractive),
    )
    GettThemePreview {
        RideIndicator(
            tag = "Tag",
            state = item
        )
    }
}
