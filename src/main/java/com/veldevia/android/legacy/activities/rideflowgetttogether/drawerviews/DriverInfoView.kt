/*
 * Shows the driver panel of the ride drawer. It inflates its layout, gets a RideDrawerOldViewModel
 * from the hosting activity and, on the first attach to a window, observes that view model's ride,
 * ride-state and waiting-time streams. A new ride fills in the avatar, name, rating, provider and
 * car text. A changed ride state is posted to a Handler, which runs an AutoTransition of 250 ms or
 * 0 ms while it sets the button visibility and rebuilds the ConstraintSet from a layout resource
 * for that state. Waiting-time data starts a counter that re-posts itself on mTimerHandler and
 * follows the activity's pause and resume, and button clicks go to the view model as
 * RideDrawerClick events.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.veldevia.android.R
import com.veldevia.android.databinding.GettTogetherDriverInfoPanelDrawerBinding
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawerOldViewModel
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.WaitingTimeResponse
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.squareup.picasso.Picasso
import java.util.Locale
import unnamed.PicassoCircleTransform as AvatarTransformation
import unnamed.DialogHelper as DimensionUtils
import unnamed.RideDrawerRepository
import unnamed.TimeUtils
import unnamed.ViewModelResolver

/**
 * The context must be a FragmentActivity that is also a LifecycleOwner, because init, bind and
 * applyWaitingTime cast it to those types, and any other context throws ClassCastException.
 */
class DriverInfoView(context: Context) : FrameLayout(context) {
    /**
     * Resolved in init from the activity; it receives every click event and every measured height
     * from this panel.
     */
    var viewmodel: RideDrawerOldViewModel
    private val binding: GettTogetherDriverInfoPanelDrawerBinding
    /**
     * Working constraints: each layout pass clones it again from a layout resource before editing,
     * so edits from an earlier state do not carry over. The private bind helpers and
     * hideDriverDetailsFlexbox write into this field directly, not into the parameter of
     * applyConstraints, and every shown caller passes this same object.
     */
    val constraintSet = ConstraintSet()
    /**
     * True while waiting-time data is present; resumeTimerIfStarted restarts the counter only when
     * it is set.
     */
    var timerStarted = false
    /**
     * Null until bind runs on the first attach, so until then startTimer, stopTimer and
     * resumeTimerIfStarted post or remove nothing.
     */
    var mTimerHandler: Handler? = null
    /**
     * Start of the waiting-time count, taken from pingAt; startTimer skips a value equal to this
     * one, and applyWaitingTime resets it to 0 so the same pingAt starts the counter again later.
     */
    var mStartTime: Long = 0L
    private var observersRegistered = false
    /**
     * One instance is both the posted counter tick and the lifecycle observer, so removeCallbacks
     * on it cancels every pending tick.
     */
    private val mTimerRunnable = TimerRunnable()
    /**
     * Starts as an empty Ride; applyRide replaces it, and onRideStateChanged replaces it too,
     * possibly with null.
     */
    var mRide: Ride? = Ride()
    /**
     * -1 means no ride state has been handled yet; onRideStateChanged compares against it to
     * choose the transition length.
     */
    var currentState: Int = -1

    /**
     * Remembers the visibility that applyWaitingTime chose, so applyConstraints can set it again
     * after cloning a layout, which would otherwise bring back the XML value.
     */
    var waitingTimeLayoutVisibility: Int = View.GONE

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = GettTogetherDriverInfoPanelDrawerBinding.inflate(layoutInflater, this, true)
        // Seeds constraintSet from the panel layout so that it holds the base constraints before
        // any state arrives.
        constraintSet.clone(context, R.layout.gett_together_driver_info_panel_drawer)
        binding.root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The cast fails with ClassCastException unless the view is created with an activity
        // context.
        viewmodel =
            ViewModelResolver.resolve(context as FragmentActivity, RideDrawerOldViewModel::class.java)

        binding.iWillBeThereButton.setBackgroundResource(R.drawable.driver_info_button_yellow_nof)

        // Inside these lambdas this is the panel, which the companion handlers take so they can
        // reach its private binding.
        binding.callDriverButton.setOnClickListener {
            onCallDriverClicked(this, it)
        }

