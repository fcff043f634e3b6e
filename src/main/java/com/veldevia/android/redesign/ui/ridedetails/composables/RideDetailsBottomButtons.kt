/*
 * Lays out up to two call-to-action buttons side by side in a padded bottom bar driven by
 * `RideDetailsButtonsState`. Each slot is a nullable state value, so either button can be hidden,
 * and reading `.value` here recomposes the bar when a slot changes. The preview fills both slots
 * with outline buttons inside `GettThemePreview`.
 */
package com.veldevia.android.redesign.ui.ridedetails.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ImageParams
import unnamed.RideDetailsButtonsState

@Composable
fun RideDetailsBottomButtons(
    state: RideDetailsButtonsState,
    modifier: Modifier = Modifier
) {
    // `padding` is applied after `background`, so the bottom-bar color also fills the 16dp inset
    // around the buttons.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.bottomBar)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both slots are read once, so the null checks for the buttons and the spacer agree
            // within one composition pass.
            val primary = state.primaryButton.value
            val secondary = state.secondaryButton.value

            // `weight(1f)` shares the free Row width among the present buttons. A lone button
            // fills the row. With two buttons on a 360dp-wide screen, 360 minus 32 of padding
            // minus 8 of spacer leaves 320, so each button is 160dp.
            primary?.let {
                CtaBtn(
                    modifier = Modifier
                        .weight(1f),
                    state = it
                )
            }

            // The gap is added only between two buttons, so a single button keeps the full width
            // with no stray offset.
            if (primary != null && secondary != null) Spacer(Modifier.width(8.dp))

            // The secondary button is emitted after the primary, so under `Arrangement.Start` it
            // sits at the end side.
            secondary?.let {
                CtaBtn(
                    modifier = Modifier
                        .weight(1f),
                    state = it
                )
            }
        }
    }
}

/**
 * The state is built without `remember`, and the warning is suppressed, because the preview never
 * mutates it. Both buttons share one type and have empty callbacks, so tapping does nothing.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun RideDetailsBottomButtonsPreview() {
    val buttonType = CtaButtonType.SecondaryOutline
    val state = RideDetailsButtonsState(
        primaryButton = mutableStateOf(
            CtaButtonState(
                type = mutableStateOf(buttonType),
                text = mutableStateOf("Order again".toNativeText()),
                imageRes = mutableStateOf(
                    ImageParams(com.veldevia.gettdesign.R.drawable.ic_operation_refresh)
                ),
                callback = mutableStateOf({ })
            )
        ),
        secondaryButton = mutableStateOf(
            CtaButtonState(
                type = mutableStateOf(buttonType),
                text = mutableStateOf("Return ride".toNativeText()),
                imageRes = mutableStateOf(
                    ImageParams(com.veldevia.gettdesign.R.drawable.ic_navigation_route)
                ),
                callback = mutableStateOf({ })
            )
        )
    )
    // Wrapping in `GettThemePreview` renders the bar under that theme.
    GettThemePreview {
        RideDetailsBottomButtons(
            state = state
        )
    }
}
