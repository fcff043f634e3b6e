/*
 * Shows a Compose ride request bottom sheet inside a regular View hierarchy. Callers pass a
 * RideRequestBottomSheetState through setState. Because that value is held in Compose mutable
 * state, Content redraws with each new value.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView

import com.veldevia.android.redesign.ui.riderequest.composeables.RideRequestBottomSheet
import com.veldevia.gettdesign.theme.GettTheme

import unnamed.RideRequestBottomSheetState

/**
 * A [View] hosting the redesigned Ride Request bottom sheet UI rendered with Jetpack Compose.
 */
class RideRequestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private val state = mutableStateOf<RideRequestBottomSheetState?>(null)

    @Composable
    override fun Content() {
        // State stays null until the first setState call, and while it is null nothing is drawn,
        // not even the theme wrapper.
        state.value?.let {
            GettTheme { RideRequestBottomSheet(it) }
        }
    }

    internal fun setState(rideRequestViewState: RideRequestBottomSheetState) {
        state.value = rideRequestViewState
    }
}
