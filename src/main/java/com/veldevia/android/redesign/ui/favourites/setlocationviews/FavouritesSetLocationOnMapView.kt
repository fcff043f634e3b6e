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

    /**
     * The search page's list reports whether more rows lie below its visible part; the view's
     * shadow is shown while they do.
     */
    fun updateScrollState(canScrollDown: Boolean) {
        viewModel.shadowVisible.onNext(canScrollDown)
    }

    override val viewModelClass: KClass<FavouritesSetLocationOnMapViewModel>
        get() = FavouritesSetLocationOnMapViewModel::class
}
