package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.extentions.showKeyboard
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import unnamed.GeocodeData
import unnamed.Logger

/**
 * Base of the home search's pickup and destination drawers (SearchPickupDrawerView,
 * SearchDestinationDrawerView), over SearchDrawerViewModel. Written from its subclasses (the tree
 * has only orderflow's SearchDrawerView over orderflow's view model): they set TAG and searchType
 * in initDrawer, which runs once at construction. On attach the view tells the view model which
 * field it is (focus type) and that it was initialized (focus reason INITIALIZE); the view model's
 * focus params show or hide the keyboard, and its address text is kept in addressText.
 * The search field itself (customviews/searchaddress/SearchAddressView) is not in this view's
 * layout yet: this tree's SearchAddressDrawerViewBinding holds only its root.
 */
abstract class SearchDrawerView<T : SearchDrawerViewModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<T>(context, attrs, defStyleAttr) {

    var TAG: String = "SearchDrawerView"
    var searchType: SearchFocusTypes = SearchFocusTypes.PICKUP

    /** The focused field's address text, as the view model last posted it. */
    var addressText: SearchDrawerViewModel.AddressText = SearchDrawerViewModel.AddressText("")
        private set

    /** The home drawer that hosts this field (WhereToDrawerView); told of the field's events. */
    private var listener: Listener? = null

    /** The field's current text: what was typed or set, or the address the view model last posted. */
    private var searchText: String = ""

    /** Whether the field shows its search as active (both addresses typed as resolved). */
    var isSearchActive: Boolean = false
        private set

    init {
        initDrawer()
    }

    open fun initDrawer() {
        Logger.log(TAG, "initDrawer")
    }

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log(TAG, "onAttachedToDrawer $searchType")
        viewModel.getFocusTypeSubject().onNext(searchType)
        viewModel.getFocusReasonSubject().onNext(SearchFocusReasonsTypes.INITIALIZE)
        val owner = context as LifecycleOwner
        viewModel.getViewInFocusLiveData().observe(owner) { focus ->
            focus?.also {
                if (it.inFocus && it.isShowKeyboard) showKeyboard() else hideKeyboard()
            }
        }
        viewModel.getAddressTextLiveData().observe(owner) { text ->
            text?.also {
                addressText = it
                searchText = it.text
            }
        }
        viewModel.getViewStateLiveData().observe(owner) { state ->
            state?.also { listener?.onViewState(it.searchResult, it.searchFocusTypes) }
        }
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log(TAG, "onDetachedFromDrawer")
        val owner = context as LifecycleOwner
        viewModel.getViewInFocusLiveData().removeObservers(owner)
        viewModel.getAddressTextLiveData().removeObservers(owner)
        viewModel.getViewStateLiveData().removeObservers(owner)
        hideKeyboard()
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun getSearchTextCurrentValue(): String = searchText

    /**
     * Sets the field's text. With [shouldSearch] the text is searched as if typed; otherwise it is
     * taken as set by the program and not searched.
     */
    fun setSearchText(text: String, shouldSearch: Boolean) {
        Logger.log(TAG, "setSearchText $text $shouldSearch")
        searchText = text
        viewModel.getQueryTextSubject().onNext(SearchDrawerViewModel.QueryTextChangeParams(text, !shouldSearch))
        listener?.onInputTextChanged(text)
    }

    /** A result row was chosen for this field: the view model selects it (details, then the order). */
    fun selectGeocode(geocode: Geocode, position: Int, locationsType: String) {
        Logger.log(TAG, "selectGeocode $position $locationsType")
        viewModel.getSearchParamsSubject().onNext(SearchInteractor.AddressSelectedParams(geocode, position, locationsType))
    }

    fun requestSearchFocus(reason: SearchFocusReasonsTypes) {
        viewModel.getFocusReasonSubject().onNext(reason)
        listener?.onSearchActive(searchType)
    }

    fun clearSearchFocus() {
        viewModel.getUntakeFocusSubject().onNext(Any())
    }

    fun setSearchActive(active: Boolean) {
        isSearchActive = active
    }

    /** The field's content fades with the drawer's slide. */
    fun setContentAlpha(alpha: Float) {
        for (i in 0 until childCount) {
            getChildAt(i).alpha = alpha
        }
    }

    /**
     * Pickup and destination are switched: this field ([fieldType]) takes its side's new address.
     * The field of the focused side ([focusType]) reports the pair being switched (as they stood
     * before: the new destination was the pickup), which the host sets crossed, then the end of the
     * switch.
     */
    fun switchAddress(fieldType: SearchFocusTypes, destination: GeocodeData, focusType: SearchFocusTypes, pickup: GeocodeData) {
        Logger.log(TAG, "switchAddress $fieldType focus $focusType")
        val address = if (fieldType == SearchFocusTypes.PICKUP) pickup else destination
        searchText = (address as? GeocodeData.Data)?.geocode?.fullAddress.orEmpty()
        if (fieldType == focusType) {
            listener?.onAnimatingChanged(true)
            listener?.onPickupDestinationChanged(destination, pickup, focusType)
            listener?.onAnimatingChanged(false)
        }
    }

    /** The field's events as its host drawer view hears them. */
    interface Listener {
        fun onInputTextChanged(inputText: String)
        fun onViewState(viewState: SearchInteractor.SearchResult, searchFocusTypes: SearchFocusTypes)
        fun onSearchActive(searchFocusTypes: SearchFocusTypes)
        fun onAddressValidationFinished(searchFocusTypes: SearchFocusTypes)
        fun onPickupDestinationChanged(pickup: GeocodeData, destination: GeocodeData, currentSearchType: SearchFocusTypes)
        fun onSwitchAddressClicked()
        fun onAnimatingChanged(isAddressSwitchAnimation: Boolean)
    }
}
