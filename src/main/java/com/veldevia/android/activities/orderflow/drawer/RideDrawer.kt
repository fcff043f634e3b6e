/*
 * Hosts a bottom sheet that shows a list of ride detail rows and keeps the sheet's position in
 * sync with a view model fetched from the hosting activity. Each constructor inflates the layout,
 * gets the view model and registers the view as a lifecycle observer. On first attach it builds
 * the list, starts the sheet hidden, and subscribes to the view model's LiveData streams. Those
 * streams hide, collapse, peek or scroll the sheet, and the behavior callback reports sliding,
 * dragging, peeking and expanded states back to the view model. The adapter reports measured row
 * heights, which become the view model's peek height, max height and scroll offset and later size
 * the peek.
 */
package com.veldevia.android.activities.orderflow.drawer

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import android.content.Context
import android.os.Handler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import androidx.fragment.app.FragmentActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.veldevia.android.R
import com.veldevia.android.legacy.activities.orderflow.behaviors.RideDrawerBehavior
import com.veldevia.android.enums.Enums
import com.veldevia.android.utils.AccessibilityUtils

import com.veldevia.android.databinding.RideDrawerBottomSheetBinding
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerViewModel

import unnamed.DraggingSheetState as DraggingState
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerAdapter as DrawerAdapter
import unnamed.ExpandedDrawerState as ExpandedState
import unnamed.DrawerResetState as HiddenState
import unnamed.InitDrawerState as InitialState
import unnamed.Logger
import unnamed.PeekingSheetState as PeekingState
import unnamed.ViewModelLocator
import unnamed.RideDrawerRepository
import unnamed.SlidingSheetState as SlidingState

/**
 * Ride drawer
 */
