/*
 * Builds a full-screen map screen from three layers stacked in one Box: a map (drawn only when an
 * activity is given), a round back-arrow button at the top left below the status bar, and an
 * address-search sheet at the bottom with rounded top corners. The sheet reports its measured
 * height through the model's height callback, but only when that height changes. A preview feeds
 * the screen sample state with a null activity and view model.
 */
package com.veldevia.android.redesign.ui.search.composeables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AddressSearching
import com.veldevia.android.redesign.ui.composeables.CircleActionButton
import com.veldevia.android.redesign.ui.composeables.ComposeActivityWithViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.AddressSearchingState
import com.veldevia.android.redesign.ui.composeables.CircleActionButtonHolder
import com.veldevia.android.redesign.ui.composeables.CircleActionButton as CircleActionButtonType
import com.veldevia.android.redesign.ui.map.SearchOnMapCompose
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AddressSearchingModel
import unnamed.AppTheme
import unnamed.GettTextViewState

/**
 * The preview builds its states with mutableStateOf outside remember, which this suppression
 * allows.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewSetLocationOnMap() {
    val textViewState = GettTextViewState(
        text = mutableStateOf(NativeText.Simple("Ziman 26")),
        mutableStateOf(false),
        mutableStateOf(false),
        mutableStateOf(false),
        errorText = mutableStateOf(null)
    )
    val state = CtaButtonState.Builder.build(type = CtaButtonType.Secondary, text = NativeText.Simple("Next"), callback =  {})
    GettThemePreview {
        // With a null activity the map layer is skipped, so the preview shows only the button and
        // the sheet.
        SetLocationOnMapScreenContainer(
            AddressSearchingModel(
                AddressSearchingState(
                    title = mutableStateOf("Where to?"),
                    textViewState = textViewState,
                    ctaButtonState = state
                )
            ), null, null
        )
    }
}

@Composable
fun SetLocationOnMapScreenContainer(
    state: AddressSearchingModel,
    activity: BaseActivity<*>?,
    model: BaseViewModel<*>?,
) {
    // Remembered without a key, so one button state lasts across recompositions. The click reads
    // backPress only when tapped, so a null backPress makes the tap do nothing.
    val buttonStateHolder = remember {
        mutableStateOf<CircleActionButtonType>(CircleActionButtonType.Arrow(click = { state.backPress?.invoke() }))
    }
    // The holder is rebuilt on each recomposition but wraps the same remembered state.
    val circleArrowBtnState = CircleActionButtonHolder(circleActionButtonStates = buttonStateHolder)
    // Holds the last sheet height in pixels, starting at 0.
    val currentHeight = remember {
        mutableIntStateOf(0)
    }
    ComposeActivityWithViewModel(model, state, content = { _, _, _ ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The map is drawn first, so the later children of the Box sit on top of it.
            activity?.let {
                SearchOnMapCompose(
                    activity = it,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            // Status-bar padding comes before the 16dp offset, so the button clears the system bar
            // on any device.
            CircleActionButton(
                state = circleArrowBtnState,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(start = 16.dp, top = 16.dp),
            )
            // onSizeChanged sits before the inner padding in the chain, so the reported height
            // includes the 16dp padding at the top and bottom.
            AddressSearching(
                state = state.addressSearchingState,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .background(
                        color = AppTheme.colors.sheetBackground,
                        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
                    )
                    .onSizeChanged(remember(state) {
                        {
                            // The callback fires only on a change. For example, measuring 0 then
                            // 540 reports 540, and a later 540 reports nothing. A first height of
                            // 0 is never reported.
                            if (it.height != currentHeight.intValue) {
                                currentHeight.intValue = it.height
                                // If heightChangedCallback is null, the height is still stored but
                                // no one is told.
                                state.heightChangedCallback?.invoke(it.height)
                            }
                        }
                    })
                    .padding(16.dp),
            )
        }
    })

}
