/*
 * Reuses the shared address search screen to pick a mock location and hand it back to the calling
 * activity. After the base setup in onActivityCreated, it removes the action bar, sets the screen
 * title and brand icon, fixes search focus to the destination field and observes the view model's
 * destinationDataLiveData. Each value posted there goes to onAddressResult, which sets RESULT_OK
 * with the geocode when an address was picked and then finishes the activity in every case. On
 * each start it checks whether mock locations are allowed and prompts to open settings if not;
 * search focus is ignored while they are not allowed.
 */
package com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.favourites.pagerfragments.SearchAddressFragment
import com.veldevia.android.redesign.ui.favourites.pagerfragments.SearchAddressFragmentViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import unnamed.AppConfig
import unnamed.CategoryMedia
import unnamed.GeocodeData as DestinationData
import unnamed.DialogActionListener
import unnamed.DialogHelper
import unnamed.MockLocationPrefs

/**
 * Address search used to pick a mock location.
 */
@StabilityInferred(parameters = 0)
open class MockSearchAddressFragment : SearchAddressFragment<MockSearchAddressFragmentViewModel>() {

    var container: FrameLayout? = null

    companion object {
        @JvmStatic
        fun onAddressResult(fragment: MockSearchAddressFragment, destinationData: DestinationData?) {
            // A null value, which the view model posts on a back click, skips setResult, so the
            // caller keeps any earlier result, RESULT_CANCELED by default. The keyboard is hidden
            // and the activity finishes either way.
            if (destinationData != null && destinationData is DestinationData.Data) {
                fragment.activity?.setResult(Activity.RESULT_OK, Intent().putExtra("PARAM_GEOCODE",
                    destinationData.geocode))
            }
            fragment.hideKeyboard(fragment.binding.searchAddressLayout.searchEditText)
            fragment.activity?.finish()
        }
    }

    override val viewModelClass = MockSearchAddressFragmentViewModel::class

    /**
     * @param savedInstanceState 'Bundle' object containing the activity's previous state, null if not.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        container = binding.contentLayout

        // Drops the inherited action bar from the content layout; nothing is removed if
        // binding.contentLayout is null.
        container?.removeView(binding.actionBarLayout.root)

        // Falls back to an empty CategoryMedia when no brand info is cached, so the icon lookup
        // below still has an object to read.
        val categoryMedia = AppConfig.getInstance().getCachedBrandInfo() ?: CategoryMedia()

        with(viewModel) {
            this.screenTexts.onNext(
                SearchAddressFragmentViewModel.ViewTexts(
                    getString(R.string.mock_address_title),
                    "",
                    categoryMedia.getMedia().getIconUrl(),
                    categoryMedia
                )
            )
        }

        adapter?.setScrollable(false)

        adapter?.setFocusType(SearchFocusTypes.DESTINATION)

        with(viewModel) {
            // Tied to the fragment's lifecycle, so no results are delivered after it is destroyed.
            destinationDataLiveData.observe(this@MockSearchAddressFragment, Observer { destinationData: DestinationData? -> onAddressResult(this@MockSearchAddressFragment,destinationData) })
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the prompt appears again each time the user comes back without
        // having allowed mock locations.
        checkMockLocationApp()
    }

    /**
     * Search focus is only handled while this app is the mock location app.
     */
    override fun setSearchEditTextFocus(isOpen: Boolean) {
        if (!MockLocationPrefs.isMockLocationAllowed()) {
            return
        }
        super.setSearchEditTextFocus(isOpen)
    }

    fun checkMockLocationApp() {
        // Returns without prompting when the host activity is not a BaseActivity.
        val activity = activity as? BaseActivity<*> ?: return

        if (!MockLocationPrefs.isMockLocationAllowed()) {
            val dialog = DialogHelper.showDialog(childFragmentManager, Handler(Looper.getMainLooper()),
                "WARNING",
                "Rideo is not defined as the Mock Location App.\n    \nThis will affect your ability to mock the location properly. Go To settings?",
                "YES PLEASE", "NOPE.", activity)
            dialog.setActionListener(MockLocationPromptListener())
        }
    }

    /**
     * The positive choice closes the prompt and opens the mock location settings; dismissing only
     * closes it.
     */
    class MockLocationPromptListener : DialogActionListener {
        override fun onPositiveClick(handle: RedesignDialogFragmentDrawerSheetHandle?) {
            handle?.dismissAllowingStateLoss()
            MockLocationPrefs.openMockLocationSettings()
        }

        override fun onDismiss(handle: RedesignDialogFragmentDrawerSheetHandle?) {
            handle?.dismissAllowingStateLoss()
        }
    }

}
