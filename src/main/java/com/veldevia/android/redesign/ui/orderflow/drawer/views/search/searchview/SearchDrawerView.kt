/*
 * Drives a drawer panel that holds one address search field and a switch-address button, and
 * passes events both ways between the field and a view model. Taps, text edits and focus requests
 * from the field or from callers go into the view model's subjects as events. Observers added in
 * onAttachedToDrawer push state back out to the field and to an outside listener. Those observers
 * are keyed to the context cast to a LifecycleOwner and removed in onDetachedFromDrawer, so attach
 * and detach must be paired. setSearchType makes the panel act as either the pickup or the
 * destination field.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.SearchAddressDrawerViewBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.hideKeyboard
import com.veldevia.android.redesign.extentions.showKeyboard
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.searchaddress.SearchAddressView
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import unnamed.GeocodeData as DestinationData
import unnamed.Logger
import unnamed.GeocodeData

/**
 * Generic over its view model type, so each subclass binds its own concrete view model through the
 * base drawer view.
 */
abstract class SearchDrawerView<T: SearchDrawerViewModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<T>(context, attrs, defStyleAttr),
    SearchAddressView.SearchAddressListener {
    /**
     * Mutable because setSearchType and subclasses overwrite it with a more specific log tag.
     */
    var TAG = "SearchDrawerView"

    /**
     * Inflated with attachToParent set to true, so the layout's children are added to this view
     * during construction.
     */
    private val binding =
        SearchAddressDrawerViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until setListener is called; every forward uses a safe call, so events that arrive
     * earlier are dropped.
     */
    private var searchListener: SearchAddressDrawerListener? = null

    init {
        Logger.log("init")
    }

    /**
     * Each call registers a fresh set of observers; without the matching detach, repeated attaches
     * would stack duplicate observers on the same owner.
     */
    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        binding.search.setListener(this)
        binding.search.setSearchTextImEOptions(EditorInfo.IME_ACTION_SEARCH)

        // Gives the switch button a spoken label and a click hint.
        context?.also { ctx ->
            binding.switchAddress.accessibilityDelegate = SwitchAddressAccessibilityDelegate(ctx)
        }

        binding.switchAddress.setOnClickListener {
            Logger.log("on onSwitchAddress Clicked ")
            searchListener?.onSwitchAddress()
        }

        // View state does not touch this view's widgets; it is only relayed to the listener along
        // with the current focus type.
        viewModel.viewStateLiveData.observe(context as LifecycleOwner) { viewState ->
            viewState?.also {
                Logger.logWithTag(TAG, "viewState $it")
                searchListener?.onViewStateUpdated(it.searchResult, it.searchFocusTypes)
            }
        }
        // Prefilled text replaces the field's text, and a missing entrance text is turned into an
        // empty string, which clears any earlier entrance value.
        viewModel.addressTextLiveData.observe(context as LifecycleOwner) { prefilledText ->
            prefilledText?.also {
                Logger.logWithTag(TAG, "prefilledText - text $it")
                binding.search.updateText(it.text)
                binding.search.setEntranceValue(it.entranceText ?: "")
            }
        }
        viewModel.mediaLiveData.observe(context as LifecycleOwner) { entranceMedia ->
            entranceMedia?.also {
                Logger.logWithTag(TAG, "entranceMedia - text $it")
                val entranceParams = entranceMedia.entranceParams
                // When entrance is disabled, only the flag is set and the old title and info stay
                // in place; the hint is applied in both branches.
                if (entranceParams.isEnabled) {
                    binding.search.setEntranceEnabled(entranceParams.isEnabled)
                    binding.search.setEntranceTitle(entranceParams.text)
                    binding.search.setEntranceInfo(
                        entranceParams.text,
                        entranceParams.entranceAction,
                        resources.getString(entranceParams.entranceAccessibilityText)
                    )

                } else {
                    binding.search.setEntranceEnabled(entranceParams.isEnabled)
                }
                binding.search.setHint(entranceMedia.hint)
            }
        }
        // Focus state switches the field mode and swaps the background between the selected and
        // plain drawables before focus is moved.
        viewModel.viewInFocusLiveData.observe(context as LifecycleOwner) { viewInFocus ->
            viewInFocus?.also {
                Logger.logWithTag(TAG, "viewInFocus $viewInFocus")
                binding.search.setSearchAddressMode(it.inFocus)
                binding.search.updateText(binding.search.getText())
                binding.search.setViewBackground(
                    resources.getDrawable(
                        if (it.inFocus) {
                            R.drawable.search_redesign_background_selected_blue
                        } else {
                            R.drawable.search_redesign_background
                        }
                    )
                )
                // The keyboard opens only when both the view state asks for it and the view is on
                // screen; see requestSearchEditTextFocus.
                requestSearchEditTextFocus(it.inFocus, it.isShowKeyboard)
            }
        }

        viewModel.clearTypeLiveData.observe(context as LifecycleOwner) { currentSearchIsActive ->
            currentSearchIsActive?.also {
                Logger.logWithTag(TAG, "currentSearchIsActive $it")
                searchListener?.onSearchActive(it)
            }
        }

        viewModel.lastSelectedTypeLiveData.observe(context as LifecycleOwner) { addressValidationFinished ->
            addressValidationFinished?.also {
                Logger.logWithTag(TAG, "addressValidationFinished")
                searchListener?.onAddressValidated(it)
            }
        }

        viewModel.skipDestinationLiveData.observe(context as LifecycleOwner) { showSkipDestination ->
            showSkipDestination?.also {
                Logger.logWithTag(TAG, "showSkipDestination")
                // A hidden skip option is shown by setting its value to an empty string.
                binding.search.setSkipDestinationValue(if(it.shouldBeVisible) it.text else "")
            }
        }

    }

    /**
     * removeObservers drops every observer tied to that owner on each of the seven LiveData. Any
     * LiveData newly observed on attach needs its own removal here.
     */
    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        viewModel.viewStateLiveData.removeObservers(context as LifecycleOwner)
        viewModel.addressTextLiveData.removeObservers(context as LifecycleOwner)
        viewModel.mediaLiveData.removeObservers(context as LifecycleOwner)
        viewModel.viewInFocusLiveData.removeObservers(context as LifecycleOwner)
        viewModel.clearTypeLiveData.removeObservers(context as LifecycleOwner)
        viewModel.lastSelectedTypeLiveData.removeObservers(context as LifecycleOwner)
        viewModel.skipDestinationLiveData.removeObservers(context as LifecycleOwner)
    }

    /**
     * Sends an empty signal object; the view model only needs to know that the entrance area was
     * tapped.
     */
    override fun onAddressClick() {
        Logger.logWithTag(TAG, "onEntranceClicked")
        viewModel.entranceClickedSubject.onNext(Any())
    }

    /**
     * Text goes to two places: to the view model with the programmatic flag, so it can tell typing
     * apart from set text, and as raw text to the listener.
     */
    override fun onTextChanged(
        currentText: String,
        isTextProgrammatically: Boolean
    ) {
        Logger.logWithTag(TAG, "onTextChanged $currentText")
        viewModel.queryTextChangeSubject.onNext(
            SearchDrawerViewModel.QueryTextChangeParams(
                currentText,
                isTextProgrammatically
            )
        )
        searchListener?.onSearchTextChanged(currentText)
    }

    override fun onClearClick() {
        Logger.logWithTag(TAG, "onSearchFieldCleared")
        viewModel.clearClickedSubject.onNext(Any())
    }

    override fun onEditTextTouch() {
        Logger.logWithTag(TAG, "onTextAreaTouched")
        viewModel.searchAreaTouchedSubject.onNext(Any())
    }

    /**
     * Disabling both swaps in the grey drawable and turns off clickability, so the switch click
     * listener is no longer reached.
     */
    fun setSwitchAddressEnabled(value: Boolean){
        binding.switchAddress.setImageDrawable(resources.getDrawable(if(value) R.drawable.switch_address else R.drawable.switch_address_disabled))
        binding.switchAddress.isClickable = value
    }

    /**
     * Focus is only requested here; the view model decides, and the real focus change arrives
     * later through the viewInFocus observer.
     */
    fun onTakeFocus(reasons: SearchFocusReasonsTypes){
        Logger.logWithTag(TAG, "onTakeFocus searchFocusReasonsTypes $reasons")
        viewModel.takeFocusReasonsSubject.onNext(reasons)
    }

    fun onUnTakeFocus() {
        Logger.logWithTag(TAG, "onUnTakeFocus")
        viewModel.untakeFocusSubject.onNext(Any())
    }

    /**
     * Callbacks to the screen that hosts this drawer, fed from the view model's LiveData, the
     * switch button and the switch animation.
     */
    interface SearchAddressDrawerListener {
        fun onSearchAnimationStateChanged(isStart: Boolean)
        fun onSearchTextChanged(text: String)
        fun onSearchActive(searchFocusTypes: SearchFocusTypes)
        fun onAddressValidated(searchFocusTypes: SearchFocusTypes)
        fun onSearchCompleted(
            pickupData: GeocodeData,
            destinationData: DestinationData,
            currentFocusedSearchType: SearchFocusTypes
        )

        fun onViewStateUpdated(searchResult: SearchInteractor.SearchResult, searchFocusType: SearchFocusTypes)

        fun onSwitchAddress()
    }

    fun setListener(onSearchAddressDrawerListener: SearchAddressDrawerListener) {
        Logger.log("setListener $onSearchAddressDrawerListener")
        this.searchListener = onSearchAddressDrawerListener
    }

    /**
     * Called from outside with a chosen result; the index and location type are passed through
     * unchanged for the view model.
     */
    fun onAddressClicked(
        geocode: Geocode,
        index: Int,
        locationsType: String
    ) {
        Logger.logWithTag(TAG, "onAddressClick $locationsType")
        viewModel.addressSelectedSubject.onNext(SearchInteractor.AddressSelectedParams(geocode, index, locationsType))
    }

    /**
     * Emits the type first, then applies per-type tags and visuals. Other enum values only emit
     * the type. INVISIBLE keeps the switch button's layout space in pickup mode.
     */
    fun setSearchType(type: SearchFocusTypes) {
        viewModel.searchFocusTypeSubject.onNext(type)
        when (type) {
            SearchFocusTypes.PICKUP -> {
                TAG = "SearchDrawerView PICKUP"
                viewModel.logTag = "SearchDrawerViewModel PICKUP"
                binding.switchAddress.visibility = View.INVISIBLE
                binding.search.setSearchIcon(R.drawable.ic_pickup_route)
            }
            SearchFocusTypes.DESTINATION -> {
                TAG = "SearchDrawerView DESTINATION"
                viewModel.logTag = "SearchDrawerViewModel DESTINATION"
                binding.switchAddress.visibility = View.VISIBLE
                binding.search.setSearchIcon(R.drawable.ic_dropoff)
            }
            else -> {}
        }
        Logger.logWithTag(TAG, "setSearchType $type")

    }

    fun removeKeyboard() {
        Logger.logWithTag(TAG, "removeKeyboard")
        binding.search.editTextView.hideKeyboard()
    }

    /**
     * On focus, the caret is placed at the end of the text, so "Main St" (7 characters) gets
     * selection 7, just after the last letter.
     */
    fun requestSearchEditTextFocus(isFocused: Boolean, isShowKeyboard: Boolean) {
        Logger.logWithTag(
            TAG, "searchEditTextRequestFocus inFocus:$isFocused, " +
                    "isShown:${this.isShown}," +
                    "isShowKeyboard:$isShowKeyboard"
        )

        if (isFocused) {
            binding.search.requestSearchFocus()
            binding.search.setCursorVisibility(true)
            binding.search.setSelection(binding.search.getText().length)
            if (isShowKeyboard && isShown) {
                binding.search.editTextView.showKeyboard()
            }
        } else {
            // Losing focus hides the cursor but does not close the keyboard; removeKeyboard does
            // that.
            binding.search.clearSearchFocus()
            binding.search.setCursorVisibility(false)
        }
    }

    /**
     * The keyboard is closed before the skip signal goes out.
     */
    override fun onSkipClick() {
        Logger.logWithTag(TAG, "onSkipDestinationClicked")
        hideKeyboard()
        viewModel.skipDestinationClickedSubject.onNext(Any())
    }

    /**
     * The flag is inverted: shouldSearch true passes isProgrammatically false. The caret then
     * moves to the end of the new text.
     */
    fun setSearchTextValue(text: String, shouldSearch: Boolean) {
        binding.search.updateText(text, isProgrammatically = !shouldSearch)
        binding.search.setSelection(text.length)

    }

    /**
     * Only the PICKUP and DESTINATION types animate, sliding by 100f and -100f respectively; any
     * other type does nothing. The three lambdas report animation start, completion with both
     * addresses, and animation end.
     */
    fun startSearchAnimation(
        searchTypes: SearchFocusTypes,
        pickupData: GeocodeData,
        destination: DestinationData,
        currentFocusedSearchType: SearchFocusTypes
    ) {
        Logger.logWithTag(TAG, "start animation")
        if (searchTypes == SearchFocusTypes.PICKUP) {
            binding.search.startSwitchAnimation(
                100f,
                {
                    searchListener?.onSearchAnimationStateChanged(true)
                },
                {
                    searchListener?.onSearchCompleted(
                        pickupData,
                        destination,
                        currentFocusedSearchType
                    )
                },
                {
                    searchListener?.onSearchAnimationStateChanged(false)
                }
            )
        }
        if (searchTypes == SearchFocusTypes.DESTINATION) {
            binding.search.startSwitchAnimation(
                -100f,
                {
                    searchListener?.onSearchAnimationStateChanged(true)
                },
                {
                    searchListener?.onSearchCompleted(
                        pickupData,
                        destination,
                        currentFocusedSearchType
                    )
                },
                {
                    searchListener?.onSearchAnimationStateChanged(false)
                }
            )
            // Posted so the button spins on a later UI loop pass: 180 degrees around its own
            // centre over 250 ms, at constant speed.
            binding.switchAddress.post(Runnable {
                val rotate = RotateAnimation(
                    0f,
                    180f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                )
                rotate.duration = 250
                rotate.interpolator = LinearInterpolator()
                binding.switchAddress.startAnimation(rotate)
            })
        }
    }

    override fun onEditTextClick() {
        Logger.logWithTag(TAG, "onTextAreaClicked")
        viewModel.searchAreaClickedSubject.onNext(Any())
    }

    /**
     * Fired by the search key on the keyboard, set up through IME_ACTION_SEARCH on attach.
     */
    override fun onEditorAction() {
        viewModel.searchKeyboardClickedSubject.onNext(Any())
    }

    /**
     * Reads the field's live text rather than any value cached in the view model.
     */
    fun getSearchTextCurrentValue() = binding.search.getText()

    fun setViewAlpha(alpha: Float) {
        binding.search.setAlpha(alpha)
    }
}
