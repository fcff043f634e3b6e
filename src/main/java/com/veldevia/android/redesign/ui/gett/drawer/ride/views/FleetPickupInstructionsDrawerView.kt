/*
 * Shows a fleet pickup instructions row in a ride drawer and opens a pop-up with the full
 * instructions. Taps on the background go to the view model's actionClick stream. While the drawer
 * is open, screenParams fills the row's title and text, and openFleetPickupInstructions delivers a
 * Ride and UserSettings pair that triggers the pop-up. Long-pressing the pop-up text copies the
 * instructions to the clipboard.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.FleetPickupInstructionsViewLayoutBinding
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.show
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.gettdesign.R
import gett.drawer_sheet.PopUpData
import kotlin.reflect.KClass
import unnamed.AnalyticsTracker
import unnamed.BetaUtils
import unnamed.Logger

class FleetPickupInstructionsDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<FleetPickupInstructionsDrawerViewModel>(context, attrs, defStyleAttr) {
    override val viewModelClass: KClass<FleetPickupInstructionsDrawerViewModel>
        get() = FleetPickupInstructionsDrawerViewModel::class

    private val binding: FleetPickupInstructionsViewLayoutBinding =
        FleetPickupInstructionsViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Clicks are forwarded to the view model rather than handled here.
        binding.background.setOnClickListener { onActionClick(it) }
    }

    fun showPickupPopUp(ride: Ride, userSettings: UserSettings) {
        val orderInstructions = ride.fleetPickupInstructions
        // When the ride has no pickup instructions, nothing is tracked and no pop-up appears.
        if (orderInstructions != null) {
            // track
            val eventValue = if (ride.statusOrUnknown == "Confirmed") {
                "driver_on_the_way"
            } else {
                "driver_arrived"
            }
            // Status "Confirmed" tracks "driver_on_the_way"; any other status, unknown included,
            // tracks "driver_arrived".
            AnalyticsTracker.getInstance().trackPickupInstructionsOpened(eventValue)

            // The pop-up is shown only when the context is a BaseActivity. Otherwise it is
            // silently skipped, even though the open event was already tracked.
            val popUpData = PopUpData().also {
                it.title = userSettings.meetAndGreetMedia.title
                it.bodyText = ride.fleetPickupInstructions
                it.bodySelectable = true
                // The listener returns the copy result, which is always true, so the long press is
                // consumed.
                it.longClickListener = View.OnLongClickListener {
                    copyPickupInstructions(ride, userSettings, it)
                }
                it.negativeBtnText = userSettings.meetAndGreetMedia.closeButtonText
            }
            (context as? BaseActivity<*>)?.showPopUp(popUpData)
        }
    }

    override fun onOpenDrawer() {
        // In screenParams, first is the title and second the instructions text.
        viewModel.screenParams().observe(context as LifecycleOwner) { screenParams ->
            Logger.log("onScreenParams")

            binding.mgInstructionsTitle.text = screenParams.first
            binding.mgIcon.setImageResource(R.drawable.ic_human_person_sign)
            binding.mgInstructionsText.text = screenParams.second
            binding.arrowIcon.show()
        }

        viewModel.openFleetPickupInstructions().observe(context as LifecycleOwner) { pair ->
            Logger.log("onOpenFleetPickupInstructions")
            // In the pair, first is the Ride and second the UserSettings passed to the pop-up.
            showPickupPopUp(pair.first, pair.second)
        }

    }

    override fun onCloseDrawer() {
        viewModel.screenParams().removeObservers(context as LifecycleOwner)
        // These are the same two streams observed in onOpenDrawer, so repeated open and close
        // cycles do not stack observers.
        viewModel.openFleetPickupInstructions().removeObservers(context as LifecycleOwner)
    }

    private fun onActionClick(view: View?) {
        viewModel.actionClick().onNext(Unit)
    }

    private fun copyPickupInstructions(
        ride: Ride,
        userSettings: UserSettings,
        view: View?,
    ): Boolean {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The ride's instructions are read again at long-press time and not taken from the pop-up
        // text.
        val messageClipboard = ClipData.newPlainText("pickup instructions", ride.fleetPickupInstructions)
        clipboard.setPrimaryClip(messageClipboard)
        BetaUtils.showToast(context, userSettings.meetAndGreetMedia.copiedMessage)
        // track
        AnalyticsTracker.getInstance().trackPickupInstructionsCopied()
        // Returning true tells Android the long click was handled.
        return true
    }
}
