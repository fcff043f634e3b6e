/*
 * Shows the favourites search-on-map screen through view binding. onCreateView inflates the layout
 * and hands the binding to the base class, and the binding property reads it back from there, so
 * it can only be used after onCreateView. Once the activity is created, the menu button is marked
 * active and each click sends an event into the view model's backSubject. Whenever mapLiveData
 * delivers a non-null value, the keyboard is hidden through the host activity. The Koin scope is
 * tied to the fragment.
 */
package com.veldevia.android.redesign.ui.favourites.pagerfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevia.android.databinding.FavouriteSearchOnMapFragmentBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseFragment
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.FavouriteSearchOnMapFragmentViewModel
import com.veldevia.android.redesign.ui.base.BaseViewModel
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import unnamed.Logger
import unnamed.ScopeProvider
import kotlin.reflect.KClass

class FavouriteSearchOnMapFragment<T : BaseViewModel<*>> :
    BaseFragment<FavouriteSearchOnMapFragmentViewModel>(), ScopeProvider {

    override val scope: Scope by fragmentScope()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.menuButton.setActive(true)

        binding.menuButton.setOnClickListener {
            // Each click sends a new Any(), so subscribers learn only that a click happened and
            // get no data with it.
            viewModel.backSubject.onNext(Any())
        }

        // The observation follows this fragment's view lifecycle and ends when the view is
        // destroyed.
        viewModel.mapLiveData.observe(viewLifecycleOwner) { initState ->
            if (initState != null) {
                Logger.log("initState")
                // With as? and ?., nothing happens here when the view is null or the host is not a
                // BaseActivity.
                view?.let { (activity as? BaseActivity<*>)?.hideKeyboard(it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        setViewBinding(FavouriteSearchOnMapFragmentBinding.inflate(inflater, container, false))

        return binding.root
    }

    /**
     * This casts the stored binding on every read, so it depends on setViewBinding having been
     * given this screen's binding.
     */
    val binding: FavouriteSearchOnMapFragmentBinding
        get() = getViewBinding() as FavouriteSearchOnMapFragmentBinding

    override val viewModelClass: KClass<FavouriteSearchOnMapFragmentViewModel>
        get() = FavouriteSearchOnMapFragmentViewModel::class
}
