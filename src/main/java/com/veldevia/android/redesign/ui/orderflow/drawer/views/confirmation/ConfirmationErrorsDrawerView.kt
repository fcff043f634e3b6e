/*
 * Shows an error screen in a drawer, with its content, visibility and actions driven by
 * ConfirmationErrorsDrawerViewModel. The layout is inflated and hidden when the view is built.
 * onAttachedToDrawer wires both buttons and observes the view model's viewVisibility and texts,
 * and onDetachedFromDrawer removes those observers again. The texts decide which of the two
 * buttons is shown. A visible emission resets the retry spinner, sizes the container to the drawer
 * peek height and fades the view in, and both buttons report taps through the same
 * ctaClickTrigger.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.ErrorConfirmationScreenLayoutBinding
import com.veldevia.android.redesign.extentions.setTextAndStyle
import com.veldevia.android.redesign.extentions.trigger
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.Logger
import kotlin.reflect.KClass

class ConfirmationErrorsDrawerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : BaseDrawerView<ConfirmationErrorsDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflated straight into this view, so the layout's root becomes its child.
     */
    private val binding: ErrorConfirmationScreenLayoutBinding

    private val fadeAnimation: AlphaAnimation

    init {
        binding = ErrorConfirmationScreenLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        Logger.log("init")

        heightOnPeekOverwrite = 0

        // Stays hidden until viewVisibility emits true.
        setVisible(false)

        // Fades from transparent to opaque over 400 ms, and this one instance is reused for every
        // show.
        fadeAnimation = AlphaAnimation(0f, 1f)
        fadeAnimation.duration = 400
    }

    override val viewModelClass: KClass<ConfirmationErrorsDrawerViewModel>
        get() = ConfirmationErrorsDrawerViewModel::class

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")

        binding.btnCta.setOnClickListener(::onCtaClick)
        binding.layoutRetry.setOnClickListener{ onRetryClick(binding, it) }

        // The context must be a LifecycleOwner or this cast throws, and the same cast is used to
        // remove the observers on detach.
        viewModel.viewVisibility.observe(context as LifecycleOwner, ::onViewVisibleChanged)
        viewModel.texts.observe(context as LifecycleOwner, ::onTextsChanged)
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")

        // Removing the observers here keeps a later attach from registering them twice.
        viewModel.viewVisibility.removeObservers(context as LifecycleOwner)
        viewModel.texts.removeObservers(context as LifecycleOwner)
    }

    private fun onCtaClick(view: View) {
        Logger.log("btn_cta onErrorsCTAClicked")

        viewModel.ctaClickTrigger.trigger(Any())
    }

    private fun onRetryClick(binding: ErrorConfirmationScreenLayoutBinding, view: View) {
        Logger.log("layout_retry onErrorsCTAClicked")

        // Ignore clicks while a retry is already in progress
        if (!binding.layoutRetry.isLoading()) {
            binding.layoutRetry.startLoading()

            // Uses the same trigger as the main button, so the view model sees a retry as an
            // ordinary tap.
            viewModel.ctaClickTrigger.trigger(Any())
        }
    }

    private fun onViewVisibleChanged(visible: Boolean?) {
        visible?.let {
            Logger.log("onViewVisible $it")

            // Cancelling first makes a repeated show restart the fade from zero instead of
            // overlapping it.
            fadeAnimation.cancel()
            setVisible(it)
            if (it) {
                // A retry that failed shows the error again, so the retry takes taps again.
                binding.layoutRetry.stopLoading()
                applyViewHeight()
                startAnimation(fadeAnimation)
            }
        }
    }

    private fun onTextsChanged(texts: ConfirmationErrorsDrawerViewModel.ViewUI?) {
        texts?.let {
            Logger.log("onTexts")

            bindTexts(it)
        }
    }

    private fun bindTexts(viewUI: ConfirmationErrorsDrawerViewModel.ViewUI) {
        with (binding) {
            // Both controls get the same label and style, so switching between them keeps the
            // wording.
            btnCta.setCtaText(viewUI.ctaText, viewUI.ctaStyle)
            btnCta.setState(loading = false, enabled = viewUI.ctaEnabled)
            layoutRetry.setRetryText(viewUI.ctaText, viewUI.ctaStyle)

            unsupportedAreaSubtitleText.setTextAndStyle(viewUI.subtitleText, viewUI.subtitleStyle)
            unsupportedAreaTitleText.setTextAndStyle(viewUI.titleText, viewUI.titleStyle)
            unsupportedImage.setImageResource(viewUI.imageRes)


            unsupportedImage.layoutParams = (unsupportedImage.layoutParams as LinearLayout.LayoutParams).let {
                // Sizes are given in dp and converted to pixels: 120 dp at a density of 2.0 gives
                // 240 px, and toInt drops any fraction.
                it.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewUI.imageHeight.toFloat(), resources.displayMetrics).toInt()
                it.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewUI.imageBottomMargin.toFloat(), resources.displayMetrics).toInt()
                it
            }

            // Exactly one of the two controls is visible at a time.
            if (viewUI.showRetry) {
                btnCta.setVisible(false)
                layoutRetry.setVisible(true)
            } else {
                btnCta.setVisible(true)
                layoutRetry.setVisible(false)
            }

            // A negative bottomPaddingRes means no padding; otherwise it is read as a dimension
            // resource.
            contentContainer.setPadding(0, 0, 0, if (viewUI.bottomPaddingRes >= 0) resources.getDimension(viewUI.bottomPaddingRes).toInt() else 0)
        }
    }

    private fun applyViewHeight() {
        // The container takes the drawer's current peek height in pixels only when
        // shouldApplyPeekHeight allows it.
        if (shouldApplyPeekHeight()) {
            val layoutParams = binding.contentContainer.layoutParams
            Logger.log("setViewHeight $currentDrawerPeekHeight")
            layoutParams.height = currentDrawerPeekHeight
            // Assigning the params back is what makes the new height take effect.
            binding.contentContainer.layoutParams = layoutParams
        }
    }
}
