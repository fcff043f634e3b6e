/*
 * Builds a ride-planning screen from a PlanRideState holder. The upper area takes all the height
 * left over and, while actions are enabled, shows up to two optional drawer items. The
 * call-to-action button sits below that area, so it is pushed to the bottom of the screen. Each
 * value is read through `.value` during composition, so the screen reflects whatever the state
 * objects currently hold. A preview function builds a sample state with both items visible.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.DrawerItemEntity
import unnamed.ItemWrapper

@Composable
fun PlanRide(
    state: PlanRideState
) {
    // The outer column fills the whole screen with the theme background and stacks its two
    // children from the top-start corner.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(AppTheme.colors.backgroundColor()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Inside the outer column, weight(1f) gives this block all the height the CTA button does
        // not use, which keeps the button at the bottom even when no items are shown.
        Column(
            modifier = Modifier.fillMaxSize().weight(1f).padding(start = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // An item is drawn only when both this screen-wide flag and its own visible flag are
            // true, so turning this flag off hides both items whatever their own flags say.
            if (state.isActionsEnabled.value) {
                if (state.reserveForLaterItem.value.visible.value) {
                    DrawerItem(item = state.reserveForLaterItem.value.item.value)
                }
                if (state.orderForSomeoneElseItem.value.visible.value) {
                    DrawerItem(state.orderForSomeoneElseItem.value.item.value)
                }
            }

        }
        // The button is outside the action gate, so it is always drawn, with 16 dp padding on
        // every side.
        CtaBtn(modifier = Modifier.padding(16.dp), btnState = state.nextCtaButton.value)
    }
}

/**
 * The preview never passes isActionsEnabled, so the value it uses comes from PlanRideState's
 * default.
 */
@Preview
@Composable
@SuppressLint("UnrememberedMutableState")
private fun PlanRidePreview() {
    GettThemePreview {
        // The states are created without remember, which the lint suppression allows. Nothing
        // changes them here, so recreating them on recomposition has no visible effect.
        PlanRide(
            PlanRideState(
                reserveForLaterItem = mutableStateOf(
                    ItemWrapper(
                        item = mutableStateOf(
                            DrawerItemEntity(
                                title = "Reserve for later",
                                description = "Schedule a ride",
                                icon = null,
                                action = {}
                            )
                        ),
                        visible = mutableStateOf(true)
                    )
                ),
                orderForSomeoneElseItem = mutableStateOf(
                    ItemWrapper(
                        item = mutableStateOf(
                            DrawerItemEntity(
                                title = "For someone else",
                                description = "Order for another person",
                                icon = null,
                                action = {}
                            )
                        ),
                        visible = mutableStateOf(true)
                    )
                ),
                nextCtaButton = mutableStateOf(
                    CtaBtnState(
                        content = "Continue",
                        isLoading = false,
                        onClick = {}
                    )
                )
            )
        )
    }
}
