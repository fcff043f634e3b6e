package com.veldevia.android.redesign.ui.favourites.fragments.search

import android.os.Bundle
import com.veldevia.android.redesign.ui.base.customviews.BaseSearchAddressFragment
import kotlin.reflect.KClass
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope

/**
 * The favourites flow's search page (FavouriteEnums.createFragment builds it for
 * SEARCH_FAVOURITE). Its view model comes from the favourites activity's scope, so it shares the
 * activity's SearchAddressFavouritesNavigator.
 */
class FavouriteSearchAddressFragment : BaseSearchAddressFragment<FavouriteSearchAddressFragmentViewModel>(),
    AndroidScopeComponent {

    override val scope: Scope by fragmentScope()

    override val viewModelClass: KClass<FavouriteSearchAddressFragmentViewModel>
        get() = FavouriteSearchAddressFragmentViewModel::class

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model makes its subscriptions on the first call only.
        getViewModel().onCreate(savedInstanceState)
    }
}
