package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.compose.ui.platform.AbstractComposeView

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaContentState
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

    /**
     * The view-style setters of the order-flow ConfirmOrderButtonView, each writing the state the
     * gett ConfirmOrderButtonView writes for the same mode.
     */
    var text: String
        get() = confirmOrderCtaState.text.value.toCharSequence(context)
        set(value) {
            confirmOrderCtaState.text.value = NativeText.Simple(value)
        }

    /** An active button shows its colours, an inactive one its loading state. */
    fun setActive(active: Boolean) {
        if (active) confirmOrderCtaState.stopLoading() else confirmOrderCtaState.startLoading()
    }

    fun setEnabledFrame(enabled: Boolean) {
        confirmOrderCtaState.enabled.value = enabled
    }

    /** Loading with its text keeps the label shown (as the gett Loading mode); without it the spinner shows. */
    fun setLoading(loading: Boolean, withText: Boolean) {
        confirmOrderCtaState.loadingParams.value = when {
            !loading -> CtaContentState.ButtonColors
            withText -> CtaContentState.ButtonLabel(confirmOrderCtaState.text.value)
            else -> CtaContentState.Loading
        }
    }

    /** The add-details / add-destination look (Secondary, as in the gett view), else Primary. */
    fun setShowing(isShowOrder: Boolean) {
        confirmOrderCtaState.type.value = if (isShowOrder) CtaButtonType.Secondary else CtaButtonType.Primary
    }

    fun setTextColor(@ColorRes colorRes: Int) {
        confirmOrderCtaState.textColor.value = Color(ContextCompat.getColor(context, colorRes))
    }

    /** Drops the composition; it is built again when the view is next attached. */
    fun release() {
        disposeComposition()
    }
}
