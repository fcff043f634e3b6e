package com.veldevia.android.redesign.ui.gett.customviews.future

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.FutureOrderBtnLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import kotlin.reflect.KClass
import unnamed.Logger

/**
 * Shows the future-order button in the form given by the view model's UiMode, and hides itself
 * entirely in GoneState.
 */
class FutureOrderButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<FutureOrderButtonViewModel>(context, attrs, defStyleAttr) {

    private val binding: FutureOrderBtnLayoutBinding =
        FutureOrderBtnLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        // The compose host is only handed to the view model when the view sits directly in a
        // BaseActivity. Under any other context, setComposeState is never called.
        if (context is BaseActivity) {
            val activity = context
            viewModel.setComposeState(activity.composeHost)
        }
        setOnClickListener { futureBtnClicked() }
        bindUi()
    }

    private fun futureBtnClicked() {
        Logger.log("futureBtnClicked")

        // Every click dismisses the first-time tooltip, then pushes a data-less event to
        // futureButtonClickSubject.
        binding.ftuAnchor.dismiss()
        viewModel.futureButtonClickSubject.onNext(Any())
    }

    private fun bindUi() {
        Logger.log("bindUi")
        // The cast is unconditional. Inflating this view with a context that is not a
        // LifecycleOwner throws here during init.
        viewModel.getUiState().observe(context as LifecycleOwner) { mode: FutureOrderButtonViewModel.UiMode ->
            Logger.log("setBtnUi")
            setBtnUI(mode)
        }
    }

    override val viewModelClass: KClass<FutureOrderButtonViewModel>
        get() = FutureOrderButtonViewModel::class

    private fun setBtnUI(futureOrderBtnUiMode: FutureOrderButtonViewModel.UiMode) {

        binding.run {
            // Enabled state is applied to both the container and the image before the mode switch,
            // so GoneState changes it too.
            this@FutureOrderButtonView.isEnabled = futureOrderBtnUiMode.isEnabled
            imgFutureOrderBtn.isEnabled = futureOrderBtnUiMode.isEnabled
            Logger.log("setBtnUI isEnabled: ${futureOrderBtnUiMode.isEnabled} mode: ${futureOrderBtnUiMode}")
            when (futureOrderBtnUiMode) {
                is FutureOrderButtonViewModel.UiMode.Active -> {
                    this@FutureOrderButtonView.visibility = VISIBLE
                    imgFutureOrderBtn.setImageResource(futureOrderBtnUiMode.imageRes)
                    // Full opacity needs both enabled and highlighted. An enabled but
                    // unhighlighted Active button is drawn at 0.5.
                    imgFutureOrderBtn.alpha =
                        if (futureOrderBtnUiMode.isEnabled && futureOrderBtnUiMode.isHighlighted) 1.0f else 0.5f
                    imgFutureOrderBtn.setVisibleOrGone(true)
                    txtFutureOrderDateTimeBtn.setVisibleOrGone(false)

                    // The spoken label is the status string, a space, then the generic button
                    // string. Only the hint differs for flights.
                    if (futureOrderBtnUiMode.isFlight) {
                        futureOrderFrame.setAccessibilityDelegate(
                            getContext().getString(R.string.redesign_accessibility_fo_button_now_status_flight) + " " + getContext().getString(
                                R.string.redesign_accessibility_button
                            ),
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            getContext().getString(R.string.redesign_accessibility_fo_button_now_status_flight_hint)
                        )
                    } else futureOrderFrame.setAccessibilityDelegate(
                        getContext().getString(R.string.redesign_accessibility_fo_button_now_status) + " " + getContext().getString(
                            R.string.redesign_accessibility_button
                        ),
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        getContext().getString(R.string.redesign_accessibility_fo_button_now_status_hint)
                    )
                    return
                }

                is FutureOrderButtonViewModel.UiMode.Placeholder -> {

                    this@FutureOrderButtonView.visibility = VISIBLE
                    // Placeholder never sets an accessibility delegate, so whichever label an
                    // earlier Active or Scheduled mode set stays in place.
                    if (futureOrderBtnUiMode.isTextVisible) {
                        txtFutureOrderDateTimeBtn.setVisibleOrGone(true)
                        txtFutureOrderDateTimeBtn.alpha = 0.5f
                        // An empty placeholder text leaves the previously shown text on screen
                        // rather than clearing it.
                        if (futureOrderBtnUiMode.text.isNotEmpty()) {
                            txtFutureOrderDateTimeBtn.text = futureOrderBtnUiMode.text
                        }
                        imgFutureOrderBtn.setVisibleOrGone(false)
                    } else {
                        imgFutureOrderBtn.setImageResource(futureOrderBtnUiMode.imageRes)
                        // Unlike Active, highlighting plays no part here; only isEnabled picks
                        // between 1.0 and 0.5.
                        imgFutureOrderBtn.alpha = if (futureOrderBtnUiMode.isEnabled) 1.0f else 0.5f
                        imgFutureOrderBtn.setVisibleOrGone(true)
                        txtFutureOrderDateTimeBtn.setVisibleOrGone(false)
                    }
                    return
                }

                is FutureOrderButtonViewModel.UiMode.Scheduled -> {
                    this@FutureOrderButtonView.visibility = VISIBLE
                    txtFutureOrderDateTimeBtn.alpha = 1.0f
                    txtFutureOrderDateTimeBtn.text = futureOrderBtnUiMode.text
                    txtFutureOrderDateTimeBtn.setVisibleOrGone(true)
                    imgFutureOrderBtn.setVisibleOrGone(false)
                    // The flight hint is used only when the order is both highlighted and a
                    // flight. Otherwise the regular future hint is read.
                    if (futureOrderBtnUiMode.isHighlighted && futureOrderBtnUiMode.isFlight) {
                        futureOrderFrame.setAccessibilityDelegate(
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status) + " " + futureOrderBtnUiMode.text + " " + getContext().getString(
                                R.string.redesign_accessibility_button
                            ),
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status_flight_hint)
                        )
                    } else {
                        futureOrderFrame.setAccessibilityDelegate(
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status) + " " + futureOrderBtnUiMode.text + " " + getContext().getString(
                                R.string.redesign_accessibility_button
                            ),
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status_hint)
                        )
                    }
                    return
                }

                FutureOrderButtonViewModel.UiMode.GoneState -> {
                    // Only the root is hidden. Child visibility, text and alpha keep their last
                    // values, which is why every visible branch sets both the image and the text
                    // view explicitly.
                    this@FutureOrderButtonView.visibility = GONE
                    return
                }
            }
        }
    }
}
