/*
 * Runs a flight-number entry screen for an order: taps, text edits, editor actions and touches are
 * pushed into view model subjects with onNext, and the streams the view model publishes are
 * observed and drawn back onto the views. The validation stream is the main path: it decides the
 * error text, the search box background, whether the CTA can be used and, for FlightValidated, the
 * flight details card and the optional flight offset picker. Every handler works on the shared
 * lateinit binding, so all of them depend on onCreateContent having inflated it first. The cached
 * hint and the TextWatcher registration are the other shared state, and renderFlightDetails
 * detaches the watcher around its own setText.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.flightnumber

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.veldevia.android.R
import com.veldevia.android.databinding.AdditionalFieldsFlightNumberActivityBinding
import com.veldevia.android.redesign.extentions.hideView
import com.veldevia.android.redesign.extentions.setAccessibilityAction
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.extentions.setImageDrawableOrGone as setIcon
import com.veldevia.android.redesign.extentions.setOnDebounceClickListener as setOnDebouncedClickListener
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setVisibleOrGone as showIf
import com.veldevia.android.redesign.extentions.showView
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState as FlightDetailsResUIDataMode
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.orderflow.activity.webview.WebViewActivity
import gett.drawer_sheet.PopUpData
import java.util.Calendar
import unnamed.Analytics
import unnamed.FutureTimeSetter as DateTimePickerListener
import unnamed.FlightOffset as FlightOffsetValue
import unnamed.Logger
import unnamed.PickerPopUpData as OffsetBottomSheetData
import unnamed.OnClickBase as OnClickListenerAdapter

/**
 * Acts as the date-time picker's listener through setTime and close, and as the TextWatcher of the
 * flight number field, where only afterTextChanged does any work.
 */
