package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.MandatoryPickupDrawerViewBinding
import com.veldevia.android.legacy.controls.NonSwipeableViewPager
import com.veldevia.android.enums.Enums.MandatoryPickupPageType
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.extentions.setViewVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.CollectionUtils
import unnamed.Logger
import unnamed.MandatoryPickupListener
import unnamed.MandatoryPickupPageView

/**
 * Drawer view that shows the mandatory pickup pages in a non-swipeable pager. It reacts to the
 * view model only while the drawer is open, because observers are added in onOpenDrawer and
 * removed in onCloseDrawer.
 */
internal class MandatoryPickupDrawerView @JvmOverloads constructor( context: Context,
                                                                    attrs: AttributeSet? = null,
                                                                    defStyleAttr: Int = 0) :
    BaseDrawerView<MandatoryPickupDrawerViewModel>(context, attrs, defStyleAttr),
    NonSwipeableViewPager.OnViewPagerReadyListener,
    MandatoryPickupListener,
    View.OnClickListener {
    //**********************************************************************************************
    // variables
    //**********************************************************************************************
    private val binding: MandatoryPickupDrawerViewBinding =
        MandatoryPickupDrawerViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Starts with no pages. renderState replaces the page types whenever the view model publishes
     * data, and clears them when there is none.
     */
    private var pagesAdapter: MandatoryPickupRedesignPagerAdapter =
        MandatoryPickupRedesignPagerAdapter(CollectionUtils.emptyList(), this)

    private val pickupViewHeight = resources.getDimension(R.dimen.pickup_view_height).toInt()
    /**
     * Current pager index, read when a button is clicked, so the view model is told which page the
     * click belongs to.
     */
    private val page: Int get() = binding.mandatoryPickupRedesignViewPager.getCurrentItem()


    //**********************************************************************************************
    // init && lifecycle
    //**********************************************************************************************
    init {
        Logger.debug("init")
        viewVisibleOnPeek = true
        // Peek height comes from the pickup_view_height dimension, truncated to whole pixels by
        // toInt.
        heightOnPeekOverwrite = pickupViewHeight

        binding.mandatoryPickupPointsViewAreaChange.setOnClickListener(this)
        binding.mandatoryPickupPointsViewButtonConfirm.setOnClickListener(this)

        // The pager-ready listener is registered before the adapter is attached.
        setupViewPager(this)
        binding.mandatoryPickupRedesignViewPager.adapter = pagesAdapter

        // Hidden until the drawer opens. onOpenDrawer makes it visible again.
        setViewVisible(false)
        // Runs after the adapter is attached, so data published by the view model has pages to
        // fill.
        viewModel.initialize()
    }


    //**********************************************************************************************
    // override
    //**********************************************************************************************

    override fun onOpenDrawer() {
        setViewVisible(true)
        Logger.debug("onAttachedToDrawer")
        // Observers are added on every open and are tied to the hosting context, so the context
        // must be a LifecycleOwner or this cast throws. Each open adds a fresh set, and
        // onCloseDrawer must remove them all or callbacks would run more than once.
        viewModel.refreshUiLiveData().observe(context as LifecycleOwner) { data ->
            Logger.debug("refreshUI")
            renderState(data)
        }
        viewModel.groupsLiveData().observe(context as LifecycleOwner) { params ->
            params.list?.let { showPointsGroups(it, params.position) }
        }
        viewModel.zonesLiveData().observe(context as LifecycleOwner) { params ->
            params.list?.let { showZonesItems(it, params.position) }
        }
        viewModel.pointsLiveData().observe(context as LifecycleOwner) { params ->
            params.list?.let { showPointsItems(it, params.position) }
        }
        viewModel.pageChangeLiveData().observe(context as LifecycleOwner) { params ->
            setCurrentPage(params.pageNumber, params.isAnimation)
        }
        viewModel.pageSubTitleLiveData().observe(context as LifecycleOwner) { value ->
            setPageSubTitle(value)
        }
        viewModel.pageTitleLiveData().observe(context as LifecycleOwner) { value ->
            setPageTitle(value)
        }
        viewModel.confirmButtonLiveData().observe(context as LifecycleOwner) { params ->
            setMainBtnConfirmText(params.text)
            setMainBtnConfirmTextStyle(params.isWhiteStyle)
        }
    }

    override fun onCloseDrawer() {
        super.onDetachedFromWindow()
        Logger.debug("onDetachedFromDrawer")
        // hide the view only after the drawer has had time to close
        postDelayed({ setViewVisible(false) }, 200)
        // removeObservers drops every observer registered for this owner. Keep this list in step
        // with the observers added in onOpenDrawer.
        viewModel.zonesLiveData().removeObservers(context as LifecycleOwner)
        viewModel.pointsLiveData().removeObservers(context as LifecycleOwner)
        viewModel.groupsLiveData().removeObservers(context as LifecycleOwner)
        viewModel.pageChangeLiveData().removeObservers(context as LifecycleOwner)
        viewModel.confirmButtonLiveData().removeObservers(context as LifecycleOwner)
        viewModel.pageTitleLiveData().removeObservers(context as LifecycleOwner)
        viewModel.pageSubTitleLiveData().removeObservers(context as LifecycleOwner)
        viewModel.refreshUiLiveData().removeObservers(context as LifecycleOwner)
    }

    override val viewModelClass: KClass<MandatoryPickupDrawerViewModel>
        get() = MandatoryPickupDrawerViewModel::class



    //**********************************************************************************************
    // private/protected
    //**********************************************************************************************
    private fun hideAllPickers() {
        setZonesPageZonesPickerVisibility(false)
        setPointsPageGroupsPickerVisibility(false)
        setZonePageGroupsPickerVisibility(false)
        setZonePagePointsPickerVisibility(false)
    }

    /**
     * A null mpData means there is no active area. The pager gets no pages and every picker is
     * hidden.
     */
    private fun renderState(data: MandatoryPickupDrawerViewModel.UiData) {
        Logger.debug("data.mpData setting UI ")
        data.mpData?.let { mpData ->
            Logger.debug("data.mpData setting UI in ")
            // Page types are set before setPagesData, because setPagesData finds the page views by
            // tag inside the pager.
            pagesAdapter.setPageTypes(mpData.activeMandatoryPickupArea.getPageTypes())
            setPagesData(mpData.activeMandatoryPickupArea)
        } ?: run {
            pagesAdapter.setPageTypes(CollectionUtils.emptyList())
            hideAllPickers()
        }
    }

    private fun setCurrentPage(pageNumber: Int, isAnimation: Boolean) {
        binding.mandatoryPickupRedesignViewPager.setCurrentItem(pageNumber, isAnimation)
    }

    private fun setPagesData(pickupAreaData: MandatoryPickupArea) {
        // Each level type decides which pickers show on the points and zones pages. Any other
        // level type leaves visibility as it is.
        when (pickupAreaData.levelType) {
            MandatoryPickupArea.LevelType.LEVEL_1 -> {
                setPointsPageGroupsPickerVisibility(false)
                setPointsPageZonesPickerVisibility(false)
            }
            MandatoryPickupArea.LevelType.LEVEL_2 -> {
                setPointsPageGroupsPickerVisibility(true)
                setPointsPageZonesPickerVisibility(false)
            }
            MandatoryPickupArea.LevelType.LEVEL_3 -> {
                setZonesPageZonesPickerVisibility(true)
                setPointsPageGroupsPickerVisibility(false)
                setZonePageGroupsPickerVisibility(false)
                setZonePagePointsPickerVisibility(false)
                setPointsPageZonesPickerVisibility(false)
                setPointsPageGroupsPickerVisibility(true)
            }
            else -> {}
        }
    }

    private fun setPointsPageZonesPickerVisibility(isVisible: Boolean) {
        // findViewWithTag returns null when the page view has not been created yet. In that case
        // the ?. call skips the update without reporting anything.
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.POINTS_PAGE)?.setZonesPickerVisibility(
            isVisible
        )
    }

    private fun setPointsPageGroupsPickerVisibility(isVisible: Boolean) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.POINTS_PAGE)?.setGroupsPickerVisibility(
            isVisible
        )
    }

    private fun setZonePageGroupsPickerVisibility(isVisible: Boolean) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.ZONES_PAGE)?.setGroupsPickerVisibility(
            isVisible
        )
    }

    private fun setZonePagePointsPickerVisibility(isVisible: Boolean) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.ZONES_PAGE)?.setPointsPickerVisibility(
            isVisible
        )
    }

    private fun setZonesPageZonesPickerVisibility(isVisible: Boolean) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.ZONES_PAGE)?.setZonesPickerVisibility(
            isVisible
        )
    }

    private fun setPageSubTitle(subTitle: String) {
        binding.mandatoryPickupPointsViewAddressSubtitle.text = subTitle
        // 16 is AccessibilityNodeInfo.ACTION_CLICK
        binding.mandatoryPickupPointsViewAreaChange.setAccessibilityInfo(
            "${getString(R.string.mandatory_pickup_current_location_is)} $subTitle",
            16, getString(R.string.mandatory_pickup_edit_pickup_location)
        )
    }

    private fun setPageTitle(title: String) {
        binding.mandatoryPickupPointsViewTextTitle.text = title
        // Focus and the focus event are posted so they run after the new title text is applied.
        // This lets accessibility services announce the updated title.
        binding.mandatoryPickupPointsViewTextTitle.post {
            binding.mandatoryPickupPointsViewTextTitle.requestFocus()
            binding.mandatoryPickupPointsViewTextTitle.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    private fun setupViewPager(viewReadyListener: NonSwipeableViewPager.OnViewPagerReadyListener) {
        binding.mandatoryPickupRedesignViewPager.setOnViewPagerReadyListener(viewReadyListener)
        binding.mandatoryPickupRedesignViewPager.setScrollDuration(250)
        binding.mandatoryPickupRedesignViewPager.setPageMargin(
            resources.getDimensionPixelSize(
                R.dimen.mandatory_pickup_pager_page_separator
            )
        )
        // Passes a color resource id as the separator drawable between pages.
        binding.mandatoryPickupRedesignViewPager.setPageMarginDrawable(R.color.mandatory_pickup_separator)
    }

    private fun setMainBtnConfirmText(text: String) {
        binding.mandatoryPickupPointsViewButtonConfirm.text = text
        binding.mandatoryPickupPointsViewButtonConfirm.setButtonAccessibilityLabel(getString(R.string.mandatory_pickup_confirm))
    }

    private fun setMainBtnConfirmTextStyle(isWhiteStyle: Boolean) {
        binding.mandatoryPickupPointsViewButtonConfirm.setWhiteStyle(isWhiteStyle)
    }

    /**
     * Like the picker setters, these updates are dropped if the target page view is not in the
     * pager yet.
     */
    private fun showPointsGroups(items: MandatoryPickupList<*>, position: Int) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.POINTS_PAGE)
            ?.setGroups(items, position)
    }

    private fun showPointsItems(items: MandatoryPickupList<*>, position: Int) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.POINTS_PAGE)
            ?.setPoints(items, position)
    }

    private fun showZonesItems(items: MandatoryPickupList<*>, position: Int) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.ZONES_PAGE)
            ?.setZones(items, position)
    }

    //**********************************************************************************************
    // public
    //**********************************************************************************************
    fun onConfirmClicked() {
        viewModel.confirm(page)
    }

    fun onAreaChangeClicked() {
        viewModel.changeArea(page)
    }

    //**********************************************************************************************
    // views handling
    //**********************************************************************************************
    override fun onClick(view: View) {
        // Clicks from views other than these two are ignored.
        when (view.id) {
            R.id.mandatory_pickup_points_view_button_confirm -> onConfirmClicked()
            R.id.mandatory_pickup_points_view_area_change -> onAreaChangeClicked()
        }
    }

    //**********************************************************************************************
    // listeners implementation
    //**********************************************************************************************
    override fun onZoneSelected(zonePosition: Int) {
        viewModel.selectZone(zonePosition)
    }

    override fun onGroupSelected(groupPosition: Int) {
        viewModel.selectGroup(groupPosition)
    }

    override fun onViewPagerReady() {

    }

    override fun onPointSelected(pointPosition: Int) {
        viewModel.selectPoint(pointPosition)
    }
}
