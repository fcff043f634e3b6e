package com.veldevia.android.redesign.ui.favourites.setlocationviews

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapView
import kotlin.reflect.KClass

class FavouritesSetLocationOnMapView @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null,
                                                               defStyleAttr: Int = 0) :  BaseSetLocationOnMapView<FavouritesSetLocationOnMapViewModel>(context, attrs, defStyleAttr) {

    /**
     * The enabled flag is passed on unchanged as shadow visibility, so enabling the map shows the
     * shadow and disabling hides it.
     */
    fun setMapEnabled(enabled: Boolean) {
        viewModel.shadowVisible.onNext(enabled)
    }

    override val viewModelClass: KClass<FavouritesSetLocationOnMapViewModel>
        get() = FavouritesSetLocationOnMapViewModel::class
}
