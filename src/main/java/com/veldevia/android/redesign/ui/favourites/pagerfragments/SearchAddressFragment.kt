/*
 * Runs an address-search screen made of a text field, a results list and an action bar, linked to
 * a view model in both directions. User actions such as typing, back, clear, the search key, list
 * drags and row taps go into the view model's subjects as events. Observers registered in
 * onActivityCreated apply the screen texts, clear-button alpha, prefilled queries, result lists
 * and focus back onto the views. Every view access goes through the binding, so onCreateView must
 * have inflated it first. A layout listener removes the map-location view once, and only for the
 * edit-during-ride subclass.
 */
package com.veldevia.android.redesign.ui.favourites.pagerfragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.FavouriteSearchFragmentBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.setAccessibilityAction
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.extentions.setVisibleOrGone as setViewVisibility
import com.veldevia.android.redesign.extentions.showKeyboard as showKeyboardOn
import com.veldevia.android.redesign.extentions.hideKeyboard as hideKeyboardOn
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseFragment
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview.QueryTextSearchAdapter
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import unnamed.Logger
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.ScopeProvider
import unnamed.SearchAddressListener

/**
 * Subclasses supply the concrete view model. The fragment itself is the text watcher for the
 * search field and the listener that the results adapter calls back on row taps.
 */
