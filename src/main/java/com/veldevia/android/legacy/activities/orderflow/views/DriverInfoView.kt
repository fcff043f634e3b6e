package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.veldevia.android.R
import com.veldevia.android.databinding.DriverInfoPanelDrawerBinding
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerViewModel
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityText
import com.squareup.picasso.Picasso
import java.util.Locale
import unnamed.DialogHelper
import unnamed.PicassoCircleTransform as ImageTransform
import unnamed.TimeUtils
import unnamed.RideDrawerRepository
import unnamed.ViewModelLocator
import kotlin.text.contains
import kotlin.text.isBlank

/**
 * Class that represents Driver Info view
 *
 * @param context [Context]
 */
class DriverInfoView(context: Context) : FrameLayout(context) {

    /**
     * Current [com.veldevia.android.legacy.model.Ride]
     */
    var mRide : Ride? = Ride()

    /**
     * Instance of [DriverInfoPanelDrawerBinding]
     */
    private val binding: DriverInfoPanelDrawerBinding

    /**
     * Current [RideDrawerViewModel]
     */
    var viewmodel: RideDrawerViewModel

    /**
     * Animation duration for transitions
     */
    val ANIMATION_DURATION: Long = 250

    /**
     * Last ride state seen from rideStateAndRide; -1 means no state has arrived yet, which makes
     * the first transition instant.
     */
    var currentState : Int = -1
    /**
     * Kept here because every clone of a layout resets the waiting-time view to its XML
     * visibility; applyVisibility copies this value back into each new set.
     */
    var waitingTimeLayoutVisibility : Int = View.GONE

    /**
     * Cloned from a layout in init, so it holds a baseline before any state arrives; later clones
     * replace all of its constraints.
     */
    val constraintSet = ConstraintSet()

    private val timerRunnable: TimerRunnable = TimerRunnable()

    /**
     * Stays null until observeViewModel runs, so start, stop and resume calls made earlier do
     * nothing.
     */
    var mTimerHandler: Handler? = null

    /**
     * Start of the waiting period as given by the view model's pingAt; 0 means no timer, so that a
     * later waiting time with any non-zero start restarts it.
     */
    var mStartTime: Long = 0
    /**
     * Read only by resumeTimer, so a resume after a pause restarts ticking only while a waiting
     * time is shown.
     */
    var timerStarted = false

    private var observersRegistered = false

