/*
 * Renders RideRideInformationExtraFields from mockRideInformationExtraFields; the state is not
 * remembered, so each run builds a new one.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.Composable
import unnamed.RideInformationExtraFieldsState

internal val `lambda--546448912`: @Composable () -> Unit = {
    RideRideInformationExtraFields(
        state = RideInformationExtraFieldsState(items = mockRideInformationExtraFields)
    )
}
