package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.R
import com.veldevia.android.databinding.MandatoryPickupDrawerViewBinding
import com.veldevia.android.legacy.controls.NonSwipeableViewPager
import com.veldevia.android.enums.Enums.MandatoryPickupPageType
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.extentions.setViewVisible
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.CollectionUtils
import unnamed.Logger
import unnamed.MandatoryPickupListener
import unnamed.MandatoryPickupPageView

/**
 * Drawer view that shows the mandatory pickup pages in a non-swipeable pager. It draws the view
 * model's compose selector state (title, subtitle, zones/groups/points flow, the map's manual
 * picks, the zone step and the CTA) only while the drawer is open: the collection starts in
 * onOpenDrawer and is cancelled in onCloseDrawer. Picks and clicks go back through the same state's
 * callbacks, as the compose selector sends them.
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

    private val state get() = viewModel.drawerState
    private var stateJob: Job? = null
    /** The flow on screen and the zone, group and point picked in it. */
    private var flow: PickupSelectorState? = null
    private var selection = MandatoryPickupSelectorChanged(0, 0, 0)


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
        // The view model opens the address search through its UiStateManager: share the
        // activity's.
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
    }


    //**********************************************************************************************
    // override
    //**********************************************************************************************

    override fun onOpenDrawer() {
        setViewVisible(true)
        Logger.debug("onAttachedToDrawer")
        // One collection per open; onCloseDrawer cancels it, or each change would be drawn more
        // than once. The context must be a LifecycleOwner or this cast throws.
        stateJob?.cancel()
        stateJob = (context as LifecycleOwner).lifecycleScope.launch {
            launch {
                snapshotFlow { state.flow.value }.collect { renderState(it) }
            }
            launch {
                snapshotFlow { state.title.value }.collect { setPageTitle(it) }
            }
            launch {
                snapshotFlow { state.subtitle.value }.collect { setPageSubTitle(it) }
            }
            launch {
                // The zone step: the zones page until a zone is chosen, then the points page.
                snapshotFlow { state.isZoneSelected.value to state.ctaButtonState.value }
                    .collect { (isZoneSelected, _) ->
                        if (flow is PickupSelectorState.Zones) setCurrentPage(if (isZoneSelected) 1 else 0, true)
                        refreshConfirmButton()
                    }
            }
            launch {
                // A pick made on the map (marker click or drag) moves the pickers, as in compose.
                snapshotFlow { state.manual.value }.collect { manual ->
                    manual?.let {
                        selection = it
                        showSelection()
                        state.selectorChanged(it to true)
                        state.manual.value = null
                    }
                }
            }
            launch {
                // A back press returns from the points page to the zones page first.
                snapshotFlow { state.manualBackPress.value }.collect { pressed ->
                    if (pressed) {
                        if (!stepBackToZones()) state.backCallback()
                        state.manualBackPress.value = false
                    }
                }
            }
        }
    }

    override fun onCloseDrawer() {
        super.onDetachedFromWindow()
        Logger.debug("onDetachedFromDrawer")
        // hide the view only after the drawer has had time to close
        postDelayed({ setViewVisible(false) }, 200)
        stateJob?.cancel()
        stateJob = null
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
     * A null flow means there is no active area. The pager gets no pages and every picker is
     * hidden. A zones area has a zones page and a points page; the others a points page only.
     */
    private fun renderState(data: PickupSelectorState?) {
        Logger.debug("data.mpData setting UI ")
        flow = data
        data?.let { mpData ->
            Logger.debug("data.mpData setting UI in ")
            selection = mpData.toSelectorChanged()
            // Page types are set before setPagesData, because setPagesData finds the page views by
            // tag inside the pager.
            pagesAdapter.setPageTypes(
                if (mpData is PickupSelectorState.Zones) {
                    listOf(MandatoryPickupPageType.ZONES_PAGE, MandatoryPickupPageType.POINTS_PAGE)
                } else {
                    listOf(MandatoryPickupPageType.POINTS_PAGE)
                }
            )
            // The pages are created on the pager's next layout; fill them then as well.
            binding.mandatoryPickupRedesignViewPager.post { onViewPagerReady() }
            setPagesData(mpData)
            showSelection()
            state.selectorChanged(selection to false)
        } ?: run {
            pagesAdapter.setPageTypes(CollectionUtils.emptyList())
            hideAllPickers()
        }
        refreshConfirmButton()
    }

    /** Fills the pickers with the names of the flow and the current selection. */
    private fun showSelection() {
        when (val data = flow) {
            is PickupSelectorState.Zones -> {
                val zone = data.zones.zones.getOrNull(selection.zone) ?: return
                showZonesItems(data.zones.getZoneNames(), selection.zone)
                showPointsGroups(zone.groupNames, selection.group)
                showPointsItems(zone.groups.getOrNull(selection.group)?.points.orEmpty(), selection.point)
            }
            is PickupSelectorState.Groups -> {
                showPointsGroups(data.zone.groupNames, selection.group)
                showPointsItems(data.zone.groups.getOrNull(selection.group)?.points.orEmpty(), selection.point)
            }
            is PickupSelectorState.Points -> showPointsItems(data.group.points, selection.point)
            null -> {}
        }
    }

    /** A pick on a picker: the levels under it fall back to their defaults. */
    private fun select(zone: Int, group: Int?, point: Int?) {
        val zones = (flow as? PickupSelectorState.Zones)?.zones?.zones
        val pickedZone = zones?.getOrNull(zone) ?: (flow as? PickupSelectorState.Groups)?.zone
        val pickedGroup = group ?: pickedZone?.defaultGroup ?: 0
        val pickedPoint = point ?: pickedZone?.groups?.getOrNull(pickedGroup)?.details?.defaultPoint ?: 0
        selection = MandatoryPickupSelectorChanged(zone, pickedGroup, pickedPoint)
        showSelection()
        state.selectorChanged(selection to false)
    }

    /** On the points page of a zones area, goes back to choosing the zone. */
    private fun stepBackToZones(): Boolean {
        if (state.isZoneSelected.value && flow is PickupSelectorState.Zones) {
            state.isZoneSelected.value = false
            return true
        }
        return false
    }

    /**
     * The view model's CTA: "next" on the zones step, confirm otherwise (white style for the
     * secondary type).
     */
    private fun refreshConfirmButton() {
        val cta = state.applyCtaState(context, ::onNextClicked) ?: return
        setMainBtnConfirmText(cta.text.value.toCharSequence(context))
        setMainBtnConfirmTextStyle(cta.type.value == CtaButtonType.Secondary)
    }

    private fun onNextClicked() {
        // The step is marked done before nextCallback runs, as the compose selector does.
        state.isZoneSelected.value = true
        state.nextCallback()
    }

    private fun setCurrentPage(pageNumber: Int, isAnimation: Boolean) {
        binding.mandatoryPickupRedesignViewPager.setCurrentItem(pageNumber, isAnimation)
    }

    private fun setPagesData(pickupAreaData: PickupSelectorState) {
        // Each level (points only, groups and points, zones) decides which pickers show on the
        // points and zones pages.
        when (pickupAreaData) {
            is PickupSelectorState.Points -> {
                setPointsPageGroupsPickerVisibility(false)
                setPointsPageZonesPickerVisibility(false)
            }
            is PickupSelectorState.Groups -> {
                setPointsPageGroupsPickerVisibility(true)
                setPointsPageZonesPickerVisibility(false)
            }
            is PickupSelectorState.Zones -> {
                setZonesPageZonesPickerVisibility(true)
                setPointsPageGroupsPickerVisibility(false)
                setZonePageGroupsPickerVisibility(false)
                setZonePagePointsPickerVisibility(false)
                setPointsPageZonesPickerVisibility(false)
                setPointsPageGroupsPickerVisibility(true)
            }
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
    private fun showPointsGroups(items: List<String>, position: Int) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.POINTS_PAGE)
            ?.setGroups(items, position)
    }

    private fun showPointsItems(items: List<String>, position: Int) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.POINTS_PAGE)
            ?.setPoints(items, position)
    }

    private fun showZonesItems(items: List<String>, position: Int) {
        binding.mandatoryPickupRedesignViewPager.findViewWithTag<MandatoryPickupPageView>(MandatoryPickupPageType.ZONES_PAGE)
            ?.setZones(items, position)
    }

    //**********************************************************************************************
    // public
    //**********************************************************************************************
    fun onConfirmClicked() {
        Logger.debug("onConfirmClicked page $page")
        state.applyCtaState(context, ::onNextClicked)?.let { it.callback.value() }
    }

    fun onAreaChangeClicked() {
        // On the points page of a zones area the subtitle goes back to the zones; otherwise it
        // edits the pickup address.
        if (!stepBackToZones()) state.editCallback()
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
        select(zonePosition, null, null)
    }

    override fun onGroupSelected(groupPosition: Int) {
        select(selection.zone, groupPosition, null)
    }

    override fun onViewPagerReady() {
        flow?.let {
            setPagesData(it)
            showSelection()
        }
    }

    override fun onPointSelected(pointPosition: Int) {
        select(selection.zone, selection.group, pointPosition)
    }
}
