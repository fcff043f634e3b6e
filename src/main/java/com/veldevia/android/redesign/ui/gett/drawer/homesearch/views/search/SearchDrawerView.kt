package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.extentions.showKeyboard
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import unnamed.Logger

/**
 * Base of the home search's pickup and destination drawers (SearchPickupDrawerView,
 * SearchDestinationDrawerView), over SearchDrawerViewModel. Written from its subclasses (the tree
 * has only orderflow's SearchDrawerView over orderflow's view model): they set TAG and searchType
 * in initDrawer, which runs once at construction. On attach the view tells the view model which
 * field it is (focus type) and that it was initialized (focus reason INITIALIZE); the view model's
 * focus params show or hide the keyboard, and its address text is kept in addressText.
 * The search field itself (customviews/searchaddress/SearchAddressView, held) is not in this view's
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
            text?.also { addressText = it }
        }
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log(TAG, "onDetachedFromDrawer")
        val owner = context as LifecycleOwner
        viewModel.getViewInFocusLiveData().removeObservers(owner)
        viewModel.getAddressTextLiveData().removeObservers(owner)
        hideKeyboard()
    }
}
