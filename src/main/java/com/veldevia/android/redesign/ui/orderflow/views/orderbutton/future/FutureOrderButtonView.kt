/*
 * Shows an order-time button that switches between an icon (order now) and a date/time text
 * (future order), with both driven by LiveData from its view model. Construction inflates the
 * layout, sends clicks to the view model's futureOrderClicks, and subscribes to visibility, UI
 * state, enabled state and confirm/close events. The Now state also manages a first-time-use
 * tooltip. The ftu and shouldFtuBeVisible fields together decide whether that tooltip is kept,
 * replaced or hidden, and updateFtuVisibility lets the host hide it without losing that choice.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton.future

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.FutureOrderBtnLayoutBinding
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.findActivity
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.extentions.setViewVisible
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivity
import unnamed.AppConfig
import unnamed.Analytics
import unnamed.FtuTooltip
import unnamed.Logger
import kotlin.reflect.KClass

class FutureOrderButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<FutureOrderButtonViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToParent true adds the layout's children to this view before init runs,
     * so bindUi can use the binding.
     */
    private val binding = FutureOrderBtnLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    var ftu: FtuTooltip? = null
    var shouldFtuBeVisible = false

    /**
     * Because bindUi runs here, the view model must be usable during construction, and the context
     * must be a LifecycleOwner or the casts in bindUi throw ClassCastException.
     */
    init {
        Logger.log("init")
        setOnClickListener { v: View? ->
            Logger.log("futureBtnClicked")
            // The emitted object is only a signal with no data. An open tooltip is closed on every
            // click.
            viewModel.futureOrderClicks.onNext(Any())
            ftu?.dismiss(findActivity())
        }
        bindUi()
    }

    override val viewModelClass: KClass<FutureOrderButtonViewModel>
        get() = FutureOrderButtonViewModel::class

    fun bindUi() {
        Logger.log("bindUi")
        // Each observer is tied to the hosting context's lifecycle. A null validity value is
        // ignored by applyVisibility, so the current visibility stays.
        viewModel.getConfirmationValid().observe((context as LifecycleOwner)) { valid: Boolean? -> applyVisibility(valid) }
        viewModel.getButtonUi()
            .observe((context as LifecycleOwner)) { p: FutureOrderButtonViewModel.ButtonUiState? -> onBtnUiChanged(p) }
        viewModel.getEnabledState()
            .observe((context as LifecycleOwner)) { enableState: Boolean? -> onEnabledChanged(enableState) }
        viewModel.futureOrderConfirmClicks.observe(
            (context as LifecycleOwner)
        ) { e: Any? -> openFlightNumberScreen(e) }
        viewModel.futureOrderCloseClicks.observe((context as LifecycleOwner)) { e: Any? -> dismissFtu(e) }
    }

    private fun openFlightNumberScreen(event: Any?) {
        // The event value is not used, and each confirm emission opens the flight number screen.
        AdditionalFieldsFlightNumberActivity.start(context)
    }

    private fun onBtnUiChanged(p: FutureOrderButtonViewModel.ButtonUiState?) {
        Logger.log("setBtnUi")
        if (p != null) setBtnUI(p)
    }

    private fun onEnabledChanged(enableState: Boolean?) {
        // A null state leaves the enabled flags unchanged. Otherwise the view and its image child
        // get the same flag.
        val enable = enableState ?: return
        Logger.log("enableState $enable")
        isEnabled = enable
        binding.imgFutureOrderBtn.setEnabled(enable)
    }

    private fun applyVisibility(valid: Boolean?) {
        this@FutureOrderButtonView.setViewVisible(valid ?: return)
    }

    private fun dismissFtu(event: Any?) {
        ftu?.dismiss(findActivity())
    }

    fun updateFtuVisibility(visible: Boolean) {
        // The tooltip shows only when the caller allows it and the current state wants it. For
        // example, visible true with shouldFtuBeVisible false keeps it hidden.
        ftu?.setVisible(visible && shouldFtuBeVisible)
    }

    private fun setBtnUI(b: FutureOrderButtonViewModel.ButtonUiState) {
        Logger.log("setBtnUI")
        if (b is FutureOrderButtonViewModel.ButtonUiState.Now) {
            binding.imgFutureOrderBtn.setImageResource(b.imgResource)
            binding.imgFutureOrderBtn.setViewVisible(true)
            binding.txtFutureOrderDateTimeBtn.setViewVisible(false)
            if (b.flightTrackerIsOn)
                binding.futureOrderFrame.setAccessibilityInfo(
                    ("" + context.getString(R.string.redesign_accessibility_fo_button_now_status_flight) + " " + context.getString(
                        R.string.redesign_accessibility_button
                    )),
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.getString(R.string.redesign_accessibility_fo_button_now_status_flight_hint)
                )
            else binding.futureOrderFrame.setAccessibilityInfo(
                ("" + context.getString(R.string.redesign_accessibility_fo_button_now_status) + " " + context.getString(
                    R.string.redesign_accessibility_button
                )),
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(R.string.redesign_accessibility_fo_button_now_status_hint)
            )
            val ftuMessage = b.ftuMessage
            if (ftuMessage != null) {
                // When no tooltip exists, ftu?.getMessage() is null and differs from any non-null
                // message, so this branch clears the fields. A different message drops the old
                // tooltip so a new one can be built, and the same message keeps and shows it.
                if (ftuMessage != ftu?.getMessage()) {
                    ftu?.dismiss(findActivity())
                    ftu = null
                    shouldFtuBeVisible = false
                } else {
                    shouldFtuBeVisible = true
                    ftu?.setVisible(true)
                }
                // A new tooltip is created only if none survives, the shown flag in AppConfig is
                // unset, and touch exploration is off. The post defers showFtu to the view's
                // message queue, after this state update finishes.
                if (ftu == null && !AppConfig.getInstance().isFutureOrderFtuShown() && !AccessibilityUtils.isTouchExplorationEnabled(context)) post { showFtu(b) }
            } else {
                // A null message hides the tooltip but keeps the object, so a later state with the
                // same message can show it again.
                ftu?.setVisible(false)
                shouldFtuBeVisible = false
            }
        } else if (b is FutureOrderButtonViewModel.ButtonUiState.Future) {
            // The Future state shows the date text and hides the icon. The flight hint is used
            // only when the tracker is on and its data is present.
            binding.txtFutureOrderDateTimeBtn.setText(b.text)
            binding.txtFutureOrderDateTimeBtn.setViewVisible(true)
            binding.imgFutureOrderBtn.setViewVisible(false)
            if (b.flightTrackerIsOn && b.hasFlightTrackerData)
                binding.futureOrderFrame.setAccessibilityInfo(
                    ("" + context.getString(R.string.redesign_accessibility_fo_button_future_status) + " "
                            + b.text + " " + context.getString(R.string.redesign_accessibility_button)),
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.getString(R.string.redesign_accessibility_fo_button_future_status_flight_hint)
                ) else binding.futureOrderFrame.setAccessibilityInfo(
                ("" + context.getString(R.string.redesign_accessibility_fo_button_future_status) + " "
                        + b.text + " " + context.getString(R.string.redesign_accessibility_button)),
                AccessibilityNodeInfo.ACTION_CLICK,
                context.getString(R.string.redesign_accessibility_fo_button_future_status_hint)
            )
        }
    }

    /**
     * The cast to Now holds because showFtu is posted only from the Now branch. Setting the shown
     * flag makes the check in setBtnUI block any later tooltip.
     */
    private fun showFtu(p: FutureOrderButtonViewModel.ButtonUiState) {
        shouldFtuBeVisible = true
        ftu = FtuTooltip()
        ftu!!.show(
            (p as FutureOrderButtonViewModel.ButtonUiState.Now).ftuMessage,
            R.id.future_order_frame,
            findActivity()
        )
        AppConfig.getInstance().setFutureOrderFtuShown(true)
        Analytics.getInstance().trackFutureOrderFtuShown()
    }

}
