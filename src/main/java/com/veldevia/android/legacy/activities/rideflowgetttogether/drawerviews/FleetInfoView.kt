/*
 * A drawer panel that shows the ride's car class icon and name, the provider and a call-driver
 * button, using a view model resolved from the hosting activity. On the first attach it observes
 * two LiveData streams. Ride updates refill the icon and the texts. (step, ride) pairs drive a
 * layout transition that shows the call button at step 3, and the end of that transition marks the
 * drawer loaded. Clicks on the button and the image go back to the view model as click events.
 * Every size change reports the view's height to the view model.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.URLUtil
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.veldevia.android.R
import com.veldevia.android.databinding.GettTogetherFleetInfoPanelDrawerBinding
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawerOldViewModel
import com.veldevia.android.enums.Enums.RideDrawerClick
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.RideConfiguration
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setInvisible
import com.veldevia.android.redesign.extentions.setVisible
import com.squareup.picasso.Picasso
import unnamed.RideDrawerRepository
import unnamed.ViewModelResolver

class FleetInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = GettTogetherFleetInfoPanelDrawerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The hosting context must be a FragmentActivity or this cast throws. bind() also casts the
     * same context to LifecycleOwner.
     */
    private val viewModel = ViewModelResolver.resolve(context as FragmentActivity, RideDrawerOldViewModel::class.java)
    /**
     * Starts as an empty Ride. Both observers replace it, and the accessibility announcement reads
     * it.
     */
    private var ride: Ride? = Ride()
    /**
     * -1 means no step has been seen yet, so the first step always animates with zero duration.
     */
    private var currentStep = -1

    companion object {}

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        binding.root.layoutParams = params

        // The view only forwards clicks. The view model decides what a click does.
        binding.callDriverButton.setOnClickListener { viewModel.onClick(RideDrawerClick.CALL_DRIVER_CLICK) }

        binding.divisionImage.setOnClickListener { viewModel.onClick(RideDrawerClick.DRIVER_CLICK) }

        // The session answer of this tree keeps no call-driver settings (the driver screen's texts,
        // RideConfiguration.DriverScreenTexts, are held by nothing): the layout's button text stays.
        val orderSettings: RideConfiguration.DriverScreenTexts? = null

        orderSettings?.getCallButtonText()?.let {
            binding.callDriverButtonText.text = it
        }
    }

    private fun bind() {
        with(viewModel) {
            this.rideLive.observe(context as LifecycleOwner) {
                ride = it
                updateFleetInfo(it) // ordered Ride
            }
            this.rideStateAndRide.observe(context as LifecycleOwner) {
                val c = AutoTransition()
                c.duration = 250

                // A step counts as new only when it differs from currentStep. Only then does the
                // transition get the end listener, and only then does currentStep move.
                if (it != null && currentStep != (it?.first as Int)) {
                    c.addListener(object : Transition.TransitionListener {
                        override fun onTransitionPause(transition: Transition) {
                        }

                        override fun onTransitionCancel(transition: Transition) {
                        }

                        override fun onTransitionStart(transition: Transition) {
                        }

                        override fun onTransitionEnd(transition: Transition) {
                            // Marks the drawer loaded only after the layout change for a new step
                            // has finished.
                            RideDrawerRepository.instance.setDrawerLoaded(true)
                        }

                        override fun onTransitionResume(transition: Transition) {
                        }

                    })
                    // For example, going from step 2 to step 3 keeps 250 ms, while going from step
                    // 3 back to step 2 runs at 0 ms.
                    if (currentStep == -1 || currentStep >= it?.first as Int) { // no animation for the first step or a step back
                        c.duration = 0L
                    }
                    currentStep = it?.first as Int
                }
                ride = it?.second
                // This runs for an unchanged step too, with a fresh 250 ms transition but no end
                // listener.
                postStepTransition(c, it?.first)
            }
        }
    }

    private fun postStepTransition(c: AutoTransition, step: Int?) {
        step?.let {
            // Posting to the calling thread's looper defers the transition until the current
            // observer callback has returned.
            Handler().post {
                beginStepTransition(c, it)
            }
        }
    }

    /**
     * beginDelayedTransition records the ride container's current layout, so the visibility change
     * made by onStepChanged animates with the duration of c.
     */
    fun beginStepTransition(c: AutoTransition, it: Int) {
        try {
            TransitionManager.beginDelayedTransition(binding.gettTogetherFleetRide, c); onStepChanged(it); // failures of the transition are ignored
        } catch (e: Exception) {
        }
    }

    private fun onStepChanged(step: Int) {
        when (step) {
            // Only step 3 has an effect. Other steps change nothing, and nothing here hides the
            // group again.
            3 -> binding.callDriverButtonGroup.setVisible()
        }
    }

    private fun announceDivisionAccessibility() {
        if (AccessibilityUtils.isTouchExplorationOn()) {
            // Reads the ride field, which the rideLive observer sets just before it calls
            // updateFleetInfo. It is set only while touch exploration is on.
            binding.divisionName.setAccessibilityDelegate(getString(R.string.divisions_selected) + ride?.getCarClass()?.getName())
        }
    }

    private fun updateFleetInfo(ride: Ride?) {
        ride?.let {
            val driver = it.getDriver()
            val providerName = driver?.getProvidedBy()
            val className = it.getCarClass()?.getName()
            var imageURL = it.getCarClass()?.getThemedPickerIconUrl()
            // A URL that starts with http: has that prefix swapped for https:. A null URL becomes
            // an empty string, so no image is loaded.
            val imageSSL = when (URLUtil.isHttpsUrl(imageURL)) {
                true -> imageURL
                false -> imageURL?.replaceFirst(Regex("^http:"), "https:") ?: ""
            }
            // The image's tag holds the last URL that was loaded.
            val tag = binding.divisionImage.tag?.toString() ?: ""
            // A repeated update with the same URL, compared ignoring case, skips the reload. A
            // blank URL keeps the previous image.
            if (!imageSSL.isNullOrBlank() && !tag.equals(imageSSL, true)) {
                binding.divisionImage.tag = imageSSL
                Picasso.get().load(imageSSL).error(R.drawable.ic_undefined_class).into(binding.divisionImage) // make sure to load newly entered image only
            }

            if (!className.isNullOrBlank()) {
                binding.divisionName.setVisible()
                binding.divisionName.text = className
            } else {
                binding.divisionName.setInvisible()
            }

            if (!providerName.isNullOrBlank()) {
                binding.providedBy.setVisible()
                binding.providedBy.text = providerName
            } else {
                binding.providedBy.setInvisible()
            }
        }

        announceDivisionAccessibility()

    }

    /**
     * Set on the first attach and never cleared when the view is detached.
     */
    private var isBound = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observers are tied to the activity's lifecycle, so they are added on the first
        // attach only.
        if (!isBound) {
            isBound = true
            bind()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Passes this class along with the new height on every size change, not only the first
        // one.
        viewModel.onViewMeasured(h, FleetInfoView::class.java)
    }

}