class RideDrawer : FrameLayout,
        DrawerAdapter.ClickListener, LifecycleObserver {

    /**
     * Fetched in each constructor from the hosting FragmentActivity, and every observer and state
     * report goes through it.
     */
    private val viewModel: RideDrawerViewModel
    /**
     * Created in setupRecyclerView on first attach, so adapter?. calls made before then do
     * nothing.
     */
    private var adapter: DrawerAdapter? = null

    /**
     * Set in setupBottomSheet from this view via RideDrawerBehavior.from, and null until first
     * attach, so behavior?. calls made earlier are skipped.
     */
    private var behavior: RideDrawerBehavior<View>? = null
    /**
     * Set when the arrow show animation starts and cleared in hideArrowAnimation, so repeated drag
     * signals don't restart the show animation.
     */
    private var arrowAnimating = false
    /**
     * Assigned by every constructor and handed to the behavior in setupBottomSheet, which runs
     * only after construction.
     */
    private lateinit var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback
    /**
     * Makes setup run once: without it, each detach and reattach would add another divider
     * decoration and a second set of LiveData observers.
     */
    private var viewsSetUp = false

    // The layout's views, under the names the kotlinx synthetics of another version gave them
    // (the layout is inflated into this view by each constructor).
    private val binding: RideDrawerBottomSheetBinding by lazy { RideDrawerBottomSheetBinding.bind(getChildAt(0)) }
    /**
     * These getters read through binding, which binds child 0, so they can be used only after the
     * constructor has inflated the layout.
     */
    private val animation_view get() = binding.animationView
    private val animation_container get() = binding.animationContainer
    private val recycler_view get() = binding.recyclerView
    private val layout_top get() = binding.layoutTop
    private val transparent_padding_layout get() = binding.transparentPaddingLayout

    companion object {
        private const val RIDE_DRAWER_VIEW = "RIDE_DRAWER_VIEW"
    }


    /**
     * Constructor
     */
    constructor(context: Context) : super(context) {
        // The inflate has to come before animation_view is first read below, because binding binds
        // the first child that this call adds.
        LayoutInflater.from(context).inflate(R.layout.ride_drawer_bottom_sheet, this)
        // Context must be a FragmentActivity, and also a LifecycleOwner for the next lines, or
        // these casts throw ClassCastException.
        viewModel = ViewModelLocator.get(context as FragmentActivity, RideDrawerViewModel::class.java)
        animation_view.setAnimation(R.raw.bar)
        val lifecycleOwner = context as LifecycleOwner
        // Registering here lets timerOnDestroy run when the host reaches ON_DESTROY.
        lifecycleOwner.lifecycle.addObserver(this)
        bottomSheetCallback = BottomSheetCallback()
    }

    /**
     * Same steps as the one-argument constructor, used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.ride_drawer_bottom_sheet, this)
        viewModel = ViewModelLocator.get(context as FragmentActivity, RideDrawerViewModel::class.java)
        animation_view.setAnimation(R.raw.bar)
        val lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)

        bottomSheetCallback = BottomSheetCallback()
    }

    /**
     * Same steps again, for XML inflation with a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.ride_drawer_bottom_sheet, this)
        viewModel = ViewModelLocator.get(context as FragmentActivity, RideDrawerViewModel::class.java)
        animation_view.setAnimation(R.raw.bar)
        val lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycle.addObserver(this)

        bottomSheetCallback = BottomSheetCallback()
    }

    /** --------------- LIFECYCLE METHODS --------------- */

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The list, the behavior and the observers wait until attach because
        // RideDrawerBehavior.from needs this view's layout params from its parent.
        if (!viewsSetUp) {
            viewsSetUp = true
            setupRecyclerView()
            setupBottomSheet()
            observeViewModel()
        }

    }

    // The adapter's listener (the legacy drawer's adapter): first item height, item clicks, and the
    // extra item's height, which the view model keeps as the scroll offset (as the legacy drawer).
    override fun onFirstItemHeight(height: Int) = onFirstViewBoundedIncludingEmpty(height)

    /**
     * Item clicks go through onItemClick to the view model.
     */
    override fun onDrawerClick(click: Enums.RideDrawerClick) = onItemClick(click)

    /**
     * The extra row's measured height is stored as the view model's scroll offset.
     */
    override fun onExtraItemHeight(height: Int) {
        Logger.logTagged(RIDE_DRAWER_VIEW, "onSecondViewBounded: height - $height")
        viewModel.setScrollOffset(height)
    }

    /**
     * The first row's measured height becomes both the peek height and the max height in the view
     * model.
     */
    fun onFirstViewBoundedIncludingEmpty(height: Int) {
        Logger.logTagged(RIDE_DRAWER_VIEW, "FirstViewBounded: height - $height")
        viewModel.setPeekHeight(height)
        notifyFirstViewBoundedEmpty(height)
    }

    /**
     * loadDrawerViews also calls this with 0 for an empty list, which zeroes the max height and
     * leaves the peek height unchanged.
     */
    private fun notifyFirstViewBoundedEmpty(height: Int) {
        Logger.logTagged(RIDE_DRAWER_VIEW, "OnFirstViewBoundedIncludingEmpty: height - $height")
        viewModel.setMaxHeight(height)
    }

    fun onItemClick(rideDrawerClick: Enums.RideDrawerClick) {
        Logger.log("ItemClick $rideDrawerClick")
        viewModel.onDrawerClick(rideDrawerClick)
    }

    /**
     * Removes the rideState observers tied to the host and unregisters this view. LiveData drops
     * the other observers on its own once the owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun timerOnDestroy() {
        Logger.log("ON_DESTROY ")
        viewModel.rideState.removeObservers(context as LifecycleOwner)
        val lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycle.removeObserver(this)

    }

    /** --------------- VIEW MODEL --------------- */

    private fun observeViewModel() {

        // rideState only feeds the logging observer, which keeps no state.
        viewModel.rideState.observe(context as LifecycleOwner,
                RideStateLogger.instance)

        // A start signal reports HiddenState to the view model without moving the sheet.
        viewModel.startDrawerState.observe(context as LifecycleOwner, Observer {
            if (it != null) viewModel.setDrawerState(HiddenState)
        })

        viewModel.hideDrawerState.observe(context as LifecycleOwner, Observer {
            if (it != null) hideDrawer()
        })

        // Both this stream and drawerEvent lead only to a collapse at the current peek height.
        viewModel.collapsedState.observe(context as LifecycleOwner, Observer {
            if (it != null) collapseDrawer()
        })

        viewModel.drawerEvent.observe(context as LifecycleOwner, Observer {
            if (it != null) collapseDrawer()
        })

        // The arrow's visibility and the repository flag change at once, but the peek itself runs
        // 600 ms later.
        viewModel.peekDrawerState.observe(context as LifecycleOwner, Observer {
            if (it != null) {
                setLayoutRectangleVisibility(it.draggable)
                peekDrawerDelayed(it.height, it.draggable, it.expanded)
                RideDrawerRepository.instance.setDrawerLoaded(true)
            }
        })

            // A new list of view types replaces the rows in the adapter.
            viewModel.peekState.observe(context as LifecycleOwner, Observer {
                if (it != null) {
                    loadDrawerViews(it.viewTypes)
                }
            })

            // Scrolls a row to the top and, if the event asks, hides the arrow.
            viewModel.scrollToTop.observe(context as LifecycleOwner, Observer {
                if (it != null) {
                    scrollDrawerToPosition(it.position)
                    if (it.shouldHideArrow) hideArrowAnimation()
                }
            })


            // Any non-null value starts the arrow animation, but only while the sheet is being
            // dragged at that moment.
            viewModel.isDraggable.observe(context as LifecycleOwner, Observer {
                // Starting  dragging
                if (it != null) {
                    if (behavior?.getState() == STATE_DRAGGING) {
                        Logger.log("State Dragging ")
                        showArrowAnimation()
                    }
                }
            })

            // The value is used directly as the peek height, with no top layout height added, and
            // locks the sheet collapsed.
            viewModel.scrollPosition.observe(context as LifecycleOwner, Observer {
                if (it != null) peekDrawerAnimation(it)
            })

            // Only true leads to a peek, and false is ignored.
            viewModel.isStopped.observe(context as LifecycleOwner, Observer {
                if (it != null) peekFirstViewIfVisible(it)
            })
        }

        /**
         * Always clears the flag, but reverses the arrow only if it is fully shown. If a show
         * animation is at 0.5, nothing runs and progress stays there.
         */
        private fun hideArrowAnimation() {
            arrowAnimating = false
            if (animation_view.progress == 1f) {
                // Keyframes from 1 down to 0 run over the animator's default duration, and the
                // last step, from 0.2 to 0, is the largest.
                val animator = ValueAnimator.ofFloat(1f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0f).apply {
                    addUpdateListener {
                        animation_view.progress = it.animatedValue as Float
                    }
                }
                animator.start()
                animation_container?.contentDescription = resources.getString(R.string.drawer_arrow_hidden_desc)
            }
        }

        /**
         * INVISIBLE keeps the arrow's space in the layout, so hiding it does not shift the top
         * row.
         */
        private fun setLayoutRectangleVisibility(shouldAnimate: Boolean) {
            if (shouldAnimate) {
                animation_view.visibility = View.VISIBLE
                AccessibilityUtils.showForAccessibility(animation_container)
            } else if(!shouldAnimate){
                animation_view.visibility = View.INVISIBLE
                AccessibilityUtils.hideFromAccessibility(animation_container)
            }
        }

        /**
         * Runs at most once until hideArrowAnimation clears the flag, and drives the Lottie
         * progress from 0 to 1.
         */
        private fun showArrowAnimation() {
            if (!arrowAnimating) {
                arrowAnimating = true
                val animator = ValueAnimator.ofFloat(0f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f).apply {
                    addUpdateListener {
                        animation_view.progress = it.animatedValue as Float
                    }
                }
                animator.start()
                animation_container?.contentDescription = resources.getString(R.string.drawer_arrow_shown_desc)
            }

        }

        /** --------------- SETUP --------------- */

        private fun setupRecyclerView() {
            // Starts with an empty list and this view as the click and height listener, and rows
            // arrive later through loadDrawerViews.
            adapter = DrawerAdapter(java.util.ArrayList(), this)
            val dividerItemDecoration = DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL)
            val drawable = ContextCompat.getDrawable(context, R.drawable.ride_drawer_divider_item_decoration)
            // Throws if the divider drawable cannot be loaded.
            dividerItemDecoration.setDrawable(drawable!!)
            recycler_view.layoutManager = LinearLayoutManager(context)
            recycler_view.addItemDecoration(dividerItemDecoration)
            recycler_view.adapter = adapter
        }

        /**
         * The sheet starts hidden and hideable, and InitialState is reported once the callback is
         * attached.
         */
        private fun setupBottomSheet() {
            Logger.logTagged(RIDE_DRAWER_VIEW, "SetupDrawer")
            behavior = RideDrawerBehavior.from(this)
            behavior?.addBottomSheetCallback(bottomSheetCallback)
            behavior?.setHideable(true)
            behavior?.setState(STATE_HIDDEN)
            viewModel.setDrawerState(InitialState)
        }

        /**
         * Hide drawer
         */
        private fun hideDrawer() {
            // peekDrawer turns hiding off, so hiding is turned back on before STATE_HIDDEN is
            // requested.
            Logger.logTagged(RIDE_DRAWER_VIEW, "HideDrawer")
            behavior?.setHideable(true)
            behavior?.setState(STATE_HIDDEN)
        }


        /**
         * Keeps whatever peek height was last set.
         */
        private fun collapseDrawer() {
            Logger.logTagged(RIDE_DRAWER_VIEW, "CollapseDrawer")
            behavior?.setState(STATE_COLLAPSED)
        }

        /**
         * Peek
         */
        private fun peekDrawer(peekHeight: Int, draggable: Boolean, changeStateOnLast: Boolean) {
            Logger.logTagged(RIDE_DRAWER_VIEW, "PeekDrawer: height - $peekHeight, topLayout - ${layout_top.height} isDraggable - $draggable")
            behavior?.setPeekHeight(peekHeight + layout_top.height)
            if (changeStateOnLast && draggable) behavior?.setState(STATE_EXPANDED) else behavior?.setState(STATE_COLLAPSED)
            // A draggable peek that does not expand passes the final peek height, 296 in that
            // example, as the selected index, and throws if the behavior is not set yet.
            if (changeStateOnLast.not() && draggable) viewModel.setSelectedIndex(behavior?.getPeekHeight()!!)
            behavior?.setHideable(false)
            behavior?.setDraggable(draggable)
        }

        /**
         * Runs [peekDrawer] after a 600ms delay
         */
        private fun peekDrawerDelayed(peekHeight: Int, draggable: Boolean, changeStateOnLast: Boolean) {
            // The Handler is bound to the calling thread's looper, the main thread for LiveData
            // observers, so the peek runs there after 600 ms.
            Handler().postDelayed({
                peekDrawer(peekHeight, draggable, changeStateOnLast)
            }, 600)
        }


        /**
         * Unlike peekDrawer, this adds no top layout height and always leaves the sheet collapsed
         * and fixed in place.
         */
        private fun peekDrawerAnimation(peekHeight: Int) {
            Logger.logTagged(RIDE_DRAWER_VIEW, "peekDrawerAnimation")
            behavior?.setPeekHeight(peekHeight)
            behavior?.setState(STATE_COLLAPSED)
            behavior?.setHideable(false)
            behavior?.setDraggable(false)
        }

        /**
         * Peeks using the stored first-row height, which throws if no height has been reported
         * yet, and always collapses the sheet and reports a selected index.
         */
        private fun peekFirstViewIfVisible(visible: Boolean) {
            Logger.logTagged(RIDE_DRAWER_VIEW, "peekDrawerAnimation")
            if (visible) {
                behavior?.setDraggable(true)
                peekDrawer(viewModel.peekHeight.value!!, true, false)
            }
        }


        /**
         * A null list is ignored. An empty list also zeroes the max height, because no first row
         * will report a height.
         */
        private fun loadDrawerViews(viewTypeList: List<Enums.RideDrawerViewType>?) {
            Logger.logTagged(RIDE_DRAWER_VIEW, "LoadDrawerViews")
            if (viewTypeList != null) {
                if (viewTypeList.isEmpty()) {
                    notifyFirstViewBoundedEmpty(0)
                }
                adapter?.updateViews(viewTypeList, true)
            }
        }

        /**
         * Offset 0 puts the row flush with the top of the list, and the cast relies on the
         * LinearLayoutManager set in setupRecyclerView.
         */
        private fun scrollDrawerToPosition(position: Int) {
            val layoutManager = recycler_view.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(position, 0)
        }


        /** --------------- INNER CLASSES  --------------- */

        inner class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

            /**
             * Reported on every slide frame, so the view model receives a steady stream of
             * SlidingState values during a drag or settle.
             */
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The behavior's state while sliding (the material callback does not pass it).
                val behaviorState = behavior?.state ?: STATE_HIDDEN
                viewModel.setDrawerState(SlidingState(bottomSheet.top,
                        bottomSheet.height, transparent_padding_layout.height,
                        behaviorState, slideOffset))
            }

            /**
             * Only four states are mapped. Settling, half-expanded and any other state are just
             * logged.
             */
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Logger.logTagged(RIDE_DRAWER_VIEW, "OnRideDrawerChanged: $newState")
                when (newState) {

                    BottomSheetBehavior.STATE_HIDDEN -> {
                        viewModel.setDrawerState(HiddenState)
                        Logger.logTagged(RIDE_DRAWER_VIEW, "Hidden")
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> {
                        viewModel.setDrawerState(DraggingState)
                        Logger.logTagged(RIDE_DRAWER_VIEW, "Dragging")
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        viewModel.setDrawerState(ExpandedState)
                        // Expanded reports the ride screen as viewed, while collapsed reports the
                        // ride status change.
                        viewModel.reportRideShown()
                        Logger.logTagged(RIDE_DRAWER_VIEW, "Expended")
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        // The last value is the visible height under the top layout. With a height
                        // of 1800, a top of 1500 and a top layout of 56, it is 244.
                        val peekingState = PeekingState(bottomSheet.top,
                                bottomSheet.height, transparent_padding_layout.height,
                                bottomSheet.height - bottomSheet.top - layout_top.height)
                        viewModel.setDrawerState(peekingState)
                        // Reported every time the sheet settles collapsed, including after each
                        // peek.
                        viewModel.reportRideDrawerEvent()
                        Logger.logTagged(RIDE_DRAWER_VIEW, "Peeking: $peekingState")
                    }

                }
            }
        }

        /**
         * A nested class that doesn't need the drawer instance, with one shared instance so the
         * same observer object is used for every registration.
         */
        class RideStateLogger private constructor() : Observer<Int?> {


            /**
             * Only logs the value, and a null value is logged as "null".
             */
            override fun onChanged(value: Int?) {
                val t = value
                Logger.logTagged(RIDE_DRAWER_VIEW, "New ride state $t")

            }

            companion object {
                /**
                 * Created once when the companion is first used.
                 */
                val instance = RideStateLogger()
            }
        }

    }
