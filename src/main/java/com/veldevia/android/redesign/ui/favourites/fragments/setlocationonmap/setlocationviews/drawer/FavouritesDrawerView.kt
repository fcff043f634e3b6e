/*
 * Hosts the favourites choose-on-map page in a bottom sheet that can't be dragged, and forwards
 * its peek height to FavouritesDrawerViewModel. Construction first resolves the view model from
 * the hosting activity's store and Koin scope, then registers the single page, then shows it. Peek
 * changes go from onPeekInfoChanged through the view model to SearchAddressFavouritesNavigator.
 * The context must be a BaseActivity, or the cast in init throws.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer

import android.content.Context
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import com.veldevia.android.redesign.extentions.setDrawerFlag
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums.DrawerViews
import org.koin.android.ext.android.getKoinScope
import org.koin.viewmodel.resolveViewModel
import unnamed.DrawerShowParams
import unnamed.DrawerViewItem
import unnamed.Logger

class FavouritesDrawerView @JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0
) : GettDrawer(context, set, defStyleAttr) {

    private var drawerViewModel: FavouritesDrawerViewModel? = null

    override fun getViewModel(): FavouritesDrawerViewModel? = drawerViewModel

    init {
        val activity: ComponentActivity = context as BaseActivity<*>
        val viewModelStore = activity.viewModelStore
        val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
        val scope = activity.getKoinScope()
        // Resolving against the activity's ViewModelStore ties the view model's lifetime to that
        // store rather than to this view.
        drawerViewModel = resolveViewModel(
            FavouritesDrawerViewModel::class,
            viewModelStore,
            null,
            defaultViewModelCreationExtras,
            null,
            scope,
            null
        )
        setDrawerTAG("GettDrawer - FavouritesDrawerView")
        setDrawerFlag( true)
        // The page is registered under VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE, the same key that the
        // showDrawer call below lists.
        val chooseOnMapDrawerViewEntry = DrawerViewItem(
            FavouritesChooseOnMapDrawerView(context),
            DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE
        )
        onDrawerViews(mutableListOf(chooseOnMapDrawerViewEntry))
        setBottomSheetDraggable(false)
        showDrawer(
            DrawerShowParams(
                mutableListOf(
                    DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE,
                ),
                false,
                true,
                true
            )
        )
    }

    /**
     * This drawer ignores slide offsets and overlay clicks.
     */
    override fun onSlideOffsetChanged(slideOffset: Float) {
    }

    override fun onOverlayClick() {
    }

    override fun onPeekInfoChanged(drawerPeekSizeParams: DrawerEvents.PeekSizeParams) {
        Logger.log("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        // Only the peek size is forwarded; the rest of the params are only logged.
        drawerViewModel?.onPeekSizeChanged(drawerPeekSizeParams.peekSize)
    }

    override fun onBeforeInit() {
        // Resolves the view model again only when one is already attached
        drawerViewModel?.let {
            val activity: ComponentActivity = context as BaseActivity<*>
            val viewModelStore = activity.viewModelStore
            val defaultViewModelCreationExtras = activity.defaultViewModelCreationExtras
            val scope = activity.getKoinScope()
            // Replaces the field with whatever the activity's store now returns, so later peek
            // sizes are forwarded to that instance.
            drawerViewModel = resolveViewModel(
                FavouritesDrawerViewModel::class,
                viewModelStore,
                null,
                defaultViewModelCreationExtras,
                null,
                scope,
                null
            )
        }
    }
}
