package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.FeatureTab
import com.veldevia.android.redesign.ui.composeables.FtuAnchor
import com.veldevia.gettdesign.theme.GettTheme

class PaymentSwitcherButtonAnchorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * Compose state passed to FtuAnchor: dismiss() sets it to true, FtuAnchor then dismisses the
     * tooltip and sets it back to false.
     */
    private val shown = mutableStateOf(false)


    @Composable
    fun renderAnchor() {
        FtuAnchor(
            FeatureTab.PaymentSwitcher.toString(),
            shown,
            ComposableSingletonsPaymentSwitcherButtonAnchorViewKt.invisibleSpacer
        )
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderAnchor()
        }
    }

    /**
     * Tells the anchor that the view it is assigned to was clicked, which dismisses its tooltip.
     */
    fun dismiss() {
        shown.value = true
    }

}
