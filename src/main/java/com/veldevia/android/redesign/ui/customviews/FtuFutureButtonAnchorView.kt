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
     * Starts false. It is passed as state to FtuAnchor: when dismiss() flips it to true, FtuAnchor
     * dismisses the tooltip and sets it back to false.
     */
    private val anchorVisible = mutableStateOf(false)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Composable
    private fun renderAnchor() {
        FtuAnchor(
            anchorId = FeatureTab.FutureButton.toString(),
            isAssignedViewClicked = anchorVisible,
            content = ComposableSingletonsFtuFutureButtonAnchorViewKt.invisibleSpacer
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
        anchorVisible.value = true
    }
}
