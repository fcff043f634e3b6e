package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.databinding.SearchAddressSearchOnMapFragmentBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseFragment
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import unnamed.Logger

@StabilityInferred(parameters = 0)
class SearchAddressSetOnMapFragment : BaseFragment<SearchAddressSetOnMapFragmentViewModel>(),
    AndroidScopeComponent {

    // The view model comes from the activity's scope, so it shares the activity's navigator.
    override val scope: Scope by fragmentScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BaseFragment does not forward onCreate; the view model subscribes here.
        getViewModel().onCreate(savedInstanceState)
    }

    override val viewModelClass = SearchAddressSetOnMapFragmentViewModel::class

    /**
     * Valid only after onCreateView has assigned binding. The cast throws if binding holds another
     * type.
     */
    private val fragmentBinding: SearchAddressSearchOnMapFragmentBinding
        get() = getBinding() as SearchAddressSearchOnMapFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setBinding(SearchAddressSearchOnMapFragmentBinding.inflate(inflater, container, false))
        return fragmentBinding.root
    }

    override fun onResume() {
        super.onResume()
        // State is re-applied on every resume, as well as on each stateLiveData emission.
        initState(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding.menuButton.setActive(true)
        fragmentBinding.menuButton.setOnClickListener {
            viewModel.clickSubject.onNext(Any())
        }
        // The observer follows the fragment view's lifecycle, so it is removed with the view.
        viewModel.stateLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                Logger.log("initState")
                initState(view)
            }
        }
    }

    /**
     * Sets the page up each time it is shown: the choose-on-map page opens without the keyboard (as
     * favourites' FavouriteSearchOnMapFragment does).
     */
    private fun initState(view: View?) {
        val host = activity as? BaseActivity<*> ?: return
        if (view != null) host.hideKeyboard(view) else host.hideKeyboard()
    }

    companion object {
        fun newInstance(): SearchAddressSetOnMapFragment = SearchAddressSetOnMapFragment()
    }

}
