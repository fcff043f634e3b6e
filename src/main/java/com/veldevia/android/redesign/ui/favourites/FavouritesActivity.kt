/*
 * Runs a multi-page favourite edit or create flow in a ViewPager, started for a result with
 * request code 88. launch packs the edit target, type, origin and entrance flag into the intent.
 * onCreateActivity reads these back and pushes them into the view model's subjects before building
 * the pager adapter. After that the view model drives the screen: screenStateLiveData picks the
 * page and exitLiveData ends the activity. Page selections and hardware back presses flow back
 * into it through pageSelectedSubject and backSubject.
 */
package com.veldevia.android.redesign.ui.favourites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.veldevia.android.databinding.FavoritesActivityBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.favourites.fragments.FavouritesFragmentPageAdapter
import unnamed.FavouriteEvent
import unnamed.LocaleUtils
import unnamed.Logger
import unnamed.ToolbarConfig
import unnamed.ToolbarIcons
import unnamed.ToolbarStyles

class FavouritesActivity : BaseActivity<FavouritesActivityViewModel>() {

    companion object {
        /**
         * The context is cast to Activity, so callers must pass an Activity; its onActivityResult
         * then receives request code 88. A null favoriteGeocode leaves the edit extra out
         * entirely.
         */
        fun launch(context: Context, favoriteGeocode: FavoriteGeocode?, type: Int, origin: Int, isEntranceEnabled: Boolean) {
            val intent = Intent(context, FavouritesActivity::class.java)
            if (favoriteGeocode != null)
                intent.putExtra("PARAM_FAVOURITE_TO_EDIT", favoriteGeocode)
            intent.putExtra("PARAM_FAVOURITE_TYPE", type)
            intent.putExtra("PARAM_IS_ENTRANCE_FLOW", isEntranceEnabled)
            intent.putExtra("PARAM_FAVOURITE_ORIGIN", origin)
            (context as Activity).startActivityForResult(intent, 88)
        }
    }

    private  var pageAdapter: FavouritesFragmentPageAdapter? = null
    private lateinit var binding: FavoritesActivityBinding

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        Logger.log("onCreateActivity")
        binding = FavoritesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The extra is absent when no favourite is being edited, which leaves
        // originalFavouriteSubject without an Edit event.
        val favoriteGeocodeToEdit = if (intent.getSerializableExtra("PARAM_FAVOURITE_TO_EDIT") !=  null) {
            intent.getSerializableExtra("PARAM_FAVOURITE_TO_EDIT") as FavoriteGeocode
        } else {
            null
        }
        if (favoriteGeocodeToEdit != null) {
            // Only in edit mode: an Edit event wrapping a clone of the favourite read from the
            // intent is emitted.
            viewModel.originalFavouriteSubject.onNext(FavouriteEvent.Edit(favoriteGeocodeToEdit.clone()))
        }
        intent?.let {
            // The origin falls back to 1 when the extra is missing.
            viewModel.favouriteOriginSubject.onNext(it.getIntExtra("PARAM_FAVOURITE_ORIGIN", 1))
        }
        // The type is passed as null rather than 0 when the extra is absent, so getState can tell
        // a missing type apart from type 0.
        val page = FavouriteEnums.getState(favoriteGeocodeToEdit, if (intent.getSerializableExtra("PARAM_FAVOURITE_TYPE") !=  null) {
            intent.getIntExtra("PARAM_FAVOURITE_TYPE", 0)
        } else {
            null
        } )
        Logger.log("on state $page")
        val isEntranceEnabled = if (intent.getSerializableExtra("PARAM_IS_ENTRANCE_FLOW") !=  null) {
            intent.getBooleanExtra("PARAM_IS_ENTRANCE_FLOW", false)
        } else {
            false
        }
        Logger.log("on isEntranceFlowEnabled $isEntranceEnabled")
        viewModel.favouriteStateSubject.onNext(page)
        viewModel.entranceEnabled.onNext(isEntranceEnabled)
        // The adapter receives the initial page, the whole extras bundle and the entrance flag.
        pageAdapter = FavouritesFragmentPageAdapter(supportFragmentManager, this, page, intent.extras, isEntranceEnabled)
        // Mirror the pager for right-to-left layouts
        if (LocaleUtils.isRtl()) {
            binding.viewPager.rotationY = 180f
        }
        binding.viewPager.adapter = pageAdapter
        // Two pages on each side of the current one are kept alive, so a three-page flow never
        // recreates a page while switching.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Every page change is forwarded to the view model, whether the user swiped or
                // setCurrentItem caused it.
                viewModel.pageSelectedSubject.onNext(position)
            }
        })
        viewModel.screenStateLiveData.observe(this, FunctionObserver { page ->
            page?.let {
                // With more than two pages, moving to or from the third page is not animated
                val needAnimate = (pageAdapter?.count ?: 0) <= 2 || binding.viewPager.currentItem != 2 && page != 2
                // For example, with three pages, going from page 1 to page 2 gives needAnimate
                // false (2 is the target). With two pages it is always true.
                Logger.log("setPage - $page animate - $needAnimate")
                binding.viewPager.setCurrentItem(page, needAnimate)
            }
        })
        viewModel.exitLiveData.observe(this, FunctionObserver { isOk ->
            isOk?.let {
                Logger.log("finishFavouriteFlow $isOk")
                // A null value is ignored. A false value finishes without setting a result, so the
                // caller gets the default canceled result.
                finishWithResult(isOk)
            }
        })
    }

    override fun createToolbarConfig(): ToolbarConfig {
        return ToolbarConfig.Custom(ToolbarStyles.Default.create(ToolbarIcons.Back))
    }


    override fun onBackPressed() {
        Logger.log("onBackPressed")
        // Back first closes the entrance popup, and falls through to the default handling only
        // when the popup is hidden.
        if (binding.favouriteEntranceView.isPopUpVisible()) {
            Logger.log("onBackPressed Close entrance")
            binding.favouriteEntranceView.hidePopUp()
        } else {
            super.onBackPressed()
        }
    }

    override fun viewModelClass() = FavouritesActivityViewModel::class

    /**
     * Whether the entrance sheet (this screen's drawer) is showing; the summary page ignores back
     * while it is.
     */
    fun isDrawerOpen(): Boolean = binding.favouriteEntranceView.isPopUpVisible()

    override fun handleHardwareBackPress(): Boolean {
        Logger.log("handleOnBackPressed")
        // The press is handed to the view model through backSubject, and returning true reports it
        // as handled.
        viewModel.backSubject.onNext(Any())
        return true
    }

    fun finishWithResult(isOk: Boolean) {
        if (isOk)
            setResult(Activity.RESULT_OK)
        finish()
    }
}