class AdditionalFieldsFlightNumberActivity :
    BaseActivity<AdditionalFieldsFlightNumberActivityViewModel>(),
    DateTimePickerListener,
    TextWatcher {

    /**
     * Assigned in onCreateContent; reading it before that throws
     * UninitializedPropertyAccessException, and every listener and observer handler reads it.
     */
    private lateinit var binding: AdditionalFieldsFlightNumberActivityBinding
    /**
     * Copy of ui.flightCodeHint taken in bindUi. updateSearchAccessibility clears the field's hint
     * while text is present and uses this copy to put it back when the field is emptied; it stays
     * null until UI data arrives.
     */
    private var hint: String? = null
    override fun getViewModelClass() = AdditionalFieldsFlightNumberActivityViewModel::class

    /**
     * Inflates and attaches the layout before wiring listeners, because setupListeners reaches
     * into binding, and then records the screen-open analytics event.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        binding = AdditionalFieldsFlightNumberActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupListeners()

        Analytics.getInstance().trackFlightNumberScreenOpened()
    }

    /**
     * Called back by the picker shown from onDatePickerRequested. The chosen Triple is passed to
     * the view model unchanged before the drawer sheet is dismissed.
     */
    override fun setTime(dateTime: Triple<Calendar, FutureOrderUI, Boolean>) {
        viewModel.onDateTimeSelected(dateTime)
        dismissDrawerSheet()
    }

    /**
     * The header is hidden here and never shown again in this activity; each click is routed to a
     * handler that only logs and emits onto a view model subject, apart from the clear button,
     * which edits the field directly.
     */
    private fun setupListeners() {
        binding.additionalFieldsHeader.visibility = View.GONE
        binding.openFutureOrderLink.setOnClickListener(::onOpenFutureOrderLinkClick)
        binding.searchDateText.setOnClickListener(::onSelectDateClick)
        binding.btnCta.setOnClickListener { onSaveClick(binding, it) }
        // The tree's CTA is a compose button: its tap reaches the click listener above the way a
        // view button's does, only while clickable (setButtonState).
        binding.btnCta.setOnClick { if (binding.btnCta.isClickable) binding.btnCta.performClick() }

        // Registers this activity as the watcher, so each edit goes through afterTextChanged;
        // renderFlightDetails relies on removing and re-adding this same instance.
        binding.searchFlightEditText.addTextChangedListener(this)
        binding.searchFlightEditText.isSingleLine = true

        binding.searchFlightEditText.setOnEditorActionListener { view, i, keyEvent ->
            onSearchEditorAction(binding, view, i, keyEvent)
        }

        binding.searchFlightEditText.setOnTouchListener { view, motionEvent ->
            onSearchTouch(binding, view, motionEvent)
        }

        binding.searchClearButton.setOnClickListener { onSearchClearClick(binding, it) }

        // The on-screen back button emits onto the same back-clicks stream as
        // handleHardwareBackPress, so both paths end in the view model.
        binding.btnBack.setOnClickListener(object : OnClickListenerAdapter() {
            override fun onViewClicked(v: View) {
                Logger.log("on back clicked")
                viewModel.getBackClicksFlow().onNext(Any())
            }
        })
    }

    /**
     * Each stream gets exactly one handler. Most handlers return early on null, onCtaStateChanged
     * ignores null through its else branch, and onRefreshRequested and onSearchDateUpdated act
     * even on null.
     */
    override fun observeViewModel() {
        viewModel.getUiData().observe(this, ::onUiDataChanged)
        viewModel.getFutureOrderUiTrigger().observe(this, ::onDatePickerRequested)
        viewModel.getOffsetBottomSheet().observe(this, ::onDialogRequested)
        viewModel.getOffsetDefaultValue().observe(this, ::onFlightOffsetChanged)
        viewModel.getOffsetDefaultTitle().observe(this, ::onSearchTextUpdated)
        viewModel.getSelectedFlightDateText().observe(this, ::onSearchDateUpdated)
        viewModel.getValidationState().observe(this, ::onValidationStateChanged)
        viewModel.getClearButtonVisible().observe(this, ::onClearButtonVisibilityChanged)
        viewModel.getLoadingState().observe(this, ::onCtaStateChanged)
        viewModel.getNavigationTrigger().observe(this, ::onFinishRequested)
        viewModel.getPolicyPopUpClick().observe(this, ::onCancellationPolicyRequested)
        viewModel.getPolicyPopUp().observe(this, ::onPopUpRequested)
        viewModel.getErrorPopUp().observe(this, ::onSecondaryPopUpRequested)
        viewModel.finishTrigger.observe(this, ::onRefreshRequested)
    }

    private fun onUiDataChanged(it: AdditionalFieldsFlightNumberActivityViewModel.UIData?) {
        it ?: return
        Logger.log("refreshUi $it")
        bindUi(it)
    }

    /**
     * renderValidationState runs first and resets the icon, background and CTA text; for
     * FlightValidated, renderFlightDetails then overrides the CTA text with ctaBtnText and sets
     * the button state from resData.
     */
    private fun onValidationStateChanged(it: AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode?) {
        it ?: return
        Logger.log("flightNumberValidationUIState $it")
        renderValidationState(it)

        if (it is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode.FlightValidated) {
            renderFlightDetails(it)
        }
    }

    private fun onClearButtonVisibilityChanged(it: Boolean?) {
        it ?: return
        Logger.log("shouldClearButtonBeVisible $it")
        setClearButtonVisible(it)
        // Showing the clear button also hides the search error icon; a false value leaves the icon
        // as it is.
        if(it) binding.searchErrorIcon.visibility = View.GONE
    }

    private fun onCtaStateChanged(it: AdditionalFieldsFlightNumberActivityViewModel.LoadingState?) {
        // Hidden stops the CTA spinner and Shown starts it; null or any other LoadingState changes
        // nothing.
        when (it) {
            is AdditionalFieldsFlightNumberActivityViewModel.LoadingState.Hidden ->
                binding.btnCta.ctaButtonState.stopLoading()
            is AdditionalFieldsFlightNumberActivityViewModel.LoadingState.Shown ->
                binding.btnCta.ctaButtonState.startLoading()
            else -> Unit
        }
    }

    private fun onFinishRequested(it: Any?) {
        it ?: return
        Logger.log("finish $it")
        onFinish()
    }

    /**
     * The FutureOrderUI is bound to this activity, which is also the listener that receives
     * setTime, and the keyboard is hidden before the picker pop-up is shown with the value 7.
     */
    private fun onDatePickerRequested(it: FutureOrderUI) {
        it.bindView(this)
        Logger.log("onOpenDatePicker $it")
        hideKeyboard(binding.searchFlightEditText)
        showPopUp(it, 7)
    }

    private fun onCancellationPolicyRequested(it: Pair<String, Boolean>?) {
        it ?: return
        openCancellationPolicy(it.first, it.second)
    }

    /**
     * Error pop-ups are shown exactly like policy pop-ups in onPopUpRequested, both with the value
     * 4.
     */
    private fun onSecondaryPopUpRequested(it: PopUpData?) {
        it ?: return
        showPopUp(it, 4)
    }

    private fun onPopUpRequested(it: PopUpData?) {
        it ?: return
        showPopUp(it, 4)
    }

    /**
     * The emitted value is ignored: every emission on finishTrigger, null included, only dismisses
     * the drawer sheet and does not finish the activity.
     */
    private fun onRefreshRequested(it: Any?) {
        dismissDrawerSheet()
    }

    private fun onDialogRequested(it: OffsetBottomSheetData?) {
        it ?: return
        showDialog(it)
    }

    private fun onFlightOffsetChanged(it: FlightOffsetValue?) {
        it ?: return
        renderFlightOffset(it)
    }

    private fun onSearchTextUpdated(it: String?) {
        it ?: return
        setSearchText(it)
    }

    private fun onSearchDateUpdated(it: String?) {
        setSearchDate(it)
    }

    /**
     * Shows the offset row and attaches a debounced click that emits onto the flight-offset clicks
     * subject. The shadow check is posted so it runs after this call returns, when the newly shown
     * row can count toward the scroll range.
     */
    fun showFlightOffsetPicker() {
        binding.flightOffsetPicker.root.showView()
        binding.flightOffsetPicker.contentClick.setOnDebouncedClickListener {
            Logger.log("on flight offset edit clicked")
            viewModel.getFlightOffsetClicks().onNext(Any())
        }
        binding.scrollView.post { updateScrollShadow(binding) }
    }

    /**
     * The accessibility label is read back from the TextView just written, so it matches what is
     * displayed.
     */
    private fun renderFlightOffset(flightOffset: FlightOffsetValue) {
        binding.flightOffsetPicker.offsetText.text = flightOffset.displayText
        binding.flightOffsetPicker.contentClick.setAccessibilityAction(binding.flightOffsetPicker.offsetText.text.toString(),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.additional_fields_flight_number_edit))
    }

    /**
     * Any new value that differs from the displayed date hides the flight details card first. For
     * example, if the field shows A and B arrives, the card is hidden; null never equals the
     * displayed text, even when that is empty, so null always hides the card.
     */
    private fun setSearchDate(text: String?) {
        if (text != binding.searchDateText.text.toString()) hideFlightDetails()
        binding.searchDateText.setTextOrHide(text)
    }

    private fun setSearchText(title: String) {
        binding.pickupOffsetTitle.text = title
    }

    /**
     * Each edit sends the whole current text to the view model and hides the details card, the
     * offset picker and the shadow, so details found for an earlier code are not left on screen.
     */
    override fun afterTextChanged(freeText: Editable?) {
        Logger.log("entered text $freeText")
        viewModel.getFreeTextChanges().onNext(freeText.toString())
        hideFlightDetails()
        updateSearchAccessibility()
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard(true)
    }

    override fun usesActionBar(): Boolean = true

    private fun onOpenFutureOrderLinkClick(v: View) {
        Logger.log("open_future_order_link clicked")
        viewModel.getFutureBtnClicks().onNext(Any())
    }

    private fun onSelectDateClick(v: View) {
        Logger.log("select date clicked")
        viewModel.getDatePickerBtnClicks().onNext(Any())
    }

    /**
     * Acts on a hardware Enter key event or when the action id argument equals IME_ACTION_DONE.
     * The CTA is clicked only while setButtonState has left it clickable, so a number that fails
     * validation is not submitted. The keyboard is hidden either way, and returning false leaves
     * the event unconsumed for default handling.
     */
    private fun onSearchEditorAction(
        binding: AdditionalFieldsFlightNumberActivityBinding,
        view: TextView,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || keyCode == EditorInfo.IME_ACTION_DONE) {
            if (binding.btnCta.isClickable) {
                binding.btnCta.performClick()
            }
            hideKeyboard(view)
        }
        return false
    }

    /**
     * Turns the cursor back on, since validated states hide it. On ACTION_UP it tracks the field
     * click and emits on the clear-button clicks subject; in both branches the activity's own
     * onTouchEvent result decides whether the touch is consumed before the EditText sees it.
     */
    private fun onSearchTouch(
        binding: AdditionalFieldsFlightNumberActivityBinding,
        view: View,
        event: MotionEvent
    ): Boolean {
        if (!binding.searchFlightEditText.isCursorVisible) binding.searchFlightEditText.isCursorVisible = true
        return if (event.action == MotionEvent.ACTION_UP) {
            Analytics.getInstance().trackFlightNumberFieldClicked()
            viewModel.getClearButtonClicks().onNext(Any())
            super.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    /**
     * setText with an empty string fires afterTextChanged, so the view model receives the empty
     * text, the details are hidden and updateSearchAccessibility restores the hint; focus and
     * cursor are then given back to the field.
     */
    private fun onSearchClearClick(
        binding: AdditionalFieldsFlightNumberActivityBinding,
        view: View
    ) {
        Logger.log("search_clear_button")
        binding.searchFlightEditText.setText("")
        binding.searchFlightEditText.requestFocus()
        binding.searchFlightEditText.isCursorVisible = true
    }

    private fun onSaveClick(
        binding: AdditionalFieldsFlightNumberActivityBinding,
        view: View
    ) {
        // Submits whatever text the field currently holds; validation is left to the view model.
        viewModel.getCTABtnClicks().onNext(binding.searchFlightEditText.text.toString())
    }

    /**
     * Returning true consumes the back press here; whether the screen closes is decided by the
     * view model through the back-clicks stream.
     */
    override fun handleHardwareBackPress(): Boolean {
        Logger.log("on HW back clicked")
        viewModel.getBackClicksFlow().onNext(Any())
        return true
    }

    /**
     * Only afterTextChanged reacts to edits; these two TextWatcher callbacks are required by the
     * interface and do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Picker callback for closing without a choice: the sheet is dismissed and nothing is sent to
     * the view model.
     */
    override fun close() {
        dismissDrawerSheet()
    }

    private fun showDialog(offsetBottomSheet: OffsetBottomSheetData) {
        showPopUp(offsetBottomSheet, 16)
    }

    /**
     * The keyboard is hidden before supportFinishAfterTransition ends the activity.
     */
    private fun onFinish() {
        Logger.log("onFinish")
        hideKeyboard(binding.searchFlightEditText)
        supportFinishAfterTransition()
    }

    /**
     * The analytics event is sent only for non-blank text and includes the current flight number.
     * The spoken description is built from whatever the error TextView now holds. Every call,
     * showError(null) included, posts a focus announcement 500 ms later.
     */
    private fun showError(text: String?) {
        binding.internalAdditionalFieldErrorTxt.setTextOrHide(text)
        if (!text.isNullOrBlank()) {
            Analytics.getInstance().trackFlightNumberError(binding.searchFlightEditText.text.toString(), text)
        }
        binding.internalAdditionalFieldErrorTxt.setAccessibilityDescription(
            getString(R.string.redesign_accessibility_flight_tracker_error) + " " + binding.internalAdditionalFieldErrorTxt.text
        )
        binding.internalAdditionalFieldErrorTxt.postDelayed({ announceError(binding) }, 500)
    }

    /**
     * Hiding uses alpha 0 rather than visibility, so the button keeps its place in the layout;
     * disabling it and marking it unimportant for accessibility stop taps and screen-reader focus
     * on the invisible view.
     */
    private fun setClearButtonVisible(shouldClearButtonBeVisible: Boolean) {
        binding.searchClearButton.alpha = if (shouldClearButtonBeVisible) 1f else 0f
        binding.searchClearButton.isEnabled = shouldClearButtonBeVisible
        binding.searchClearButton.importantForAccessibility =
            if (shouldClearButtonBeVisible) View.IMPORTANT_FOR_ACCESSIBILITY_AUTO else View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * ErrorState shows the message, disables the CTA and hides the card. FlightDetailsResUIData
     * shows and fills the card, clears the error and enables the CTA. Any other resData leaves the
     * views as renderValidationState set them.
     */
    private fun renderFlightDetails(flightValidatedMode: AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode.FlightValidated) {
        Logger.log("setFlightDetailsResUIDataMode")

        when (val resData = flightValidatedMode.resData) {
            is FlightDetailsResUIDataMode.ErrorState -> {
                Logger.log("FlightDetailsResUIDataMode.ErrorState")

                showError(resData.errorMsg)
                setButtonState(0.25f, false)
                hideFlightDetails()
            }

            is FlightDetailsResUIDataMode.FlightDetailsResUIData -> {
                Logger.logWithTag("LLL", "FlightDetailsResUIDataMode.FlightDetailsResUIData")
                binding.flightDetailsContainers.visibility = View.VISIBLE
                binding.searchFlightEditText.isCursorVisible = false
                showError(null)
                setButtonState(1f, true)

                binding.arrivalFlightDate.setTextOrHide(resData.destFlightDate)
                binding.arrivalFlightTime.setTextOrHide(resData.destFlightTime)
                binding.departureFlightDate.setTextOrHide(resData.originFlightDate)
                binding.departureFlightTime.setTextOrHide(resData.originFlightTime)
                binding.arrivalFlightCity.setTextOrHide(resData.destAirportCity)
                binding.departureFlightCity.setTextOrHide(resData.originAirportCity)
                binding.arrivalFlightTerminal.setTextOrHide(resData.destAirportTerminal)
                binding.departureFlightTerminal.setTextOrHide(resData.originAirportTerminal)

                binding.btnCta.text = flightValidatedMode.ctaBtnText
                binding.btnCta.setAccessibilityAction(
                    binding.btnCta.text,
                    AccessibilityNodeInfo.ACTION_CLICK,
                    getString(R.string.redesign_accessibility_flight_tracker_save_button)
                )

                // Pre-fills an empty field with the flight code from the result. The watcher is
                // removed during setText so afterTextChanged cannot hide the card just shown; the
                // view model instead receives the code on both the free-text and
                // open-validated-flight subjects by hand, and then the watcher is re-added.
                if (binding.searchFlightEditText.text.isEmpty() && resData.flightCode != null) {
                    binding.searchFlightEditText.removeTextChangedListener(this)
                    binding.searchFlightEditText.setText(resData.flightCode)
                    viewModel.getFreeTextChanges().onNext(resData.flightCode)
                    viewModel.getOpenValidatedFlight().onNext(resData.flightCode)
                    binding.searchFlightEditText.addTextChangedListener(this)
                    // Visibility and cursor are set again after the programmatic edit, repeating
                    // the values set at the start of this branch.
                    binding.flightDetailsContainers.visibility = View.VISIBLE
                    binding.searchFlightEditText.isCursorVisible = false
                }

                // Builds the spoken description of the card from string resources interleaved with
                // the field text and the dest* values; any null value becomes the text "null" in
                // the sentence.
                binding.arrivalFlightTime.setAccessibilityDescription(
                    getString(R.string.redesign_accessibility_flight_tracker_card_flight) + " " +
                        binding.searchFlightEditText.text + " " +
                        getString(R.string.redesign_accessibility_flight_tracker_card_departure) +
                        " " + resData.destFlightTime + " " +
                        getString(R.string.redesign_accessibility_flight_tracker_card_on) + " " +
                        resData.destFlightDate + " " +
                        getString(R.string.redesign_accessibility_flight_tracker_card_from) + " " +
                        resData.destAirportCity + " " +
                        getString(R.string.redesign_accessibility_flight_tracker_card_airport) + " " +
                        resData.destAirportTerminal + "\u00a0"
                )

                // Builds the companion description from the origin* values in the same way.
                binding.departureFlightTime.setAccessibilityDescription(
                    getString(R.string.redesign_accessibility_flight_tracker_card_landing) + "\u00a0" +
                        resData.originFlightTime + " " +
                        getString(R.string.redesign_accessibility_flight_tracker_card_on) + " " +
                        resData.originFlightDate + " " +
                        getString(R.string.redesign_accessibility_flight_tracker_card_at) + " " +
                        resData.originAirportCity + " " +
                        getString(R.string.redesign_accessibility_flight_tracker_card_airport) + " " +
                        resData.originAirportTerminal
                )

                // The offset picker is shown only when the result carries a flightOffset;
                // otherwise it keeps its current visibility.
                if (resData.flightOffset != null) showFlightOffsetPicker()
            }

            else -> Unit
        }
    }

    /**
     * Shared by afterTextChanged, setSearchDate and the ErrorState branch. Blanking
     * pickupOffsetTitle means the offset title stays empty until getOffsetDefaultTitle emits
     * again.
     */
    private fun hideFlightDetails() {
        binding.flightDetailsContainers.hideView()
        binding.flightOffsetPicker.root.hideView()
        binding.confirmShadow.hideView()

        binding.pickupOffsetTitle.text = ""
    }

    /**
     * Callers pass either 0.25f with false or 1f with true. isClickable is the flag checked by the
     * editor action and by the compose onClick set in setupListeners.
     */
    private fun setButtonState(alpha: Float, isClickable: Boolean) {
        binding.btnCta.alpha = alpha
        binding.btnCta.isClickable = isClickable
    }

    /**
     * Every mode first goes back to no error icon, the normal background and the mode's btnTitle
     * on the CTA. After that, Error switches to the red background and disables the CTA,
     * FlightValidated shows its icon and the card and hides the clear button,
     * EditModeWithValidPattern enables the CTA and EditModeBeforeValidation disables it.
     */
    private fun renderValidationState(flightValidatedMode: AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode) {
        binding.searchErrorIcon.visibility = View.GONE
        binding.searchBox.background =
            getDrawable(R.drawable.additional_edit_text_background)
        binding.btnCta.text = flightValidatedMode.btnTitle
        binding.btnCta.setAccessibilityAction(
            binding.btnCta.text,
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_flight_tracker_save_button)
        )

        Logger.log("setFlightNumberValidationStates ")
        when (flightValidatedMode) {
            is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode.Error -> {
                Logger.log("FlightNumberIconMode.Error ")

                binding.searchBox.background =
                    getDrawable(R.drawable.additional_edit_text_red_background)
                showError(flightValidatedMode.errorTxt)
                setButtonState(0.25f, false)
            }

            is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode.FlightValidated -> {
                showError(null)
                binding.searchErrorIcon.setIcon(
                    null, flightValidatedMode.resId
                )
                setClearButtonVisible(false)
                setButtonState(1f, true)

                binding.flightDetailsContainers.visibility = View.VISIBLE
                binding.searchFlightEditText.isCursorVisible = false
            }

            is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode.EditModeWithValidPattern -> {
                Logger.log("FlightNumberIconMode.EditModeWithValidPattern ")
                showError(null)
                setButtonState(1f, true)
            }
            is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberIconMode.EditModeBeforeValidation -> {
                Logger.log("FlightNumberIconMode.Empty /EditModeBeforeValidation")
                showError(null)
                setButtonState(0.25f, false)
            }

        }
    }

    /**
     * isIL only chooses which title resource to use; the policy string is passed to
     * WebViewActivity as its second argument.
     */
    private fun openCancellationPolicy(policy: String, isIL: Boolean) {
        val flightCancellationTitle =
            if (isIL) R.string.cancellation_policy_title_IL else R.string.cancellation_policy_title
        val title = resources.getString(flightCancellationTitle)
        WebViewActivity.startActivity(this, title, policy, false)
    }

    private fun bindUi(ui: AdditionalFieldsFlightNumberActivityViewModel.UIData) {
        Logger.log("initUI Data")
        binding.internalAdditionalFieldTitle.setTextOrHide(ui.title)

        // Checks whether the title's second line is ellipsized. layout is null before the view has
        // been measured, in which case the check gives 0 and the text size is left alone. On API
        // 26 and above the text autosizes between 18 and 22 sp in 1 sp steps; below that it is
        // fixed at 18 sp.
        if ((binding.internalAdditionalFieldTitle.layout?.getEllipsisCount(1) ?: 0) > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                binding.internalAdditionalFieldTitle.setAutoSizeTextTypeUniformWithConfiguration(18, 22, 1, COMPLEX_UNIT_SP)
            } else binding.internalAdditionalFieldTitle.setTextSize(COMPLEX_UNIT_SP, 18f)
        }
        binding.internalAdditionalFieldSubtitle.setTextOrHide(ui.subTitle)
        binding.flightDateTitle.setTextOrHide(ui.flightDateTitle)
        binding.flightNumberTxtTitle.setTextOrHide(ui.flightNumberTitle)
        setSearchDate(ui.date)
        binding.searchFlightEditText.hint = ui.flightCodeHint
        // Cached for updateSearchAccessibility, which clears and restores the field's hint as text
        // comes and goes.
        hint = ui.flightCodeHint

        binding.openFutureOrderLink.setTextOrHide(ui.offsetBottomSheetCancel)
        binding.btnCta.text = ui.CTABtnTitle
        binding.btnCta.setAccessibilityAction(
            binding.btnCta.text,
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_flight_tracker_save_button)
        )

        // The future-order link is offered only when a flight number is not mandatory.
        binding.openFutureOrderLink.showIf(!ui.isFlightMandatory)

        // After 1500 ms the back button sends a focus event, so a screen reader starts from it
        // once the screen has settled.
        binding.btnBack.postDelayed({ announceBackButton(binding) }, 1500)

        binding.btnBack.setAccessibilityAction(
            getString(R.string.redesign_accessibility_search_back),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_search_back_hint)
        )
        // The label joins the prefix and the date text with no separator, and it uses the date as
        // it stands now; later emissions to onSearchDateUpdated do not rebuild it.
        binding.searchDateText.setAccessibilityAction(
            getString(R.string.redesign_accessibility_flight_tracker_date) + binding.searchDateText.text,
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_flight_tracker_date_hint)
        )
        // Hides the CTA's inner text_view and its descendants from accessibility, so the action
        // label set on the button itself is what gets announced.
        binding.btnCta.findViewById<TextView>(R.id.text_view)?.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        binding.btnCta.setAccessibilityAction(
            binding.btnCta.text,
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_flight_tracker_save_button)
        )
        binding.searchClearButton.setAccessibilityAction(
            getString(R.string.redesign_accessibility_clear_button),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_clear_button_hint)
        )
        binding.openFutureOrderLink.setAccessibilityAction(
            binding.openFutureOrderLink.text.toString(),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_flight_tracker_link_hint)
        )
        binding.flightOffsetPicker.titleText.text = ui.offsetTitle
        updateSearchAccessibility()
    }

    /**
     * With an empty field, the cached hint (if any) is put back and the description reads prefix,
     * hint and the enter-number suffix. With text present, the hint is removed and the click
     * action is labelled with the prefix plus the current text.
     */
    private fun updateSearchAccessibility() {
        if (binding.searchFlightEditText.text.toString() == "") {
            hint?.let {
                binding.searchFlightEditText.hint = it

            }
            binding.searchFlightEditText.setAccessibilityDescription(
                getString(R.string.redesign_accessibility_flight_tracker_number_field) +
                    binding.searchFlightEditText.hint +
                    getString(R.string.redesign_accessibility_flight_tracker_number_field_enter_number)
            )

        } else {
            binding.searchFlightEditText.hint = null
            binding.searchFlightEditText.setAccessibilityAction(
                getString(R.string.redesign_accessibility_flight_tracker_number_field) +
                    binding.searchFlightEditText.text,
                AccessibilityNodeInfo.ACTION_CLICK,
                getString(R.string.redesign_accessibility_flight_tracker_number_field_hint)
            )
        }
    }

    private fun announceBackButton(binding: AdditionalFieldsFlightNumberActivityBinding) {
        binding.btnBack.sendAccessibilityEvent(
            AccessibilityEvent.TYPE_VIEW_FOCUSED
        )
    }

    /**
     * Scrolls to the bottom and then shows the confirm shadow only if the content can still scroll
     * either way, that is, if it is taller than the viewport.
     */
    private fun updateScrollShadow(binding: AdditionalFieldsFlightNumberActivityBinding) {
        binding.scrollView.fullScroll(View.FOCUS_DOWN)
        if (binding.scrollView.canScrollVertically(1) || binding.scrollView.canScrollVertically(-1)) {
            binding.confirmShadow.showView()
        } else binding.confirmShadow.hideView()
    }

    private fun announceError(binding: AdditionalFieldsFlightNumberActivityBinding) {
        binding.internalAdditionalFieldErrorTxt.sendAccessibilityEvent(
            AccessibilityEvent.TYPE_VIEW_FOCUSED
        )
    }

    companion object {
        /**
         * The intent carries no extras; everything the screen shows comes from the view model
         * streams.
         */
        fun start(context: Context) {
            val intent = Intent(context, AdditionalFieldsFlightNumberActivity::class.java)
            context.startActivity(intent)
        }
    }
}
