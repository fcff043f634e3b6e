/*
 * Map fragment for the favourites screen. It gives BaseMapFragment its view model class, the
 * shared base_map_fragment layout and the R.id.map view id, and it uses a Koin scope tied to the
 * fragment's lifecycle.
 */
package com.veldevia.android.redesign.ui.favourites.setlocationviews.map

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseMapFragment
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import unnamed.ScopeProvider
import kotlin.reflect.KClass

class FavouritesMapFragment :  BaseMapFragment<FavouritesMapViewModel>(), ScopeProvider {


    override fun getMapViewId(): Int = R.id.map

    override fun getLayoutResId(): Int = R.layout.base_map_fragment

    override val viewModelClass: KClass<FavouritesMapViewModel>
        get() = FavouritesMapViewModel::class

    override val scope: Scope by fragmentScope()
}
