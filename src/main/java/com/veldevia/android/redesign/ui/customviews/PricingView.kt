package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.PricingElement
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.Logger

class PricingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * The view state PricingElement draws: Gone hides the row, Loading shows the shimmer and
     * Visible writes the price, subtitle, highlight and info button (PricingElement maps each).
     * Loading until a state is applied or a view model's state is bound.
     */
    private var pricingState by mutableStateOf<MutableState<PricingDrawerViewModel.PricingViewState>>(
        mutableStateOf(PricingDrawerViewModel.PricingViewState.Loading)
    )

    @Composable
    override fun Content() {
        GettTheme {
            PricingElement(pricingViewState = pricingState, onHeightChange = null)
        }
    }

    /**
     * Draws [viewState] from now on (the pricing drawer's view model keeps it current).
     */
    fun bind(viewState: MutableState<PricingDrawerViewModel.PricingViewState>) {
        pricingState = viewState
    }

    fun applyViewState(pricingViewState: PricingDrawerViewModel.PricingViewState) {
        Logger.log("viewState $pricingViewState")
        pricingState.value = pricingViewState
    }
}
