/*
 * Shows an error or unsupported-area drawer filled from the view model's ViewUI, and fades it in
 * whenever errorVisibility turns true. onOpenDrawer sets both click listeners and starts observing
 * errorVisibility and viewUiLiveData, and onCloseDrawer removes those observers; the context must
 * be a LifecycleOwner. Both buttons push a value onto errorClicks, but the retry button first
 * switches to loading and ignores taps while loading. The view starts hidden with a peek height of
 * 0.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.ErrorConfirmationScreenLayoutBinding
import com.veldevia.android.redesign.extentions.changeVisibility
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class ConfirmationErrorsDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<ConfirmationErrorsDrawerViewModel>(context, attrs, defStyleAttr) {


    private val binding: ErrorConfirmationScreenLayoutBinding
    override val viewModelClass: KClass<ConfirmationErrorsDrawerViewModel>
        get() = ConfirmationErrorsDrawerViewModel::class

    /**
     * One fade from transparent to opaque over 400 ms, reused for each show and cancelled before
     * each visibility change.
     */
    private val fadeAnimation = AlphaAnimation(0.0f, 1.0f).apply {
        duration = 400
    }

    init {
        binding = ErrorConfirmationScreenLayoutBinding.inflate(LayoutInflater.from(context), this, true)
        Logger.log("init")
        // Zero peek height and hidden until errorVisibility reports true.
        heightOnPeekOverwrite = 0
        changeVisibility(false)
    }

    private fun onCtaClicked(view: View) {
        Logger.log("btn_cta onErrorsCTAClicked")
        viewModel.errorClicks.onNext(Any())
    }

    private fun onRetryClicked(binding: ErrorConfirmationScreenLayoutBinding, view: View) {
        Logger.log("layout_retry onErrorsCTAClicked")
        // The loading check keeps repeated taps from emitting more than once while a retry is
        // pending.
        if (!binding.retryButton.isLoading()) {
            binding.retryButton.startLoading()
            viewModel.errorClicks.onNext(Any())
        }
    }

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        binding.ctaButton.setOnClickListener(::onCtaClicked)
        binding.retryButton.setOnClickListener { onRetryClicked(binding, it) }
        viewModel.errorVisibility.observe(context as LifecycleOwner) {
            Logger.log("onViewVisible $it")
            fadeAnimation.cancel()
            changeVisibility(it)
            if (it) {
                // The root is sized to the drawer's peek height before the fade starts, and the
                // fade only runs when the view is shown.
                adjustHeight()
                startAnimation(fadeAnimation)
            }
        }
        viewModel.viewUiLiveData.observe(context as LifecycleOwner) {
            Logger.log("onTexts")
            bindContent(it)
        }
    }


    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
        viewModel.errorVisibility.removeObservers(context as LifecycleOwner)
        viewModel.viewUiLiveData.removeObservers(context as LifecycleOwner)
    }

    private fun bindContent(input: ConfirmationErrorsDrawerViewModel.ViewUI) {
        binding.apply {
            // The button text comes from btn, or from btnRes when btn is empty.
            ctaButton.setTextWithResource(input.btn, input.btnRes)
            // The yellow style is the button's main colours; only the white style is switched.
            ctaButton.setWhiteStyle(input.isWhiteStyle)
            // Copies the text already set on the CTA, so it must follow setTextWithResource.
            retryButton.setText(ctaButton.text)
            unsupportedAreaSubtitleText.setTextOrRes(input.subTitle, input.subTitleRes)
            unsupportedAreaTitleText.setTextOrRes(input.title, input.titleRes)
            unsupportedImage.setImageResource(input.imageRes)
            unsupportedImage.apply {
                val layoutParams = layoutParams as LinearLayout.LayoutParams
                // Converts dp to pixels and truncates: 120 dp on a density of 2.0 gives 240 px.
                layoutParams.height = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    input.imageHeightInDp.toFloat(),
                    resources.displayMetrics
                ).toInt()
                // A width of 0 or less keeps the layout's own width.
                if(input.imageWidthInDp > 0) {
                    layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, input.imageWidthInDp.toFloat(), resources.displayMetrics
                    ).toInt()
                }
                layoutParams.bottomMargin = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        input.imageBottomMarginInDp.toFloat(),
                        resources.displayMetrics
                    ).toInt()
                // Reassigning the params makes the view request a new layout with the changed
                // sizes.
                this.layoutParams = layoutParams
            }

            // Exactly one of the two buttons is visible: retry for errors, the CTA otherwise.
            if (input.isError) {
                binding.ctaButton.changeVisibility(false)
                binding.retryButton.changeVisibility(true)
            } else {
                binding.ctaButton.changeVisibility(true)
                binding.retryButton.changeVisibility(false)
            }

            // bottomPadding holds a dimension resource id; a negative value means no padding, so
            // -1 gives 0.
            binding.rootLayout.setPadding(0,0,0, if(input.bottomPadding>=0) resources.getDimension(input.bottomPadding).toInt() else 0)
        }
    }

    private fun adjustHeight() {
        // Without a known peek height the root keeps its current height.
        if (hasCurrentDrawerPeekHeight()) {
            binding.rootLayout.apply {
                val layoutParams = layoutParams
                Logger.log("setViewHeight $currentDrawerPeekHeight")
                layoutParams.height = currentDrawerPeekHeight
                this.layoutParams = layoutParams
            }
        }
    }

    /** Shows [text], or the string [res] when the text is empty and the id is not 0. */
    private fun TextView.setTextOrRes(text: CharSequence, @StringRes res: Int) {
        // With text "" and res 0, the text is set empty; non-empty text always wins over res.
        if (text.isEmpty() && res != 0) setText(res) else setText(text)
    }
}
