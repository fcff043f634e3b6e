/*
 * Builds a secondary-style primary button by inflating a bound layout into this FrameLayout and
 * copying an optional XML text attribute into its label. The label text, a start icon with theme
 * tint, and click handlers are all forwarded to views inside that layout.
 */
package com.veldevia.android.redesign.ui.customviews.customButtons

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.veldevia.android.R
import com.veldevia.android.databinding.BasePrimaryButtonLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import unnamed.ClickListener

class MainButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before init so the binding exists when applyAttributes writes through the text
     * setter.
     */
    private val primaryButtonLayout = BasePrimaryButtonLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    init {
        applyAttributes(context, attrs, defStyleAttr)
    }

    var text: String
        get() = primaryButtonLayout.primaryButtonText.text.toString()
        set(value){
            primaryButtonLayout.primaryButtonText.text = value
        }

    fun setIconWithTint(@DrawableRes resId: Int, @AttrRes colorResId: Int?) {
        primaryButtonLayout.primaryButtonText.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
        if (colorResId != null) {
            val typedValue = TypedValue()
            // Resolves the theme attribute, following references, so data holds the value used as
            // the tint.
            context.theme.resolveAttribute(colorResId, typedValue, true)
            // Slot 0 is the start drawable set above; ?. skips tinting when none is set, as with
            // resId 0.
            primaryButtonLayout.primaryButtonText.compoundDrawablesRelative.first()?.setTint(
                typedValue.data
            )
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Skipped in layout preview, which keeps the layout's own label.
        if (isInEditMode) return
        val attributesText = attrs?.let {
            val attributes = context.obtainStyledAttributes(
                it,
                R.styleable.MainButtonView,
                defStyleAttr, 0
            )
            val text = attributes.getString(
                R.styleable.MainButtonView_MainButtonText
            )
            attributes.recycle()
            text
        }
        // If attrs is null or MainButtonText is absent, the label from the inflated layout stays;
        // otherwise the setter replaces it.
        text = attributesText ?: return
    }

    fun setOnSingleClickListener(action: (View) -> Unit) {
        // Clicks are wired to the inner primaryButton, not to this FrameLayout.
        primaryButtonLayout.primaryButton.setOnSingleClickListener {
            action(it)
        }
    }

    fun setOnClickListener(listener: ClickListener) {
        primaryButtonLayout.primaryButton.setOnClickListener(listener)
    }

}
