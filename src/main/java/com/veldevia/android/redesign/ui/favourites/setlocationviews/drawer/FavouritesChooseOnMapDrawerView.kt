/*
 * Drawer view for picking a location on the map in the favourites flow. The drawer flag is set to
 * false when the view is built and set to true when the view is attached to a drawer. Detaching
 * does not change the flag back. viewVisibleOnPeek is set at construction, so it is already in
 * place before the first attach.
 */
package com.veldevia.android.redesign.ui.favourites.setlocationviews.drawer

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.setDrawerFlag
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerView
import unnamed.Logger
// The choose-on-map view model of the favourites screen (the twin in this package is another version's).
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer.FavouritesChooseOnMapDrawerViewModel
import kotlin.reflect.KClass

class FavouritesChooseOnMapDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseChooseOnMapDrawerView<FavouritesChooseOnMapDrawerViewModel>(context, attrs, defStyleAttr) {

    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        setDrawerFlag(false)
    }

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")
        // This runs after the base attach handling. Because onDetachedFromDrawer never resets the
        // flag, it stays true after a detach.
        setDrawerFlag(true)
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
    }

    override val viewModelClass: KClass<FavouritesChooseOnMapDrawerViewModel>
        get() = FavouritesChooseOnMapDrawerViewModel::class
}
