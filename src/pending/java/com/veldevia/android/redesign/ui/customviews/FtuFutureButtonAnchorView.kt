package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.ui.composeables.FeatureTab
import com.veldevia.android.redesign.ui.composeables.FtuAnchor
import com.veldevia.gettdesign.theme.GettTheme

class FtuFutureButtonAnchorView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * The anchor starts hidden. It is passed as state to FtuAnchor, which reads it when show()
     * flips it to true.
     */
    private val anchorVisible = mutableStateOf(false)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Composable
    private fun renderAnchor() {
        FtuAnchor(
            featureKey = FeatureTab.FutureButton.toString(),
            visibleState = anchorVisible
        ) { PrimaryCyan600Fabs() }
    }

    @Composable
    override fun Content() {
        GettTheme {
            renderAnchor()
        }
    }

    /**
     * Only ever sets the flag to true. This view offers no call that hides the anchor again.
     */
    fun show() {
        anchorVisible.value = true
    }
}
