/*
 * A map-picking drawer that binds its layout, turns view-model LiveData into the address row,
 * subtitle, title and confirm button, and reports the user's clicks as signal-only events on the
 * view model's subjects. onOpenDrawer must run before anything updates, since it sets the click
 * listeners and the three observers. onCloseDrawer removes those observers and stops the pulse, so
 * open and close must be called in pairs. The view's context must be a LifecycleOwner, because
 * every observe and removeObservers call casts it to one.
 */
package com.veldevia.android.redesign.ui.base.darwerviews

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.ChooseOnMapDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.animateLoading
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.Logger
import unnamed.OnClickBase
import unnamed.SpannableHelper

abstract class BaseChooseOnMapDrawerView<T : BaseChooseOnMapDrawerViewModel>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseDrawerView<T>(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child as the object is
     * built.
     */
    private val binding =
        ChooseOnMapDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the endless pulse started in the initial loading state, so the settled state or
     * onCloseDrawer can cancel it.
     */
    private var firstRowAnimator: ObjectAnimator? = null

    init {
        Logger.log("init")
        setFirstRowResizeable(context)
    }

    override fun onOpenDrawer() {
        Logger.log("onOpenDrawer")
        setVisibleOrGone(true)
        binding.chooseOnMapConfirmBtn.confirmButton.setOnClickListener {
            confirmButtonClicked()
        }

        binding.editPickup.setOnClickListener(object : OnClickBase() {
            override fun onClicked(v: View) = editAddressButtonClicked()
        })

        // Runs again on every open, which is why onCloseDrawer must remove these observers before
        // the next open.
        viewModel.addressRowLiveData.observe(context as LifecycleOwner) {
            Logger.log("addressRowInLoadingState ${it}")
            binding.run {
                if (it.isInitLoadingState) {
                    postEditIconVisibility(false)
                    setFirstRowLoadingState(false)
                    // The argument is isLoading, so true here disables the confirm button during
                    // the initial load.
                    setConfirmBtnClickability(true)
                    chooseOnMapLocationErrorSubtitle.setVisibleOrGone(false)
                    textAddressTitle.animateText(it.searchText)
                    // Fades the title alpha from 0.5 to 0.15 and back over 1200 ms per leg,
                    // repeating until cancel() is called.
                    firstRowAnimator =
                        ObjectAnimator.ofFloat(textAddressTitle, View.ALPHA, 0.5f, 0.15f).also { animator ->
                            animator.repeatCount = ObjectAnimator.INFINITE
                            animator.repeatMode = ObjectAnimator.REVERSE
                            animator.duration = 1200
                            animator.start()
                        }
                } else {
                    // Null-safe when no initial loading state has been seen yet.
                    firstRowAnimator?.cancel()
                    postEditIconVisibility(it.pencilVisibility)
                    setFirstRowLoadingState(it.firstRowTextLoadingState)
                    setConfirmBtnClickability(it.confirmButtonVisibility)
                }
            }
        }
        viewModel.chooseOnMapUiLiveData.observe(context as LifecycleOwner) {
            Logger.log("uiModel")
            applyUiModel(it)
        }
        viewModel.addressParamsLiveData.observe(context as LifecycleOwner) {
            Logger.log("address")
            applyAddress(it)
        }
    }

    // Lets the address title auto-size between the body2 and bodyPrimary text sizes.
    private fun setFirstRowResizeable(context: Context) {
        // textSize is read as a string and trimmed to whole sp, for example "16.0sp" becomes
        // "16.0", then 16.0, then 16. If the attribute is absent the value is null and no
        // auto-size bounds are set.
        val attrs = intArrayOf(android.R.attr.textSize)
        val maxTypedArray = context.obtainStyledAttributes(
            com.veldevia.gettdesign.R.style.bodyPrimary,
            attrs
        )
        val maxValue =
            maxTypedArray.getString(0)?.replace("sp", "")?.toDouble()?.toInt()
        maxTypedArray.recycle()

        val minTypedArray = context.obtainStyledAttributes(R.style.body2, attrs)
        val minValue =
            minTypedArray.getString(0)?.replace("sp", "")?.toDouble()?.toInt()
        minTypedArray.recycle()

        // Auto-size is applied only on API 26 and above, and older versions keep the fixed text
        // size.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            binding.textAddressTitle.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            if (minValue != null && maxValue != null)
                // The title can scale in 1 sp steps between the body2 size and the bodyPrimary
                // size.
                binding.textAddressTitle.setAutoSizeTextUniform(
                    minValue,
                    maxValue,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
        }
    }

    override fun onCloseDrawer() {
        Logger.log("onCloseDrawer")
        // Only the hiding waits 200 ms; the animator and the observers are cleared at once.
        postDelayed({ setVisibleOrGone(false) }, 200)
        firstRowAnimator?.cancel()
        firstRowAnimator = null
        viewModel.addressRowLiveData.removeObservers(context as LifecycleOwner)
        viewModel.chooseOnMapUiLiveData.removeObservers(context as LifecycleOwner)
        viewModel.addressParamsLiveData.removeObservers(context as LifecycleOwner)
    }

    private fun confirmButtonClicked() {
        Logger.log("confirmButtonClicked")
        // The emitted object carries no data, so subscribers act on the event alone.
        viewModel.submitSubject.onNext(Any())
    }

    private fun editAddressButtonClicked() {
        Logger.log("editAddressButtonClicked")
        viewModel.resetSubject.onNext(Any())
    }

    private fun setConfirmBtnClickability(isLoading: Boolean) {
        // Both flags are cleared, so while loading the button neither takes clicks nor looks
        // enabled.
        binding.chooseOnMapConfirmBtn.confirmButton.isClickable = !isLoading
        binding.chooseOnMapConfirmBtn.confirmButton.isEnabled = !isLoading
    }

    private fun setFirstRowLoadingState(isLoading: Boolean) {
        binding.textAddressTitle.animateLoading(isLoading)
        binding.chooseOnMapEditAddressImg.animateLoading(isLoading, 0.25f, 1f)
        // This call passes false, so the new animator is ended and never started on this path.
        if (!isLoading) setFirstRowNoLocations(false)
    }

    private fun setFirstRowNoLocations(isLoading: Boolean) {
        val animator = ObjectAnimator.ofFloat(binding.textAddressTitle, View.ALPHA, 1f, 0.3f).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 1000
        }
        if (isLoading) animator.start()
        else animator.end()
    }

    fun applyAddress(addressParams: BaseChooseOnMapDrawerViewModel.AddressParams) {
        addressParams.run {
            // titleString takes priority over titleRes, and when both are null the title is left
            // as it was.
            val firstRowText = titleString ?: titleRes?.let { resources.getString(it) }
            firstRowText?.run {
                // animateText runs first, then setText replaces the content with the span styled
                // in textPrimary.
                binding.textAddressTitle.animateText(this)
                binding.textAddressTitle.setText(
                    SpannableString(
                        SpannableHelper.applyTextStyle(
                            this,
                            this,
                            com.veldevia.gettdesign.R.attr.textPrimary,
                            context
                        )
                    )
                )
            }

            val secondRowText =
                subtitleString ?: subtitleRes?.let { resources.getString(it) }
            // The subtitle is shown only when a string or a resource is given, and is hidden
            // otherwise.
            if (secondRowText != null) {
                binding.chooseOnMapLocationErrorSubtitle.setVisibleOrGone(true)
                binding.chooseOnMapLocationErrorSubtitle.text = secondRowText
            } else {
                binding.chooseOnMapLocationErrorSubtitle.setVisibleOrGone(false)
            }
        }
    }

    /**
     * Sets the drawer title and the confirm button label straight from the model, with no null
     * handling shown here.
     */
    fun applyUiModel(uiModel: BaseChooseOnMapDrawerViewModel.ChooseOnMapUiModel) {
        binding.run {
            chooseOnMapTextTitle.text = uiModel.titleText
            chooseOnMapConfirmBtn.confirmButton.text =
                uiModel.confirmButtonText
        }
    }

    fun postEditIconVisibility(isEnable: Boolean) {
        // Deferred to the message queue, so it applies after any setVisibleOrGone call made directly on
        // this icon in the current frame.
        post {
            binding.chooseOnMapEditAddressImg.setVisibleOrGone(isEnable)
        }
    }
}
