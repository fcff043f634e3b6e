package com.veldevia.android.redesign.ui.searchaddress

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.viewpager2.widget.ViewPager2
import com.veldevia.android.databinding.SearchAddressActivityBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.route.EditRouteActivity
import com.veldevia.android.redesign.ui.searchaddress.fragments.SearchAddressScreenPageAdapter
import gett.drawer_sheet.PopUpData
import unnamed.Callback
import unnamed.Logger
import unnamed.ToolbarConfig
import unnamed.ToolbarIcons
import unnamed.ToolbarStyles

@StabilityInferred(parameters = 0)
class SearchAddressActivity: BaseActivity<SearchAddressActivityViewModel>() {

    private lateinit var screenAdapter: SearchAddressScreenPageAdapter
    private lateinit var binding: SearchAddressActivityBinding

    /**
     * Create the content view, observe live data, initialize the ViewPager2, etc
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        binding = SearchAddressActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent?.let {
            // From API 33 the typed overload is used. Older versions use the deprecated call with
            // a safe cast, so a missing or wrong-typed extra yields null.
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra(IntentBuilder.EXTRA_TYPE, SearchAddressModes::class.java)
            } else {
                @Suppress("DEPRECATION") it.getSerializableExtra(IntentBuilder.EXTRA_TYPE) as? SearchAddressModes
            }
            // Without a valid mode, the pager is never set up and no observers are registered.
            mode?.let { searchMode ->
                viewModel.openMode(searchMode)
                setupViewPager()
                initObservers()
            }
        }
    }

    /**
     * Live data observers
     */
    @Suppress("DEPRECATION")
    private fun initObservers() {
        viewModel.closeScreenLiveData.observe(this) {
            // On the first page, closing leaves the activity. On a later page, it steps back one
            // page instead.
            if (binding.viewPager.currentItem == 0) {
                viewModel.refreshSubject.onNext(Unit)
                // Calls super to skip the override below, which would hand back navigation to the
                // navigator again.
                super.onBackPressed()
            } else {
                binding.viewPager.apply {
                    setCurrentItem(currentItem - 1)
                }
            }
            // Runs after the page change in both branches, so a result is still handled when only
            // stepping back.
            handleSearchResult(it)
        }
        // The view model's generic-sheet notification: the sheet view for its sub-state.
        viewModel.toastLiveData.observe(this) { notification ->
            Logger.d("openOrderGenericBottomSheet")
            val state = notification.second.params
            val view = GettFactory.createBottomSheetView(state.state, this)
            // The sheet's arguments (e.g. the favourite of the sub-menu) travel with the request.
            view.applyBundle(state.bundle)
            // The sheet view applies the activity's locale itself when it is made; its close
            // callback closes the sheet.
            view.callbacks = object : Callback {
                override fun execute() {
                    view.closeHost()
                }
            }
            val popUpData = PopUpData()
            // Only large (full-height) sheets dismiss on an outside touch.
            if (state.isLarge) {
                popUpData.dimTouchListener = { view.closeHost() }
            }
            showBottomSheet(view, popUpData)
        }
        viewModel.popUpLiveData.observe(this) {
            Logger.d("openErrorGenericBottomSheet")
            // The pair's first value is the pop-up id (its kind), the second its data.
            showPopUp(it.second, it.first)
        }
        viewModel.drawerLiveData.observe(this) { state ->
            when (state) {
                is SearchScreenDrawerViewModel.DrawerState.OpenFavourite -> {
                    val params = state.params
                    Logger.d("fav origin ${params.favouriteScreenNavigationSource}")
                    // A new favourite has no address; an existing one is edited from its geocode.
                    FavouritesActivity.launch(
                        this,
                        params.address?.geocode?.let { FavoriteGeocode(it) },
                        params.noTabsScreenType,
                        params.favouriteScreenNavigationSource,
                        false
                    )
                }
            }
        }
        viewModel.sheetVisibleLiveData.observe(this) {
            // Showing the sheet always jumps to the second page.
            binding.viewPager.currentItem = 1
        }
        viewModel.closeScreenEditLiveData.observe(this) {
            handleSearchResult(it)
        }
    }

    /**
     * Handles search address result and finishing the flow
     */
    private fun handleSearchResult(result: SearchAddressActivityViewModel.CloseScreenParams) {
        val focused = currentFocus
        focused?.clearFocus()
        focused?.let { hideKeyboard(it) } ?: hideKeyboard()
        // The flags are checked independently. With isOpenEdit, EditRouteActivity starts before
        // this activity finishes (createIntent also starts it).
        if(result.isOpenEdit) {
            EditRouteActivity.createIntent(this, result.searchAddressResult.addressType)
            finish()
        }
        if (result.isFinish) {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(IntentBuilder.EXTRA_ADDRESS, result.searchAddressResult)
            })
            finish()
        }
    }

    /**
     * Initialize the adapter to provide the screen pages
     */
    private fun setupViewPager() {
        screenAdapter = SearchAddressScreenPageAdapter(supportFragmentManager, lifecycle)
        binding.viewPager.apply {
            adapter = screenAdapter
            // Pages change only from code; swiping is disabled.
            isUserInputEnabled = false
            offscreenPageLimit = 1
            // Jumps to the first page without animation.
            setCurrentItem(0, false)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    viewModel.pageSelectedSubject.onNext(position)
                }
            })
        }

    }

    /**
     * Back presses go to the navigator rather than finishing directly.
     */
    override fun onBackPressed() {
        viewModel.navigator.onBackPressed()
    }

    override fun getViewModelClass() = SearchAddressActivityViewModel::class

    override fun getScopeDefinition(): ToolbarConfig =
        ToolbarConfig.Custom(ToolbarStyles.withIcon(ToolbarIcons.Back))


    /**
     * A simple builder that creates an intent to start SearchAddressActivity
     */
    companion object IntentBuilder {
        const val EXTRA_ADDRESS = "SEARCH_ADDRESS_RESULT"
        const val EXTRA_TYPE = "SEARCH_MODE"

        fun createIntent(context: Context, mode: SearchAddressModes): Intent {
            return Intent(context, SearchAddressActivity::class.java).apply {
                putExtra(EXTRA_TYPE, mode)
            }
        }
    }
}
