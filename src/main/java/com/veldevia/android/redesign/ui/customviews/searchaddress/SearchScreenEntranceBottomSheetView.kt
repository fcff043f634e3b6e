/*
 * Hosts the entrance bottom sheet view, starting it hidden and naming
 * SearchScreenEntranceBottomSheetViewModel as the view model type its base class uses.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import kotlin.reflect.KClass
import unnamed.Logger

class SearchScreenEntranceBottomSheetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BaseEntranceBottomSheetView<SearchScreenEntranceBottomSheetViewModel>(context, attrs, defStyle) {
    init {
        Logger.log("init")
        // Starts gone, so nothing shows until it is made visible.
        setVisibleOrGone(false)
    }

    override val viewModelClass: KClass<SearchScreenEntranceBottomSheetViewModel>
        get() = SearchScreenEntranceBottomSheetViewModel::class

}
