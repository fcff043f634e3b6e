/*
 * Shows the choose-on-map page for a favourite location. It wires one menu button to its view
 * model and hides the keyboard each time the view model reports that this screen became visible.
 * The view model's onCreate is called from the fragment's onCreate, so its subscriptions exist
 * before the view and its click listener. The binding is stored in onCreateView, and the binding
 * getter reads that stored object back, so the getter is usable only from then on.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.veldevia.android.databinding.FavouriteSearchOnMapFragmentBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseFragment
import kotlin.reflect.KClass
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import unnamed.DeviceUtils
import unnamed.Logger

class FavouriteSearchOnMapFragment :
    BaseFragment<FavouriteSearchOnMapFragmentViewModel>(), AndroidScopeComponent {

    /** Linked to the favourites activity's scope, where this page's view model and navigator are. */
    override val scope: Scope by fragmentScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called on every fragment creation; the view model ignores repeat calls, so subscriptions
        // are not doubled.
        getViewModel().onCreate(savedInstanceState)
    }

    /**
     * Casts the base class's stored binding on each read, so it works only after setViewBinding
     * has run.
     */
    val binding: FavouriteSearchOnMapFragmentBinding
        get() = getViewBinding() as FavouriteSearchOnMapFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val binding = FavouriteSearchOnMapFragmentBinding.inflate(inflater, container, false)
        setViewBinding(binding)
        return this.binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.menuButton.setActive(true)
        // Each tap emits a fresh object into searchSubject, which the view model forwards to the
        // navigator.
        binding.menuButton.setOnClickListener {
            getViewModel()
                .searchSubject
                .onNext(Any())
        }

        // Mirror the layout for right-to-left locales
        if (DeviceUtils.isRtl())
            // A 180° Y rotation flips the root and all of its children horizontally.
            binding.root.rotationY = 180f

        // Bound to the view's lifecycle, so the observer goes away with the view, and a recreated
        // view gets the last posted value again.
        getViewModel().screenChanged
            .observe(viewLifecycleOwner) {
                it?.let {
                    Logger.log("initState")
                    // initialize Screen: the choose-on-map page opens without the keyboard (as the
                    // pager version of this fragment does)
                    (activity as? BaseActivity<*>)?.hideKeyboard(view)
                }
            }
    }

    override val viewModelClass: KClass<FavouriteSearchOnMapFragmentViewModel>
        get() = FavouriteSearchOnMapFragmentViewModel::class
}
