package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.gettdesign.theme.GettTheme

class ConfirmOrderCtaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr) {

    /**
     * State for the CTA button.
     */
    val confirmOrderCtaState: CtaButtonState = CtaButtonState.build(
        type = CtaButtonType.Primary,
        text = NativeText.empty(),
        callback = {},
    )

    @Composable
    override fun Content() {
        GettTheme {
            // The state is created once per view, so until it is changed the button shows an empty
            // title and its callback does nothing.
            CtaBtn(state = confirmOrderCtaState)
        }
    }
}
