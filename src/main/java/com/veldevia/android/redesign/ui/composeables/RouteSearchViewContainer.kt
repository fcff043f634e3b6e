/*
 * Lays out the route search header: a route view on the left and a narrow column of icon buttons
 * on the right, both faded by the same alpha taken from the state. The state object supplies the
 * icon descriptions, the stop list, the padding and the built route view state. This composable
 * only reads those values and forwards each click to the icon's onClick. When the stop list is
 * empty, the right column shows an add-stop button at the top and a switch-directions button at
 * the bottom; otherwise neither is drawn. The switch button also counts its own clicks to drive an
 * animated rotation of its icon.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.route.compose.RouteView
import unnamed.AppTheme

@Composable
internal fun RouteSearchViewContainer(state: RouteSearchViewContainerState = RouteSearchViewContainerState()) {
    val pickupActionIcon = state.pickupActionIcon.value
    val destinationActionIcon = state.destinationActionIcon.value
    // True exactly when the stop list is empty, and only then are both buttons drawn and the right
    // column given 16dp end padding; with one stop, for example, the column has no buttons and 0dp
    // padding.
    val hideAddStopButton = state.stops.value.isEmpty()

    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic height,
        // so the right column's fillMaxHeight matches the route view and the weighted spacer has
        // room to push the switch button down.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
        ) {
            // Weight 1f gives this column all the width left after the unweighted button column is
            // measured.
            Column(
                modifier = Modifier.wrapContentHeight().weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The same getSearchFieldAlpha result also fades the button column, so the route
                // view and its buttons fade together.
                RouteView(
                    state = state.buildState(),
                    context = LocalContext.current,
                    stepsPadding = state.additionalContentPadding.value,
                    alpha = state.getSearchFieldAlpha(),
                )

            }
            // The 16dp end padding is applied only while the buttons are shown; with stops present
            // the column stays empty and adds no padding.
            Column(
                modifier = Modifier.fillMaxHeight().wrapContentWidth()
                    .alpha(state.getSearchFieldAlpha())
                    .padding(end = if (hideAddStopButton) 16.dp else 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This interaction source is kept across recompositions for the add-stop box, and
                // with indication set to null no ripple is drawn on press.
                val interactionSource = remember { MutableInteractionSource() }
                //add stop button
                pickupActionIcon
                    ?.takeUnless { it.isHidden }
                    ?.let { ic ->
                        if(hideAddStopButton){
                            // A 64dp tall tap area surrounds the 24dp icon. Clicks are disabled
                            // while the icon is inactive, and in the same case the tint switches
                            // to the disabled colour.
                            Box(
                                modifier = Modifier
                                    .height(64.dp)
                                    .clickable(
                                        interactionSource = interactionSource,
                                        indication = null,
                                        enabled = ic.isActive,
                                        onClick = {
                                            ic.onClick.invoke()
                                        }

                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(

                                        modifier = Modifier.size(24.dp).testTag("Add stop"),
                                    painter = painterResource(ic.iconRes),
                                    contentDescription = stringResource(R.string.redesign_accessibility_search_add_stop),
                                    colorFilter = ColorFilter.tint(
                                        if (ic.isActive) AppTheme.colors.iconEnabled
                                        else AppTheme.colors.iconDisabled
                                    )
                                )
                            }
                        }
                    }
                // The weighted spacer fills the column height between the two buttons, which puts
                // add-stop at the top and switch at the bottom.
                Spacer(modifier = Modifier.weight(1f))
                // This if governs the whole chain below, despite the comment line in between, so
                // the switch button shows only when there are no stops.
                if(hideAddStopButton)
                //switch directions button
                destinationActionIcon
                    ?.takeUnless { it.isHidden }
                    ?.let { ic ->
                        val rotationState = remember { mutableIntStateOf(0) }
                        // The click count becomes the angle applied to the icon, and each click
                        // adds one, so after three clicks 3 is passed in. Because the count is
                        // remembered inside this branch, it restarts at 0 if the button leaves
                        // composition and returns.
                        val currentRotationAngle = rememberAnimationRotation(rotationState.intValue)
                        val interactionSource = remember { MutableInteractionSource() }
                        Box(
                            modifier = Modifier
                                .height(64.dp)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    enabled = ic.isActive,
                                    onClick = {
                                        ic.onClick.invoke()
                                        rotationState.intValue += 1
                                    }
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            // The test tag lets UI tests find the switch icon. rotate turns only
                            // the drawn image, so the 24dp layout bounds stay the same.
                            Image(
                                modifier = Modifier
                                    .size(24.dp)
                                    .testTag("Switch on Route")
                                    .rotate(currentRotationAngle),
                                painter = painterResource(ic.iconRes),
                                contentDescription = stringResource(R.string.redesign_accessibility_search_switch_addresses),
                                colorFilter = ColorFilter.tint(
                                    if (ic.isActive) AppTheme.colors.iconEnabled
                                    else AppTheme.colors.iconDisabled
                                )
                            )
                        }
                    }
            }

        }
        // A fixed 12dp gap below the row closes the container.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
