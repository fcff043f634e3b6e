/*
 * Shows a single button in one of four modes, Now, Shimmer, Future or Gone, chosen by the view
 * model. During construction the layout binding is inflated first. If the context is a
 * BaseActivity, the compose host is passed to the view model. The click listener is then set, and
 * the view subscribes to btnUiMode. Each emitted mode goes through setBtnUI, which sets the
 * enabled state and then updates the image, the date-time text and the accessibility label for
 * that mode. Clicks go the other way, as data-less events on the view model's
 * clickSubjectProperty.
 */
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

class FutureOrderButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<FutureOrderButtonViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflated into this view with attachToRoot true. It is declared above the init block, and
     * Kotlin runs initializers in declaration order, so binding exists before bindUi and setBtnUI
     * touch it.
     */
    private val binding: FutureOrderBtnLayoutBinding =
        FutureOrderBtnLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        // The compose host is only handed to the view model when the view sits directly in a
        // BaseActivity. Under any other context, attachHost is never called.
        if (context is BaseActivity<*>) {
            val activity = context
            viewModel.attachHost(activity.composeHost)
        }
        // The listener is on the whole custom view, but setBtnUI can switch it off through
        // isEnabled.
        setOnClickListener { futureBtnClicked() }
        bindUi()
    }

    private fun futureBtnClicked() {
        Logger.log("futureBtnClicked")

        // Every click dismisses the first-time tooltip, then pushes a data-less event to
        // clickSubjectProperty.
        binding.ftuAnchor.dismiss()
        viewModel.clickSubjectProperty.onNext(Any())
    }

    private fun bindUi() {
        Logger.log("bindUi")
        // The view's context must be a LifecycleOwner, or this cast throws ClassCastException. The
        // observer follows that owner's lifecycle, so modes only reach setBtnUI while the owner is
        // active.
        viewModel.btnUiMode.observe(context as LifecycleOwner) { mode: FutureOrderButtonViewModel.UiMode ->
            Logger.log("setBtnUi")
            setBtnUI(mode)
        }
    }

    override val viewModelClass: KClass<FutureOrderButtonViewModel>
        get() = FutureOrderButtonViewModel::class

    private fun setBtnUI(futureOrderBtnUiMode: FutureOrderButtonViewModel.UiMode) {

        binding.run {
            // Enabled state is applied to both the container and the image before the mode switch,
            // so Gone changes it too. A Now button that only appears disabled stays clickable.
            this@FutureOrderButtonView.isEnabled = futureOrderBtnUiMode.isActive
            imgFutureOrderBtn.isEnabled = futureOrderBtnUiMode.isActive
            Logger.log("setBtnUI isEnabled: ${futureOrderBtnUiMode.isActive} mode: ${futureOrderBtnUiMode}")
            // Each branch changes only the views it names, and everything else keeps what an
            // earlier mode set. For example, Shimmer after Future leaves the text at alpha 0.5, so
            // Future resets it to 1.0.
            when (futureOrderBtnUiMode) {
                is FutureOrderButtonViewModel.UiMode.Now -> {
                    this@FutureOrderButtonView.visibility = VISIBLE
                    // The icon comes from the mode on every emission, so one view can show
                    // different Now images.
                    imgFutureOrderBtn.setImageResource(futureOrderBtnUiMode.imgResource)
                    // A Now button that appears disabled (future orders off) is drawn at 0.5.
                    imgFutureOrderBtn.alpha =
                        if (futureOrderBtnUiMode.appearEnabled) 1.0f else 0.5f
                    imgFutureOrderBtn.setVisibleOrGone(true)
                    txtFutureOrderDateTimeBtn.setVisibleOrGone(false)

                    // Both labels are built as a status string, a space, then the button word.
                    // Only the status and hint strings differ between the flight and plain
                    // versions.
                    if (futureOrderBtnUiMode.flightTrackerIsOn) {
                        layout.setAccessibilityDelegate(
                            getContext().getString(R.string.redesign_accessibility_fo_button_now_status_flight) + " " + getContext().getString(
                                R.string.redesign_accessibility_button
                            ),
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            getContext().getString(R.string.redesign_accessibility_fo_button_now_status_flight_hint)
                        )
                    } else layout.setAccessibilityDelegate(
                        getContext().getString(R.string.redesign_accessibility_fo_button_now_status) + " " + getContext().getString(
                            R.string.redesign_accessibility_button
                        ),
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        getContext().getString(R.string.redesign_accessibility_fo_button_now_status_hint)
                    )
                    return
                }

                is FutureOrderButtonViewModel.UiMode.Shimmer -> {

                    this@FutureOrderButtonView.visibility = VISIBLE
                    // Shimmer never sets an accessibility delegate, so whichever label an earlier
                    // Now or Future mode set stays in place.
                    if (futureOrderBtnUiMode.isShimmerAfterFuture) {
                        txtFutureOrderDateTimeBtn.setVisibleOrGone(true)
                        txtFutureOrderDateTimeBtn.alpha = 0.5f
                        // An empty text keeps whatever the text view already shows, such as the
                        // date written by an earlier Future mode, but at half opacity.
                        if (futureOrderBtnUiMode.text.isNotEmpty()) {
                            txtFutureOrderDateTimeBtn.text = futureOrderBtnUiMode.text
                        }
                        imgFutureOrderBtn.setVisibleOrGone(false)
                    } else {
                        // This path looks like Now but takes its alpha from isActive instead of
                        // appearEnabled. It also shows the image and hides the text.
                        imgFutureOrderBtn.setImageResource(futureOrderBtnUiMode.imgResource)
                        // Only isActive picks between 1.0 and 0.5.
                        imgFutureOrderBtn.alpha = if (futureOrderBtnUiMode.isActive) 1.0f else 0.5f
                        imgFutureOrderBtn.setVisibleOrGone(true)
                        txtFutureOrderDateTimeBtn.setVisibleOrGone(false)
                    }
                    return
                }

                is FutureOrderButtonViewModel.UiMode.Future -> {
                    this@FutureOrderButtonView.visibility = VISIBLE
                    txtFutureOrderDateTimeBtn.alpha = 1.0f
                    // The same text is also placed between the status string and the button word
                    // in the accessibility label, giving "<status> <text> <button>".
                    txtFutureOrderDateTimeBtn.text = futureOrderBtnUiMode.text
                    txtFutureOrderDateTimeBtn.setVisibleOrGone(true)
                    imgFutureOrderBtn.setVisibleOrGone(false)
                    // The flight hint is used only when the order has flight data and the flight
                    // tracker is on. Otherwise the regular future hint is read.
                    if (futureOrderBtnUiMode.hasFlightTrackerData && futureOrderBtnUiMode.flightTrackerIsOn) {
                        layout.setAccessibilityDelegate(
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status) + " " + futureOrderBtnUiMode.text + " " + getContext().getString(
                                R.string.redesign_accessibility_button
                            ),
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status_flight_hint)
                        )
                    } else {
                        layout.setAccessibilityDelegate(
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status) + " " + futureOrderBtnUiMode.text + " " + getContext().getString(
                                R.string.redesign_accessibility_button
                            ),
                            AccessibilityNodeInfoCompat.ACTION_CLICK,
                            getContext().getString(R.string.redesign_accessibility_fo_button_future_status_hint)
                        )
                    }
                    return
                }

                FutureOrderButtonViewModel.UiMode.Gone -> {
                    // Only the container is hidden. Child visibility, image, text and alpha stay
                    // as they were until the next visible mode rewrites them.
                    this@FutureOrderButtonView.visibility = GONE
                    return
                }
            }
        }
    }
}
