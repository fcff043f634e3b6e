/*
 * Shows the favourites map in the shared base_map_fragment layout, whose map view has the id map,
 * and names FavouritesMapViewModel as its view model class.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.map

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import kotlin.reflect.KClass

class FavouritesMapFragment : BaseMapFragment<FavouritesMapViewModel>() {

    /**
     * Delegates to getViewModelClass, so both return FavouritesMapViewModel::class.
     */
    override val viewModelClass: KClass<FavouritesMapViewModel>
        get() = getViewModelClass()

    // the property's getter holds the JVM name getViewModelClass
    @JvmName("favouritesMapViewModelClass")
    fun getViewModelClass(): KClass<FavouritesMapViewModel> {
        return FavouritesMapViewModel::class
    }

    override fun getLayoutResId(): Int = R.layout.base_map_fragment

    override fun getMapViewId(): Int = R.id.map
}
