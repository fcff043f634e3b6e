/*
 * A bottom-sheet ride drawer that inflates its own layout into itself, takes its view model from
 * the host activity and, on first attach to a window, builds a list adapter, attaches a
 * RideDrawerBehavior in the hidden state and subscribes to the view model's LiveData streams. Each
 * stream goes through a companion function that drops null values and calls one view method to
 * hide, collapse, peek, scroll, load rows or animate the arrow. The adapter reports clicks and
 * measured item heights back through the listener methods to the view model. The context must be
 * both a FragmentActivity and a LifecycleOwner, because the code casts it to each.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawer

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager

import com.veldevia.android.R
import com.veldevia.android.databinding.RideDrawerBottomSheetBinding
import com.veldevia.android.legacy.activities.orderflow.behaviors.RideDrawerBehavior
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN

import unnamed.AppLogger
import unnamed.DrawerInputEvent as CollapseEvent
import unnamed.DrawerResetState as DrawerIdleState
import unnamed.InitDrawerState as DrawerStartState
import unnamed.HideDrawerEvent as HideEvent
import unnamed.PeekDrawerData as PeekEvent
import unnamed.RideDrawerRepository
import unnamed.StartDrawerEvent as RideEvent
import unnamed.ScrollToTopData as ScrollEvent
import unnamed.ViewModelResolver
import unnamed.DrawerViewsData as ViewsLoadedEvent

class RideDrawerOld(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    RideDrawerAdapter.RideDrawerListener, DefaultLifecycleObserver {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding: RideDrawerBottomSheetBinding =
        RideDrawerBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * The cast fails with ClassCastException at construction if the view is inflated with a
     * context that is not a FragmentActivity.
     */
    private val viewModel: RideDrawerOldViewModel =
        ViewModelResolver.resolve(context as FragmentActivity, RideDrawerOldViewModel::class.java)

    private var adapter: RideDrawerAdapter? = null
    /**
     * Stays null until setupDrawer runs, so every state change made through a safe call does
     * nothing before then.
     */
    private var behavior: RideDrawerBehavior<View>? = null
    private var bottomSheetCallback: RideDrawerOldBottomSheetCallback
    /**
     * Stops showArrow from replaying its animation while the arrow is already shown; hideArrow
     * sets it back to false.
     */
    private var arrowShown: Boolean = false
    /**
     * Makes the setup in onAttachedToWindow run once, so a detach and reattach does not replace
     * the adapter or register every observer again.
     */
    private var isSetUp = false

    internal companion object {

        /**
         * A start event resets the drawer to the idle state through the view model.
         */
        private fun onRideEvent(rideDrawerView: RideDrawerOld, rideEvent: RideEvent?) {
            rideEvent?.let { rideDrawerView.viewModel.setDrawerState(DrawerIdleState) }
        }

        private fun onHideEvent(rideDrawerView: RideDrawerOld, hideEvent: HideEvent?) {
            hideEvent?.let { rideDrawerView.hideDrawer() }
        }

        private fun onCollapseNotified(
            rideDrawerView: RideDrawerOld,
            collapseEvent: CollapseEvent?
        ) {
            collapseEvent?.let { rideDrawerView.collapseDrawer() }
        }

        /**
         * A non-null value from visibilityLive is passed on, and only true unlocks and re-peeks
         * the drawer.
         */
        private fun onAnimationFinished(rideDrawerOld: RideDrawerOld, boolean: Boolean?) {
            boolean?.let {
                rideDrawerOld.peekAfterAnimation(boolean)
            }
        }

        private fun onPeekHeightChanged(rideDrawerOld: RideDrawerOld, height: Int?) {
            height?.let {
                rideDrawerOld.animatePeek(height)
            }
        }

        /**
         * Whether the value is true or false has no effect; any non-null value shows the arrow,
         * but only while the sheet is being dragged.
         */
        private fun onDraggingState(rideDrawerOld: RideDrawerOld, isExpanded: Boolean?) {
            isExpanded?.let {
                if (rideDrawerOld.behavior?.state == STATE_DRAGGING) {
                    AppLogger.log("State Dragging ")
                    rideDrawerOld.showArrow()
                }
            }
        }


        /**
         * Scrolls first, then hides the arrow only when the event asks for it.
         */
        private fun onScrollEvent(rideDrawerOld: RideDrawerOld, scrollEvent: ScrollEvent?) {
            scrollEvent?.let {
                rideDrawerOld.scrollToPosition(it.position)
                if (it.shouldHideArrow) {
                    rideDrawerOld.hideArrow()
                }
            }
        }

        /**
         * Does the same collapse as onCollapseNotified, but for events from inputState.
         */
        private fun onCollapseRequested(drawer: RideDrawerOld, collapseEvent: CollapseEvent?) {
            collapseEvent?.let { drawer.collapseDrawer() }
        }

        /**
         * Sets the handle's visibility and queues the peek for 600 ms later, with the event's
         * expanded flag used as the accessibility flag. The repository is marked loaded at once,
         * before the delayed peek runs.
         */
        private fun onPeekEvent(drawer: RideDrawerOld, peekEvent: PeekEvent?) {
            peekEvent?.let {
                drawer.setLayoutRectangleVisibility(peekEvent.draggable)
                drawer.postPeekDrawer(
                    peekEvent.height,
                    peekEvent.draggable,
                    peekEvent.expanded
                )
                RideDrawerRepository.instance.setDrawerLoaded(true)
            }
        }

        private fun onViewsLoaded(drawer: RideDrawerOld, viewLoaded: ViewsLoadedEvent?) {
            viewLoaded?.let { drawer.loadDrawerViews(it.viewTypes, it.animate) }
        }

        private fun peekDrawerDeferred(
            drawer: RideDrawerOld,
            height: Int,
            isDraggable: Boolean,
            isAccessibility: Boolean
        ) {

            drawer.peekDrawer(height, isDraggable, isAccessibility)

        }

        private fun applyHideProgress(binding: RideDrawerBottomSheetBinding, it: ValueAnimator) {
            val value = it.animatedValue as Float
            binding.animationView.progress = value
        }

        private fun applyShowProgress(binding: RideDrawerBottomSheetBinding, it: ValueAnimator) {
            val value = it.animatedValue as Float
            binding.animationView.progress = value
        }

        private fun logRideState(state: Int?) {
            AppLogger.logWithTag("RIDE_DRAWER_VIEW", "New ride state $state")
        }
    }

    /**
     * Registering as a lifecycle observer is what lets onDestroy remove the ride-state observers
     * later.
     */
    init {
        binding.animationView.setAnimation(R.raw.bar)
        (context as LifecycleOwner).lifecycle.addObserver(this)


        // The callback is made here but added to the behavior only in setupDrawer.
        bottomSheetCallback = RideDrawerOldBottomSheetCallback(this)
    }

    private fun setLayoutRectangleVisibility(isVisible: Boolean) {
        when (isVisible) {
            true -> {
                binding.animationView.visibility = View.VISIBLE
                AccessibilityUtils.makeAccessible(binding.animationContainer)
            }
            false -> {
                // INVISIBLE rather than GONE keeps the handle's space, so the top layout height
                // used in peekDrawer does not change.
                binding.animationView.visibility = View.INVISIBLE
                AccessibilityUtils.hideFromAccessibility(binding.animationContainer)
            }
        }
    }

    fun collapseDrawer() {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "CollapseDrawer")
        behavior?.state = STATE_COLLAPSED
    }

    fun hideDrawer() {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "HideDrawer")
        behavior?.isHideable = true
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun loadDrawerViews(
        newViews: List<Enums.RideDrawerViewType>?,
        isDriverInfoClickable: Boolean
    ) {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "LoadDrawerViews")
        newViews?.let {
            // An empty list has no first row to report a height, so the full height is reset to 0
            // here.
            if (newViews.isEmpty()) {
                setFirstViewHeight(0)
            }
            // If setupAdapter has not run yet, the adapter is null and the update is dropped.
            adapter?.updateViews(it, isDriverInfoClickable)
      }
    }

    fun setFirstViewHeight(height: Int) {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "OnFirstViewBoundedIncludingEmpty: height - $height")
        viewModel.setFullHeight(height)
    }

    /**
     * The peek height is the given height plus the top layout, for example 300 + 48 = 348.
     * Accessibility with dragging opens the sheet fully, and every other case collapses it. The
     * measured height is stored only for a draggable peek without accessibility, and the sheet can
     * never be hidden afterward.
     */
    fun peekDrawer(height: Int, isDraggable: Boolean, isAccessibility: Boolean) {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "PeekDrawer: height - $height, topLayout - ${binding.layoutTop.height} isDraggable - $isDraggable")
        with(behavior) {
            this?.peekHeight = height + binding.layoutTop.height
            if (isAccessibility && isDraggable) {
                this?.state = STATE_EXPANDED
            } else {
                this?.state = STATE_COLLAPSED
            }
            if (!isAccessibility && isDraggable) {
                // If the behavior is null, 0 is stored as the measured height.
                viewModel.setMeasuredHeight(this?.peekHeight ?: 0)
            }
            this?.isHideable = false
            this?.isDraggable = isDraggable
        }
    }

    /**
     * Unlike peekDrawer, it uses the raw height without the top layout and locks dragging until
     * peekAfterAnimation unlocks it.
     */
    fun animatePeek(height: Int) {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "peekDrawerAnimation")
        with(behavior) {
            this?.peekHeight = height
            this?.state = STATE_COLLAPSED
            this?.isHideable = false
            this?.isDraggable = false
        }
    }

    /**
     * When isFinished is true, it peeks again with the view model's stored peek height (0 if none)
     * as draggable and without accessibility. The top layout is then added and the measured height
     * is updated; false does nothing.
     */
    fun peekAfterAnimation(isFinished: Boolean) {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "peekDrawerAnimation")
        with(behavior) {
            if (isFinished) {
                this?.isDraggable = true
                val height = viewModel.peekHeight.value ?: 0
                peekDrawer(height, true, false)
            }
        }
    }

    // Peeks the drawer after a short delay
    fun postPeekDrawer(height: Int, isDraggable: Boolean, isAccessibility: Boolean) {
        // Handler() binds to the calling thread's looper, so the peek runs on that thread 600 ms
        // later.
        Handler().postDelayed({
            peekDrawerDeferred(this, height, isDraggable, isAccessibility)
        }, 600)
    }

    fun hideArrow() {
        arrowShown = false
        // Plays only when the arrow is fully shown; otherwise just the flag is reset, and the
        // progress and description stay as they are.
        if (binding.animationView.progress == 1f) {
            val animator = ValueAnimator.ofFloat(1f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.0f)
            animator.addUpdateListener {
                applyHideProgress(binding, animator)
            }
            animator.start()
            // The accessibility description is changed to match the arrow's new state.
            binding.animationContainer.contentDescription =
                resources.getString(R.string.drawer_arrow_hidden_desc)
        }
    }

    fun scrollToPosition(position: Int) {
        with(binding.recyclerView) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        }
    }

    fun setupDrawer() {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "SetupDrawer")
        // attach can return null, and then no callback is added and every later behavior call does
        // nothing.
        behavior = RideDrawerBehavior.attach<View>(this).also {
            it?.addBottomSheetCallback(bottomSheetCallback)
        }
        // Hideable must be true for STATE_HIDDEN to take effect; peekDrawer turns it off again
        // when the drawer is shown.
        behavior?.isHideable = true
        behavior?.state = STATE_HIDDEN
        viewModel.setDrawerState(DrawerStartState)
    }

    fun setupAdapter() {
        // The adapter starts empty; its rows arrive later through loadDrawerViews.
        adapter = RideDrawerAdapter(ArrayList(), this)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    fun showArrow() {
        if (!arrowShown) {
            arrowShown = true
            val animator =
                ValueAnimator.ofFloat(0.0f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f)
            animator.addUpdateListener {
                applyShowProgress(binding, animator)
            }
            animator.start()
            binding.animationContainer.contentDescription =
                resources.getString(R.string.drawer_arrow_shown_desc)
        }
    }

    override fun onDrawerClick(click: Enums.RideDrawerClick) {
        AppLogger.log("ItemClick " + click)
        viewModel.onClick(click)
    }

    /**
     * The first row's height becomes both the peek height and the full height in the view model.
     */
    override fun onFirstItemHeight(height: Int) {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "FirstViewBounded: height - $height")
        viewModel.setPeekHeight(height)
        setFirstViewHeight(height)
    }

    override fun onSecondItemHeight(height: Int) {
        AppLogger.logWithTag("RIDE_DRAWER_VIEW", "onSecondViewBounded: height - $height")
        viewModel.setExpandedHeight(height)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isSetUp) {
            isSetUp = true
            // Order matters here: LiveData delivers current values as soon as observe is called,
            // and those handlers use the adapter and behavior, so both must exist first.
            setupAdapter()
            setupDrawer()
            observeViewModel()
        }
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        AppLogger.log("ON_DESTROY ")
        // Only the ride-state observers are removed by hand; LiveData drops the other
        // lifecycle-bound observers itself when the owner is destroyed.
        viewModel?.rideStateLive?.removeObservers(context as LifecycleOwner)
        (context as LifecycleOwner).lifecycle.removeObserver(this)

    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)

    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)

    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)

    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)

    }

    fun observeViewModel() {

        val rideDrawerView = this
        with(viewModel) {
            // Every observer is bound to the host lifecycle, so values are delivered only while it
            // is at least started.
            rideStateLive.observe(context as LifecycleOwner, Observer { logRideState(it) })
            startDrawerEvents.observe(context as LifecycleOwner, Observer {
                onRideEvent(
                    rideDrawerView,
                    it
                )
            })
            hideDrawerEvents.observe(context as LifecycleOwner, Observer {
                onHideEvent(
                    rideDrawerView,
                    it
                )
            })
            collapseEvents.observe(context as LifecycleOwner, Observer {
                onCollapseNotified(
                    rideDrawerView,
                    it
                )
            })
            inputState.observe(context as LifecycleOwner, Observer {
                onCollapseRequested(
                    rideDrawerView,
                    it
                )
            })

            peekDrawerLive.observe(context as LifecycleOwner, Observer {
                onPeekEvent(
                    rideDrawerView,
                    it
                )
            })
            drawerViewsLive.observe(context as LifecycleOwner, Observer {
                onViewsLoaded(
                    rideDrawerView,
                    it
                )
            })
            scrollToTopLive.observe(context as LifecycleOwner, Observer {
                onScrollEvent(
                    rideDrawerView,
                    it
                )
            })
            drawerStateFlagLive.observe(context as LifecycleOwner, Observer {
                onDraggingState(
                    rideDrawerView,
                    it
                )
            })
            // A pending height locks the drawer at that raw height through animatePeek.
            pendingIndicator.observe(context as LifecycleOwner, Observer {
                onPeekHeightChanged(rideDrawerView, it)
            })

            visibilityLive.observe(context as LifecycleOwner, Observer {
                onAnimationFinished(rideDrawerView, it)
            })

        }

    }


}
