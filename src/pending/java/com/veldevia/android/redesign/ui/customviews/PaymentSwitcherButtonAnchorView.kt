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
     * This is Compose state, so show() recomposes the anchor. Nothing in this class ever sets it
     * back to false.
     */
    private val shown = mutableStateOf(false)


    @Composable
    fun renderAnchor() {
        FtuAnchor(FeatureTab.PaymentSwitcher.toString(), shown) {
            PaymentSwitcherButtonAnchor()
        }
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderAnchor()
        }
    }

    fun show() {
        shown.value = true
    }

}
