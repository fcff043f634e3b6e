/*
 * Lets the user name a favourite place and see its address. It sends the user's actions to the
 * view model and draws the view model's LiveData back onto the binding. Taps on the address,
 * entrance, field, back, save and clear controls each push a value into a matching view model
 * subject, and each text edit pushes the whole text. onActivityCreated wires listeners and
 * observers once onCreateView has set the binding, and each observer hands its value to a
 * companion helper that takes the binding and the fragment as arguments. The cursor and keyboard
 * follow a replace pop-up: showing it hides the cursor, and popUpClickState later restores the
 * cursor and reports the sheet state back.
 */
package com.veldevia.android.redesign.ui.favourites.pagerfragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.FavouriteSummeryFragmentBinding
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.setAccessibility
import com.veldevia.android.redesign.extentions.setTitleText as setAccessibilityLabel
import com.veldevia.android.redesign.extentions.applyTextStyle
import com.veldevia.android.redesign.extentions.showKeyboard as showKeyboardOn
import com.veldevia.android.redesign.extentions.hideKeyboard as hideKeyboardOn
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity
import com.veldevia.android.redesign.ui.favourites.fragments.summary.FavouriteSummaryFragmentViewModel as FavouriteSummeryFragmentViewModel
import com.veldevia.gettdesign.R as DesignR
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseFragment
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView
import gett.drawer_sheet.PopUpData
import org.koin.androidx.scope.fragmentScope
import org.koin.core.scope.Scope
import unnamed.TextFilters.FilterBuilder as EmojiFilter
import unnamed.Logger
import unnamed.OnClickBase as OnClickListenerAdapter
import unnamed.ScopeProvider
import unnamed.SummaryTexts as ScreenTexts
import java.util.ArrayList
import kotlin.reflect.KClass

class FavouriteSummeryFragment<T : BaseViewModel<*>> : BaseFragment<FavouriteSummeryFragmentViewModel>(), TextWatcher, AddressTextView.AddressTextViewListener, ScopeProvider {

    /**
     * Only valid once onCreateView has called setBinding, and every later method reads the views
     * through it.
     */
    val binding: FavouriteSummeryFragmentBinding
        get() = viewBinding as FavouriteSummeryFragmentBinding

    /**
     * The Koin scope comes from the fragmentScope delegate, which ties it to this fragment and
     * satisfies ScopeProvider.
     */
    override val scope: Scope by fragmentScope()

    /**
     * Tells BaseFragment the view model class by delegating to getViewModelClass.
     */
    override val viewModelClass: KClass<FavouriteSummeryFragmentViewModel>
        get() = getViewModelClass()

    // the property's getter holds the JVM name getViewModelClass
    @JvmName("summaryViewModelClass")
    fun getViewModelClass(): KClass<FavouriteSummeryFragmentViewModel> = FavouriteSummeryFragmentViewModel::class

    /**
     * The AddressTextView tap shares onViewClicked with the accessibility click listener that
     * bindAddress sets.
     */
    override fun onAddressViewClick() = onViewClicked()

    fun onViewClicked() {
        Logger.log("onViewClicked")
        // Each tap pushes a new Any() object into the subject.
        viewModel.addressClickedSubject.onNext(Any())
    }

    override fun onEntranceClick() = onEntranceClicked()

    fun onEntranceClicked() {
        Logger.log("onEntranceClicked")
        viewModel.entranceClickedSubject.onNext(Unit)
    }

    fun onInitialized() {}

    /** Opens the keyboard for [view]. */
    fun showKeyboard(view: View) {
        view.showKeyboardOn()
    }

    /** Closes the keyboard [view] holds. */
    fun hideKeyboard(view: View) {
        view.hideKeyboardOn()
    }