    /**
     * Both the tick and the lifecycle observer that pauses and resumes it, so one object can be
     * posted and removed by identity.
     */
    private inner class TimerRunnable : Runnable, LifecycleObserver {

        override fun run() {

            // Elapsed time is measured against the server-adjusted clock rather than the device
            // clock, using the offset kept in Settings.
            val millis = TimeUtils.toMillis(Settings.getInstance().serverTimeOffset) - mStartTime

            // Example: 125400 ms elapsed gives 125 s, shown as 02:05; the remainder under a second
            // is dropped.
            val seconds = (millis / 1000).toInt()
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60

            binding.waitingTimeDrawer.timerText.text = String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds)

            // Reposts itself every 500 ms, so the seconds display lags by at most half a second;
            // the loop ends only when stopTimer removes the callback.
            mTimerHandler?.postDelayed(this, 500)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun timerOnPause() {
            stopTimer()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun timerOnResume() {
            resumeTimer()
        }
    }

    /**
     * Init block
     * Inflate [binding] inside viewGroup
     * Set listeners and button texts
     */
    init {

        // Inflated with this view as parent and attached, so the card's views live directly inside
        // this FrameLayout.
        binding = DriverInfoPanelDrawerBinding.inflate(LayoutInflater.from(context), this, true)
        constraintSet.clone(context, R.layout.driver_info_panel_drawer)

        binding.root.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The context must be a FragmentActivity here, and a LifecycleOwner in observeViewModel;
        // any other context fails with a ClassCastException.
        viewmodel = ViewModelLocator.get(context as FragmentActivity, RideDrawerViewModel::class.java)
        binding.iWillBeThereButton.setBackgroundResource(R.drawable.driver_info_button_yellow_nof)

        binding.callDriverButton.setOnClickListener { viewmodel.onDrawerClick(Enums.RideDrawerClick.CALL_DRIVER_CLICK) }

        binding.driverImage.setOnClickListener { viewmodel.onDrawerClick(Enums.RideDrawerClick.DRIVER_CLICK) }

        binding.iWillBeThereButton.setOnClickListener {

            // The transition is started before the constraints change, so the layout change that
            // follows is animated over 250 ms.
            val transition: TransitionSet = AutoTransition()
            transition.duration = ANIMATION_DURATION
            TransitionManager.beginDelayedTransition(binding.contentLayout, transition)

            val division = mRide?.rideCarClass
            if (division != null) {

                // A null isPersonalizable counts as personalizable; the same default is used in
                // every check in this class.
                if (division.isPersonalizationSupported && (mRide?.isPersonalizable ?: true)) {
                    constraintSet.clone(
                        context,
                        R.layout.driver_info_panel_drawer_personalize
                    )
                } else {
                    constraintSet.clone(context, R.layout.driver_info_panel_drawer)
                }

                // Margin 0 lets applyVisibility give the driver name a 12 dp top margin if the
                // waiting-time row is showing.
                applyVisibility(constraintSet, mRide, 0)

                constraintSet.applyTo(binding.root)
            }

            // The click reaches the view model even when the ride has no car class and the layout
            // is left unchanged.
            viewmodel.onDrawerClick(Enums.RideDrawerClick.I_WILL_BE_THERE)
        }

        binding.personalizeButton.setOnClickListener { viewmodel.onDrawerClick(Enums.RideDrawerClick.PERSONALIZE) }

        // This tree's settings keep no driver-row button texts (config.driverInfoButtons of the older
        // settings): the layout's button texts stay.
        val callText: String? = null
        val personalizeText: String? = null
        if (callText != null && personalizeText != null) {
            binding.callDriverButtonText.text = callText
            binding.personalizeButtonText.text = personalizeText
        }

        // Clears any listener on the waiting-time row.
        binding.waitingTimeLayout.setOnClickListener(null)
    }

    /**
     * Check if areActionButtonsVisible
     */
    private fun areActionButtonsVisible() : Boolean {
        // Returns true only when all six conditions hold: the button text is non-empty, the status
        // does not contain "Cancelled", the car identifier is hidden, there is no will-be-there
        // time, and the ride is personalizable and allows actions.
        val textEmpty = TextUtils.isEmpty(binding.iWillBeThereButtonText.text)
        val contains = mRide?.status?.contains("Cancelled") == true
        val isCarIdentifierVisible = mRide?.isCarIdentifierVisible ?: false
        // A non-zero will-be-there time hides the buttons; with no ride the let yields null, which
        // is not 0L, so this is true as well.
        val hasActionTime = mRide?.let { it.willBeThereData?.time ?: 0L } != 0.toLong()
        val isPersonalizable = mRide?.isPersonalizable ?: true
        val isActionAllowed = mRide?.isActionAllowed ?: true

        return !textEmpty && !contains && !isCarIdentifierVisible && !hasActionTime && isPersonalizable && isActionAllowed
    }

    /**
     * Observer view Model a set view to its observables
     */
    private fun observeViewModel() {
        // Made before the observers, which may deliver a waiting time at once and start the timer.
        mTimerHandler = Handler()
        // Each ride emission replaces mRide before bindRide, so the fields and the layout code
        // read the same ride.
        viewmodel.ride.observe(context as LifecycleOwner, { ride -> this.mRide = ride; bindRide(ride) })

        viewmodel.rideStateAndRide?.observe(context as LifecycleOwner, { stateAndRide ->
            val transition = AutoTransition()
            transition.duration = ANIMATION_DURATION

            stateAndRide?.let {
                val newState = it.first
                // The listener and the duration rule are set only when the state number changes; a
                // repeat of the same state animates with the full duration and no listener.
                if (currentState != newState) {
                    transition.addListener(object : Transition.TransitionListener {
                        override fun onTransitionEnd(transition: Transition) {
                            // The repository hears the drawer is loaded only when a state-change
                            // transition ends.
                            RideDrawerRepository.instance.setDrawerLoaded(true)
                        }

                        override fun onTransitionResume(transition: Transition) {}
                        override fun onTransitionPause(transition: Transition) {}
                        override fun onTransitionCancel(transition: Transition) {}
                        override fun onTransitionStart(transition: Transition) {}
                    })

                    // Only forward moves animate: the first state, and any move to a lower number
                    // such as 5 to 4, change at once with duration 0, while 3 to 5 runs for 250
                    // ms.
                    if(currentState == -1 || currentState >= newState)
                        transition.duration = 0

                    currentState = newState
                }
            }

            // The ride from this pair replaces mRide even when it is null, before the posted
            // layout work reads it.
            this.mRide = stateAndRide?.second

            animateToState(transition,
                stateAndRide?.first
            )
        })

        viewmodel.waitingTime.observe(context as LifecycleOwner, {
            if(it != null) {
                // Set before startTimer so that a lifecycle resume during the wait restarts the
                // ticks.
                timerStarted = true
                waitingTimeLayoutVisibility = View.VISIBLE
                binding.waitingTimeLayout.visibility = View.VISIBLE

                binding.waitingTimeDrawer.titleText.text = it.mainLabel
                binding.waitingTimeDrawer.subtitleText.text = it.secondaryLabel
                setWaitingTimeInfo(it.waitingTimeUrl)
                // startTimer ignores a pingAt equal to the current start, so repeated emissions of
                // the same waiting time do not restart the count.
                startTimer(it.pingAt, context as LifecycleOwner)
            } else {
                setWaitingTimeInfo(null)
                timerStarted = false
                // Reset to 0 so that the next waiting time, whatever its start, passes the
                // equality check in startTimer.
                mStartTime = 0
                waitingTimeLayoutVisibility = View.GONE
                binding.waitingTimeLayout.visibility = View.GONE
                stopTimer()
            }
        })
    }

    fun startTimer(startTime: Long, lifecycleOwner: LifecycleOwner) {
        // Skipping an unchanged start keeps the running ticks as they are.
        if (this.mStartTime == startTime) return

        this.mStartTime = startTime

        // Removes any pending tick first, so only one tick loop runs after the fresh post below.
        stopTimer()
        lifecycleOwner.lifecycle.addObserver(timerRunnable)
        // Delay 0 posts the first tick to the next pass of the looper, so the display updates at
        // once rather than after 500 ms.
        mTimerHandler?.postDelayed(timerRunnable, 0)
    }

    fun stopTimer() {
        mTimerHandler?.removeCallbacks(timerRunnable)
    }

    fun resumeTimer() {
        // Only restarts ticking when a waiting time is active; the lifecycle resume calls this
        // even when no timer was ever started.
        if(timerStarted) {
            mTimerHandler?.postDelayed(timerRunnable, 0)
        }
    }

    /**
     * Adapt Driver Info View visibilities according to state in order to update UI
     */
    private fun updateVisibilityForState(state: Int) {

        // The cases only show views, except states 6 and 8, which hide all three buttons; any
        // other state leaves visibilities as they were.
        when (state) {
            3 -> {

                binding.callDriverButton.visibility = View.VISIBLE
                binding.callDriverButtonImage.visibility = View.VISIBLE
                binding.callDriverButtonText.visibility = View.VISIBLE

                mRide?.rideCarClass?.let {
                    if (it.isPersonalizationSupported) {
                        if (mRide?.isPersonalizable ?: true) {
                            binding.personalizeButton.visibility = View.VISIBLE
                            binding.personalizeButtonImage.visibility = View.VISIBLE
                            binding.personalizeButtonText.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Unlike state 3, the call button is shown here only when the ride has a car class.
            4 -> {

                mRide?.rideCarClass?.let {
                    binding.callDriverButton.visibility = View.VISIBLE
                    binding.callDriverButtonImage.visibility = View.VISIBLE
                    binding.callDriverButtonText.visibility = View.VISIBLE

                    if (it.isPersonalizationSupported) {
                        if (mRide?.isPersonalizable ?: true) {
                            binding.personalizeButton.visibility = View.VISIBLE
                            binding.personalizeButtonImage.visibility = View.VISIBLE
                            binding.personalizeButtonText.visibility = View.VISIBLE
                        }
                    }
                }
            }

            5 -> {

                mRide?.rideCarClass?.let {

                    if(!areActionButtonsVisible()){
                        if(it.isPersonalizationSupported && (mRide?.isPersonalizable ?: true)){
                            binding.personalizeButton.visibility           = View.VISIBLE
                            binding.personalizeButtonImage.visibility      = View.VISIBLE
                            binding.personalizeButtonText.visibility       = View.VISIBLE
                            binding.iWillBeThereButton.visibility          = View.GONE
                            binding.iWillBeThereButtonText.visibility      = View.GONE
                        }

                    } else {
                        binding.callDriverButton.visibility = View.VISIBLE
                        binding.callDriverButtonImage.visibility = View.VISIBLE
                        binding.callDriverButtonText.visibility = View.VISIBLE
                        binding.iWillBeThereButton.visibility = View.VISIBLE
                        binding.iWillBeThereButtonText.visibility = View.VISIBLE

                        if (it.isPersonalizationSupported) {
                            if (mRide?.isPersonalizable ?: true) {
                                binding.personalizeButton.visibility = View.VISIBLE
                                binding.personalizeButtonImage.visibility = View.VISIBLE
                                binding.personalizeButtonText.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }

            6,
            8 -> {

                binding.callDriverButton.visibility = View.GONE
                binding.callDriverButtonImage.visibility = View.GONE
                binding.callDriverButtonText.visibility = View.GONE
                binding.iWillBeThereButton.visibility = View.GONE
                binding.iWillBeThereButtonText.visibility = View.GONE
                binding.personalizeButton.visibility = View.GONE
                binding.personalizeButtonImage.visibility = View.GONE
                binding.personalizeButtonText.visibility = View.GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are registered on the first attach only and are bound to the activity's
        // lifecycle.
        if (!observersRegistered) {
            observersRegistered = true
            // A second attach would otherwise register a second set of observers on the same
            // lifecycle.
            observeViewModel()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        // Each size change reports the new height to the view model, keyed by this class.
        viewmodel.onViewMeasure(h, DriverInfoView::class.java)
    }

    fun setWaitingTimeInfo(info: String?) {
        // The info button is shown only for a non-empty waiting-time URL; the click carries no
        // URL, only the click type.
        if (!TextUtils.isEmpty(info)) {
            binding.waitingTimeDrawer.infoButton.visibility = View.VISIBLE
            binding.waitingTimeDrawer.infoButton.setOnClickListener {
                viewmodel.onDrawerClick(Enums.RideDrawerClick.WAITING_TIME_INFO)
            }
        } else {
            binding.waitingTimeDrawer.infoButton.visibility = View.GONE
            binding.waitingTimeDrawer.infoButton.setOnClickListener(null)
        }
    }

    /**
     * Perform transition for state changes
     */
    fun animateToState(transition: AutoTransition, state : Int?) {

        // A null state leaves the layout untouched, although mRide has already been replaced.
        state?.let { targetState ->

            Handler().post {
                try {
                    // Posted to a new Handler on the current thread's looper, so the visibility
                    // and constraint changes run after the current pass, inside one delayed
                    // transition.
                    TransitionManager.beginDelayedTransition(binding.contentLayout, transition)
                    // Visibilities are set before the ConstraintSet is applied, which matters for
                    // states 6 and 8 where updateLayoutForState sets them again after applyTo.
                    updateVisibilityForState(targetState)
                    updateLayoutForState(targetState)

                } catch (e: Exception) {
                    // Exception ignored
                }
            }
        }
    }

    /**
     * Update Driver Info View using a [ride] object
     */
    fun bindRide(ride: Ride?) {

        val binding = this.binding

        ride?.let {
            // Nothing is bound when the ride has no driver, so the previous driver's texts stay on
            // screen.
            it.driver?.let { driver ->

                val transformation = ImageTransform()

                // The URL is stored in the image view's tag, so a ride update with the same photo
                // does not reload it.
                if (!TextUtils.isEmpty(driver.imageUrl) && driver.imageUrl != binding.driverImage.tag) {
                    binding.driverImage.tag = driver.imageUrl
                    Picasso.get()
                        .load(driver.imageUrl)
                        .placeholder(R.drawable.contact_default)
                        .fit()
                        .centerCrop()
                        .transform(transformation)
                        .into(binding.driverImage)
                }

                it.rideCarClass?.messages?.let { display ->
                    binding.iWillBeThereButtonText.text = display.goingOutButtonTitle
                }

                // Texts are only written when non-empty, so a missing name or rating keeps the
                // earlier value rather than clearing it.
                if (!TextUtils.isEmpty(driver.name)) {
                    binding.driverName.text = driver.name
                }

                // An anonymous driver, one with no name and no car model or plate, never gets a
                // rating text.
                if (!TextUtils.isEmpty(driver.ratingText) && !isAnonymousDriver(driver)) {
                    binding.driverRatings.text = driver.ratingText
                }

                if (driver.providedBy != null && !driver.providedBy.isBlank() ) {
                    binding.providedBy.text = driver.providedBy
                }

                bindDriverDetails(it)
                updateAccessibilityText()
            }
        }
    }

    /**
     * Check if the driver is anonymous, based on Car and Driver Information
     *
     * @param driver the ride's driver
     */
    private fun isAnonymousDriver(driver: Driver): Boolean {
        // True only when the driver has no name and neither a car model nor a plate number.
        return isCarless(driver) && hasName(driver).not()
    }

    /**
     * Update DriverInfoView with corresponding driver details
     */
    private fun bindDriverDetails(ride: Ride) = with(binding) {

        // The model text is always written, even when empty; colour and plate are written only
        // when present.
        ride.driver?.let { driverDetails ->

            carModel.text = driverDetails.carModel

            if(!TextUtils.isEmpty(driverDetails.carColor)){
                carColor.text = driverDetails.carColor

                // The divider between colour and model is only ever made visible here, never
                // hidden again.
                if (!TextUtils.isEmpty(driverDetails.carModel)) carColorDivider.setVisibility(View.VISIBLE)
            }

            if(!TextUtils.isEmpty(driverDetails.carPlateNumber)){

                // The plate divider is shown only while the details flexbox lays out on one line
                // as of its last layout, and only if a model or colour precedes the plate.
                if (driverDetails.carPlateNumber.isNullOrEmpty().not() && (binding.driverDetailsFlexbox.flexLines.size == 1)) {

                    if(!driverDetails.carModel.isNullOrEmpty() || !driverDetails.carColor.isNullOrEmpty())
                        carPlateNumberDivider.setVisibility(View.VISIBLE)
                }

                carPlateNumber.text = driverDetails.carPlateNumber
            }
        }
    }

    /**
     * Adapt Driver Info View layout for states
     */
    private fun updateLayoutForState(state: Int) {
        // Each branch clones a layout and then reapplies the per-driver visibilities, because a
        // clone resets every constraint and visibility to the XML values.
        when (state) {
            3 -> {
                // State 3 always starts from the default layout, then switches to the personalize
                // layout when it applies.
                constraintSet.clone(context, R.layout.driver_info_panel_drawer)

                mRide?.rideCarClass?.let {
                    if (it.isPersonalizationSupported) {
                        if (mRide?.isPersonalizable ?: true) {
                            constraintSet.clone(
                                context,
                                R.layout.driver_info_panel_drawer_personalize
                            )
                        }
                    }
                }

                applyVisibility(constraintSet, mRide, 0)
                constraintSet.applyTo(binding.contentLayout)
            }

            5 -> {

                // States 4 and 5 change nothing at all when the ride has no car class.
                mRide?.rideCarClass?.let {
                    if(areActionButtonsVisible()){
                        if(it.isPersonalizationSupported){
                            if(mRide?.isPersonalizable ?: true){
                                constraintSet.clone(context, R.layout.driver_info_panel_drawer_personalize_and_taxi_is_here)
                            } else {
                                constraintSet.clone(context, R.layout.driver_info_panel_drawer_taxi_is_here)
                            }
                        } else {
                            constraintSet.clone(context, R.layout.driver_info_panel_drawer_taxi_is_here)
                        }
                    } else {
                        // When action buttons are hidden and personalization does not apply,
                        // nothing is cloned, so the constraintSet still holds the layout chosen
                        // last.
                        if(it.isPersonalizationSupported){
                            if(mRide?.isPersonalizable ?: true){
                                constraintSet.clone(context, R.layout.driver_info_panel_drawer_personalize)
                            }
                        }
                    }
                    applyVisibility(constraintSet, mRide, 0)
                    constraintSet.applyTo(binding.contentLayout)
                }
            }

            4 -> {

                mRide?.rideCarClass?.let {
                    if (it.isPersonalizationSupported) {
                        if (mRide?.isPersonalizable ?: true) {
                            constraintSet.clone(
                                context,
                                R.layout.driver_info_panel_drawer_personalize
                            )
                        } else {
                            constraintSet.clone(context, R.layout.driver_info_panel_drawer)
                        }
                    } else {
                        constraintSet.clone(context, R.layout.driver_info_panel_drawer)
                    }

                    applyVisibility(constraintSet, mRide, 0)
                    constraintSet.applyTo(binding.contentLayout)
                }
            }

            6 ,
            8 -> {
                constraintSet.clone(context, R.layout.driver_info_panel_drawer)
                // States 6 and 8 use a 16 dp top margin for the driver name, whether or not the
                // waiting-time row is showing.
                applyVisibility(constraintSet, mRide, 16)
                constraintSet.applyTo(binding.contentLayout)

                // Set after applyTo so that they take precedence over the visibilities the cloned
                // layout carries for these views.
                binding.callDriverButton.visibility = View.GONE
                binding.callDriverButtonImage.visibility = View.GONE
                binding.callDriverButtonText.visibility = View.GONE
                binding.iWillBeThereButton.visibility = View.GONE
                binding.iWillBeThereButtonText.visibility = View.GONE
                binding.personalizeButton.visibility = View.GONE
                binding.personalizeButtonImage.visibility = View.GONE
                binding.personalizeButtonText.visibility = View.GONE
            }

            else -> {
                constraintSet.clone(context, R.layout.driver_info_panel_drawer)
                applyVisibility(constraintSet, mRide,16)
                constraintSet.applyTo(binding.contentLayout)
            }
        }

        // Runs after every state's layout, including the branches that applied nothing.
        updateCarInfo()

    }

    /**
     * Only shows the car image and identifier; nothing here hides them when the flag is off.
     */
    private fun updateCarInfo() = with(binding) {
        val ride = mRide
        if (ride != null && ride.isCarIdentifierVisible) {
            ride.rideCarClass?.let { division ->
                imageViewCar.visibility = View.VISIBLE
            }

            ride.driver?.let { driver ->
                if (!TextUtils.isEmpty(driver.carIdentifier)) {
                    textCarIdentifier.text = driver.carIdentifier
                    textCarIdentifier.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Writes the driver's visibilities into the given set; every caller passes the constraintSet
     * field, which the default-driver helpers below also edit.
     */
    private fun applyVisibility(set: ConstraintSet, ride: Ride?, extraMargin: Int) {
        ride?.driver?.let { driver ->

            if(!TextUtils.isEmpty(driver.carColor) && !TextUtils.isEmpty(driver.carModel))
                set.setVisibility(R.id.car_color_divider, View.VISIBLE)

            // The same one-line flexbox rule as in bindDriverDetails, applied to the set so that
            // applyTo does not hide the divider again.
            if(driver.carPlateNumber.isNullOrEmpty().not() && (binding.driverDetailsFlexbox.flexLines.size == 1)
                && (!driver.carModel.isNullOrEmpty() || !driver.carColor.isNullOrEmpty()))
                set.setVisibility(R.id.car_plate_number_divider, View.VISIBLE)

            if (!isAnonymousDriver(driver)) {

                if (!TextUtils.isEmpty(driver.license)) {
                    set.setVisibility(R.id.divider_driver_license, View.VISIBLE)
                    binding.driverLicense.text = driver.license
                }

                // With no rating text: when driver rank is off and there is a licence, the rating
                // is made invisible, the licence divider is hidden and the licence starts at the
                // name's start; when rank is off with no licence the rating is hidden; when rank
                // is on both rating and licence are hidden.
                if (TextUtils.isEmpty(driver.ratingText)) {

                    if (!Settings.getInstance().isDriverRankEnabled()) {
                        if (TextUtils.isEmpty(driver.license)) {
                            set.setVisibility(R.id.driver_ratings, View.GONE)
                            set.setVisibility(R.id.rating_view_driver_info, View.GONE)
                        } else {
                            set.setVisibility(R.id.driver_ratings, View.INVISIBLE)
                            set.setVisibility(R.id.rating_view_driver_info, View.INVISIBLE)
                            set.setVisibility(R.id.divider_driver_license, View.GONE)
                            set.connect(R.id.driver_license, ConstraintSet.START, R.id.driver_name, ConstraintSet.START, 0)
                        }
                    } else {
                        set.setVisibility(R.id.driver_ratings, View.GONE)
                        set.setVisibility(R.id.rating_view_driver_info, View.GONE)
                        set.setVisibility(R.id.driver_license, View.GONE)
                    }
                }
            }

            driver.providedBy?.let {
                if (!it.isBlank()) {
                    set.setVisibility(R.id.provided_by, View.VISIBLE)
                }
            }
            applyDriverSection(set, driver)
        }

        // Restores the waiting-time row's visibility that the clone reset.
        set.setVisibility(R.id.waiting_time_layout, waitingTimeLayoutVisibility)

        // Example: state 3 with a waiting time showing gives a 12 dp top margin; state 3 without
        // it gives 0 dp; states 6 and 8 always give 16 dp.
        if (extraMargin == 0 && waitingTimeLayoutVisibility == View.VISIBLE)
            set.setMargin(R.id.driver_name, ConstraintSet.TOP, DialogHelper.dpToPx(12))
        else
            set.setMargin(R.id.driver_name, ConstraintSet.TOP, DialogHelper.dpToPx(extraMargin))
    }

    private fun applyDriverSection(set: ConstraintSet, driver: Driver) {

        // Named driver: either default ratings with no details row, or only the empty fields
        // hidden. Carless and unnamed, which is the anonymous case: the session's default driver,
        // no photo and no details row. Unnamed with a car: the default name plus hiding the empty
        // fields.
        when {
            hasName(driver) -> {
                if (hasNoDriverDetails(driver)) {
                    applyDefaultRatings()
                    hideDetailsFlexbox()
                } else {
                    applyDriverFields(set, driver)
                }
            }
            isCarless(driver) -> {
                applyDefaultDriverInfo()
                hideDetailsFlexbox()
            }
            else -> {
                setDefaultDriverName()
                applyDriverFields(set, driver)
            }
        }
    }

    private fun applyDriverFields(set: ConstraintSet, driver: Driver) {
        hideLicenseIfEmpty(set, driver)
        hideDetailsIfEmpty(set, driver)
    }

    private fun hideLicenseIfEmpty(set: ConstraintSet, driver: Driver) {
        // Rating, licence and their divider are hidden together only when both licence and rating
        // text are empty.
        if (TextUtils.isEmpty(driver.license) && TextUtils.isEmpty(driver.ratingText)) {
            set.setVisibility(R.id.driver_ratings, View.GONE)
            set.setVisibility(R.id.rating_view_driver_info, View.GONE)
            set.setVisibility(R.id.divider_driver_license, View.GONE)
            set.setVisibility(R.id.driver_license, View.GONE)
        }
    }

    private fun hideDetailsIfEmpty(set: ConstraintSet, driver: Driver) {
        // The details row is hidden only when model, colour and plate are all empty.
        if (TextUtils.isEmpty(driver.carModel) && TextUtils.isEmpty(driver.carColor) && TextUtils.isEmpty(driver.carPlateNumber)) {
            set.setVisibility(R.id.driver_details_flexbox, View.GONE)
        }
    }

    private fun setDefaultDriverName() {
        // The default driver's texts of the session (config.driverInfoTexts of the older settings).
        val texts = Settings.getInstance().driverInfoSettings.defaults
        // No defaults in Settings leaves the name text as it was.
        texts?.let { binding.driverName.text = it.driverName }
    }

    private fun applyDefaultRatings() {
        // Edits the constraintSet field rather than a passed set; this works because
        // applyVisibility is always given that same field.
        constraintSet.setVisibility(R.id.driver_ratings, View.VISIBLE)
        constraintSet.setVisibility(R.id.rating_view_driver_info, View.GONE)
        // The session's default driver carries no ratings text: the ratings line is emptied.
        val texts = Settings.getInstance().driverInfoSettings.defaults
        texts?.let { binding.driverRatings.text = "" }
    }

    private fun applyDefaultDriverInfo() {
        constraintSet.setVisibility(R.id.driver_ratings, View.VISIBLE)
        constraintSet.setVisibility(R.id.rating_view_driver_info, View.GONE)
        // The photo is hidden for the default driver, in the set that is applied after this
        // returns.
        constraintSet.setVisibility(R.id.driver_image, View.GONE)
        // The session's default driver (its name; it carries no ratings text).
        val texts = Settings.getInstance().driverInfoSettings.defaults
        texts?.let {
            binding.driverName.text = it.driverName
            binding.driverRatings.text = ""
        }
    }

    /**
     * Populate accessibility text when is Enabled
     */
    private fun updateAccessibilityText() {
        // Labels are only set while touch exploration is on; each is a string-resource prefix
        // followed by the value, or by nothing when it is null.
        if (AccessibilityUtils.isTouchExplorationOn()) {
            binding.driverName.setAccessibilityText(this.getString(R.string.DriverInfo_name) + mRide?.driver?.name.orEmpty())
            binding.carPlateNumber.setAccessibilityText(this.getString(R.string.ListItem_CarNumber) + mRide?.driver?.carPlateNumber.orEmpty())
            binding.carModel.setAccessibilityText(this.getString(R.string.ListItem_CarModel) + mRide?.driver?.carModel.orEmpty())
            binding.carColor.setAccessibilityText(this.getString(R.string.ListItem_CarColor) + mRide?.driver?.carColor.orEmpty())

        }
    }

    private fun hideDetailsFlexbox() {
        constraintSet.setVisibility(R.id.driver_details_flexbox, View.GONE)
    }

    /**
     * True only when model, plate, licence and rating text are all empty; car colour is not
     * checked.
     */
    private fun hasNoDriverDetails(driver: Driver) = driver.carModel.isNullOrEmpty() && driver.carPlateNumber.isNullOrEmpty() && driver.license.isNullOrEmpty() && driver.ratingText.isNullOrEmpty()

    companion object {
        private fun hasName(driver: Driver) = driver.name.isNullOrEmpty().not()

        private fun isCarless(driver: Driver) = driver.carModel.isNullOrEmpty() && driver.carPlateNumber.isNullOrEmpty()

        // The negation of the anonymous-driver test: true when the driver has a name or has a car
        // model or plate number.
        fun hasNameOrCarDetails(driver: Driver) = hasName(driver) || isCarless(driver).not()

    }

}
