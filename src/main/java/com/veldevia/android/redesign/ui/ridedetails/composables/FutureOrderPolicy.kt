/*
 * Draws a full-width, padded block of HTML-formatted policy text on the theme background. Tapping
 * the block runs the callback held in the state. Both the callback and the text are read through
 * `.value` during composition, so replacing either value in `FutureOrderPolicyState` redraws the
 * block. The preview shows a styled link-like phrase built with font and underline tags.
 */
package com.veldevia.android.redesign.ui.ridedetails.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.HtmlText
import com.veldevia.android.redesign.ui.composeables.HtmlTextColorState
import com.veldevia.gettdesign.R
import unnamed.AppTheme
import unnamed.FutureOrderPolicyState
import unnamed.HtmlTextState

@Composable
fun FutureOrderPolicy(
    state: FutureOrderPolicyState,
    modifier: Modifier = Modifier
) {
    // `background` comes before `clickable` and `padding`, so the color and the tap area both
    // cover the 16dp inset. Clicking is enabled only while `onClick` holds a non-null callback, so
    // a null value turns off both taps and the ripple.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .clickable(
            enabled = state.onClick.value != null,
            onClick = {
                state.onClick.value?.invoke()
            }
        ).padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The whole `HtmlTextState`, including its color and text style, is passed through
        // unchanged.
        HtmlText(state = state.htmlText.value)
    }
}

/**
 * The state is built without `remember`, and the lint warning is suppressed, because this preview
 * never changes it.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun FutureOrderPolicyPreview() {
    FutureOrderPolicy(
        state = FutureOrderPolicyState(
            mutableStateOf(
                HtmlTextState(
                "If you cancel the ride 15 min before the scheduled time or less, a service fee may apply See our <font color='#1f96f8'><u>service policy</u></font>",
                HtmlTextColorState.TextSecondary,
                    textStyle = R.style.captionSecondary
                )
            )
        ))
}
