/*
 * Wraps an inflated secondary button layout in a FrameLayout, reading an optional
 * SecondaryButtonText attribute into the label during construction. Callers set the label, a
 * tinted start icon and click handlers, which this class forwards to buttonText and buttonLayout
 * inside the binding.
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
import com.veldevia.android.databinding.BaseSecondaryButtonLayoutBinding
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import unnamed.ClickListener

class SecondaryButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must stay above the init block, since property initialisers run in order and applyAttributes
     * needs the binding through the text setter.
     */
    private val secondaryButtonLayout = BaseSecondaryButtonLayoutBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        applyAttributes(context, attrs, defStyleAttr)
    }

    var text: String
        get() = secondaryButtonLayout.buttonText.text.toString()
        set(value) {
            secondaryButtonLayout.buttonText.text = value
        }

    fun setIconWithTint(@DrawableRes resId: Int, @AttrRes colorResId: Int?) {
        secondaryButtonLayout.buttonText.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
        if (colorResId != null) {
            val typedValue = TypedValue()
            // The attribute is looked up in the current theme, and typedValue.data is then applied
            // as the tint.
            context.theme.resolveAttribute(colorResId, typedValue, true)
            // Index 0 is the start drawable; the safe call leaves nothing tinted when no icon was
            // set.
            secondaryButtonLayout.buttonText.compoundDrawablesRelative.first()?.setTint(
                typedValue.data
            )
        }
    }


    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // In the editor preview, the XML text is not applied.
        if (isInEditMode) return
        val attributesText = attrs?.let {
            val attributes = context.obtainStyledAttributes(
                it,
                R.styleable.SecondaryButtonView,
                defStyleAttr, 0
            )
            val text = attributes.getString(
                R.styleable.SecondaryButtonView_SecondaryButtonText
            )
            attributes.recycle()
            text
        }
        // A missing AttributeSet or attribute returns early, keeping the layout's default text.
        text = attributesText ?: return
    }

    fun setOnSingleClickListener(action: (View) -> Unit) {
        // The listener goes on buttonLayout, so clicks on this outer view itself are not handled
        // here.
        secondaryButtonLayout.buttonLayout.setOnSingleClickListener { view ->
            action(view)
        }
    }

    fun setOnClickListener(listener: ClickListener) {
        secondaryButtonLayout.buttonLayout.setOnClickListener(listener)
    }

}
