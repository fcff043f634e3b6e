package com.veldevia.android.redesign.ui.customviews

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.StringRes
import com.veldevia.android.R
import com.veldevia.android.databinding.LoadingButtonBinding

/**
 * A button that can swap its label for a spinner while an action runs. While loading it does not
 * take clicks; showLoading(true) also stops the window from taking touches until hideLoading(true)
 * or until the button leaves the window.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val binding: LoadingButtonBinding =
        LoadingButtonBinding.inflate(LayoutInflater.from(context), this, false)

    private var touchesBlocked = false
    private var whiteStyle = false

    init {
        addView(binding.root)
        binding.textView.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        applyBackground()
    }

    /** The label. */
    var text: CharSequence
        get() = binding.textView.text
        set(value) {
            binding.textView.text = value
        }

    /** Whether the button looks and acts enabled; a disabled frame takes no clicks. */
    var isEnabledFrame: Boolean = true
        set(value) {
            field = value
            isEnabled = value
            binding.rootLayout.isEnabled = value
            applyBackground()
        }

    init {
        applyBackground()
    }

    /** Uses [text] unless it is empty; then the string [resId] (if not 0). */
    fun setTextWithResource(text: String, @StringRes resId: Int) {
        this.text = if (text.isEmpty() && resId != 0) context.getString(resId) else text
    }

    fun setButtonText(text: String) {
        this.text = text
    }

    fun setButtonAccessibilityLabel(label: String) {
        contentDescription = label
    }

    fun setSemiBoldFont(isSemiBold: Boolean) {
        binding.textView.typeface =
            if (isSemiBold) Typeface.create("sans-serif-medium", Typeface.NORMAL) else Typeface.DEFAULT
    }

    /** White background instead of the main button's; the text stays dark on both. */
    fun setWhiteStyle(isWhite: Boolean) {
        whiteStyle = isWhite
        applyBackground()
    }

    fun setButtonEnabled(enabled: Boolean) {
        isEnabledFrame = enabled
        isClickable = enabled
    }

    fun setClickListener(listener: OnClickListener?) {
        setOnClickListener(listener)
    }

    /** Shows the spinner; with [blockTouches] the window takes no touches until hideLoading(true). */
    fun showLoading(blockTouches: Boolean) {
        setLoadingViews(true)
        if (blockTouches) {
            setWindowTouchable(false)
        }
    }

    /** Shows the label again; with [restoreTouches] the window takes touches again. */
    fun hideLoading(restoreTouches: Boolean) {
        setLoadingViews(false)
        if (restoreTouches) {
            setWindowTouchable(true)
        }
    }

    /** Spinner on or off; with [disable] the button stays disabled after loading ends. */
    fun setLoading(loading: Boolean, disable: Boolean = false) {
        setLoadingViews(loading)
        if (!loading) {
            setButtonEnabled(!disable)
        }
    }

    fun setLoadingState(loading: Boolean) {
        setLoading(loading)
    }

    /** The CTA's label; the yellow (main) look, else the white one. */
    fun setCtaText(text: CharSequence, yellowStyle: Boolean) {
        setButtonText(text.toString())
        setWhiteStyle(!yellowStyle)
    }

    fun setState(loading: Boolean, enabled: Boolean) {
        setLoadingViews(loading)
        setButtonEnabled(enabled)
        isClickable = enabled && !loading
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (touchesBlocked) {
            setWindowTouchable(true)
        }
    }

    private fun setLoadingViews(loading: Boolean) {
        binding.textView.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        isClickable = !loading
    }

    private fun applyBackground() {
        when {
            whiteStyle -> binding.rootLayout.setBackgroundColor(Color.WHITE)
            isEnabledFrame -> binding.rootLayout.setBackgroundResource(R.drawable.yellow_button_main)
            else -> binding.rootLayout.setBackgroundResource(R.drawable.yellow_button_inactive)
        }
    }

    private fun setWindowTouchable(touchable: Boolean) {
        val window = (context as? Activity)?.window ?: return
        if (touchable) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
        touchesBlocked = !touchable
    }
}
