/*
 * Shows the fleet's class icon, class name and driver name inside the ride drawer, and reveals the
 * call-driver button once the ride reaches state 3. It reads two streams from the activity's
 * `RideDrawerViewModel`. The ride stream rebinds the labels and icon. The state-and-ride stream
 * picks an animation and then posts a delayed transition that applies the button change. Clicks
 * and size changes go back to the same view model. The hosting context must be a
 * `FragmentActivity`, because it is cast to that type and to `LifecycleOwner`.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.veldevia.android.R
import com.veldevia.android.databinding.LegacyFleetInfoPanelDrawerBinding
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerViewModel
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setGone as gone
import com.veldevia.android.redesign.extentions.setAccessibilityText
import com.veldevia.android.redesign.extentions.setVisible as visible
import com.squareup.picasso.Picasso
import unnamed.RideDrawerRepository
import unnamed.ViewModelLocator

class FleetInfoView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: LegacyFleetInfoPanelDrawerBinding = LegacyFleetInfoPanelDrawerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Replaced by every ride update or selection change. `updateDivisionName` reads it for the
     * spoken class name.
     */
    private var ride: Ride? = Ride()

    private var viewModel: RideDrawerViewModel

    private val rideObserver = Observer<Ride?> { ride -> updateRide(ride) }
    private val rideStateAndRideObserver = Observer<Pair<Int, Ride>?> { pair -> onSelectionChanged(pair) }

    init {
        // Full width and content height, so the drawer can measure this panel by its content.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        binding.root.layoutParams = params
        // The view model is scoped to the activity, so it is shared with the other drawer panels
        // that the same activity hosts.
        viewModel = ViewModelLocator.get(context as FragmentActivity, RideDrawerViewModel::class.java)

        binding.callDriverButton.setOnClickListener {
            onCallDriverClick(it)
        }

        binding.divisionImage.setOnClickListener {
            onDriverClick(it)
        }

        // This tree's settings keep no fleet logo (divisionSettings.fleetLogo of the older settings): the
        // layout's title stays.
        val fleetLogoTitle: String? = null
        fleetLogoTitle?.let { title ->
            binding.fleetTitle.text = title
        }
    }

    private fun observeViewModel() {
        // The same observers are registered on every attach, so LiveData keeps only one of each. They
        // stay tied to the activity's lifecycle, not to this view's detach.
        viewModel.ride.observe(context as LifecycleOwner, rideObserver)
        viewModel.rideStateAndRide.observe(context as LifecycleOwner, rideStateAndRideObserver)
    }

    /**
     * -1 means no state has been seen yet. Otherwise it is the last state index, used to tell
     * forward moves from repeats and backward moves.
     */
    private var lastSelectedIndex = -1
    private fun onSelectionChanged(pair: Pair<Int, Ride>?) {
        val transition = AutoTransition().apply { duration = 250L }

        // Worked example: states arriving as 2, 3, 1 give 0 ms, 250 ms and 0 ms. A repeated index
        // keeps 250 ms but adds no listener, so only a real state change marks the drawer as
        // loaded when the transition ends.
        pair?.first?.let { index ->
            if (lastSelectedIndex != index) {
                transition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {}
                    override fun onTransitionEnd(transition: Transition) {
                        RideDrawerRepository.instance.setDrawerLoaded(true)
                    }
                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}
                    override fun onTransitionResume(transition: Transition) {}
                })
                // No animation on the first state or when moving back to an earlier state
                if (lastSelectedIndex == -1 || lastSelectedIndex >= index) {
                    transition.duration = 0L
                }
                lastSelectedIndex = index
            }
        }

        // Stored even when the pair is null, which clears the ride used for the accessibility
        // text.
        ride = pair?.second

        // Runs for each emission, including repeated indexes. A null index posts nothing.
        postTransition(transition, pair?.first)
    }

    /**
     * Posting defers the transition to a later message on the calling thread's looper, after the
     * current emission has finished.
     */
    private fun postTransition(transition: AutoTransition, index: Int?) {
        index?.let {
            Handler().post {
                runDelayedTransition(transition, index)
            }
        }
    }

    /**
     * `beginDelayedTransition` records the container's current layout, so the change to the button
     * must come right after it to be animated.
     */
    private fun runDelayedTransition(transition: AutoTransition, index: Int) {
        try {
            TransitionManager.beginDelayedTransition(binding.fleetInfoContainer, transition)
            updateCallDriverButton(index)
        } catch (e: Exception) {
        }
    }

    private fun updateCallDriverButton(index: Int) {
        // Only state 3 shows the call-driver group. Nothing in this class hides it again.
        if (index == 3) {
            binding.callDriverButtonGroup.visible()
        }
    }

    private fun updateRide(model: Ride?) {
        ride = model
        bindRide(model)
    }

    /**
     * Runs only while touch exploration is on. It prefixes the class name with the localized
     * "selected" text.
     */
    private fun updateDivisionName() {
        if (AccessibilityUtils.isTouchExplorationOn()) {
            val divisionName = ride?.carClass?.name
            binding.divisionName.setAccessibilityText(getString(R.string.divisions_selected) + divisionName)
        }
    }

    private fun bindRide(model: Ride?) {
        if (model != null) {
            val name = model.driver?.name
            val divisionName = model.carClass?.name
            var divisionUrl = model.carClass?.themedPickerIconUrl
            if (!URLUtil.isHttpsUrl(divisionUrl)) {
                divisionUrl = divisionUrl?.replaceFirst(Regex("^http:"), "https:") ?: ""
            }

            val oldDivisionImage = binding.divisionImage.tag?.toString() ?: ""
            if (!divisionUrl.isNullOrBlank() && !oldDivisionImage.equals(divisionUrl, true)) {
                binding.divisionImage.tag = divisionUrl
                Picasso.get().load(divisionUrl).placeholder(R.drawable.ic_undefined_class).into(binding.divisionImage)
            }

            if (divisionName.isNullOrBlank()) {
                binding.divisionName.gone()
            } else {
                binding.divisionName.visible()
                binding.divisionName.text = divisionName
            }

            if (name.isNullOrBlank()) {
                binding.providedBy.gone()
            } else {
                binding.providedBy.visible()
                binding.providedBy.text = name
            }
        }
        updateDivisionName()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        observeViewModel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reports the new height together with this class, so the view model can tell which panel
        // was measured.
        viewModel.onViewMeasure(h, FleetInfoView::class.java)
    }

    private fun onCallDriverClick(view: View) {
        // Button clicks only forward an event kind. The view model decides what to do with it.
        viewModel.onDrawerClick(Enums.RideDrawerClick.CALL_DRIVER_CLICK)
    }

    private fun onDriverClick(view: View) {
        viewModel.onDrawerClick(Enums.RideDrawerClick.DRIVER_CLICK)
    }

    companion object
}
