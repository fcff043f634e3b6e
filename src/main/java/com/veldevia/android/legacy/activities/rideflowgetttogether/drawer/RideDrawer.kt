/*
 * Hosts the ride drawer: a bottom sheet holding a RecyclerView list and an animated arrow handle,
 * driven by a view model resolved from the hosting activity. Adapter clicks and measured item
 * heights go out to the view model, and LiveData streams from it come back in as sheet moves
 * (hide, collapse, peek), list updates, scrolls and arrow animations. Setup runs once, on the
 * first window attach, in this order: adapter, then behavior (hidden and hideable), then
 * observers. The view registers itself as a lifecycle observer in init and unregisters in
 * onDestroy, so the context must be both a FragmentActivity and a LifecycleOwner.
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
import com.veldevia.android.enums.Enums.RideDrawerClick
import com.veldevia.android.enums.Enums.RideDrawerViewType
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.InitDrawerState
import unnamed.BottomSheetCallback
import unnamed.StartDrawerEvent as DrawerEvent
import unnamed.PeekDrawerData as DrawerLayoutState
import unnamed.HideDrawerEvent as DrawerLoadedEvent
import unnamed.DrawerInputEvent as DrawerSignal
import unnamed.DrawerViewsData as DrawerUpdate
import unnamed.RideDrawerRepository
import unnamed.Logger
import unnamed.DrawerResetState as PendingState
import unnamed.ScrollToTopData as ScrollRequest
import unnamed.ViewModelResolver

class RideDrawer(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), RideDrawerAdapter.RideDrawerListener,
    DefaultLifecycleObserver {
    companion object {
        private const val TAG = "RIDE_DRAWER_VIEW"
    }

    private val binding = RideDrawerBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until setupDrawer runs on first attach; every call on it is null-safe, so sheet
     * commands arriving earlier do nothing.
     */
    private var behavior: RideDrawerBehavior<View>? = null
    /**
     * Casting the context means this view only works when inflated with a FragmentActivity
     * context; any other context throws ClassCastException during construction.
     */
    private val viewModel: RideDrawerViewModel =
        ViewModelResolver.resolve(context as FragmentActivity, RideDrawerViewModel::class.java)
    private var adapter: RideDrawerAdapter? = null
    /**
     * Set by showArrow and cleared by hideArrow, so repeated drag signals start only one show
     * animation until the arrow is hidden again.
     */
    private var isArrowAnimating = false
    /**
     * Guards against detach and reattach, which would otherwise create a second adapter and
     * register every observer twice.
     */
    private var isSetUp = false

    init {
        binding.arrowAnimation.setAnimation(R.raw.bar)
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    override fun onDrawerClick(click: RideDrawerClick) {
        Logger.log("ItemClick $click")
        viewModel.emitDrawerClick(click)
    }

    /**
     * The first item's height feeds both the peek height and, through handleFirstViewBounded, the
     * drawer height.
     */
    override fun onFirstItemHeight(height: Int) {
        Logger.logWithTag(TAG, "FirstViewBounded: height - $height")
        viewModel.setPeekHeight(height)
        handleFirstViewBounded(height)
    }

    override fun onSecondItemHeight(height: Int) {
        Logger.logWithTag(TAG, "onSecondViewBounded: height - $height")
        viewModel.setInitialHeight(height)
    }

    private val bottomSheetCallback = BottomSheetCallback(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isSetUp) {
            isSetUp = true
            setupAdapter()
            setupDrawer()
            observeViewModel()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Logger.log("ON_DESTROY ")
        // Only rideState is cleared explicitly; LiveData drops the other observers bound to this
        // owner when it reaches DESTROYED.
        viewModel.rideState.removeObservers(context as LifecycleOwner)
        (context as LifecycleOwner).lifecycle.removeObserver(this)
    }

    private fun logRideState(state: Int?) {
        Logger.logWithTag(TAG, "New ride state $state")
    }

    private fun onResetEvent(drawer: RideDrawer, event: DrawerEvent?) {
        if (event != null) {
            drawer.viewModel.setDrawerState(PendingState)
        }
    }

    private fun onLayoutStateChanged(drawer: RideDrawer, layoutState: DrawerLayoutState?) {
        if (layoutState != null) {
            drawer.setLayoutRectangleVisibility(layoutState.draggable)
            // The layout state's expanded flag is passed as peekDrawer's isAccessibility argument,
            // which picks expanded over collapsed for a draggable sheet.
            drawer.scheduleDelayedPeek(layoutState.height, layoutState.draggable, layoutState.expanded)
            // The repository is marked loaded as soon as the peek is scheduled, before the 600 ms
            // delay elapses.
            RideDrawerRepository.instance.setDrawerLoaded(true)
        }
    }

    private fun onViewsChanged(drawer: RideDrawer, update: DrawerUpdate?) {
        if (update != null) {
            drawer.loadDrawerViews(update.viewTypes, update.animate)
        }
    }

    private fun onScrollRequested(drawer: RideDrawer, request: ScrollRequest?) {
        if (request != null) {
            drawer.scrollToPosition(request.position)
            if (request.shouldHideArrow) {
                drawer.hideArrow()
            }
        }
    }

    /**
     * The Boolean's value is not read; any non-null emission shows the arrow, but only while the
     * sheet is in STATE_DRAGGING.
     */
    private fun onDragStateChanged(drawer: RideDrawer, isDragging: Boolean?) {
        if (isDragging != null) {
            drawer.behavior?.let {
                if (it.state == BottomSheetBehavior.STATE_DRAGGING) {
                    Logger.log("State Dragging ")
                    drawer.showArrow()
                }
            }
        }
    }

    private fun onPeekHeightChanged(drawer: RideDrawer, height: Int?) {
        if (height != null) {
            drawer.peekDrawerAnimation(height)
        }
    }

    private fun onPeekAnimationToggled(drawer: RideDrawer, isVisible: Boolean?) {
        if (isVisible != null) {
            drawer.onPeekAnimationFinished(isVisible)
        }
    }

    private fun onHideSignal(drawer: RideDrawer, signal: DrawerLoadedEvent?) {
        if (signal != null) {
            drawer.hideDrawer()
        }
    }

    private fun onCollapseSignal(drawer: RideDrawer, signal: DrawerSignal?) {
        if (signal != null) {
            drawer.collapseDrawer()
        }
    }

    /**
     * Identical to onCollapseSignal; this one serves the drawerInput stream, so both streams
     * collapse the sheet.
     */
    private fun onCollapseAlternateSignal(drawer: RideDrawer, signal: DrawerSignal?) {
        if (signal != null) {
            drawer.collapseDrawer()
        }
    }


    /**
     * Each stream goes to a handler that ignores null values; drawer is passed explicitly even
     * though it is this same view.
     */
    private fun observeViewModel() {
        val drawer = this@RideDrawer
        viewModel.rideState.observe(context as LifecycleOwner, Observer<Int?> { logRideState(it) })
        viewModel.drawerEvents.observe(context as LifecycleOwner, Observer<DrawerEvent> { onResetEvent(drawer, it) })
        viewModel.hideEvents.observe(context as LifecycleOwner, Observer<DrawerLoadedEvent> { onHideSignal(drawer, it) })
        viewModel.collapseStatus.observe(context as LifecycleOwner, Observer<DrawerSignal> { onCollapseSignal(drawer, it) })
        viewModel.drawerInput.observe(context as LifecycleOwner, Observer<DrawerSignal> { onCollapseAlternateSignal(drawer, it) })
        viewModel.peekState.observe(context as LifecycleOwner, Observer<DrawerLayoutState> { onLayoutStateChanged(drawer, it) })
        viewModel.drawerUpdate.observe(context as LifecycleOwner, Observer<DrawerUpdate> { onViewsChanged(drawer, it) })
        viewModel.scrollToTop.observe(context as LifecycleOwner, Observer<ScrollRequest> { onScrollRequested(drawer, it) })
        viewModel.peeking.observe(context as LifecycleOwner, Observer<Boolean> { onDragStateChanged(drawer, it) })
        viewModel.stateHeight.observe(context as LifecycleOwner, Observer<Int> { onPeekHeightChanged(drawer, it) })
        viewModel.visible.observe(context as LifecycleOwner, Observer<Boolean> { onPeekAnimationToggled(drawer, it) })
    }

    private fun setupDrawer() {
        Logger.logWithTag(TAG, "SetupDrawer")
        behavior = RideDrawerBehavior.from(this)
        behavior?.addBottomSheetCallback(bottomSheetCallback)
        behavior?.isHideable = true
        // The sheet starts hidden and becomes visible only when a peek arrives through peekState.
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        viewModel.setDrawerState(InitDrawerState)
    }

    fun collapseDrawer() {
        Logger.logWithTag(TAG, "CollapseDrawer")
        behavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    fun hideDrawer() {
        Logger.logWithTag(TAG, "HideDrawer")
        behavior?.isHideable = true
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * A null list is ignored entirely; an empty one still reaches the adapter after reporting a
     * drawer height of 0, the same path onFirstItemHeight takes with a measured height.
     */
    fun loadDrawerViews(newViews: List<RideDrawerViewType>?, isDriverInfoClickable: Boolean) {
        Logger.logWithTag(TAG, "LoadDrawerViews")
        newViews?.let {
            if (it.isEmpty()) {
                handleFirstViewBounded(0)
            }
            adapter?.updateViews(it, isDriverInfoClickable)
        }
    }

    fun handleFirstViewBounded(height: Int) {
        Logger.logWithTag(TAG, "OnFirstViewBoundedIncludingEmpty: height - $height")
        viewModel.setDrawerHeight(height)
    }

    /**
     * The peek height adds the top layout, so height 200 with a 48 px top layout peeks at 248. The
     * sheet collapses unless both isAccessibility and isDraggable are true, in which case it
     * expands. The peek height is reported as the measured height only when the sheet is draggable
     * and isAccessibility is false.
     */
    fun peekDrawer(height: Int, isDraggable: Boolean, isAccessibility: Boolean) {
        Logger.logWithTag(TAG, "PeekDrawer: height - $height, topLayout - ${binding.topLayout.height} isDraggable - $isDraggable")
        behavior?.setPeekHeight(height + binding.topLayout.height)
        if (!isAccessibility || !isDraggable) {
            behavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        if (!isAccessibility && isDraggable) {
            viewModel.setMeasuredHeight(behavior?.getPeekHeight() ?: 0)
        }
        // From here on, user drags cannot hide the sheet; only hideDrawer makes it hideable again.
        behavior?.isHideable = false
        behavior?.setDraggable(isDraggable)
    }

    /**
     * Unlike peekDrawer, this uses the raw height without the top layout and locks dragging until
     * onPeekAnimationFinished(true) arrives.
     */
    fun peekDrawerAnimation(height: Int) {
        Logger.logWithTag(TAG, "peekDrawerAnimation")
        behavior?.let { newBehavior ->
            newBehavior.setPeekHeight(height)
            newBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            newBehavior.isHideable = false
            newBehavior.setDraggable(false)
        }
    }

    /**
     * On true, dragging is re-enabled and the drawer re-peeks as draggable and collapsed, using
     * the view model's peekHeight or 0 when it holds no value. False does nothing.
     */
    fun onPeekAnimationFinished(isFinished: Boolean) {
        Logger.logWithTag(TAG, "peekDrawerAnimation")
        if (isFinished) {
            behavior?.setDraggable(true)
            this.peekDrawer(this.viewModel.peekHeight.value ?: 0, true, false)
        }
    }

    /**
     * The no-argument Handler posts to the calling thread's Looper, and the posted runnable is
     * never cancelled, so it runs even if the view is torn down within 600 ms.
     */
    fun scheduleDelayedPeek(height: Int, isDraggable: Boolean, isAccessibility: Boolean) {
        Handler().postDelayed({
            this.peekDrawer(height, isDraggable, isAccessibility)
        }, 600L)
    }

    /**
     * INVISIBLE, rather than GONE, keeps the arrow's space in the layout while removing the
     * container from accessibility.
     */
    private fun setLayoutRectangleVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.arrowAnimation.visibility = View.VISIBLE
            AccessibilityUtils.makeAccessible(binding.arrowContainer)
        } else if (!isVisible) {
            binding.arrowAnimation.visibility = View.INVISIBLE
            AccessibilityUtils.hideFromAccessibility(binding.arrowContainer)
        }
    }

    /**
     * The hide animation plays only when the arrow is fully shown (progress exactly 1.0);
     * otherwise the call just clears the animating flag.
     */
    fun hideArrow() {
        isArrowAnimating = false
        if (binding.arrowAnimation.progress == 1.0F) {
            // The keyframes run the arrow's progress from 1.0 down to 0.0, one step per listener
            // update.
            ValueAnimator.ofFloat(1.0F, 0.9F, 0.8F, 0.7F, 0.6F, 0.5F, 0.4F, 0.3F, 0.2F, 0.0F).apply {
                addUpdateListener { animation ->
                    binding.arrowAnimation.progress = animation.animatedValue as Float
                }
                start()
            }
            binding.arrowContainer.contentDescription = resources.getString(R.string.drawer_arrow_hidden_desc)
        }
    }

    fun showArrow() {
        if (!isArrowAnimating) {
            isArrowAnimating = true
            // This mirrors hideArrow, running progress from 0.0 up to 1.0, and the announced
            // content description switches to the shown text.
            ValueAnimator.ofFloat(0.0F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F).apply {
                addUpdateListener { animation ->
                    binding.arrowAnimation.progress = animation.animatedValue as Float
                }
                start()
            }
            binding.arrowContainer.contentDescription = resources.getString(R.string.drawer_arrow_shown_desc)
        }
    }

    private fun setupAdapter() {
        // The adapter starts empty and receives this view as its listener, which is how item
        // clicks and heights reach the view model.
        adapter = RideDrawerAdapter(ArrayList(), this)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    /**
     * The cast relies on setupAdapter having installed a LinearLayoutManager; offset 0 aligns the
     * item with the top of the list.
     */
    fun scrollToPosition(position: Int) {
        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }
}
