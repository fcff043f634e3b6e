/*
 * Supplies the drawer page for choosing a favourite's location on the map and ties it to
 * FavouritesChooseOnMapDrawerViewModel through viewModelClass. At creation it stays visible at
 * peek height and calls setDrawerFlag(false).
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.setDrawerFlag
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class FavouritesChooseOnMapDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseChooseOnMapDrawerView<FavouritesChooseOnMapDrawerViewModel>(
    context, attrs, defStyleAttr
) {
    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        setDrawerFlag(false)

    }

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        // Only opening calls setDrawerFlag(true); closing just logs and leaves the flag as opening
        // set it.
        setDrawerFlag(true)
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
    }

    override val viewModelClass: KClass<FavouritesChooseOnMapDrawerViewModel>
        get() = FavouritesChooseOnMapDrawerViewModel::class
}