        binding.driverImage.setOnClickListener {
            onDriverClicked(this, it)
        }

        binding.iWillBeThereButton.setOnClickListener { onIWillBeThereClicked(this, it) }
        binding.personalizeButton.setOnClickListener { onPersonalizeClicked(this, it) }

        // This tree's settings keep no call-driver button text (rideDrawerConfig.callDriverConfig of the
        // older settings): the layout's text stays.
        val callButtonText: String? = null
        callButtonText?.let {
            binding.callDriverButtonText.setText(it)
        }

        // Android marks a view clickable even when the listener is null, so taps on the
        // waiting-time layout are taken here and do nothing.
        binding.waitingTimeLayout.setOnClickListener(null)
    }

    /**
     * The ticks stop on pause and resume on resume only if timerStarted is still true, so a
     * counter that applyWaitingTime cleared stays stopped.
     */
    private inner class TimerRunnable : Runnable, DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            stopTimer()
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            resumeTimerIfStarted()
        }

        override fun run() {
            // The time elapsed since mStartTime, measured on the clock
            // shifted by timeOffset. For example, 125000 ms elapsed gives 125 s, shown as "02:05".
            val elapsedSeconds =
                ((TimeUtils.currentTimeMillis(Settings.getInstance().serverTimeOffset) - mStartTime) / 1000).toInt()
            // Minutes do not roll over into hours: 3725 s gives 62 minutes and 5 seconds, shown as
            // "62:05".
            val minutes = elapsedSeconds / 60
            val seconds = elapsedSeconds % 60

            binding.waitingTimeDrawer.counterText.text =
                String.format(
                    Locale.getDefault(),
                    "%02d:%02d",
                    minutes,
                    seconds
                )


            // Re-posts itself every 500 ms, so the label changes at least once per displayed
            // second. The loop ends only when stopTimer removes the callback.
            mTimerHandler?.postDelayed(this, 500)
        }
    }


    /**
     * Edits a set that the caller has just cloned: it shows or hides the car, rating, license and
     * provider elements for the ride's driver, then sets the waiting-time visibility and the
     * driver name's top margin. padding is in dp.
     */
    private fun applyConstraints(constraintSet: ConstraintSet, ride: Ride?, padding: Int) {
        if (ride != null) {
            val driver = ride.driver
            if (driver != null) {
                // The colour divider needs both colour and model, the same rule bindCarInfo uses
                // for the live view.
                if (!TextUtils.isEmpty(driver.carColor) && !TextUtils.isEmpty(driver.carModel)) {
                    constraintSet.setVisibility(R.id.car_color_divider, View.VISIBLE)
                }
                if (!TextUtils.isEmpty(driver.carPlateNumber)) {
                    // Reads the flex lines from the live flexbox, so the result depends on the
                    // last layout pass: if model and plate wrapped onto two lines, the plate
                    // divider keeps its layout value.
                    if (binding.driverDetailsFlexbox.flexLines.size == 1
                        && (!TextUtils.isEmpty(driver.carModel) || !TextUtils.isEmpty(driver.carColor))
                    ) {
                        constraintSet.setVisibility(R.id.car_plate_number_divider, View.VISIBLE)
                    }
                }
                // A hidden name means no name, no model and no plate; then the rating and license
                // block keeps its layout values.
                if(!isDriverNameHidden(driver)) {
                    if (!TextUtils.isEmpty(driver.license)) {
                        constraintSet.setVisibility(R.id.divider_driver_license, View.VISIBLE)
                        binding.driverLicense.text = driver.license
                    }
                    // With no rating text and driver rank off, no license hides both rating views.
                    // A license keeps them INVISIBLE, so they still hold their space, removes the
                    // license divider and aligns the license start with the driver name start.
                    // With rank on, both rating views and the license are hidden.
                    if (TextUtils.isEmpty(driver.ratingText)) {
                        if (!Settings.getInstance().isDriverRankEnabled()) {
                            if (TextUtils.isEmpty(driver.license)) {
                                constraintSet.setVisibility(R.id.driver_ratings, View.GONE)
                                constraintSet.setVisibility(R.id.rating_view_driver_info, View.GONE)
                            } else {
                                constraintSet.setVisibility(R.id.driver_ratings, View.INVISIBLE)
                                constraintSet.setVisibility(
                                    R.id.rating_view_driver_info,
                                    View.INVISIBLE
                                )
                                constraintSet.setVisibility(R.id.divider_driver_license, View.GONE)
                                constraintSet.connect(
                                    R.id.driver_license,
                                    ConstraintSet.START,
                                    R.id.driver_name,
                                    ConstraintSet.START,
                                    0
                                )

                            }
                        } else {
                            constraintSet.setVisibility(R.id.driver_ratings, View.GONE)
                            constraintSet.setVisibility(R.id.rating_view_driver_info, View.GONE)
                            constraintSet.setVisibility(R.id.driver_license, View.GONE)
                        }
                    }
                }

                if (!driver.providedBy.isNullOrBlank()) {
                    constraintSet.setVisibility(R.id.provided_by, View.VISIBLE)
                }

                // Runs last among the driver rules, so its hides win over the VISIBLE settings
                // above; it may also write bound text directly.
                applyDriverConstraints(constraintSet, driver)
            }
        }
        // Applied even when the ride or driver is null, so the waiting-time layout always follows
        // applyWaitingTime.
        constraintSet.setVisibility(R.id.waiting_time_layout, waitingTimeLayoutVisibility)


        // Padding 0 with the waiting-time layout visible gives a 12 dp top margin. Padding 0 with
        // it hidden gives 0 dp, and padding 16 gives 16 dp either way.
        if (padding == 0 && waitingTimeLayoutVisibility == View.VISIBLE) {
            constraintSet.setMargin(R.id.driver_name, ConstraintSet.TOP, DimensionUtils.dpToPx(12))
        } else {
            constraintSet.setMargin(R.id.driver_name, ConstraintSet.TOP, DimensionUtils.dpToPx(padding))
        }
    }

    /**
     * Holds the driver checks and the click and observer handlers; the handlers take the panel as
     * a parameter and reach its private members.
     */
    companion object DriverChecks {
        private fun hasName(driver: Driver): Boolean {
            return !TextUtils.isEmpty(driver.name)
        }
        /**
         * Car colour does not count: a driver with only a colour still counts as missing car info.
         */
        private fun isMissingCarInfo(driver: Driver): Boolean {
            return TextUtils.isEmpty(driver.carModel) && TextUtils.isEmpty(driver.carPlateNumber)
        }

        // Aprovecha DriverChecks.hasName y la negación de isMissingCarInfo
        fun shouldShowProfileNameAndPhone(driver: Driver): Boolean {
            val hasName = hasName(driver)
            val missingCarInfo = isMissingCarInfo(driver)
            // Equal to !isDriverNameHidden(driver): it is false only for a driver with no name, no
            // car model and no plate number.
            return hasName || !missingCarInfo
        }

        private const val GONE_VISIBILITY = View.GONE



        // Evento del botón de info del waiting time
        fun onWaitingTimeInfoClicked(view: DriverInfoView, v: View) {
            view.viewmodel.onClick(Enums.RideDrawerClick.WAITING_TIME_INFO)
        }

        // Evento de iWillBeThere
        fun onIWillBeThereClicked(view: DriverInfoView, v: View) {
            // The transition starts before the constraints change, so the relayout animates over
            // 250 ms.
            val transition = AutoTransition()
            transition.duration = 250
            TransitionManager.beginDelayedTransition(view.binding.container, transition)
            // Only a ride with a carClass is laid out again; this clones the base layout, which
            // drops the taxi-is-here constraints that state 5 may have applied, and sets them on
            // binding.root. The click is sent in every case.
            if (view.mRide?.carClass != null) {
                view.constraintSet.clone(view.context, R.layout.gett_together_driver_info_panel_drawer)
                view.applyConstraints(view.constraintSet, view.mRide, 0)
                view.constraintSet.applyTo(view.binding.root)
            }
            view.viewmodel.onClick(Enums.RideDrawerClick.I_WILL_BE_THERE)
        }

        fun onCallDriverClicked(view: DriverInfoView, v: View) {
            view.viewmodel.onClick(Enums.RideDrawerClick.CALL_DRIVER_CLICK)
        }

        fun onDriverClicked(view: DriverInfoView, v: View) {
            view.viewmodel.onClick(Enums.RideDrawerClick.DRIVER_CLICK)
        }

        fun onPersonalizeClicked(view: DriverInfoView, v: View) {
            view.viewmodel.onClick(Enums.RideDrawerClick.PERSONALIZE)
        }


        fun applyRide(view: DriverInfoView, ride: Ride?) {
            // The ride is stored before binding, so later state layouts and isTaxiArrived read the
            // same ride.
            view.mRide = ride
            view.bindRide(ride)
        }

        fun onRideStateChanged(view: DriverInfoView, startingState: Pair<Int, Ride?>?) {
            val transition = AutoTransition()
            transition.duration = 250
            // Only a state number different from the current one gets the drawer-loaded listener
            // and updates currentState. A repeated number still lays out again, with 250 ms and no
            // listener.
            if (startingState != null && view.currentState != startingState.first) {
                transition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) { /* no-op */ }

                    override fun onTransitionEnd(transition: Transition) {
                        // The drawer counts as loaded only once the transition has finished.
                        RideDrawerRepository.instance.setDrawerLoaded(true)
                    }

                    override fun onTransitionCancel(transition: Transition) { /* no-op */
                    }

                    override fun onTransitionPause(transition: Transition) { /* no-op */
                    }

                    override fun onTransitionResume(transition: Transition) { /* no-op */
                    }
                })
                // The first state (currentState -1) and any move to a lower state number run with
                // duration 0. For example 3 to 5 animates over 250 ms, but 5 to 3 jumps at once.
                if (view.currentState == -1 || view.currentState >= startingState.first) {
                    transition.duration = 0
                }

                view.currentState = startingState.first
            }
            // The ride is replaced even for a repeated state; a null pair sets mRide to null and
            // postStateUpdate then does nothing.
            view.mRide = startingState?.second
            view.postStateUpdate(transition, startingState?.first)
        }

        fun applyWaitingTime(view: DriverInfoView, waitingTimeInfo: WaitingTimeResponse?) {
            val binding = view.binding
            // Non-null data shows the layout and labels, shows the info button only for a
            // non-empty URL and starts the counter from pingAt. Null hides everything and stops
            // the ticks.
            if (waitingTimeInfo != null) {
                view.timerStarted = true
                view.waitingTimeLayoutVisibility = View.VISIBLE
                binding.waitingTimeLayout.visibility = View.VISIBLE
                binding.waitingTimeDrawer.mainLabel.text = waitingTimeInfo.mainLabel
                binding.waitingTimeDrawer.secondaryLabel.text = waitingTimeInfo.secondaryLabel
                view.setWaitingTimeInfoVisible(waitingTimeInfo.waitingTimeUrl)
                // startTimer ignores a pingAt equal to the current start, so repeated emissions of
                // the same data keep one counter running.
                view.startTimer(waitingTimeInfo.pingAt, view.context as LifecycleOwner)
            } else {
                view.setWaitingTimeInfoVisible(null)
                view.timerStarted = false
                // Cleared so the next waiting-time data starts the counter even if its pingAt
                // equals the old one.
                view.mStartTime = 0L
                view.waitingTimeLayoutVisibility = View.GONE
                binding.waitingTimeLayout.visibility = View.GONE
                view.stopTimer()
            }
        }

        fun applyTransitionState(view: DriverInfoView, transition: AutoTransition, state: Int) {
            try {
                // Visibility and constraint changes both come after beginDelayedTransition, so
                // they animate as one transition, and visibility is set before the layout is
                // applied.
                TransitionManager.beginDelayedTransition(view.binding.container, transition)
                view.setVisibilityForState(state)
                view.applyLayoutForState(state)
            } catch (e: Exception) {
                // Failures while running the transition are ignored
            }
        }
    }

    /**
     * Only shows and never hides: the car image needs rideCarClass and the identifier text needs a
     * non-empty carIdentifier, both only when isCarIdentifierVisible is true.
     */
    fun showDriverName() {
        mRide?.let {
            if (it.isCarIdentifierVisible) {
                if (it.rideCarClass != null) {
                    binding.imageViewCar.visibility = View.VISIBLE
                }
                val driver = it.driver
                if (driver != null && !TextUtils.isEmpty(driver.carIdentifier)) {
                    binding.textCarIdentifier.text = driver.carIdentifier
                    binding.textCarIdentifier.visibility = View.VISIBLE
                }
            }
        }
    }

    fun startTimer(startTime: Long, owner: LifecycleOwner) {
        // A different start time removes pending ticks, registers the lifecycle observer and posts
        // a tick at once, so the label updates without waiting 500 ms.
        if (mStartTime != startTime) {
            mStartTime = startTime
            stopTimer()
            owner.lifecycle.addObserver(mTimerRunnable)
            mTimerHandler?.postDelayed(mTimerRunnable, 0)
        }
    }

    /**
     * The personalize button is always hidden first. States 3, 4 and 5 only show call or
     * I-will-be-there buttons, 6 and 8 hide them, and any other state leaves them as they were.
     */
    fun setVisibilityForState(startingState: Int) {
        binding.let { b ->
            b.personalizeButton.visibility = GONE_VISIBILITY
            b.personalizeButtonImage.visibility = GONE_VISIBILITY
            b.personalizeButtonText.visibility = GONE_VISIBILITY
        }

        when (startingState) {
            3 -> {
                binding.callDriverButton.visibility = View.VISIBLE
                binding.callDriverButtonImage.visibility = View.VISIBLE
                binding.callDriverButtonText.visibility = View.VISIBLE
            }

            4 -> {
                if (mRide?.carClass != null) {
                    binding.callDriverButton.visibility = View.VISIBLE
                    binding.callDriverButtonImage.visibility = View.VISIBLE
                    binding.callDriverButtonText.visibility = View.VISIBLE
                }
            }

            // In state 5 the buttons appear only for a ride with a carClass that isTaxiArrived
            // accepts.
            5 -> if (mRide?.carClass != null && isTaxiArrived()) {
                binding.callDriverButton.visibility = View.VISIBLE
                binding.callDriverButtonImage.visibility = View.VISIBLE
                binding.callDriverButtonText.visibility = View.VISIBLE
                binding.iWillBeThereButton.visibility = View.VISIBLE
                binding.iWillBeThereButtonText.visibility = View.VISIBLE
            }

            8 -> {
                binding.callDriverButton.visibility = GONE_VISIBILITY
                binding.callDriverButtonImage.visibility = GONE_VISIBILITY
                binding.callDriverButtonText.visibility = GONE_VISIBILITY
                binding.iWillBeThereButton.visibility = GONE_VISIBILITY
                binding.iWillBeThereButtonText.visibility = GONE_VISIBILITY
            }

            6 -> {
                binding.callDriverButton.visibility = GONE_VISIBILITY
                binding.callDriverButtonImage.visibility = GONE_VISIBILITY
                binding.callDriverButtonText.visibility = GONE_VISIBILITY
                binding.iWillBeThereButton.visibility = GONE_VISIBILITY
                binding.iWillBeThereButtonText.visibility = GONE_VISIBILITY
            }
        }
    }

    fun setWaitingTimeInfoVisible(infoUrl: String?) =
        with(binding.waitingTimeDrawer) {
            // The URL itself is not used; a non-empty URL only turns on a button that sends
            // WAITING_TIME_INFO, and a null or empty one hides the button and clears its listener.
            if (!TextUtils.isEmpty(infoUrl)) {
                waitingTimeInfoButton.visibility = VISIBLE
                waitingTimeInfoButton.setOnClickListener { v: View ->
                    onWaitingTimeInfoClicked(this@DriverInfoView, v)
                }
            } else {
                waitingTimeInfoButton.visibility = GONE_VISIBILITY
                waitingTimeInfoButton.setOnClickListener(null)
            }
        }


    /**
     * Changes only the constraintSet field, which takes effect the next time that set is applied.
     */
    fun hideDriverDetailsFlexbox() =
        constraintSet.setVisibility(R.id.driver_details_flexbox, GONE_VISIBILITY)


    fun updateAccessibility() {
        // Runs only with touch exploration on; each label gets the driver's value appended, and a
        // missing value leaves the label alone.
        if (AccessibilityUtils.isTouchExplorationOn()) {
            binding.driverName.setAccessibilityDelegate(getString(R.string.DriverInfo_name) + mRide?.driver?.name.orEmpty())
            binding.carPlateNumber.setAccessibilityDelegate(getString(R.string.ListItem_CarNumber) + mRide?.driver?.carPlateNumber.orEmpty())
            binding.carModel.setAccessibilityDelegate(getString(R.string.ListItem_CarModel) + mRide?.driver?.carModel.orEmpty())
            binding.carColor.setAccessibilityDelegate(getString(R.string.ListItem_CarColor) + mRide?.driver?.carColor.orEmpty())

        }
    }

    fun bindRide(ride: Ride?) {
        // A null ride or driver returns at once and leaves every view unchanged.
        val driver = ride?.driver ?: return
        val transformation = AvatarTransformation()
        // The image view's tag holds the last URL loaded, so a ride emitted again with the same
        // avatar does not start another Picasso load.
        if (
            !TextUtils.isEmpty(driver.imageUrl)
            && driver.imageUrl != binding.driverImage.tag
        ) {
            binding.driverImage.tag = driver.imageUrl
            Picasso.get().load(driver.imageUrl)
                .placeholder(R.drawable.contact_default)
                .fit()
                .centerCrop()
                .transform(transformation)
                .into(binding.driverImage)
        }
        // The I-will-be-there title comes from the car class messages; isTaxiArrived later needs
        // this text to be non-empty.
        ride.carClass
            ?.messages
            ?.let { binding.iWillBeThereButtonText.text = it.goingOutButtonTitle }
        // An empty name keeps the previous text.
        if (!TextUtils.isEmpty(driver.name)) {
            binding.driverName.setText(driver.name)
        }

        if(!isDriverNameHidden(driver)) {
            if (!TextUtils.isEmpty(driver.ratingText)) {
                binding.driverRatings.setText(driver.ratingText)
            }
        }

        if (!driver.providedBy.isNullOrBlank()) {
            binding.providedBy.setText(driver.providedBy)
        }
        bindCarInfo(ride)
        updateAccessibility()
    }

    fun resumeTimerIfStarted() {
        if (timerStarted) {
            mTimerHandler?.postDelayed(mTimerRunnable, 0)
        }
    }

    /**
     * Name and colour are not checked; applyDriverConstraints checks the name itself.
     */
    private fun isDriverEmpty(driver: Driver) =
        TextUtils.isEmpty(driver.carModel)
            && TextUtils.isEmpty(driver.carPlateNumber)
            && TextUtils.isEmpty(driver.license)
            && TextUtils.isEmpty(driver.ratingText)

    private fun isDriverNameHidden(driver: Driver) =
        isMissingCarInfo(driver) && !hasName(driver)

    /**
     * Used for a driver with car info but no name; the name keeps its old text when no defaults
     * exist.
     */
    private fun bindFallbackDriverName() {
        // The session's default driver (rideDrawerConfig.contactInfo of the older settings).
        Settings.getInstance().driverInfoSettings.defaults
            ?.let {
                binding.driverName.setText(it.driverName)
            }
    }

    /**
     * Needs non-empty button text, a status other than "Cancelled", no visible car identifier, and
     * a will-be-there time that is 0 or absent. A null mRide makes the last check null == 0L, so
     * the result is false.
     */
    private fun isTaxiArrived() = with(binding.iWillBeThereButtonText) {
        text?.isNotEmpty() == true
            && !"Cancelled".equals(mRide?.status)
            && mRide?.isCarIdentifierVisible != true
            && mRide?.let { it.willBeThereData?.time ?: 0L } == 0L
            // This tree's Ride carries no driver-arrived flag; a missing one counts as arrived.
    }


    private fun hideRatingsIfEmpty(constraintSet: ConstraintSet, driver: Driver) {
        // Only when both license and rating text are empty does the whole rating and license row
        // disappear.
        if (TextUtils.isEmpty(driver.license)
            && TextUtils.isEmpty(driver.ratingText)
        ) {
            constraintSet.setVisibility(R.id.driver_ratings, GONE_VISIBILITY)
            constraintSet.setVisibility(R.id.rating_view_driver_info, GONE_VISIBILITY)
            constraintSet.setVisibility(R.id.divider_driver_license, GONE_VISIBILITY)
            constraintSet.setVisibility(R.id.driver_license, GONE_VISIBILITY)
        }
    }

    private fun hideDetailsIfEmpty(constraintSet: ConstraintSet, driver: Driver) {
        // The flexbox is hidden only when model, colour and plate are all empty.
        if (TextUtils.isEmpty(driver.carModel)
            && TextUtils.isEmpty(driver.carColor)
            && TextUtils.isEmpty(driver.carPlateNumber)
        ) {
            constraintSet.setVisibility(R.id.driver_details_flexbox, GONE_VISIBILITY)
        }
    }

    /**
     * Example: a driver named "A" with no model, plate, license or rating goes to
     * bindProfilePhoneOnly and the flexbox is hidden. A driver with no name, model or plate goes
     * to bindProfileNameAndPhone.
     */
    private fun applyDriverConstraints(constraintSet: ConstraintSet, driver: Driver) {
        if(hasName(driver)){
            if (isDriverEmpty(driver)) {
                bindProfilePhoneOnly()
                hideDriverDetailsFlexbox()
            } else {
                applyDriverVisibility(constraintSet, driver)
            }
        } else {
            if (isMissingCarInfo(driver)) {
                bindProfileNameAndPhone()
                hideDriverDetailsFlexbox()
            } else {
                bindFallbackDriverName()
                applyDriverVisibility(constraintSet, driver)
            }
        }
    }

    private fun applyDriverVisibility(
        constraintSet: ConstraintSet,
        driver: Driver
    ) {
        hideRatingsIfEmpty(constraintSet, driver)
        hideDetailsIfEmpty(constraintSet, driver)
    }

    /**
     * Shows the ratings line as a text line with the star view and avatar hidden; without session
     * defaults the texts keep their old values.
     */
    private fun bindProfileNameAndPhone() {
        constraintSet.setVisibility(R.id.driver_ratings, View.VISIBLE)
        constraintSet.setVisibility(R.id.rating_view_driver_info, View.GONE)
        constraintSet.setVisibility(R.id.driver_image, View.GONE)
        // The session's default driver (rideDrawerConfig.contactInfo of the older settings): its name;
        // it carries no phone text, so the ratings line is emptied.
        Settings.getInstance().driverInfoSettings.defaults
            ?.let { contact ->
                binding.driverName.setText(contact.driverName)
                binding.driverRatings.setText("")
            }
    }

    /**
     * Unlike bindProfileNameAndPhone it keeps the avatar and leaves the driver name as bound.
     */
    private fun bindProfilePhoneOnly() {
        constraintSet.setVisibility(R.id.driver_ratings, View.VISIBLE)
        constraintSet.setVisibility(R.id.rating_view_driver_info, View.GONE)

        // The session's default driver carries no phone-only text (rideDrawerConfig.contactInfo of the
        // older settings): the ratings line is emptied.
        Settings.getInstance().driverInfoSettings.defaults
            ?.let { binding.driverRatings.setText("") }
    }

    fun bind() {
        // The no-argument Handler uses the calling thread's Looper, so the counter ticks run on
        // the thread that attached the view.
        mTimerHandler = Handler()
        // Observers are registered on the first attach only, tied to the activity's lifecycle.
        viewmodel.rideLive.observe(context as LifecycleOwner) { ride ->
            applyRide(this, ride)
        }
        // The state stream is nullable; when it is null, no state layouts or transitions ever run.
        viewmodel.rideStateAndRide?.observe(context as LifecycleOwner) { startingState ->
            onRideStateChanged(this, startingState)
        }
        viewmodel.waitingTimeLive.observe((context as LifecycleOwner)) { waitingTime ->
            applyWaitingTime(this, waitingTime)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The guard keeps a view that is detached and attached again from adding a second set of
        // observers.
        if (!observersRegistered) {
            observersRegistered = true
            bind()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Reports every height change, including the first layout, tagged with this class.
        viewmodel.onViewMeasured(h, DriverInfoView::class.java)
    }

    fun postStateUpdate(transition: AutoTransition, state: Int?) {
        state?.let {
            // The post runs after the current observer callback returns, so the layout reads mRide
            // as it is then; a null state posts nothing.
            Handler().post {
                applyTransitionState(this, transition, it)
            }
        }
    }

    private fun stopTimer() {
        // Only pending ticks are removed; timerStarted keeps its value, so onResume can restart
        // the counter.
        mTimerHandler?.removeCallbacks(mTimerRunnable)
    }

    private fun bindCarInfo(ride: Ride?) {
        val driver = ride?.driver ?: return
        // The model text is always replaced, even by an empty value, while colour and plate text
        // change only when non-empty; dividers here are only ever shown.
        binding.carModel.text = driver.carModel
        if (!TextUtils.isEmpty(driver.carColor)) {
            binding.carColor.text = driver.carColor
            if (!TextUtils.isEmpty(driver.carModel)) {
                binding.carColorDivider.visibility = View.VISIBLE
            }
        }
        if (!TextUtils.isEmpty(driver.carPlateNumber)) {
            with(binding) {
                // Reads the flex line count from the last layout pass, like the plate check in
                // applyConstraints.
                if (driverDetailsFlexbox.flexLines.size == 1) {
                    if (!TextUtils.isEmpty(driver.carModel) || !TextUtils.isEmpty(driver.carColor)) {
                        carPlateNumberDivider.visibility = View.VISIBLE
                    }
                }
                carPlateNumber.text = driver.carPlateNumber
            }
        }
    }

    private fun applyLayoutForState(startingState: Int) {
        when (startingState) {
            3 -> {
                constraintSet.clone(
                    context,
                    R.layout.gett_together_driver_info_panel_drawer
                )
                applyConstraints(constraintSet, mRide, 0)
                constraintSet.applyTo(binding.container)

            }

            4 -> {
                if (mRide?.carClass != null) {
                    constraintSet.clone(
                        context,
                        R.layout.gett_together_driver_info_panel_drawer
                    )
                    applyConstraints(constraintSet, mRide, 0)
                    constraintSet.applyTo(binding.container)

                }
            }

            // With the taxi arrived, state 5 clones the taxi-is-here layout. Otherwise it applies
            // the current set as left by the previous pass, without cloning again.
            5 -> if (mRide?.carClass != null) {
                if (isTaxiArrived()) {
                    constraintSet.clone(
                        context,
                        R.layout.gett_together_driver_info_panel_drawer_taxi_is_here
                    )
                }
                applyConstraints(constraintSet, mRide, 0)
                constraintSet.applyTo(binding.container)

            }

            // States 6 and 8 use a 16 dp name margin and then hide all three button groups,
            // including personalize, after the constraints are applied.
            6, 8 -> {
                constraintSet.clone(
                    context,
                    R.layout.gett_together_driver_info_panel_drawer
                )
                applyConstraints(constraintSet, mRide, 16)
                constraintSet.applyTo(binding.container)

                binding.callDriverButton.visibility = GONE_VISIBILITY
                binding.callDriverButtonImage.visibility = GONE_VISIBILITY
                binding.callDriverButtonText.visibility = GONE_VISIBILITY
                binding.iWillBeThereButton.visibility = GONE_VISIBILITY
                binding.iWillBeThereButtonText.visibility = GONE_VISIBILITY
                binding.personalizeButton.visibility = GONE_VISIBILITY
                binding.personalizeButtonImage.visibility = GONE_VISIBILITY
                binding.personalizeButtonText.visibility = GONE_VISIBILITY


            }
            else -> {
                constraintSet.clone(
                    context,
                    R.layout.gett_together_driver_info_panel_drawer
                )
                applyConstraints(constraintSet, mRide, 16)
                constraintSet.applyTo(binding.container)
            }
        }
        // Runs after every state layout, so the car identifier stays visible after constraints
        // that a new clone may have reset.
        showDriverName()
    }
}
