package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The retry button of the error screens: a label that gives way to a spinner while the retry
 * runs. While loading, [isLoading] is true and taps are not taken; setting a new label, or hiding
 * the button, ends the loading state, so the next time the error shows the button can be tapped
 * again.
 */
class RetryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label = TextView(context).apply {
        gravity = Gravity.CENTER
    }

    private val progress = ProgressBar(context).apply {
        isIndeterminate = true
        visibility = View.GONE
    }

    private var loading = false

    init {
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        isClickable = true
    }

    /** The label. */
    val text: CharSequence
        get() = label.text

    /** Sets the label and shows it (ends a running loading state). */
    fun setText(text: CharSequence?) {
        label.text = text
        stopLoading()
    }

    /** The retry row has one look, whatever the CTA's style. */
    fun setRetryText(text: CharSequence?, yellowStyle: Boolean) = setText(text)

    fun isLoading(): Boolean = loading

    /** Shows the spinner in place of the label; taps are not taken until loading ends. */
    fun startLoading() {
        loading = true
        label.visibility = View.INVISIBLE
        progress.visibility = View.VISIBLE
        isClickable = false
    }

    fun showLoading() = startLoading()

    fun showProgress() = startLoading()

    /** Shows the label again and takes taps. */
    fun stopLoading() {
        loading = false
        label.visibility = View.VISIBLE
        progress.visibility = View.GONE
        isClickable = true
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != View.VISIBLE && loading) {
            stopLoading()
        }
    }
}
