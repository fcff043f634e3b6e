/*
 * Hosts a bottom drawer that shows one choose-on-map favourite view and passes the drawer's peek
 * size onward. The view model comes from the hosting activity when the drawer is built. Init then
 * registers the single view under its enum key, turns off dragging and shows it. Each later
 * peek-size change is logged and handed to the view model.
 */
package com.veldevia.android.redesign.ui.favourites.setlocationviews.drawer

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.setDrawerFlag as animateToTop
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer.FavouritesChooseOnMapDrawerView
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.DrawerViewItem as DrawerOverlay
import unnamed.DrawerShowParams as DrawerShowModal
import unnamed.Logger

class FavouritesDrawerSearchOnMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GettDrawer(context, attrs, defStyleAttr) {

    /**
     * Koin resolves this with the activity as owner, so the drawer shares the activity's instance;
     * the cast throws ClassCastException unless the context is a BaseActivity.
     */
    private var vm: FavouritesDrawerSearchOnMapViewModel? =
        (context as BaseActivity<*>).getViewModel<FavouritesDrawerSearchOnMapViewModel>()

    init {
        setDrawerTAG("GettDrawer - FavouritesDrawerSearchOnMapView Drawer")
        animateToTop(true)

        // The key registered here must match the one passed to showDrawer below, which picks the
        // views to show by key.
        onDrawerViews(
            mutableListOf(
                DrawerOverlay(FavouritesChooseOnMapDrawerView(context), VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE)
            )
        )
        setBottomSheetDraggable(false)
        showDrawer(
            DrawerShowModal(
                mutableListOf(VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE),
                false,
                true,
                true
            )
        )
    }

    override fun onBeforeInit() {
        // Only fetches the view model again when one is already set
        if (vm != null) {
            vm = (context as BaseActivity<*>).getViewModel<FavouritesDrawerSearchOnMapViewModel>()
        }
    }

    override fun getViewModel(): FavouritesDrawerSearchOnMapViewModel? = vm

    override fun onSlideOffsetChanged(slideOffset: Float) {

    }

    override fun onOverlayClick() {

    }

    override fun onPeekInfoChanged(
        drawerPeekSizeParams: DrawerEvents.PeekSizeParams
    ) {
        Logger.logI("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        // With no view model the size is dropped; otherwise it reaches the navigator, whose
        // padding stream the map view model turns into the map's bottom padding.
        vm?.setPeekSize(drawerPeekSizeParams.peekSize)
    }
}
