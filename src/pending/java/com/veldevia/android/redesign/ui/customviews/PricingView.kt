package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.ui.composeables.PricingElement
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.Logger
import unnamed.PricingUiState
import unnamed.SpannableHelper

class PricingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Highlighted from the start, until a Details state sets isHighlighted.
     */
    private val pricingState = PricingUiState(isHighlighted = mutableStateOf(true))

    @Composable
    override fun Content() {
        GettTheme {
            PricingElement(state = pricingState)
        }
    }

    fun applyViewState(pricingViewState: PricingDrawerViewModel.ViewState) {
        Logger.log("viewState $pricingViewState")
        // Hidden and Shown only toggle visibility and activity; title, subtitle, note and
        // highlight keep whatever the last Details state wrote.
        when (pricingViewState) {
            is PricingDrawerViewModel.ViewState.Hidden -> {
                pricingState.isVisible.value = false
                pricingState.isActive.value = false
            }

            is PricingDrawerViewModel.ViewState.Shown -> {
                pricingState.isVisible.value = true
                pricingState.isActive.value = true
            }

            is PricingDrawerViewModel.ViewState.Details -> {
                pricingState.isVisible.value = true
                pricingState.isActive.value = false
                val details = pricingViewState.details
                pricingState.title.value = details.title?.resolve(context)
                pricingState.subtitle.value = details.subtitle?.second
                pricingState.note.value = details.note?.second
                // A null or blank highlight resets highlightText to null, so text from an earlier
                // Details state is not shown again.
                details.highlight?.resolve(context)?.takeIf { it.isNotNullOrBlank() }?.apply {
                    pricingState.highlightText.value = SpannableHelper.applyHighlight(
                        this,
                        Settings.getInstance().highlightStyle(),
                        Settings.getInstance().highlightColor(),
                    )
                } ?: run {
                    pricingState.highlightText.value = null
                }

                // Comes from details rather than from the highlight text, so styling and text can
                // differ.
                pricingState.isHighlighted.value = details.isHighlighted

                // Action type 2 shows the drill-down chevron, anything else the info icon
                pricingState.iconRes.value = if (details.action?.first == 2) {
                    R.drawable.ic_operation_chevron_drilldown
                } else {
                    R.drawable.ic_information_info_boxed
                }
                // With no action this is null, so the element gets no click handler.
                pricingState.onClick.value = details.action?.third
            }
        }
    }
}
