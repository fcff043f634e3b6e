/*
 * Draws the notch image at the bottom centre of a box and passes taps to onClick, with
 * accessibility text chosen from the panel state; the preview renders it with no state in the
 * preview theme.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import com.veldevia.android.R
import com.veldevia.gettdesign.theme.GettThemePreview

/**
 * A null panelState leaves both the description and the click label empty, but the image still
 * stays clickable.
 */
@Composable
fun Notch(modifier: Modifier, panelState: PanelState?, onClick: () -> Unit = { }) {
    val contentDescription = when (panelState) {
        null -> ""
        is PanelState.Collapsed -> "notch to slide bottom sheet - current state is collapsed"
        is PanelState.Expanded -> "notch to slide bottom sheet - current state is expanded"
    }
    // The click label names what a tap would do, which is the opposite of the current state:
    // Expanded gives "to collapse".
    val clickLabel = when (panelState) {
        null -> ""
        is PanelState.Expanded -> "to collapse"
        is PanelState.Collapsed -> "to expand"
    }
    Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
        Image(painter = painterResource(R.drawable.ic_notch),
            contentDescription = contentDescription,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .clickable(
                    onClickLabel = clickLabel,
                    onClick = onClick
                ))
    }
}

@Composable
@Preview
fun NotchPreview() {
    GettThemePreview() {
        Notch(Modifier.wrapContentSize(), null)
    }
}
