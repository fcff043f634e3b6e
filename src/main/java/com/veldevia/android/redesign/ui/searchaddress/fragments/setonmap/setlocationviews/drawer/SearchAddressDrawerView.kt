
/*
 * A GettDrawer bottom sheet that holds a single SearchAddressChooseOnMapDrawerView and passes its
 * peek size up to the search-address screen. During construction it resolves
 * SearchAddressDrawerViewModel from the hosting activity's ViewModelStore and Koin scope. It then
 * registers the child view under VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE and shows it with dragging
 * disabled. Later, peek-size events go through onPeekInfoChanged to the view model, which forwards
 * them to SearchAddressScreenNavigator.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer

import android.content.Context
import android.util.AttributeSet

import com.veldevia.android.redesign.extentions.setDrawerFlag
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums

import org.koin.android.ext.android.getKoinScope
import org.koin.viewmodel.resolveViewModel
import unnamed.DrawerShowParams
import unnamed.DrawerViewItem
import unnamed.Logger

class SearchAddressDrawerView
    @JvmOverloads
    constructor (context: Context,
                 attrs: AttributeSet? = null,
                 defStyle: Int = 0) :
    GettDrawer(context, attrs, defStyle){
    // Null until init resolves it. getViewModel returns it as it is, and onPeekInfoChanged uses a
    // safe call, so it drops an event while this is null.
    private var drawerViewModel: SearchAddressDrawerViewModel? = null

    override fun getViewModel(): SearchAddressDrawerViewModel? = drawerViewModel

    // The context must be a BaseActivity, or the cast throws ClassCastException during
    // construction.
    init {
        // Resolve the view model from the hosting activity's store and Koin scope
        val activity = context as BaseActivity<*>
        val viewModelStore = activity.viewModelStore
        val creationExtras = activity.defaultViewModelCreationExtras
        val scope = activity.getKoinScope()
        // The instance comes from the activity's ViewModelStore, so the drawer shares it with
        // anything else that resolves this class from that store.
        drawerViewModel = resolveViewModel(
            SearchAddressDrawerViewModel::class,
            viewModelStore,
            extras = creationExtras,
            qualifier = null,
            scope = scope,
            parameters = null
        )
        setDrawerTAG("GettDrawer - SearchAddressDrawerView")
        this@SearchAddressDrawerView.setDrawerFlag(true)

        // Registering must come before showDrawer, and both must use the same DrawerViews key or
        // nothing is shown.
        onDrawerViews(mutableListOf(DrawerViewItem(SearchAddressChooseOnMapDrawerView(context), DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE)))
        setBottomSheetDraggable(false)
        showDrawer(DrawerShowParams(mutableListOf(DrawerEnums.DrawerViews.VIEW_ON_MAP_CHOOSE_ADDRESS_FAVOURITE), false, true, true))
    }

    // This drawer ignores slide offsets and overlay clicks.
    override fun onSlideOffsetChanged(slideOffset: Float) {
    }
    override fun onPeekInfoChanged(drawerPeekSizeParams: DrawerEvents.PeekSizeParams) {
        Logger.log("bottomSheetPeekSizeChanged $drawerPeekSizeParams")
        // Only peekSize is forwarded; the other fields of the event are not passed on.
        drawerViewModel?.onBottomSheetPeekSizeChanged(drawerPeekSizeParams.peekSize)
    }

    override fun onOverlayClick() {
    }

    // Runs only when drawerViewModel is already set. It resolves the view model again from the
    // same activity store and Koin scope as init.
    override fun onBeforeInit() {
        if (drawerViewModel != null) {
            val activity = context as BaseActivity<*>
            val viewModelStore = activity.viewModelStore
            val creationExtras = activity.defaultViewModelCreationExtras
            val scope = activity.getKoinScope()
            drawerViewModel = resolveViewModel(
                SearchAddressDrawerViewModel::class,
                viewModelStore,
                extras = creationExtras,
                qualifier = null,
                scope = scope,
                parameters = null
            )
        }
    }
}
