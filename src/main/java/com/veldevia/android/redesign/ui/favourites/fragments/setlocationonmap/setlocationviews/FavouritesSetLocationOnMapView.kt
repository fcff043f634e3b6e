package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews

import android.content.Context
import android.util.AttributeSet
import com.veldevia.android.redesign.ui.base.customviews.BaseSetLocationOnMapView
// The favourites screen's set-location view model (the twin in this package is another version's).
import com.veldevia.android.redesign.ui.favourites.setlocationviews.FavouritesSetLocationOnMapViewModel
import kotlin.reflect.KClass

class FavouritesSetLocationOnMapView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseSetLocationOnMapView<FavouritesSetLocationOnMapViewModel>(
    context,
    attrs,
    defStyleAttr
) {
    override val viewModelClass: KClass<FavouritesSetLocationOnMapViewModel>
        get() = getViewModelClass()

    // the property's getter holds the JVM name getViewModelClass
    @JvmName("setLocationOnMapViewModelClass")
    fun getViewModelClass(): KClass<FavouritesSetLocationOnMapViewModel> {
        return FavouritesSetLocationOnMapViewModel::class
    }

    /**
     * Only pushes the flag; the shadow also depends on the map view's height.
     */
    fun setShadowVisible(can: Boolean) {
        viewModel.shadowVisible.onNext(can)
    }
}
