/*
 * Builds the search page of the search-address screen. After the base fragment creates its view, a
 * locations pager is inserted into the linear container and a set-on-map view is placed at the
 * bottom of the root layout. The view model receives onCreate with the saved state. Its title
 * resource stream then drives the search field's icon and background.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.search

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.setIcon
import com.veldevia.android.redesign.ui.base.customviews.BaseSearchAddressFragment
import com.veldevia.android.redesign.ui.searchaddress.fragments.search.views.SearchAddressLocationsPagerView
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.SearchAddressSetLocationOnMapView
import kotlin.reflect.KClass
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope

/**
 * The search page of the search-address screen. Its view model comes from the activity's scope (as
 * favourites' FavouriteSearchAddressFragment does), so it shares the activity's SearchAddressScreenNavigator.
 */
class SearchAddressFragment : BaseSearchAddressFragment<SearchAddressFragmentViewModel>(),
    AndroidScopeComponent {

    /**
     * Koin scope bound to this fragment's lifecycle, required by AndroidScopeComponent.
     */
    override val scope: Scope by fragmentScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BaseFragment does not forward onCreate; the view model subscribes here.
        getViewModel().onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getSearchBinding().apply {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            // Index 2 makes the pager the third child, so the container must already hold at least
            // two children or addView throws.
            linearContainer.addView(
                SearchAddressLocationsPagerView(requireContext()).apply {
                    layoutParams = params
                },
                2
            )

            // Added without an index, so it becomes the last child and draws above the earlier
            // ones.
            rootLayout.addView(
                SearchAddressSetLocationOnMapView(requireContext()).apply {
                    params.gravity = Gravity.BOTTOM
                    layoutParams = params
                })
        }

        observeSearchImageVisibility()
    }

    fun observeSearchImageVisibility() {
        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed, and
        // onViewCreated adds a fresh one for each new view. Every emitted value goes to setIcon
        // and switches the container to the selected background.
        this.viewModel.titleResLiveData.observe(viewLifecycleOwner) {
            getSearchBinding().searchAddressLayoutBinding.let { layout ->
                layout.apply {
                    searchContainer.setBackgroundResource(R.drawable.search_redesign_background_selected_blue)
                    searchImage.setIcon(it)
                }
            }
        }
    }

    /**
     * Names the view model type that matches the generic argument passed to
     * BaseSearchAddressFragment.
     */
    override val viewModelClass: KClass<SearchAddressFragmentViewModel>
        get() = SearchAddressFragmentViewModel::class

    companion object {
        fun newInstance(): SearchAddressFragment = SearchAddressFragment()
    }
}
