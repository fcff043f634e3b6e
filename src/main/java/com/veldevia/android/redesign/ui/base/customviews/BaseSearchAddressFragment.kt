/*
 * Base for a search-address screen. It inflates the search layout and sends text changes, clicks,
 * list drags and the keyboard search action to subjects on the view model. It also draws the view
 * model's LiveData back into the toolbar, search field, clear button and result list. onCreateView
 * must run first, because getSearchBinding casts the binding it sets. onViewCreated then builds
 * the adapter and registers observers tied to the view lifecycle. Each search result's state
 * decides which of the empty-results text and the list are shown.
 */
package com.veldevia.android.redesign.ui.base.customviews

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.SearchAddressFragmentBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.extentions.setAccessibilityText
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.extentions.setAccessibilityInfo as setupAccessibility
import com.veldevia.android.redesign.extentions.showKeyboard
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseFragment
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.QueryTextSearchAdapter
import unnamed.LocationsViewCallback
import unnamed.Logger
import unnamed.OnClickBase

/**
 * Serves as its own TextWatcher, attached to the search field in onViewCreated, and as the
 * LocationsViewCallback handed to the adapter, so row taps arrive in the onXClicked overrides
 * below.
 */
abstract class BaseSearchAddressFragment<T : BaseSearchAddressFragmentViewModel> : BaseFragment<T>(),
    TextWatcher, LocationsViewCallback {

    /**
     * Null until onViewCreated creates it, so readers go through getAdapter() with safe calls.
     */
    private var mAdapter: QueryTextSearchAdapter? = null

    fun getAdapter() = mAdapter

    /**
     * Receives canScrollVertically(1) for the result list after every scroll and after each new
     * search result; the default ignores it.
     */
    open fun onScrollableChanged(canScrollVertically: Boolean) = Unit

    fun setResListVisible(value: Boolean) {
        getSearchBinding().searchAddressResultsLayoutBinding.resList.setVisibleOrGone(value)
    }

    /**
     * The four state setters differ only in two flags. An empty list shows both the empty text and
     * the list. A filled list and an empty view show the list alone. No search triggered hides
     * both.
     */
    private fun setStateEmptyListState() {
        Logger.log("setStateEmptyListState")
        setEmptyResVisibility(true)
        setResListVisible(true)
    }

    private fun setStateEmptyView() {
        Logger.log("setStateEmptyView")
        setEmptyResVisibility(false)
        setResListVisible(true)
    }

    private fun setStateFilledListState() {
        Logger.log("setStateFilledListState")
        setEmptyResVisibility(false)
        setResListVisible(true)
    }

    private fun setStateNoSearchTriggered() {
        Logger.log("setStateNoSearchTriggered")
        setEmptyResVisibility(false)
        setResListVisible(false)
    }

    /**
     * Called with true once at view creation and afterwards with each progressLiveData value; true
     * also opens the keyboard, false closes it.
     */
    open fun setSearchEditTextFocus(value: Boolean) {
        Logger.log("searchEditTextRequestFocus $value")
        val localSearchEditText = getSearchBinding().searchAddressLayoutBinding.searchEditText
        if (value) {
            localSearchEditText.requestFocus()
            localSearchEditText.showKeyboard()
        } else {
            localSearchEditText.clearFocus()
            localSearchEditText.hideKeyboard()
        }
    }

    /**
     * The flag directly sets whether the empty-results text is visible or gone.
     */
    fun setEmptyResVisibility(isLoading: Boolean) {
        Logger.log("setEmptyResVisibility value : $isLoading")
        getSearchBinding().searchAddressResultsLayoutBinding.emptyRes.setVisibleOrGone(isLoading)
    }

    /**
     * Packs the tapped geocode with its row position and locations type and pushes it to
     * chosenGeocodeSubject; what happens next is up to the view model.
     */
    override fun onGeocodeClicked(geocode: Geocode, position: Int, locationsType: String) {
        getViewModel().chosenGeocodeSubject.onNext(
            SearchInteractor.AddressSelectedParams(geocode, position, locationsType)
        )
    }

    override fun onLocationTypeClicked(type: Int, isFavScreen: Boolean) {
    }

    /**
     * Valid only after onCreateView has stored a SearchAddressFragmentBinding; any other binding
     * type makes this cast throw ClassCastException.
     */
    fun getSearchBinding() = getBinding() as SearchAddressFragmentBinding

    /**
     * Current-location rows use their own subject and carry only the position and the locations
     * type, with no geocode.
     */
    override fun onCurrentLocationClicked(position: Int, locationsType: String) {
        getViewModel().currentLocationSubject.onNext(
            BaseSearchAddressFragmentViewModel.CurrentLocationSelectedParams(position, locationsType)
        )
    }

    override fun onFavoriteGeocodeClicked(geocode: FavoriteGeocode, position: Int, locationsType: String) {
    }

    override fun onActionClicked() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setBinding(SearchAddressFragmentBinding.inflate(inflater, container, false))
        return getSearchBinding().root
    }

    override fun onStop() {
        // Closes the keyboard before the stop is passed on, so it does not stay open over whatever
        // comes next.
        getSearchBinding().searchAddressLayoutBinding.searchEditText.hideKeyboard()
        super.onStop()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        Logger.log("onTextChanged : $s")
        // Every edit reaches queryText, including setText calls made by the queryTextLiveData
        // observer, since the watcher is attached before observers deliver.
        getViewModel().queryText.onNext(s.toString())
    }

    override fun afterTextChanged(s: Editable?) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getSearchBinding()
        binding.actionBarLayoutBinding.backgroundView.setVisibility(View.VISIBLE)
        setSearchEditTextFocus(true)

        // The adapter reports row taps back to this fragment through the callback interface.
        mAdapter = QueryTextSearchAdapter(context, this)
        binding.searchAddressResultsLayoutBinding.resList.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Re-reports scrollability on every scroll offset change so subclasses can
                    // track whether the list has reached the bottom.
                    this@BaseSearchAddressFragment.onScrollableChanged(canScrollVertically(1))
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
            setOnTouchListener { _, _ ->
                Logger.log("res_list setOnTouchListener")
                binding.searchAddressLayoutBinding.searchEditText.hideKeyboard()
                // Returning false leaves the touch unconsumed, so the list still scrolls and rows
                // still take taps after the keyboard is hidden.
                false
            }

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only the start of a finger drag emits refreshSubject; flings and settling do
                    // not.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        getViewModel().refreshSubject.onNext(Any())
                    }
                }
            })
        }

        binding.actionBarLayoutBinding.btnBack.setOnClickListener(object : OnClickBase() {
            override fun onClicked(v: View) {
                Logger.log("btn_back setOnClickListener")
                binding.searchAddressLayoutBinding.searchEditText.hideKeyboard()
                // The back button hides the keyboard and emits searchFieldClickSubject; it
                // performs no navigation itself.
                getViewModel().searchFieldClickSubject.onNext(Any())
            }
        })

        binding.searchAddressLayoutBinding.searchEditText.run {
            setOnClickListener {
                Logger.log("search_edit_text Click")
                getViewModel().searchClickSubject.onNext(Any())
            }
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) getViewModel().clearQuerySubject.onNext(Any())
                // Returns true for every action id, so the editor never falls back to its default
                // action handling.
                true
            }
        }
        binding.searchAddressLayoutBinding.searchClearButton.setOnClickListener { getViewModel().clearClickSubject.onNext(Any()) }

        // Observers follow the view's lifecycle, so they are removed when the view is destroyed.
        getViewModel().addressTextsLiveData.observe(viewLifecycleOwner, Observer {
            // Null values are ignored; each observer below applies the same guard.
            it ?: return@Observer
            // Title and hint need a Context to resolve, so they are skipped while the fragment is
            // detached.
            context?.let { context ->
                binding.actionBarLayoutBinding.txtTitle.text = it.toolbar.toCharSequence(context)
                binding.searchAddressLayoutBinding.searchEditText.hint = it.hint.toCharSequence(context)
            }

            binding.searchAddressResultsLayoutBinding.emptyRes.text = it.noSearchResults

            getAdapter()?.addressTexts = it

            // Builds the spoken title from the current title text plus a fixed suffix. If the
            // context was missing above, the previous title is used.
            binding.actionBarLayoutBinding.txtTitle.setAccessibilityText("${binding.actionBarLayoutBinding.txtTitle.text} ${getString(R.string.redesign_accessibility_search_title)}")
        })

        getViewModel().clearButtonVisibleLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            Logger.log("shouldClearButtonBeVisible $it")
            // Uses alpha instead of visibility, so the button keeps its layout space even when
            // fully transparent.
            binding.searchAddressLayoutBinding.searchClearButton.alpha = if (it) 1f else 0f
        })

        getViewModel().queryTextLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            Logger.log("prefilledAddress $it")
            binding.searchAddressLayoutBinding.searchEditText.run {
                setText(it)
                text?.let { searchText ->
                    setSelection(searchText.length)
                    requestFocus()
                }
                showKeyboard()
            }
        })

        getViewModel().searchResultLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            getAdapter()?.updateGeocodes(it.geocodeResultList, it.searchText)
            // Rechecks scrollability after the adapter update, because a shorter result list may
            // no longer scroll.
            onScrollableChanged(binding.searchAddressResultsLayoutBinding.resList.canScrollVertically(1))

            when (it.searchResultState) {
                SearchResultState.EMPTY_LIST -> setStateEmptyListState()
                SearchResultState.FILLED_LIST -> setStateFilledListState()
                SearchResultState.EMPTY_VIEW -> setStateEmptyView()
                SearchResultState.NO_SEARCH_TRIGGERED-> setStateNoSearchTriggered()
                else -> {}
            }
        })

        getViewModel().progressLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            Logger.log("requestFocus $it")
            // A true value focuses the field and opens the keyboard, false clears focus and closes
            // it.
            setSearchEditTextFocus(it)
        })

        getViewModel().resetLiveData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            // Any non-null reset value only hides the keyboard.
            getSearchBinding().searchAddressLayoutBinding.searchEditText.hideKeyboard()
        })

        binding.searchAddressLayoutBinding.searchEditText.run {
            // Makes the keyboard show a search key, which sends IME_ACTION_SEARCH to the editor
            // listener set above.
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // Attached after all observers are registered, so text changes reach onTextChanged
            // from here on.
            addTextChangedListener(this@BaseSearchAddressFragment)
        }

        // Sets the spoken label, the click action and the usage hint for the back and clear
        // buttons.
        binding.actionBarLayoutBinding.btnBack.setupAccessibility(getString(R.string.redesign_accessibility_search_back), AccessibilityNodeInfo.ACTION_CLICK, getString(R.string.redesign_accessibility_search_back_hint))
        binding.searchAddressLayoutBinding.searchClearButton.setupAccessibility(getString(R.string.redesign_accessibility_clear_button), AccessibilityNodeInfo.ACTION_CLICK, getString(R.string.redesign_accessibility_clear_button_hint))
    }

    companion object
}
