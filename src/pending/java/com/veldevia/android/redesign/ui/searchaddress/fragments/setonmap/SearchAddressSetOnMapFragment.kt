package com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.SearchAddressSearchOnMapFragmentBinding
import com.veldevia.android.redesign.ui.base.BaseFragment
import unnamed.Logger

@StabilityInferred(parameters = 0)
class SearchAddressSetOnMapFragment : BaseFragment<SearchAddressSetOnMapFragmentViewModel>() {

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
        // The host context must be a LifecycleOwner. The observer follows the host's lifecycle,
        // not the fragment view's.
        viewModel.stateLiveData.observe(context as LifecycleOwner) {
            if (it != null) {
                Logger.log("initState")
                initState(view)
            }
        }
    }

    companion object {
        fun newInstance(): SearchAddressSetOnMapFragment = SearchAddressSetOnMapFragment()
    }

}
