package com.veldevia.android.redesign.ui.favourites.setlocationviews.drawer

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.animateToTop
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.customviews.drawer.DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import org.koin.androidx.viewmodel.ext.android.getViewModel
import unnamed.DrawerNavigator
import unnamed.DrawerOverlay
import unnamed.DrawerShowModal
import unnamed.Logger

class FavouritesDrawerSearchOnMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GettDrawer(context, attrs, defStyleAttr) {

    /**
     * Casting context to BaseActivity throws ClassCastException if this view is inflated with any
     * other context.
     */
    private var vm: FavouritesDrawerSearchOnMapViewModel? =
        (context as BaseActivity<*>).getViewModel<FavouritesDrawerSearchOnMapViewModel>()

    init {
        setDrawerTAG("GettDrawer - FavouritesDrawerSearchOnMapView Drawer")
        animateToTop(true)

        // The overlay is registered under the same key that the drawer position list below shows.
        addOverlays(
            mutableListOf(
                DrawerOverlay(FavouritesChooseOnMapDrawerView(context), VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE)
            )
        )
        setBottomSheetDraggable(false)
        initDrawerPositions(
            DrawerShowModal(
                mutableListOf(VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE),
                false,
                true,
                true
            )
        )
    }

    override fun onInit() {
        // Only fetches the view model again when one is already set
        if (vm != null) {
            vm = (context as BaseActivity<*>).getViewModel<FavouritesDrawerSearchOnMapViewModel>()
        }
    }

    override val viewModel: FavouritesDrawerSearchOnMapViewModel?
        get() = vm

    override fun onDrawerSlide(slideOffset: Float) {

    }

    override fun onDrawerStateChanged() {

    }

    /**
     * Peek size changes reach the map screen only through the view model's navigator call.
     */
    override fun onPeekSizeChanged(
        drawerPeekSizeParams: DrawerNavigator.PeekSizeParams
    ) {
        Logger.logI("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        // If vm is null, the peek size is logged but not passed on.
        vm?.setPeekSize(drawerPeekSizeParams.peekSize)
    }
}
