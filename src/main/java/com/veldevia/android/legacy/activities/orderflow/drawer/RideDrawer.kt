/*
 * Wraps a bottom-sheet drawer in a FrameLayout that inflates its own layout, lists drawer items in
 * a RecyclerView and drives a RideDrawerBehavior from LiveData on RideDrawerViewModel. On first
 * attach it creates the adapter, binds the behavior in the hidden state, then subscribes to the
 * view model, in that order, so observers never meet an unset adapter or behavior. Item sizes
 * reported by the adapter flow back into the view model as peek height, max height and scroll
 * offset. View model events flow out as peek, collapse, hide, scroll and arrow changes. The host
 * context must be a FragmentActivity that is also a LifecycleOwner, used for the view model, the
 * observers and the destroy hook.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.R
import com.veldevia.android.databinding.RideDrawerBottomSheetBinding
import com.veldevia.android.legacy.activities.orderflow.behaviors.RideDrawerBehavior
import com.veldevia.android.enums.Enums.RideDrawerClick
import com.veldevia.android.enums.Enums.RideDrawerViewType
import com.veldevia.android.legacy.utils.AccessibilityUtils
import unnamed.DrawerCommand as CollapseDrawerEvent
import unnamed.DrawerBottomSheetCallback
import unnamed.DrawerDisplayTracker
import unnamed.DrawerResetState
import unnamed.InitDrawerState as DrawerSetupState
import unnamed.DrawerViewsData as DrawerViews
import unnamed.HideDrawerEvent
import unnamed.Logger
import unnamed.PeekDrawerData as PeekDrawerState
import unnamed.StartDrawerEvent as ResetDrawerEvent
import unnamed.ScrollToTopData as ScrollRequest
import unnamed.ViewModelLocator

class RideDrawer(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(
    context,
    attrs
), RideDrawerAdapter.ClickListener, LifecycleObserver {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this FrameLayout
     * itself.
     */
    private val binding = RideDrawerBottomSheetBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    /**
     * A context that is not a FragmentActivity fails here with a ClassCastException while the view
     * is being constructed.
     */
    private val viewModel: RideDrawerViewModel = ViewModelLocator
        .get(context as FragmentActivity, RideDrawerViewModel::class.java)
    /**
     * Null until setupDrawer runs; every use goes through ?. so calls made before the first attach
     * do nothing.
     */
    private var behavior: RideDrawerBehavior<View>? = null
    /**
     * Keeps repeated drag events from restarting the show animation; hideArrow clears it.
     */
    private var arrowShown = false
    private var adapter: RideDrawerAdapter? = null
    /**
     * Makes the setup in onAttachedToWindow run once, so a detach and reattach adds no second
     * bottom sheet callback and no duplicate observers.
     */
    private var isSetUp = false

    /**
     * Registering as lifecycle observer is what makes timerOnDestroy run on ON_DESTROY.
     */
    init {
        binding.arrowAnimation.setAnimation(R.raw.bar)
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    private var bottomSheetCallback = DrawerBottomSheetCallback(this)

    fun collapseDrawer() {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "CollapseDrawer")
        behavior?.setState(STATE_COLLAPSED)
    }

    fun hideDrawer() {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "HideDrawer")
        // Hideable is switched on first because peekDrawer and setPeekHeight both turn it off.
        behavior?.isHideable = true
        behavior?.setState(STATE_HIDDEN)
    }

    fun loadDrawerViews(viewTypes: List<RideDrawerViewType>, animate: Boolean) {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "LoadDrawerViews")
        // An empty list resets the stored max height to 0, since no first item will be measured to
        // report one.
        if (viewTypes.isEmpty()) updateFirstViewHeight(0)
        adapter?.updateViews(viewTypes, animate)
    }

    fun updateFirstViewHeight(height: Int) {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "OnFirstViewBoundedIncludingEmpty: height - $height")
        viewModel.setMaxHeight(height)
    }

    fun peekDrawer(height: Int, draggable: Boolean, expanded: Boolean) {
        Logger.logWithTag(
            RIDE_DRAWER_VIEW,
            "PeekDrawer: height - $height, topLayout - ${binding.topLayout.height} isDraggable - $draggable"
        )
        // The peek height adds the top layout's measured height to the requested one, e.g. height
        // 200 with a 40 px top layout gives 240.
        behavior?.setPeekHeight(height + binding.topLayout.height)
        // Only a draggable drawer may open expanded; a non-draggable one is collapsed even when
        // expanded is true.
        if (expanded && draggable) behavior?.setState(STATE_EXPANDED) else behavior?.setState(
            STATE_COLLAPSED
        )
        // For a draggable collapsed drawer the resulting peek height (240 in the example above),
        // or 0 without a behavior, is passed to setSelectedIndex.
        if (!expanded && draggable) viewModel.setSelectedIndex(behavior?.getPeekHeight() ?: 0)
        // The drawer stays unhideable until hideDrawer enables it again.
        behavior?.setHideable(false)
        behavior?.setDraggable(draggable)
    }

    fun setPeekHeight(height: Int) {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "peekDrawerAnimation")
        // Unlike peekDrawer, the height is used as given, without the top layout's height, and the
        // drawer is locked against dragging.
        behavior?.setPeekHeight(height)
        behavior?.setState(STATE_COLLAPSED)
        behavior?.setHideable(false)
        behavior?.setDraggable(false)
    }

    fun setPeekEnabled(peekEnabled: Boolean) {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "peekDrawerAnimation")
        // False does nothing; true re-peeks with the view model's stored peek height, or 0 if
        // none, as draggable and collapsed.
        if (peekEnabled) {
            behavior?.setDraggable(true)
            peekDrawer(viewModel.peekHeight.value ?: 0, draggable = true, expanded = false)
        }
    }

    fun hideArrow() {
        arrowShown = false
        // The reverse animation runs only from a fully shown arrow; at any other progress just the
        // flag is cleared.
        if (binding.arrowAnimation.progress == 1.0f) {
            // Steps the animation progress from 1 down to 0 using the animator's default duration
            // and interpolation.
            val animator = ValueAnimator.ofFloat(1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0f)
            animator.addUpdateListener { animation ->
                binding.arrowAnimation.progress = animation.animatedValue as Float
            }
            animator.start()
            binding.arrowContainer.contentDescription = resources.getString(R.string.drawer_arrow_hidden_desc)
        }
    }

    fun setupDrawer() {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "SetupDrawer")
        behavior = RideDrawerBehavior.from(this@RideDrawer)
        behavior?.addBottomSheetCallback(bottomSheetCallback)
        behavior?.isHideable = true
        behavior?.setState(STATE_HIDDEN)
        viewModel.setDrawerState(DrawerSetupState)
    }

    fun setupRecyclerView() {
        adapter = RideDrawerAdapter(ArrayList(), this)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
    }

    fun showArrow() {
        if (!arrowShown) {
            arrowShown = true
            // Mirrors hideArrow, stepping progress from 0 up to 1.
            val animator =
                ValueAnimator.ofFloat(0f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f)
            animator.addUpdateListener { animation ->
                binding.arrowAnimation.progress = animation.animatedValue as Float
            }
            animator.start()
            binding.arrowContainer.contentDescription = resources.getString(R.string.drawer_arrow_shown_desc)
        }
    }

    fun peekDrawerDelayed(height: Int, isDraggable: Boolean, isExpanded: Boolean) {
        // Handler() binds to the calling thread's looper, here the main thread since LiveData
        // observers run there, and calls peekDrawer 600 ms later.
        Handler().postDelayed({
            peekDrawer(height, isDraggable, isExpanded)
        }, 600)
    }

    fun scrollToPosition(position: Int) {
        (binding.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    override fun onDrawerClick(click: RideDrawerClick) {
        Logger.log("ItemClick $click")
        viewModel.onDrawerClick(click)
    }

    override fun onExtraItemHeight(height: Int) {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "onSecondViewBounded: height - $height")
        // The measured height of an item after the first becomes the view model's scroll offset.
        viewModel.setScrollOffset(height)
    }

    override fun onFirstItemHeight(height: Int) {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "FirstViewBounded: height - $height")
        // The first item defines the drawer's peek height (as RideDrawerViewModel.onViewMeasure).
        viewModel.setPeekHeight(height)
        // The same height also becomes the max height, the value loadDrawerViews resets to 0 for
        // an empty list.
        updateFirstViewHeight(height)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isSetUp) {
            isSetUp = true
            // Adapter and behavior must exist before observing, because LiveData delivers any
            // current value as soon as observe is called with an active owner.
            setupRecyclerView()
            setupDrawer()
            observeViewModel()
        }
    }

    private fun observeViewModel() {
        val owner = context as LifecycleOwner
        // Each handler ignores null values; scrollPosition values are used as peek heights and
        // isStopped values as the peek-enabled flag.
        with(viewModel) {
            rideState.observe(owner, { state -> logRideState(state) })
            startDrawerState.observe(owner, { onResetRequested(it) })
            hideDrawerState.observe(owner, { onHideRequested(it) })
            collapsedState.observe(owner, { onCollapseRequested(it) })
            drawerEvent.observe(owner, { onSecondaryCollapseRequested(it) })
            peekDrawerState.observe(owner, { onDrawerStateChanged(it) })
            peekState.observe(owner, { onDrawerViewsChanged(it) })
            scrollToTop.observe(owner, { onScrollRequested(it) })
            isDraggable.observe(owner, { onDraggingChanged(it) })
            scrollPosition.observe(owner, { onPeekHeightChanged(it) })
            isStopped.observe(owner, { onPeekEnabled(it) })
        }
    }

    private fun onResetRequested(it: ResetDrawerEvent?) {
        it?.let {
            // A start event is answered by moving the view model to DrawerResetState, not by
            // acting on the behavior directly.
            viewModel.setDrawerState(DrawerResetState)
        }
    }

    private fun onHideRequested(it: HideDrawerEvent?) {
        it?.let {
            hideDrawer()
        }
    }

    private fun onCollapseRequested(it: CollapseDrawerEvent?) {
        it?.let {
            collapseDrawer()
        }
    }

    private fun onSecondaryCollapseRequested(it: CollapseDrawerEvent?) {
        it?.let {
            collapseDrawer()
        }
    }

    private fun logRideState(state: Int?) {
        Logger.logWithTag(RIDE_DRAWER_VIEW, "New ride state $state")
    }

    private fun onDrawerStateChanged(it: PeekDrawerState?) {
        it?.let {
            // The arrow shows only for a draggable drawer; the peek itself waits 600 ms, while the
            // tracker is marked displayed at once.
            setLayoutRectangleVisibility(it.draggable)
            peekDrawerDelayed(it.height, it.draggable, it.expanded)
            DrawerDisplayTracker.getInstance().setDrawerDisplayed(true)
        }
    }

    private fun onDrawerViewsChanged(it: DrawerViews?) {
        it?.let {
            loadDrawerViews(it.viewTypes, it.animate)
        }
    }

    private fun setLayoutRectangleVisibility(isVisible: Boolean) {
        if (isVisible) {
            binding.arrowAnimation.visibility = View.VISIBLE
            AccessibilityUtils.makeAccessible(binding.arrowContainer)
        } else if (!isVisible) {
            // INVISIBLE rather than GONE keeps the arrow's layout space reserved.
            binding.arrowAnimation.visibility = View.INVISIBLE
            AccessibilityUtils.hideFromAccessibility(binding.arrowContainer)
        }
    }

    private fun onScrollRequested(it: ScrollRequest?) {
        it?.let { e ->
            scrollToPosition(e.position)
            if (e.shouldHideArrow) {
                hideArrow()
            }
        }
    }

    private fun onDraggingChanged(it: Boolean?) {
        it?.let {
            // The Boolean's value is not read: any non-null emission shows the arrow, but only
            // while the behavior reports dragging.
            if (behavior?.getState() == STATE_DRAGGING) {
                Logger.log("State Dragging ")
                showArrow()
            }
        }
    }

    private fun onPeekHeightChanged(it: Int?) {
        it?.let {
            setPeekHeight(it)
        }
    }

    private fun onPeekEnabled(it: Boolean?) {
        it?.let {
            setPeekEnabled(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun timerOnDestroy() {
        Logger.log("ON_DESTROY ")
        // Only rideState observers are removed here; the other observers are bound to the same
        // owner, and LiveData drops them itself when that owner is destroyed.
        viewModel?.rideState?.removeObservers(context as LifecycleOwner)
        (context as LifecycleOwner).lifecycle.removeObserver(this)
    }

    companion object {
        /**
         * Tag for every drawer log line except the click, dragging and destroy messages.
         */
        private const val RIDE_DRAWER_VIEW = "RIDE_DRAWER_VIEW"

        // Bottom sheet states used by the drawer behavior
        private const val STATE_DRAGGING = 1
        /**
         * These raw ints are passed to and compared with the behavior's setState and getState, so
         * they must match its state numbering.
         */
        private const val STATE_EXPANDED = 3
        private const val STATE_COLLAPSED = 4
        private const val STATE_HIDDEN = 5
    }
}
