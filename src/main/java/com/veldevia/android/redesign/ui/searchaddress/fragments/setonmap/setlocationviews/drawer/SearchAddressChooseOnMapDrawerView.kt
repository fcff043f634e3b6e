/*
 * Hosts the content shown in the choose-on-map drawer and ties it to
 * SearchAddressChooseOnMapDrawerViewModel through the base class's viewModelClass. The drawer flag
 * starts off in init and is switched on in onOpenDrawer. onCloseDrawer only logs, so the flag
 * stays on after the first open.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer

import android.content.Context
import android.util.AttributeSet

import com.veldevia.android.redesign.extentions.setDrawerFlag
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerView

import kotlin.reflect.KClass

import unnamed.Logger

class SearchAddressChooseOnMapDrawerView
    @JvmOverloads
    constructor (context: Context,
                 attrs: AttributeSet? = null,
                 defStyle: Int = 0) :
    BaseChooseOnMapDrawerView<SearchAddressChooseOnMapDrawerViewModel>(context,
        attrs,
        defStyle) {
    init {
        Logger.log("init")
        // A base-class setting, set in init so it holds before the drawer first opens or peeks.
        viewVisibleOnPeek = true
        // The view takes no touches of its own until its drawer opens (as the favourites twin,
        // FavouritesChooseOnMapDrawerView, does).
        this@SearchAddressChooseOnMapDrawerView.setDrawerFlag(false)

    }

    override val viewModelClass: KClass<SearchAddressChooseOnMapDrawerViewModel>
        get() = SearchAddressChooseOnMapDrawerViewModel::class
    override fun onOpenDrawer() {
        super.onOpenDrawer()
        Logger.log("onAttachedToDrawer")
        // Runs after super.onOpenDrawer, so the base class's open handling comes before the flag
        // is turned on.
        this@SearchAddressChooseOnMapDrawerView.setDrawerFlag(true)

    }

    // Only logs after the base close handling and does not touch the drawer flag.
    override fun onCloseDrawer() {
        super.onCloseDrawer()
        Logger.log("onDetachedFromDrawer")
    }
}