    /**
     * Passes false for attachToParent because the fragment manager attaches the returned root
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setBinding(FavouriteSummeryFragmentBinding.inflate(layoutInflater, container, false))
        return binding.root
    }

    /**
     * This runs after onCreateView, so the binding already exists here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val binding = binding

        with(binding) {
            // Inside with(binding), `this` is the binding, so the fragment must be named
            // explicitly as the listener.
            fullAddressTextContainer.setListener(this@FavouriteSummeryFragment)
            searchEditText.imeOptions = EditorInfo.IME_ACTION_DONE
            searchEditText.addTextChangedListener(this@FavouriteSummeryFragment)
            // Replaces the field's input filters with the array built by EmojiFilter.
            searchEditText.filters = EmojiFilter().filter
            // Tapping the field again refocuses it, reopens the keyboard and notifies the view
            // model.
            searchEditText.setOnClickListener {
                if (it != null) {
                    it.requestFocus()
                    showKeyboard(it)
                    viewModel.searchEditClickedSubject.onNext(Unit)
                }
            }
            // Focus and keyboard open at setup so the name can be typed at once.
            searchEditText.requestFocus()
            showKeyboard(searchEditText)
            actionBarLayout.btnBack.setOnClickListener(object : OnClickListenerAdapter() {
                override fun onClicked(v: View) {
                    handleBackPress()
                }
            })

            // The keyboard is hidden before false is pushed, so it is already closed when the view
            // model handles the save.
            actionBarLayout.actionButton.setOnClickListener(object : OnClickListenerAdapter() {
                override fun onClicked(v: View) {
                    Logger.log("txt_skip setOnClickListener")
                    hideKeyboard(searchEditText)
                    viewModel.saveClickedSubject.onNext(false)
                }
            })

            searchClearButton.setOnClickListener(object : OnClickListenerAdapter() {
                override fun onClicked(v: View) {
                    Logger.log("Favourite Name clear button clicked")
                    viewModel.clearClickedSubject.onNext(Any())
                }
            })

            // The action button is forced visible with the orange20 colour, and no theme is passed
            // to getColor.
            actionBarLayout.actionButton.visibility = View.VISIBLE
            actionBarLayout.actionButton.setTextColor(resources.getColor(R.color.orange20, null))
        }

        // Observers follow the fragment view's lifecycle, so they are removed when the view is
        // destroyed.
        val context: LifecycleOwner = viewLifecycleOwner
        // saveButtonState carries the text and whether the field is enabled.
        viewModel.saveButtonState.observe(context, Observer { bindNameText(binding, it) })
        viewModel.addressUiData.observe(context, Observer {
            bindAddress(binding, this, it)
        })
        viewModel.clearEvent.observe(context, Observer { clearNameText(binding, it) })
        viewModel.clearEnabled.observe(context, Observer { bindClearButtonVisibility(binding, it) })
        viewModel.saveEnabled.observe(context, Observer { bindActionButtonState(binding, it) })
        viewModel.popUpData.observe(context, Observer { showReplaceBottomSheet(this, binding, it) })
        viewModel.screenTexts.observe(context, Observer { bindTexts(binding, this, it) })
        // Any non-null addressSavedEvent value refocuses the name field and reopens the keyboard.
        val focusNameEvent = viewModel.addressSavedEvent
        focusNameEvent.observe(context, Observer { focusNameOnInit(binding, this, it) })

        // popUpClickState carries whether the replace sheet is open.
        viewModel.popUpClickState.observe(context, Observer { applyCursorState(this, it) })

        // Each control gets a spoken label, the click action and a hint.
        binding.actionBarLayout.btnBack.setAccessibility(getString(R.string.redesign_accessibility_search_back), AccessibilityNodeInfo.ACTION_CLICK, getString(R.string.redesign_accessibility_search_back_hint))
        binding.searchClearButton.setAccessibility(getString(R.string.redesign_accessibility_clear_button), AccessibilityNodeInfo.ACTION_CLICK, getString(R.string.redesign_accessibility_clear_button_hint))
        binding.actionBarLayout.actionButton.setAccessibility(getString(R.string.redesign_accessibility_save) + " " + getString(R.string.redesign_accessibility_button), AccessibilityNodeInfo.ACTION_CLICK, getString(R.string.redesign_accessibility_save) + " " + getString(R.string.redesign_accessibility_favourite_button_hint))

    }

    /**
     * The keyboard is hidden before super.onStop so it does not stay open once the screen is no
     * longer visible.
     */
    override fun onStop() {
        hideKeyboard(binding.searchEditText)
        super.onStop()
    }

    /**
     * The host must be a BaseActivity, because the cast throws otherwise. Back is ignored, apart
     * from logging, only when the host is a FavouritesActivity whose drawer is open. Any other
     * host, or a closed drawer, hides the keyboard and emits on backClickedSubject.
     */
    fun handleBackPress() {
        val baseActivity = activity as BaseActivity<*>
        if (!((baseActivity as? FavouritesActivity)?.isDrawerOpen() ?: false)) {
            Logger.log("onBackPress")
            hideKeyboard(binding.searchEditText)
            viewModel.backClickedSubject.onNext(Any())
        } else {
            Logger.log("onBackPress DrawerOpen")
        }
    }

