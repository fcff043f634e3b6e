/*
 * Compound button that inflates its layout into itself, starting with the label shown and the
 * progress bar hidden, and tints the spinner white. The binding is exposed as a plain Java field
 * so callers can switch those children directly, while setText changes only the label. On detach
 * it calls ScreenHelper.dismiss with its context.
 */
package com.veldevia.android.legacy.controls

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.veldevia.android.R
import com.veldevia.android.databinding.ViewLoadingButtonBinding
import unnamed.ScreenHelper

class LoadingButtonView : FrameLayout {

    @JvmField
    val binding: ViewLoadingButtonBinding

    /**
     * The two-argument XML constructor delegates with a default style of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated views become children of this FrameLayout.
        binding = ViewLoadingButtonBinding.inflate(inflater, this, true)
        binding.layout.setBackgroundResource(R.drawable.yellow_button_main)
        binding.textView.visibility = VISIBLE
        binding.progressBar.visibility = GONE
        // SRC_IN keeps the spinner's shape and replaces its colour with the white resource.
        binding.progressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(
                context,
                R.color.white
            ), PorterDuff.Mode.SRC_IN)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ScreenHelper.dismiss(context)
    }

    fun setText(text: String) {
        binding.textView.text = text
    }
}
