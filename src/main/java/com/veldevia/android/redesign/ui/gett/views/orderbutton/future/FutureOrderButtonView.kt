/*
 * A button view that shows a "now" icon, a scheduled date/time text, or nothing, driven by
 * LiveData streams from FutureOrderButtonViewModel. The init block sets a click listener and calls
 * bindUi, which observes four view-model streams against the hosting context's lifecycle. Each
 * buttonUiState value goes to setBtnUI, which switches the icon and text, tints the icon and
 * rewrites the frame's accessibility label, action and hint. For the Now state with hint text, it
 * also raises an FTU hint once the icon is laid out.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton.future

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.core.view.doOnLayout
import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.databinding.FutureOrderBtnLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.extentions.visible
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.composeables.FtuAlignment
import com.veldevia.android.redesign.ui.composeables.Alignment2 as TipPosition
import com.veldevia.android.redesign.ui.composeables.FeatureTab
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderButtonViewModel
import com.veldevia.android.redesign.extentions.trigger
import com.veldevia.gettdesign.R

import kotlin.reflect.KClass

import unnamed.AppHolder
import unnamed.FtuPosition
import unnamed.Logger
import unnamed.resolveColorAttr
import unnamed.ExtraPadding
import unnamed.dp as toPx

class FutureOrderButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseCustomView<FutureOrderButtonViewModel>(context, attrs, defStyle) {

    /**
     * Inflated with attachToParent = true, so the layout's views become children of this view. The
     * property initializer runs before the init block below, so binding already exists when bindUi
     * and setBtnUI use it.
     */
    private val binding: FutureOrderBtnLayoutBinding = FutureOrderBtnLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    init {
        Logger.log("init")
        // The listener is on the whole view, not the inner frame. Clicks only emit an event
        // carrying a placeholder Any() payload; the view model decides what happens next.
        setOnClickListener {
            Logger.log("futureBtnClicked")
            viewModel.futureButtonClickEvent.trigger(Any())
        }
        bindUi()
    }

    override val viewModelClass: KClass<FutureOrderButtonViewModel>
        get() = FutureOrderButtonViewModel::class

    private fun setBtnUI(btnUi: FutureOrderButtonViewModel.ButtonUi) {
        Logger.log("setBtnUI")

        when (btnUi) {
            is FutureOrderButtonViewModel.ButtonUi.Now -> {
                visibility = View.VISIBLE
                binding.imgFutureOrderBtn.setImageResource(btnUi.iconRes)
                // The tint comes from the state's own isEnabled flag and is resolved from the
                // current theme. It is separate from enabledState, which only toggles view
                // enablement.
                binding.imgFutureOrderBtn.setColorFilter(
                    context.resolveColorAttr(
                        if (btnUi.isEnabled) R.attr.iconPrimary else R.attr.iconDisabled
                    )
                )
                binding.imgFutureOrderBtn.visible = true
                binding.txtFutureOrderDateTimeBtn.visible = false

                // The spoken label is "status" + " " + "button". Flight and non-flight use
                // different status and hint strings, and both expose the click action.
                if (btnUi.isFlight) {
                    binding.futureOrderFrame.setAccessibilityInfo(
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_now_status_flight) + " " + context.getString(com.veldevia.android.R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_now_status_flight_hint)
                    )
                } else {
                    binding.futureOrderFrame.setAccessibilityInfo(
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_now_status) + " " + context.getString(com.veldevia.android.R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_now_status_hint)
                    )
                }

                // A null or empty ftuText skips the hint entirely, so no FTU event fires for that
                // state.
                btnUi.ftuText?.takeIf { it.isNotEmpty() }?.let { ftuText ->
                    // The FTU position depends on the icon's on-screen location, so wait for layout
                    binding.imgFutureOrderBtn.doOnLayout {
                        viewModel.ftuEvent.trigger(
                            // This tree's hints anchor to the feature (FeatureTab), not to a screen
                            // position; getFtuPosition() is logged with it.
                            FtuParams(
                                ftuText,
                                ExtraPadding(),
                                TipPosition.Start,
                                FtuAlignment.Start,
                                FeatureTab.FutureButton,
                                { AppHolder.getInstance().markFutureOrderFtuSeen() }
                            ).also { Logger.log("ftu at ${getFtuPosition()}") },
                        )
                    }
                }
            }

            is FutureOrderButtonViewModel.ButtonUi.Future -> {
                visibility = View.VISIBLE

                // The text is set before it is shown, so a stale date/time never appears.
                binding.txtFutureOrderDateTimeBtn.text = btnUi.dateTimeText

                binding.txtFutureOrderDateTimeBtn.visible = true
                binding.imgFutureOrderBtn.visible = false

                // Only a flight with flight info enabled gets the flight hint. The spoken label is
                // the same in both branches and includes the date/time text.
                if (btnUi.isFlight && btnUi.isFlightInfoEnabled) {
                    binding.futureOrderFrame.setAccessibilityInfo(
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_future_status) + " " + btnUi.dateTimeText  + " " + context.getString(com.veldevia.android.R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_future_status_flight_hint)
                    )
                } else {
                    binding.futureOrderFrame.setAccessibilityInfo(
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_future_status) + " " + btnUi.dateTimeText  + " " + context.getString(com.veldevia.android.R.string.redesign_accessibility_button),
                        AccessibilityNodeInfo.ACTION_CLICK,
                        context.getString(com.veldevia.android.R.string.redesign_accessibility_fo_button_future_status_hint)
                    )
                }
            }

            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            FutureOrderButtonViewModel.ButtonUi.Hidden -> visibility = View.GONE
        }
    }

    /**
     * Returns the icon's horizontal centre shifted right by 12 through toPx, at the icon's top
     * edge. Example: icon at screen (100, 500) with width 48 gives x = 100 + 24 + 12.toPx and y =
     * 500. It is meaningful only after layout.
     */
    private fun getFtuPosition(): FtuPosition {
        val location = IntArray(2)
        binding.imgFutureOrderBtn.getLocationOnScreen(location)
        return FtuPosition(
            x = location[0] + binding.imgFutureOrderBtn.width / 2 + 12.toPx,
            y = location[1]
        )
    }

    fun bindUi() {
        Logger.log("bindUi")
        // Every observer casts context to LifecycleOwner, so the view must be created with a
        // context that is one, or the cast throws ClassCastException. Observers stop with that
        // lifecycle.
        viewModel.visibilityState.observe(context as LifecycleOwner) {
            visible = it
        }

        viewModel.buttonUiState.observe(context as LifecycleOwner) {
            Logger.log("setBtnUi")
            setBtnUI(it)
        }

        // Enablement is applied to both this view and the icon. The icon tint is not changed here.
        viewModel.enabledState.observe(context as LifecycleOwner) {
            Logger.log("enableState $it")
            isEnabled = it
            binding.imgFutureOrderBtn.isEnabled = it
        }

        // Each emission starts the flight-number screen with this view's context.
        viewModel.openFlightNumberEvent.observe(context as LifecycleOwner) {
            AdditionalFieldsFlightNumberActivity.start(context)
        }
    }
}