abstract class SearchAddressFragment<T : SearchAddressFragmentViewModel> :
    BaseFragment<T>(), TextWatcher, SearchAddressListener, ScopeProvider {

    /**
     * Koin scope created from this fragment and bound to its lifecycle.
     */
    override val scope: Scope by fragmentScope()

    /**
     * Stays null until onActivityCreated builds it, so the observers reach it with safe calls.
     */
    var adapter: QueryTextSearchAdapter? = null

    /**
     * Casts the base class's viewBinding on every read, so it is only usable after onCreateView
     * has assigned a FavouriteSearchFragmentBinding there.
     */
    val binding: FavouriteSearchFragmentBinding
        get() = viewBinding as FavouriteSearchFragmentBinding


    @SuppressLint("ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.actionBarLayout.actionBarContainer.visibility = View.VISIBLE
        // Focuses the field and opens the keyboard as soon as the screen is created, before the
        // adapter or any observer exists.
        setSearchEditTextFocus(true)
        // The adapter gets this fragment as its SearchAddressListener, so row taps come back to
        // onAddressClick, onCurrentLocationClick and the other listener methods below.
        adapter = QueryTextSearchAdapter(context, this)
        binding.apply {
            searchAddressResultsLayout.resList.let {
                it.setLayoutManager(LinearLayoutManager(it.getContext()))
                it.adapter = adapter
                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // canScrollVertically(1) is true while more rows lie below, so the
                        // map-location view is told on every scroll whether the list can still
                        // move down.
                        setLocationOnMapView.updateScrollState(it.canScrollVertically(1))
                        super.onScrolled(recyclerView, dx, dy)
                    }
                })
                // Any touch on the list closes the keyboard. Returning false leaves the touch
                // unconsumed, so the list still scrolls normally.
                it.setOnTouchListener { _, _ ->
                    Logger.log("res_list setOnTouchListener")
                    hideKeyboard(searchAddressLayout.searchEditText)
                    false
                }
                it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // Emits once when a drag begins, not on each scroll frame, because it
                        // reacts to the state change rather than to onScrolled.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            viewModel.scrollDragging.onNext(Any())
                        }
                    }
                })
            }
            actionBarLayout.btnBack.setOnClickListener(object : OnClickListenerAdapter() {
                override fun onClicked(v: View) {
                    Logger.log("btn_back setOnClickListener")
                    hideKeyboard(searchAddressLayout.searchEditText)
                    viewModel.cancelClick.onNext(Any())
                }
            })
            searchAddressLayout.apply {
                searchEditText.setOnClickListener {
                    Logger.log("search_edit_text Click")
                    viewModel.searchFieldClicked.onNext(Any())
                }
                searchEditText.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        viewModel.keyboardSearchClicked.onNext(Any())
                    }
                    // Returning true marks every editor action as handled, including actions other
                    // than search, which only skip the event.
                    true
                }
                searchClearButton.setOnClickListener {
                    viewModel.clearQueryClicked.onNext(Any())
                }
            }
        }
        viewModel.run {
            // These observers use the fragment's view lifecycle as owner, so they are removed when
            // the view is destroyed.
            screenTextsLiveData.observe(viewLifecycleOwner) { viewTexts: SearchAddressFragmentViewModel.ViewTexts? ->
                binding.apply {
                    viewTexts?.let {
                        actionBarLayout.txtTitle.text = it.title
                        searchAddressLayout.searchEditText.hint = it.searchHint
                        searchAddressResultsLayout.emptyRes.text = it.emptyResultText
                        // Saved-place media arrives together with the texts, so the adapter is
                        // refreshed whenever the texts change.
                        adapter?.setSavedPlaces(it.categoryMedia)
                        // With a title of "Home", the announced description is "Home", a space,
                        // then the search-title accessibility string.
                        actionBarLayout.txtTitle.setAccessibilityDescription(
                            actionBarLayout.txtTitle.text.toString() + " " +
                                    getString(R.string.redesign_accessibility_search_title)
                        )
                    }
                }
            }
            clearVisibleLiveData.observe(viewLifecycleOwner) {
                it?.let {
                    Logger.log("shouldClearButtonBeVisible $it")
                    // The button is hidden by alpha only, so it keeps its place in the layout and
                    // stays attached to its click listener.
                    binding.searchAddressLayout.searchClearButton.alpha =
                        if (it) 1.0f else 0.0f
                }
            }


            queryTextLiveData.observe(viewLifecycleOwner) { prefilledAddress: String? ->
                prefilledAddress?.let {
                    Logger.log("prefilledAddress $it")
                    binding.searchAddressLayout.apply {
                        // setText also fires onTextChanged, so a prefilled address is sent into
                        // queryText just like typed text. Selecting everything lets the first
                        // keystroke replace it.
                        searchEditText.setText(it)
                        searchEditText.selectAll()
                    }
                    showKeyboard(binding.searchAddressLayout.searchEditText)
                }
            }
            searchResultsLiveData.observe(viewLifecycleOwner) { searchResult ->
                searchResult?.let {
                    adapter?.setItems(it.geocodeResultList, it.searchText)
                    // New results change the list's content height without any scroll event, so
                    // the scroll state is recomputed here as well.
                    binding.setLocationOnMapView.updateScrollState(
                        binding.searchAddressResultsLayout.resList.canScrollVertically(1)
                    )
                    // EMPTY_VIEW and FILLED_LIST give the same visibility. Only EMPTY_LIST shows
                    // the empty-result text, and NO_SEARCH_TRIGGERED hides both the text and the
                    // list.
                    when (it.searchResultState) {
                        SearchResultState.EMPTY_LIST -> showEmptyListState()
                        SearchResultState.EMPTY_VIEW -> showEmptyViewState()
                        SearchResultState.FILLED_LIST -> showFilledListState()
                        SearchResultState.NO_SEARCH_TRIGGERED -> showNoSearchTriggeredState()
                        else -> {}
                    }
                }
            }
            // The view model's loading output (posted true when the search field is clicked and when
            // the saved list is rebuilt) is what focuses the field (it has no focus output).
            loadingLiveData.observe(viewLifecycleOwner) {
                it?.let {
                    Logger.log("requestFocus $it")
                    setSearchEditTextFocus(it)
                }
            }
        }

        binding.searchAddressLayout.searchEditText.apply {
            // Makes the keyboard show the search key that the editor-action listener compares
            // against.
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            addTextChangedListener(this@SearchAddressFragment)
        }
        binding.actionBarLayout.btnBack
            .setAccessibilityAction(
                getString(R.string.redesign_accessibility_search_back),
                AccessibilityNodeInfo.ACTION_CLICK,
                getString(R.string.redesign_accessibility_search_back_hint)
            )
        binding.searchAddressLayout.searchClearButton
            .setAccessibilityAction(
                getString(R.string.redesign_accessibility_clear_button),
                AccessibilityNodeInfo.ACTION_CLICK,
                getString(R.string.redesign_accessibility_clear_button_hint)
            )
    }

    override fun onStop() {
        // Closes the keyboard while the search field still exists, before the base class handles
        // the stop.
        hideKeyboard(binding.searchAddressLayout.searchEditText)
        super.onStop()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        Logger.log("onTextChanged : $s")
        // Each edit sends the whole current text, not just the changed range. A null s would
        // become the string "null" through Kotlin's toString on a nullable receiver.
        viewModel.queryText.onNext(s.toString())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Must happen before anything reads binding, since that getter casts this field.
        viewBinding = FavouriteSearchFragmentBinding.inflate(inflater, container, false)
        val view: View = binding.root

        // The listener stays registered for every layout pass unless onGlobalLayout removes it.
        binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(binding.rootView, this)
        )
        return view
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Passing true focuses the field and opens the keyboard, and passing false clears focus and
     * closes it. It is called on creation and from the loading observer, and subclasses may
     * override it.
     */
    open fun setSearchEditTextFocus(set: Boolean) {
        Logger.log("searchEditTextRequestFocus $set")
        binding.searchAddressLayout.apply {
            if (set) {
                searchEditText.requestFocus()
                showKeyboard(searchEditText)
            } else {
                searchEditText.clearFocus()
                hideKeyboard(searchEditText)
            }
        }
    }

    /**
     * Uses the imported setVisibleOrGone extension under its alias, driven by the four state
     * methods below.
     */
    fun setEmptyResVisibility(visibility: Boolean) {
        Logger.log("setEmptyResVisibility value : $visibility")
        binding.searchAddressResultsLayout.emptyRes.setViewVisibility(visibility)
    }

    fun setResListVisibility(visibility: Boolean) {
        binding.searchAddressResultsLayout.resList.setViewVisibility(visibility)
    }

    fun showNoSearchTriggeredState() {
        Logger.log("setStateNoSearchTriggered")
        setEmptyResVisibility(false)
        setResListVisibility(false)
    }

    fun showEmptyViewState() {
        Logger.log("setStateEmptyView")
        setEmptyResVisibility(false)
        setResListVisibility(true)
    }

    /**
     * The only state in which the empty-result text shows, and the list stays visible alongside
     * it.
     */
    fun showEmptyListState() {
        Logger.log("setStateEmptyListState")
        setEmptyResVisibility(true)
        setResListVisibility(true)
    }

    fun showFilledListState() {
        Logger.log("setStateFilledListState")
        setEmptyResVisibility(false)
        setResListVisibility(true)
    }

    /**
     * Does nothing when a favourite's edit action is tapped on this page.
     */
    override fun onEditFavouriteClick(geocode: FavoriteGeocode, index: Int, locationsType: String) {}

    /**
     * Bundles the tapped geocode with its row index and list type into one event for the view
     * model.
     */
    override fun onAddressClick(geocode: Geocode, index: Int, locationsType: String) {
        viewModel.addressClicked.onNext(
            SearchInteractor.AddressSelectedParams(
                geocode,
                index,
                locationsType
            )
        )
    }

    /** This page's list has no empty home/work rows to add. */
    override fun onAddNewFavourite(index: Int, isEmptyAddress: Boolean) {}

    /** This page's list has no favourites error row. */
    override fun onErrorFavouriteClicked() {}

    fun onSearchDismissed() {}

    fun onResultsVisibilityChanged(position: Int, visible: Boolean) {}

    /**
     * A current-location row has no geocode, so only its index and list type are sent.
     */
    override fun onCurrentLocationClick(index: Int, locationsType: String) {
        viewModel.currentLocationClick.onNext(
            SearchAddressFragmentViewModel.CurrentLocationSelectedParams(index, locationsType)
        )
    }

    /** Opens the keyboard for [view]. */
    fun showKeyboard(view: View) {
        // Forwards to the imported showKeyboard extension, renamed on import so this member can
        // keep the same name.
        view.showKeyboardOn()
    }

    /** Closes the keyboard [view] holds. */
    fun hideKeyboard(view: View) {
        view.hideKeyboardOn()
    }

    /**
     * Holds the root FrameLayout and the owning fragment, and is attached to that layout's tree
     * observer in onCreateView.
     */
    class GlobalLayoutListener(
        private val layout: FrameLayout,
        private val fragment: SearchAddressFragment<*>
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Once laid out, the edit-during-ride screen drops the map-location view and stops listening
            if (layout.width != 0 && fragment is EditDuringRideSearchAddressFragment) {
                // Removing itself first means the map-location view is dropped only once. The
                // width check waits for the first pass that gives the layout a real size.
                layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                layout.removeView(fragment.binding.setLocationOnMapView)
            }
        }
    }
}
