/*
 * Draws a rounded ride status card from a state holder of observable values: a title, an optional
 * subtitle and a tappable order ID row with a copy icon. Each value is read through `.value`
 * during composition, so a change to any of them redraws the card. One remembered interaction
 * source is shared by the row's click handling and the pressed-state reading, so the row's text
 * and icon colors follow the user's touch. The preview fills a state with fixed values and draws
 * it inside the theme wrapper.
 */
package com.veldevia.android.redesign.ui.ridedetails.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.ChangingColorAnimatedText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import unnamed.AppTheme
import unnamed.ColoredText
import unnamed.RideStatusComponentState

@SuppressLint("UnrememberedMutableState")
@Composable
fun RideStatusComponent(
    state: RideStatusComponentState,
    modifier: Modifier,
) {
    val context = LocalContext.current
    // Remembered so the same source survives recomposition; a new one each time would lose the
    // press in progress and the row would never show its pressed colors.
    val interactionSource = remember { MutableInteractionSource() }

    // This becomes true only while the Row below is held down, because that Row's clickable gets
    // this same source.
    val isPressed by interactionSource.collectIsPressedAsState()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = state.backgroundColor.value.toGettDesignColor(),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The animated title wins over the plain title when both are set; when both are null no
        // title is drawn and the subtitle becomes the first line.
        val animatedTitle = state.animatedTitleState.value
        val title = state.titleState.value
        if (animatedTitle != null) {
            ChangingColorAnimatedText(animatedTitle)
        } else if (title != null) {
            Text(
                text = title.text.toCharSequence(context),
                style = AppTheme.typography.headline,
                color = title.color.toGettDesignColor(),
                textAlign = TextAlign.Start,
            )
        }

        // A null subtitle draws nothing, so no space or padding is left for it.
        state.subtitle.value?.let {
            Text(
                text = it.toCharSequence(context),
                style = AppTheme.typography.body,
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 4.dp),
            )
        }

        Row(
            modifier = Modifier
                .padding(top = 12.dp)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        state.onOrderIdClick.value?.invoke(state.orderId.value.toString())
                    }
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Both branches use the same icon, so only the text color depends on the press.
            val (orderIdColor, iconRes) = if (isPressed) {
                AppTheme.colors.textPrimary to R.drawable.ic_operation_copy
            } else {
                AppTheme.colors.textSecondary to R.drawable.ic_operation_copy
            }

            // The label and ID are joined with a colon, for example "Order ID: 3494954949".
            Text(
                text = "${state.orderIdLabel.value.toCharSequence(context)}: ${state.orderId.value}",
                style = AppTheme.typography.caption,
                color = orderIdColor,
            )
            Image(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(16.dp)
                    .align(Alignment.CenterVertically),
                painter = painterResource(iconRes),
                contentDescription = "",
                colorFilter = ColorFilter.tint(
                    color = if (isPressed) {
                        AppTheme.colors.iconPressed
                    } else {
                        AppTheme.colors.iconDefault
                    }
                )
            )
        }
    }
}

/**
 * Here the states are built with mutableStateOf outside remember, which the suppression allows; in
 * a static preview no value changes.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
@Preview
fun RideStatusComponentPreview() {
    val state = RideStatusComponentState(
        titleState = mutableStateOf(
            ColoredText(
                text = NativeText.Simple("Ride complete!"),
                color = GettColorAsState.TextPositive
            )
        ),
        subtitle = mutableStateOf(
           NativeText.Simple("We'll let you know when the driver is on the way")
        ),
        orderIdLabel = mutableStateOf(NativeText.Simple("Order ID")),
        orderId = mutableLongStateOf(3494954949),
        backgroundColor = mutableStateOf(GettColorAsState.BackgroundInteractive),
    )

    GettThemePreview {
        // The outer padding is applied first, and the component then adds fillMaxWidth and its own
        // background after it.
        RideStatusComponent(state, Modifier.padding(16.dp))
    }
}
