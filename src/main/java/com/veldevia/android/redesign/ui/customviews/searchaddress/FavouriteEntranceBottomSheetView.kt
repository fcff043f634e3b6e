/*
 * Binds the base entrance bottom sheet to FavouriteEntranceBottomSheetViewModel. The sheet starts
 * hidden until the view model posts a show state.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import unnamed.Logger
import kotlin.reflect.KClass

class FavouriteEntranceBottomSheetView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : BaseEntranceBottomSheetView<FavouriteEntranceBottomSheetViewModel>(context, attrs, defStyleAttr)  {

    // The base view uses this class to get the view model that drives the sheet.
    override val viewModelClass: KClass<FavouriteEntranceBottomSheetViewModel>
        get() = FavouriteEntranceBottomSheetViewModel::class
    init {
        Logger.log("init")
        setVisibleOrGone(false)
    }

}
