package com.veldevia.android.redesign.ui.riderequest.composeables

import androidx.compose.material.BottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.ExplanationItem
import unnamed.RideRequestBottomSheetState
import unnamed.RideRequestLogo

/**
 * The ride request screen: nothing before the first request is read, then the first pending
 * request with its texts, steps and sheet. Dialogs and the app bar go through [UiStateManager].
 */
sealed class RideRequestScreenState : UiStateManager() {

    object EmptyScreenState : RideRequestScreenState()

    class ActiveRequest internal constructor(
        val requestId: String = "",
        val isScheduled: Boolean = false,
        val title: NativeText,
        val subtitle: NativeText = NativeText.EMPTY,
        val logo: RideRequestLogo = RideRequestLogo(null),
        val explanations: List<ExplanationItem>,
        internal val bottomSheet: RideRequestBottomSheetState? = null,
        val screenTitle: NativeText = NativeText.EMPTY,
        val accessibilityDisclaimer: NativeText = NativeText.EMPTY,
        // The screen reads and moves the sheet through the request's sheet when it has one.
        val bottomSheetState: SheetValueState =
            bottomSheet?.let { SheetValueState(it.sheetValue, it.onBottomSheetValueChange) } ?: defaultBottomSheetState(),
    ) : RideRequestScreenState()

    /** The sheet's position as the screen knows it, and what to call when the screen moves it. */
    class SheetValueState(
        val valueState: MutableState<BottomSheetValue> = mutableStateOf(BottomSheetValue.Collapsed),
        val onValueChange: (BottomSheetValue) -> Unit = {},
    )
}

fun defaultBottomSheetState(): RideRequestScreenState.SheetValueState = RideRequestScreenState.SheetValueState()
