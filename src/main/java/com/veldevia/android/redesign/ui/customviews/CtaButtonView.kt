/*
 * Wraps the Compose CtaBtn button in a classic view so view-based code can drive it. The current
 * CtaButtonState sits in a state holder that Content reads. Assigning ctaButtonState swaps in a
 * whole new state. The setters write fields of whichever state is current, so values set before a
 * swap are lost with the old object.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.theme.GettTheme

class CtaButtonView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    private val ctaState = mutableStateOf(CtaButtonState())

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    var ctaButtonState: CtaButtonState
        get() = ctaState.value
        set(state) {
            ctaState.value = state
        }


    @Composable
    private fun renderButton() {
        CtaBtn(state = ctaState.value)
    }

    @Composable
    override fun Content() {
        GettTheme { renderButton() }
    }

    fun setCtaEnabled(enabled: Boolean) {
        ctaState.value.enabled.value = enabled
    }

    fun setCtaType(type: CtaButtonType) {
        ctaState.value.type.value = type
    }

    fun setOnClick(onClick: () -> Unit) {
        ctaState.value.callback.value = onClick
    }

    /**
     * The label as plain text (other versions' view-based button exposed it so); a label given as
     * a string resource reads as empty here.
     */
    @set:JvmName("setLabelText")
    var text: String
        get() = (ctaState.value.text.value as? NativeText.Simple)?.text.orEmpty()
        set(value) = setText(value)

    /**
     * A null text becomes an empty label instead of failing. The text property's setter is renamed
     * for the JVM because a plain setText(String) would clash with this method's signature.
     */
    fun setText(text: String?) {
        ctaState.value.text.value = (text ?: "").toNativeText()
    }
}
