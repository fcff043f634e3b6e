/*
 * Drawer view for choosing a mandatory pickup spot on a pager that holds a points page and a zones
 * page. Setup in init inflates the layout, wires the two buttons and the pager, then calls
 * viewModel.initialize(). On attach it observes eight view-model streams, using the context as the
 * LifecycleOwner. Each update goes to a pager page found by its tag, to the title and subtitle, or
 * to the confirm button. Clicks and pager events go back to the view model with the current page
 * index. refreshUi must install the adapter before page data can reach any page.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.mandatorypickup

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.MandatoryPickupDrawerViewBinding
import com.veldevia.android.legacy.controls.NonSwipeableViewPager.OnViewPagerReadyListener as ViewPagerReadyListener
import com.veldevia.android.enums.Enums.MandatoryPickupPageType.POINTS_PAGE
import com.veldevia.android.enums.Enums.MandatoryPickupPageType.ZONES_PAGE
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea.LevelType
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList
import com.veldevia.android.redesign.extentions.getStringRes
import com.veldevia.android.redesign.extentions.setViewVisible as setLoading
import com.veldevia.android.redesign.extentions.setAccessibilityInfo as setTextWithDescription
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupRedesignPagerAdapter
import kotlin.reflect.KClass
import unnamed.DrawerPageListener
import unnamed.Logger
import unnamed.MandatoryPickupPageView

class MandatoryPickupDrawerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) :
    BaseDrawerView<MandatoryPickupDrawerViewModel>(
        context,
        attrs,
        defStyleAttr
    ), ViewPagerReadyListener, DrawerPageListener,
    View.OnClickListener {

    private val binding: MandatoryPickupDrawerViewBinding
    /**
     * Pixel height used as the drawer's peek height override.
     */
    private val pickupViewHeight: Int
    /**
     * Stays null until refreshUi gets a non-null mpData; each such call replaces it with a new
     * adapter.
     */
    private var pagerAdapter: MandatoryPickupRedesignPagerAdapter? = null

    override val viewModelClass: KClass<MandatoryPickupDrawerViewModel>
        get() = MandatoryPickupDrawerViewModel::class

    init {
        // getDimension returns pixels as a float, and toInt truncates, so 120.6 becomes 120.
        pickupViewHeight = resources.getDimension(R.dimen.pickup_view_height).toInt()
        binding =
            MandatoryPickupDrawerViewBinding.inflate(LayoutInflater.from(context), this, true)
        Logger.log("init")
        // Inside apply, this is the binding, so the drawer view is passed with a labelled this.
        binding.apply {
            viewVisibleOnPeek = true
            heightOnPeekOverwrite = pickupViewHeight
            mandatoryPickupPointsViewAreaChange.setOnClickListener(this@MandatoryPickupDrawerView)
            mandatoryPickupPointsViewButtonConfirm.setOnClickListener(
                this@MandatoryPickupDrawerView
            )
            // The cast selects the ViewPagerReadyListener type, which this class implements.
            setupViewPager(this@MandatoryPickupDrawerView as ViewPagerReadyListener)
            setLoading(false)
        }
        viewModel.initialize()
    }

    override fun onAttachedToDrawer() {
        // The view is shown from attach until 200 ms after detach (setLoading = setViewVisible).
        setLoading(true)

        Logger.log("onAttachedToDrawer")

        // A cast fails if the context is not a LifecycleOwner. Every attach adds fresh observers,
        // so each attach must be paired with a detach, or updates are handled more than once.
        viewModel.pageDataState().observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.log("refreshUI")
                refreshUi(it)
            }
        }

        // The selected index is passed on as the triggerType argument. A null list skips the
        // update.
        viewModel.pointsPageData().observe(context as LifecycleOwner) { data ->
            if (data != null) {
                data.mandatoryPickupList?.let {
                    setPointsPageData(
                        it,
                        data.selectedIndex
                    )
                }
            }
        }

        viewModel.zonesPageData().observe(context as LifecycleOwner) { data ->
            if (data != null) {
                data.mandatoryPickupList?.let {
                    setZonesPageData(
                        it,
                        data.selectedIndex
                    )
                }
            }
        }

        viewModel.filteredPointsData().observe(context as LifecycleOwner) { data ->
            if (data != null) {
                data.mandatoryPickupList?.let {
                    filterPointsPage(
                        it,
                        data.selectedIndex
                    )
                }
            }
        }

        // The page index and animation flag map straight onto setCurrentItem and its smoothScroll
        // flag.
        viewModel.currentPageData().observe(context as LifecycleOwner) {
            if (it != null) {
                setCurrentPage(
                    it.pageIndex,
                    it.isAnimation
                )
            }
        }

        viewModel.pageSubTitle().observe(context as LifecycleOwner) {
            if (it != null) {
                setPageSubTitle(it)
            }
        }

        viewModel.pageTitle().observe(context as LifecycleOwner) {
            if (it != null) {
                setPageTitle(it)
            }
        }

        // The text and the white style come from the same object, so they always change together.
        viewModel.confirmButtonData().observe(context as LifecycleOwner) {
            if (it != null) {
                setMainBtnConfirmText(it.text)
                setMainBtnConfirmTextStyle(it.isWhiteStyle)
            }
        }
    }

    override fun onDetachedFromDrawer() {
        // The base class runs its detach work before the hide is scheduled and the observers are
        // removed.
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
        postDelayed({ setLoading(false) }, 200)
        // removeObservers drops every observer bound to this owner on each stream, not only the
        // ones added in onAttachedToDrawer.
        viewModel.zonesPageData().removeObservers(context as LifecycleOwner)
        viewModel.filteredPointsData().removeObservers(context as LifecycleOwner)
        viewModel.pointsPageData().removeObservers(context as LifecycleOwner)
        viewModel.currentPageData().removeObservers(context as LifecycleOwner)
        viewModel.confirmButtonData().removeObservers(context as LifecycleOwner)
        viewModel.pageTitle().removeObservers(context as LifecycleOwner)
        viewModel.pageSubTitle().removeObservers(context as LifecycleOwner)
        viewModel.pageDataState().removeObservers(context as LifecycleOwner)
    }


    /**
     * A null mpData leaves the current adapter and pages as they are. Otherwise the page types of
     * the active area decide which pages the new adapter creates. This view is passed to the
     * adapter as the DrawerPageListener.
     */
    fun refreshUi(mpData: MandatoryPickupDrawerViewModel.MPData) {
        Logger.log("data.mpData setting UI ")
        mpData.mpData?.let {
            Logger.log("data.mpData setting UI in ")
            pagerAdapter = MandatoryPickupRedesignPagerAdapter(
                it.activeMandatoryPickupArea.pageTypes,
                this
            )
            binding.mandatoryPickupPointsViewViewPager.adapter = pagerAdapter
            // The pages are looked up right after the adapter is set. Any page the pager has not
            // created yet is skipped by the ?. calls.
            setPagesData(it.activeMandatoryPickupArea)
        }
    }

    private fun setPagesData(mpArea: MandatoryPickupArea) {
        val levelType: LevelType? = mpArea.levelType
        // Level 3 areas pick the zone on the zones page only
        if (levelType == LevelType.LEVEL_3) {
            setZonesPageZonesPickerVisibility(true)
            // For LEVEL_3, the when below sets this picker visible again.
            setPointsPageGroupsPickerVisibility(false)
            setZonePageGroupsPickerVisibility(false)
            setZonePagePointsPickerVisibility(false)
        }
        // Net results: LEVEL_1 hides both pickers on the points page. LEVEL_2 shows only the
        // groups picker there. LEVEL_3 shows the points-page groups picker and the zones-page
        // zones picker, and hides the rest. A null or other level changes nothing.
        when (levelType) {
            LevelType.LEVEL_1 -> {
                setPointsPageGroupsPickerVisibility(false)
                setPointsPageZonesPickerVisibility(false)
            }
            LevelType.LEVEL_2 -> {
                setPointsPageGroupsPickerVisibility(true)
                setPointsPageZonesPickerVisibility(false)
            }
            LevelType.LEVEL_3 -> {
                setPointsPageZonesPickerVisibility(false)
                setPointsPageGroupsPickerVisibility(true)
            }
            else -> {
            }
        }
    }

    /**
     * The page is found by its enum tag. findViewWithTag returns null while the pager has not
     * built that page, and then the call does nothing.
     */
    private fun setPointsPageZonesPickerVisibility(visible: Boolean) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                POINTS_PAGE
            )
        pageView?.setZonesPickerVisibility(visible)
    }

    private fun setPointsPageGroupsPickerVisibility(visible: Boolean) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                POINTS_PAGE
            )
        pageView?.setGroupsPickerVisibility(visible)
    }

    /**
     * Same lookup, this time on the ZONES_PAGE tag.
     */
    private fun setZonesPageZonesPickerVisibility(visible: Boolean) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                ZONES_PAGE
            )
        pageView?.setZonesPickerVisibility(visible)
    }

    private fun setZonePageGroupsPickerVisibility(visible: Boolean) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                ZONES_PAGE
            )
        pageView?.setGroupsPickerVisibility(visible)
    }

    private fun setZonePagePointsPickerVisibility(visible: Boolean) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                ZONES_PAGE
            )
        pageView?.setPointsPickerVisibility(visible)
    }

    /**
     * Replaces the points list on the points page, if that page exists.
     */
    fun setPointsPageData(
        mpPointsList: MandatoryPickupList<*>, triggerType: Int
    ) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                POINTS_PAGE
            )
        pageView?.setPointsData(mpPointsList, triggerType)
    }

    /**
     * Unlike setPointsPageData, this passes the list to filterPoints on the same page.
     */
    fun filterPointsPage(
        mpPointsList: MandatoryPickupList<*>, triggerType: Int
    ) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                POINTS_PAGE
            )
        pageView?.filterPoints(mpPointsList, triggerType)
    }

    fun setZonesPageData(
        mpZone: MandatoryPickupList<*>, triggerType: Int
    ) {
        val pageView =
            binding.mandatoryPickupPointsViewViewPager.findViewWithTag<MandatoryPickupPageView?>(
                ZONES_PAGE
            )
        pageView?.setZonesData(mpZone, triggerType)
    }

    override fun onClick(v: View) {
        // Only the confirm and area-change ids are handled; clicks from other views are ignored.
        when (v.id) {
            R.id.mandatory_pickup_points_view_button_confirm -> {
                onConfirmClicked()
            }
            R.id.mandatory_pickup_points_view_area_change -> {
                onAreaChangeClicked()
            }
            else -> {
            }
        }
    }

    private fun setupViewPager(mpViewPagerReadyListener: ViewPagerReadyListener) {
        binding.mandatoryPickupPointsViewViewPager.also {
            it.setOnViewPagerReadyListener(mpViewPagerReadyListener)
            // Page changes animate over 250 ms. The margin between pages is drawn with the
            // separator color resource.
            it.setScrollDuration(250)
            it.pageMargin =
                resources.getDimensionPixelSize(R.dimen.mandatory_pickup_pager_page_separator)
            it.setPageMarginDrawable(R.color.mandatory_pickup_separator)
        }
    }

    override fun onViewPagerReady() {}

    fun setCurrentPage(page: Int, smoothScroll: Boolean) {
        binding.mandatoryPickupPointsViewViewPager.setCurrentItem(
            page,
            smoothScroll
        )
    }

    /**
     * The visible subtitle is just the address. The area-change button gets an accessibility text
     * that prefixes it with the current-location string, plus the edit-location string as its
     * button title.
     */
    private fun setPageSubTitle(subTitle: String) {
        binding.mandatoryPickupPointsViewAddressSubtitle.text = subTitle

        val viewTitle =
            "${getStringRes(R.string.mandatory_pickup_current_location_is)} $subTitle"
        val btnTitle = getStringRes(R.string.mandatory_pickup_edit_pickup_location)
        binding.mandatoryPickupPointsViewAreaChange.setTextWithDescription(viewTitle, 16, btnTitle)
    }

    private fun setPageTitle(title: String) {
        binding.mandatoryPickupPointsViewLabel.text = title
        // Posting delays the focus request until after the new text has been set. The focused
        // event then lets accessibility services announce the new title.
        binding.mandatoryPickupPointsViewLabel.post {
            binding.mandatoryPickupPointsViewLabel.requestFocus()
            binding.mandatoryPickupPointsViewLabel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    private fun setMainBtnConfirmText(text: String) {
        binding.mandatoryPickupPointsViewButtonConfirm.text = text
        // The accessibility label is always the fixed confirm string, whatever text the button
        // shows.
        binding.mandatoryPickupPointsViewButtonConfirm.setButtonAccessibilityLabel(getStringRes(R.string.mandatory_pickup_confirm))
    }

    private fun setMainBtnConfirmTextStyle(isWhiteStyle: Boolean) {
        binding.mandatoryPickupPointsViewButtonConfirm.setWhiteStyle(isWhiteStyle)
    }

    /**
     * The DrawerPageListener callbacks pass the adapter's page events straight to the view model.
     */
    override fun onPageChanged(page: Int) {
        viewModel.onPageChanged(page)
    }

    override fun onPageSelected(page: Int) {
        viewModel.selectPage(page)
    }

    override fun onPageScrolled(offset: Int) {
        viewModel.scrollPage(offset)
    }

    /**
     * Read when the click happens, so actions use the page showing at that moment.
     */
    private val page: Int
        get() = binding.mandatoryPickupPointsViewViewPager.currentItem

    /**
     * The view model gets the current page index, so it can tell which page's area change was
     * requested.
     */
    fun onAreaChangeClicked() {
        viewModel.onAreaChangeClicked(page)
    }

    /**
     * Confirm also sends the current page index, so points and zones pages can be confirmed
     * differently.
     */
    fun onConfirmClicked() {
        viewModel.onConfirmClicked(page)
    }
}
