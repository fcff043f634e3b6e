/*
 * Shows a page for naming a favourite place, with a name field and an address container that can
 * also hold an entrance. User actions are pushed into subjects on
 * FavouriteSummaryFragmentViewModel: typing, back, save, clear, address taps and entrance taps.
 * LiveData observers registered in onActivityCreated send text, address data, button states and
 * popups back into the views. onCreateView must create the binding before onActivityCreated reads
 * it through favouriteBinding. The keyboard is shown on start and after an address is selected,
 * and hidden on back, save and onStop.
 */
package com.veldevia.android.redesign.ui.favourites.fragments.summary

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.FavouriteSummeryFragmentBinding
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.applyTextStyle
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.extentions.setAccessibility
import com.veldevia.android.redesign.extentions.setTitleText
import com.veldevia.android.redesign.extentions.showKeyboard
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseFragment
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity
import com.veldevia.gettdesign.R as DesignR
import kotlin.reflect.KClass
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import unnamed.LocaleUtils
import unnamed.Logger
import unnamed.OnClickBase
import unnamed.TextFilters
import com.veldevia.gettdesign.util.gettColor

/**
 * The fragment is its own text watcher and address-view listener, and it registers itself on the
 * name field and the address container in onActivityCreated.
 */
class FavouriteSummaryFragment<T : BaseViewModel<*>> : BaseFragment<FavouriteSummaryFragmentViewModel>(), TextWatcher, AddressTextView.AddressTextViewListener, AndroidScopeComponent {

    /** Linked to the favourites activity's scope, where this page's view model and navigator are. */
    override val scope: Scope by fragmentScope()

    /**
     * The view model's onCreate gets the saved state here, before any view exists, so it cannot
     * rely on the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getViewModel().onCreate(savedInstanceState)
    }

    /**
     * The cast is repeated on every read. It only works after setBinding in onCreateView and while
     * the view is alive.
     */
    private val favouriteBinding: FavouriteSummeryFragmentBinding
        get() = getBinding() as FavouriteSummeryFragmentBinding

    override val viewModelClass: KClass<FavouriteSummaryFragmentViewModel>
        get() = FavouriteSummaryFragmentViewModel::class

    /**
     * With replace mode on, the cursor is hidden and the keyboard is left alone. With it off, the
     * cursor comes back and the keyboard opens. In both cases the flag is forwarded unchanged to
     * entranceEnabledSubject.
     */
    private fun setReplaceMode(isReplace: Boolean) {
        favouriteBinding.run {
            searchEditText.isCursorVisible = isReplace.not()

            if (isReplace.not()) {
                searchEditText.showKeyboard()
            }

            viewModel.entranceEnabledSubject.onNext(isReplace)
        }

    }

    private fun onNameFieldClick(view: View?) {
        view?.run {
            requestFocus()
            showKeyboard()
            // doneClicks fires on every tap of the name field, not only the first.
            viewModel.doneClicks.onNext(Unit)
        }
    }

    override fun onEntranceClick() {
        Logger.log("onEntranceClicked")
        viewModel.popUpRequests.onNext(Unit)
    }

    override fun onAddressCleared() {
        //not used at favourite
    }

    /**
     * This runs from the AddressTextView listener and also from the container's own click
     * listener, which is set only when accessibility is on.
     */
    override fun onAddressViewClick() {
        Logger.log("onViewClicked")
        viewModel.addressClicks.onNext(Any())
    }

