/*
 * Holds one composable lambda that renders PlanRide from a PlanRideState holding two action items
 * and a Next button. Each item is an ActionItemState, imported as PlanRideItemState, whose
 * visibility flag and inner DrawerItemState sit in separate MutableStates. The DrawerItemState in
 * turn wraps its icon and title in state, so any single level can be replaced or toggled without
 * rebuilding the others.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.R
import unnamed.DrawerItemState
import unnamed.ActionItemState as PlanRideItemState

object ComposableSingletonsPlanRide {

    internal val `lambda$1429793891`: @Composable (() -> Unit) = composableLambdaInstance(1429793891, false) @Composable {
        // None of these mutableStateOf calls is wrapped in remember, so each time this lambda body
        // runs the whole state tree is created anew.
        PlanRide(
            PlanRideState(
                reserveForLaterItem = mutableStateOf(
                    PlanRideItemState(
                        isVisible = mutableStateOf(true),
                        prItem = mutableStateOf(
                            DrawerItemState(
                                leadingIconRes = mutableStateOf<Int?>(R.drawable.ic_object_flight_land),
                                title = mutableStateOf(NativeText.Simple("Reserve for later")),
                            )
                        ),
                    )
                ),
                orderForSomeoneElseItem = mutableStateOf(
                    PlanRideItemState(
                        isVisible = mutableStateOf(true),
                        prItem = mutableStateOf(
                            DrawerItemState(
                                leadingIconRes = mutableStateOf<Int?>(R.drawable.ic_human_person_add),
                                title = mutableStateOf(NativeText.Simple("Order for someone else")),
                            )
                        ),
                    )
                ),
                nextCtaButton = mutableStateOf(
                    CtaButtonState.Builder.createWithDefaults(type = CtaButtonType.Secondary, text = NativeText.Simple("Next"))),

                )
        )
    } as @Composable (() -> Unit)
}