    /**
     * While the sheet is open the cursor is hidden. When it closes, the cursor returns and the
     * keyboard reopens. The view model is told the state in both cases.
     */
    fun updateCursorVisibility(isSheetOpen: Boolean) {
        val binding = binding
        binding.searchEditText.isCursorVisible = !isSheetOpen
        if (!isSheetOpen) {
            showKeyboard(binding.searchEditText)
        }
        viewModel.replaceSheetSubject.onNext(isSheetOpen)
    }

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    /**
     * Sends the whole current text, not the change: typing "o" after "H" sends "Ho".
     */
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        viewModel.favouriteTextSubject.onNext(charSequence.toString())
    }

    companion object {

        /**
         * The view argument is unused, and the click is treated as a plain address tap.
         */
        private fun onSearchClick(fragment: FavouriteSummeryFragment<*>, view: View) {
            fragment.onViewClicked()
        }

        private fun focusNameOnInit(binding: FavouriteSummeryFragmentBinding, fragment: FavouriteSummeryFragment<*>, any: Any?) {
            if (any != null) {
                Logger.log("screenInitState")
                binding.searchEditText.requestFocus()
                binding.searchEditText.isCursorVisible = true
                fragment.showKeyboard(binding.searchEditText)
            }
        }

        /**
         * A null value is ignored, so the cursor state changes only on an explicit true or false.
         */
        private fun applyCursorState(fragment: FavouriteSummeryFragment<*>, isSheetOpen: Boolean?) {
            if (isSheetOpen != null) {
                fragment.updateCursorVisibility(isSheetOpen)
            }
        }

        /**
         * Sets all five texts from one emission. The title's description is then built from the
         * text just set plus the search-title string.
         */
        private fun bindTexts(binding: FavouriteSummeryFragmentBinding, fragment: FavouriteSummeryFragment<*>, screenTexts: ScreenTexts?) {
            if (screenTexts != null) {
                Logger.log("texts")
                binding.actionBarLayout.txtTitle.text = screenTexts.title
                binding.actionBarLayout.actionButton.text = screenTexts.buttonText
                binding.searchTitle.text = screenTexts.searchTitle
                binding.searchEditText.hint = screenTexts.searchHint
                binding.addressTitle.text = screenTexts.addressTitle

                val title = binding.actionBarLayout.txtTitle
                val contentDescription  = binding.actionBarLayout.txtTitle.text.toString() + " " + fragment.getString(R.string.redesign_accessibility_search_title)
                title.setAccessibilityLabel(contentDescription)
            }
        }

        /**
         * The field is overwritten only when it is empty or the new text is null, so typed text
         * survives later emissions. For example, with "Home" typed, ("Work", true) changes
         * nothing, not even the enabled state. With an empty field, ("Work", false) sets "Work",
         * disables the field and puts the cursor at 4. A null text clears the field and puts the
         * cursor at 0.
         */
        private fun bindNameText(binding: FavouriteSummeryFragmentBinding, pair: Pair<String?, Boolean>?) {
            if (pair != null) {
                val addressFullText = pair.first
                val clickable = pair.second
                Logger.log("nameText $addressFullText")
                val oldFullName = binding.searchEditText.text
                if (oldFullName.isEmpty() || addressFullText == null) {
                    binding.searchEditText.setText(addressFullText)
                    binding.searchEditText.isEnabled = clickable
                    binding.searchEditText.setSelection(addressFullText?.length ?: 0)
                }
            }
        }

        private fun bindAddress(binding: FavouriteSummeryFragmentBinding, fragment: FavouriteSummeryFragment<*>, addressUiData: FavouriteSummeryFragmentViewModel.AddressUIData?) {

                if (addressUiData != null) {
                    Logger.log("addressText $addressUiData")
                    binding.fullAddressTextContainer.setAddressText(addressUiData.addressText)
                    // When entrance is disabled the entrance is turned off, which hides title and
                    // value from an earlier emission.
                    if (addressUiData.isEntranceEnabled) {
                        // The icon and margin change only in this branch, and the else branch does
                        // not reset them.
                        binding.fullAddressTextContainer.setSearchIcon(0)
                        binding.fullAddressTextContainer.setTextMargines(12f)
                        binding.fullAddressTextContainer.setEntranceEnabled(addressUiData.isEntranceEnabled)
                        binding.fullAddressTextContainer.setEntranceTitle(addressUiData.entranceLable)
                        // A null entrance is shown as an empty string.
                        binding.fullAddressTextContainer.setEntranceValue(addressUiData.entrance ?: "")
                    } else {
                        binding.fullAddressTextContainer.setEntranceEnabled(false)
                    }

                   // Uses the container's text after setAddressText, so the description matches
                   // the new address.
                   val contentDescription = binding.fullAddressTextContainer.text + " " + fragment.getString(R.string.redesign_accessibility_button)

                    binding.fullAddressTextContainer.setAccessibility(contentDescription, AccessibilityNodeInfo.ACTION_CLICK, fragment.getString(R.string.redesign_accessibility_select) + " " + fragment.getString(R.string.redesign_accessibility_favourite_button_hint))

                    // Each direct child of the container is passed to
                    // AccessibilityUtils.saveAndHide with a list local to this call.
                    val max = binding.fullAddressTextContainer.childCount
                    val viewList = ArrayList<AccessibilityUtils.AccessibilityView>()

                    for (i in 0 until max) {
                        val view = binding.fullAddressTextContainer.getChildAt(i)
                        AccessibilityUtils.saveAndHide(viewList, view)
                    }

                    // The click listener is added only if accessibility is enabled when this
                    // emission arrives. It routes through onSearchClick to the same
                    // addressClickedSubject as onAddressViewClick.
                    val accessibilityManager = fragment.context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    if (accessibilityManager.isEnabled) {

                        binding.fullAddressTextContainer.setOnClickListener{ view -> onSearchClick(fragment, view)}
                    }
                }

        }


        /**
         * Changes alpha, not visibility, so at 0 the button keeps its layout space and its click
         * listener.
         */
        private fun bindClearButtonVisibility(binding: FavouriteSummeryFragmentBinding, isClear: Boolean?) {
            if (isClear != null) {
                Logger.log("clearButtonVisibility")
                if (isClear) {
                    binding.searchClearButton.alpha = 1f
                } else {
                    binding.searchClearButton.alpha = 0f
                }
            }
        }

        /**
         * A disabled button gets the disabled colour, is hidden from accessibility services and
         * stops being clickable. An enabled button reverses all three.
         */
        private fun bindActionButtonState(binding: FavouriteSummeryFragmentBinding, isEnabled: Boolean?) {
            if (isEnabled != null) {
                Logger.log("clearButtonVisibility")
                if (isEnabled) {
                    // The design library's subheadPrimary is the bar's action style (as FavouriteSummaryFragment).
                    binding.actionBarLayout.actionButton.applyTextStyle(DesignR.style.subheadPrimary, DesignR.attr.iconInteractive)
                    binding.actionBarLayout.actionButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                } else {
                    binding.actionBarLayout.actionButton.applyTextStyle(DesignR.style.subheadPrimary, DesignR.attr.buttonSecondaryDisabled)
                    binding.actionBarLayout.actionButton.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                }
                binding.actionBarLayout.actionButton.isClickable = isEnabled
            }
        }


           /**
            * setText("") fires onTextChanged, so the view model also receives "" through
            * favouriteTextSubject. It also leaves the field empty, so the next bindNameText
            * emission may fill it.
            */
           private fun clearNameText(binding: FavouriteSummeryFragmentBinding, o: Any?) {
            if (o != null) {
                Logger.log("clearFavourite name Text")
                binding.searchEditText.setText("")
            }
        }

        /**
         * The host must be a non-null BaseActivity. The cursor stays hidden until popUpClickState
         * reports the sheet closed.
         */
        private fun showReplaceBottomSheet(fragment: FavouriteSummeryFragment<*>, binding: FavouriteSummeryFragmentBinding, popUpData: PopUpData?) {
            if (popUpData != null) {
                Logger.log("openReplaceBottomSheet")
                (fragment.activity as BaseActivity<*>?)!!.showPopUp(popUpData)
                binding.searchEditText.isCursorVisible = false
            }
        }

    }
}