    private fun handleBackPress() {
        // Back is ignored while the drawer (the entrance sheet) is open. The host activity must be
        // the FavouritesActivity or this cast throws.
        if (!(activity as FavouritesActivity).isDrawerOpen()) {
            Logger.log("onBackPress")
            favouriteBinding.searchEditText.hideKeyboard()
            viewModel.backClicks.onNext(Any())
        } else {
            Logger.log("onBackPress DrawerOpen")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        favouriteBinding.run {
            // Mirroring the root around its vertical axis flips the whole page horizontally for
            // right-to-left locales.
            if (LocaleUtils.isRtl()) {
                root.rotationY = 180f
            }

            fullAddressTextContainer.setListener(this@FavouriteSummaryFragment)
            searchEditText.imeOptions = EditorInfo.IME_ACTION_DONE
            searchEditText.addTextChangedListener(this@FavouriteSummaryFragment)
            // The builder's filters are spread into a new array, which replaces any filters the
            // field had before.
            searchEditText.filters = arrayOf(*TextFilters.FilterBuilder().filter)
            searchEditText.setOnClickListener { onNameFieldClick(it) }
            searchEditText.requestFocus()
            searchEditText.showKeyboard()
            actionBarLayout.btnBack.setOnClickListener(object : OnClickBase() {
                override fun onViewClicked(v: View) {
                    handleBackPress()
                }
            })
            actionBarLayout.actionButton.setOnClickListener(object : OnClickBase() {
                override fun onViewClicked(v: View) {
                    Logger.log("txt_skip setOnClickListener")
                    searchEditText.hideKeyboard()
                    // The action button always pushes false to saveSubject, after closing the
                    // keyboard.
                    viewModel.saveSubject.onNext(false)
                }
            })
            searchClearButton.setOnClickListener(object : OnClickBase() {
                override fun onViewClicked(v: View) {
                    Logger.log("Favourite Name clear button clicked")
                    viewModel.clearClicks.onNext(Any())
                }
            })
            // The colour set here can later be replaced by the clearVisible observer, which
            // restyles the same button.
            actionBarLayout.actionButton.visibility = View.VISIBLE
            actionBarLayout.actionButton.setTextColor(requireContext().gettColor(DesignR.attr.iconInteractive))
            // Observers are tied to the fragment's view lifecycle, so they are removed when the
            // view is destroyed.
            viewModel.textState.observe(viewLifecycleOwner, Observer {
                it?.run {
                    val (text, enabled) = it
                    Logger.log("nameText $text")
                    val searchEditTextText = searchEditText.text
                    // New text is written only into an empty field, or when the state clears it,
                    // so the user's typing is not overwritten. For example, with "Home" typed, the
                    // state ("Work", true) is ignored, but (null, false) clears and disables the
                    // field and puts the selection at 0. Each setText also fires onTextChanged, so
                    // the view model gets the written text back.
                    if (searchEditTextText.isEmpty() || text == null) {
                        searchEditText.setText(text)
                        searchEditText.isEnabled = enabled
                        searchEditText.setSelection(text?.length ?: 0)
                    }
                }
            })
            viewModel.addressUiData.observe(viewLifecycleOwner, Observer {
                it?.run {
                    Logger.log("addressText $it")
                    fullAddressTextContainer.setAddressText(it.addressText)
                    // With the entrance disabled, the entrance is turned off on the container.
                    if (it.isEntranceEnabled) {
                        fullAddressTextContainer.setSearchIcon(0)
                        fullAddressTextContainer.setTextMargines(12f)
                        fullAddressTextContainer.setEntranceEnabled(it.isEntranceEnabled)
                        fullAddressTextContainer.setEntranceTitle(it.entranceLable)
                        fullAddressTextContainer.setEntranceValue(it.entrance ?: "")
                    } else {
                        fullAddressTextContainer.setEntranceEnabled(false)
                    }

                    // The whole container gets one spoken label: its text plus the button word,
                    // with the select and favourite hint. 16 is passed as it stands.
                    fullAddressTextContainer.setAccessibility(fullAddressTextContainer.text + " " + this@FavouriteSummaryFragment.getString(R.string.redesign_accessibility_button), 16, this@FavouriteSummaryFragment.getString(R.string.redesign_accessibility_select) + " " + this@FavouriteSummaryFragment.getString(R.string.redesign_accessibility_favourite_button_hint))
                    // Each child goes through AccessibilityUtils.saveAndHide into a list local to
                    // this call, so that only the container's own label is left to be read.
                    val childCount = fullAddressTextContainer.getChildCount()
                    val viewList: ArrayList<AccessibilityUtils.AccessibilityView> = ArrayList()
                    for (i in 0 until childCount) {
                        val childAt = fullAddressTextContainer.getChildAt(i)
                        AccessibilityUtils.saveAndHide(viewList, childAt)
                    }
                    // The service lookup and the isEnabled check run again each time new address
                    // data arrives.
                    val accessibilityManager = this@FavouriteSummaryFragment.context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    if (accessibilityManager.isEnabled) {
                        fullAddressTextContainer.setOnClickListener {
                            onAddressViewClick()
                        }
                    }
                }
            })
            viewModel.clearEvent.observe(viewLifecycleOwner, Observer {
                clearFavouriteName(this, it)
            })
            // Only alpha changes here, so the clear button keeps its place in the layout whichever
            // way the flag goes.
            viewModel.saveEnabled.observe(viewLifecycleOwner, Observer {
                it?.run {
                    Logger.log("clearButtonVisibility")
                    if (it) {
                        searchClearButton.alpha = 1f
                    } else {
                        searchClearButton.alpha = 0f
                    }
                }
            })
            // This flag styles the action (save) button, not the clear button. A false value greys
            // it out, hides it from accessibility and makes it unclickable.
            viewModel.clearVisible.observe(viewLifecycleOwner, Observer {
                it?.run {
                    Logger.log("clearButtonVisibility")
                    // The design library's subheadPrimary is the bar's action style.
                    if (it) {
                        actionBarLayout.actionButton.applyTextStyle(DesignR.style.subheadPrimary, DesignR.attr.iconInteractive)
                        actionBarLayout.actionButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
                    } else {
                        actionBarLayout.actionButton.applyTextStyle(DesignR.style.subheadPrimary, DesignR.attr.buttonSecondaryDisabled)
                        actionBarLayout.actionButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                    }
                    actionBarLayout.actionButton.isClickable = it
                }
            })
            // The popup is shown by the host, which must be a BaseActivity for this cast. The name
            // field's cursor is hidden while it shows.
            viewModel.popUp.observe(viewLifecycleOwner, Observer {
                it?.run {
                    Logger.log("openReplaceBottomSheet")
                    (this@FavouriteSummaryFragment.activity as BaseActivity<*>).showPopUp(it)
                    searchEditText.isCursorVisible = false
                }
            })
            viewModel.texts.observe(viewLifecycleOwner, Observer {
                it?.let {
                    Logger.log("texts")
                    actionBarLayout.txtTitle.text = it.title
                    actionBarLayout.actionButton.text = it.buttonText
                    searchTitle.text = it.searchTitle
                    searchEditText.hint = it.searchHint
                    addressTitle.text = it.addressTitle
                    // The spoken title is the visible title with the search-title phrase added, so
                    // it is built from the text set just above.
                    actionBarLayout.txtTitle.setTitleText(actionBarLayout.txtTitle.text.toString() + " " + this@FavouriteSummaryFragment.getString(R.string.redesign_accessibility_search_title))
                }
            })

            // Any non-null event moves focus back to the name field and opens the keyboard.
            viewModel.addressSelectedEvent.observe(viewLifecycleOwner, Observer {
                focusNameOnInit(this, it)
            })
            viewModel.popUpVisible.observe(viewLifecycleOwner, Observer {
                it?.run {
                    setReplaceMode(it)
                }
            })
            // Each accessibility setup here pairs a spoken label with a hint string and passes the
            // same 16 as the address container.
            actionBarLayout.btnBack.setAccessibility(getString(R.string.redesign_accessibility_search_back), 16, getString(R.string.redesign_accessibility_search_back_hint))
            searchClearButton.setAccessibility(getString(R.string.redesign_accessibility_clear_button), 16, getString(R.string.redesign_accessibility_clear_button_hint))
            actionBarLayout.actionButton.setAccessibility(getString(R.string.redesign_accessibility_save) + " " + this@FavouriteSummaryFragment.getString(R.string.redesign_accessibility_button), 16, getString(R.string.redesign_accessibility_save) + " " + this@FavouriteSummaryFragment.getString(R.string.redesign_accessibility_favourite_button_hint))
        }
    }

    /**
     * Writing "" fires onTextChanged, so the view model also receives the empty name through
     * favouriteText.
     */
    private fun clearFavouriteName(binding: FavouriteSummeryFragmentBinding, it: Any?) {
        it?.run {
            Logger.log("clearFavourite name Text")
            binding.searchEditText.setText("")
        }
    }

    private fun focusNameOnInit(binding: FavouriteSummeryFragmentBinding, it: Any?) {
        it?.run {
            Logger.log("screenInitState")
            binding.searchEditText.requestFocus()
            binding.searchEditText.isCursorVisible = true
            binding.searchEditText.showKeyboard()
        }
    }

    /**
     * This builds the binding from the fragment's own layoutInflater, not the inflater argument,
     * and registers it with setBinding before the root is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        setBinding(FavouriteSummeryFragmentBinding.inflate(layoutInflater, container, false))
        return favouriteBinding.root
    }

    /**
     * The keyboard is closed before super.onStop, while the view and its window are still
     * attached.
     */
    override fun onStop() {
        favouriteBinding.searchEditText.hideKeyboard()

        super.onStop()
    }

    /**
     * Every edit, from the user or from setText, sends the field's full current text, not just the
     * changed part.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        viewModel.favouriteText.onNext(s.toString())
    }

    /**
     * Left empty because only onTextChanged is needed to feed the view model.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
