
/*
 * Runs a screen where the user picks a flight date and types a flight number, built as an Android
 * view-binding layout hosted inside Compose. User actions such as taps, edits and confirm are
 * pushed into view model subjects with onNext. Results come back as view model state values, and
 * keyed LaunchedEffect blocks redraw the views from them. The binding field and searchHint are
 * shared between the Compose effects and the plain view callbacks. Every redraw needs an inflated
 * binding, so no effect draws anything until AndroidViewBinding has produced one.
 */
package com.veldevia.android.redesign.ui.additionalFields

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.AdditionalFieldsFlightNumberActivityBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setImageDrawableOrGone
import com.veldevia.android.redesign.extentions.setOnDebounceClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.extentions.startActivityForResult
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ActionState
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable
import unnamed.Analytics
import unnamed.FlightOffset
import unnamed.Logger

/**
 * Acts as its own TextWatcher, so the same instance that bindListeners registers on the flight
 * field can later be removed and re-added around a programmatic setText.
 */
class AdditionalFieldsFlightNumberActivity :
    BaseActivity<AdditionalFieldsFlightNumberActivityViewModel>(), TextWatcher {

    /**
     * Stays null until Compose inflates the layout; afterTextChanged reads it through let, so
     * edits before inflation only reach the view model.
     */
    private var binding: AdditionalFieldsFlightNumberActivityBinding? = null
    /**
     * Holds the hint from the latest UI data, because updateSearchAccessibility clears the hint
     * while text is present and must put it back when the field empties.
     */
    private var searchHint: String? = null

    /**
     * Switches the field between two accessibility modes. When it is empty, it restores the hint
     * and announces the label, the hint and a prompt to enter a number. When it has text, it drops
     * the hint and announces the label plus the typed text, with a click action and its own hint.
     */
    private fun updateSearchAccessibility(binding: AdditionalFieldsFlightNumberActivityBinding) {
        if (binding.searchFlightEditText.text.toString() == "") {
            searchHint?.let { binding.searchFlightEditText.hint = it }

            binding.searchFlightEditText.setAccessibilityDelegate(
                getString(R.string.redesign_accessibility_flight_tracker_number_field)
                        + binding.searchFlightEditText.hint + getString(R.string.redesign_accessibility_flight_tracker_number_field_enter_number)
            )
        } else {
            binding.searchFlightEditText.hint = null
            binding.searchFlightEditText.setAccessibilityDelegate(
                getString(R.string.redesign_accessibility_flight_tracker_number_field) + binding.searchFlightEditText.text,
                AccessibilityNodeInfo.ACTION_CLICK,
                getString(R.string.redesign_accessibility_flight_tracker_number_field_hint)
            )

        }
    }

    /**
     * Wires every view listener once per inflated binding and clears the app bar's title and text
     * action so the bar shows neither.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun bindListeners(binding: AdditionalFieldsFlightNumberActivityBinding) {

        viewModel.uiState().appBarState.value.title.value = NativeText.empty()
        viewModel.uiState().appBarState.value.textAction.value = ActionState.Empty

        binding.openFutureOrderLink.setOnClickListener {
            Logger.log("open_future_order_link clicked")
            viewModel.getFutureButtonSubject().onNext(Any())
        }
        binding.searchDateText.setOnClickListener {
            Logger.log("select date clicked")
            viewModel.getOpenDateCalendarSubject().onNext(Any())
        }
        // Confirm sends the raw field text as a string; the view model decides what to do with it.
        binding.confirmButton.setOnClick {
            viewModel.getConfirmClickSubject().onNext(binding.searchFlightEditText.text.toString())
        }

        // Registers this activity as the watcher, which is the same object applyFlightDetailsState
        // removes and re-adds while prefilling.
        binding.searchFlightEditText.addTextChangedListener(this)
        binding.searchFlightEditText.setSingleLine(true)
        // The IME search key confirms only while the button is clickable, then forces the keyboard
        // closed. Returning false leaves the editor's default handling in place.
        binding.searchFlightEditText.setOnEditorActionListener { v, actionID, _ ->
            if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                if (binding.confirmButton.isClickable) binding.confirmButton.performClick()
                hideKeyboard(force = true, v = v)
            }
            false
        }
        // Validated states hide the cursor, so any touch shows it again. The tap is tracked only
        // on ACTION_UP, so one tap counts once rather than once per touch event.
        binding.searchFlightEditText.setOnTouchListener { _, event ->
            if (!binding.searchFlightEditText.isCursorVisible) binding.searchFlightEditText.isCursorVisible = true
            if (event.action == MotionEvent.ACTION_UP) {
                Analytics.getInstance().trackFlightNumberFieldTap()
            }
            super.onTouchEvent(event)
        }
        // Starts hidden; afterTextChanged shows it once the field has text and no error icon is
        // visible.
        binding.searchClearButton.setGone()
        binding.searchClearButton.setOnClickListener {
            Logger.log("search_clear_button")

            // This setText fires afterTextChanged, which sends the empty text to the view model,
            // hides the flight details and hides this button again.
            binding.searchFlightEditText.setText("")
            binding.searchFlightEditText.requestFocus()
            binding.searchFlightEditText.isCursorVisible = true
        }
    }

    /**
     * Fills the static parts of the screen from one UIData value: titles, date, hint, link, button
     * text and style, and accessibility descriptions.
     */
    private fun renderUiData(
        binding: AdditionalFieldsFlightNumberActivityBinding,
        uiData: AdditionalFieldsFlightNumberActivityViewModel.UIData
    ) {
        Logger.log("initUI Data")
        binding.internalAdditionalFieldTitle.setTextOrGone(uiData.title)
        // Autosizing starts only when line index 1 of the title ellipsizes. A null layout counts
        // as zero, so a title not yet laid out keeps its normal size.
        if (binding.internalAdditionalFieldTitle.layout?.getEllipsisCount(1) ?: 0 > 0) {
            binding.internalAdditionalFieldTitle.setAutoSizeTextTypeUniformWithConfiguration(18, 22, 1, TypedValue.COMPLEX_UNIT_SP)
        }
        binding.internalAdditionalFieldSubtitle.setTextOrGone(uiData.subTitle)
        binding.flightDateTitle.setTextOrGone(uiData.flightDateTitle)
        // Goes through applyDate, so a date different from the one shown also hides any shown
        // flight details.
        binding.applyDate(uiData.date)
        binding.flightNumberTitle.setTextOrGone(uiData.flightNumberTitle)
        binding.searchFlightEditText.hint = uiData.flightCodeHint
        searchHint = uiData.flightCodeHint
        binding.openFutureOrderLink.setTextOrGone(uiData.selectFutureWithoutFlightTxt)
        binding.confirmButton.setText(uiData.ctaBtnTitle)
        binding.confirmButton.setCtaType(if (uiData.shouldUseSecondaryStyleForBtn) CtaButtonType.Secondary else CtaButtonType.Primary)
        // The future-order link is shown only when the flight is not mandatory.
        binding.openFutureOrderLink.setVisibleOrGone(!uiData.isFlightMandatory)

        binding.searchDateText.setAccessibilityDelegate(
            getString(R.string.redesign_accessibility_flight_tracker_date) + binding.searchDateText.text,
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_flight_tracker_date_hint)
        )
        binding.searchClearButton.setAccessibilityDelegate(
            getString(R.string.redesign_accessibility_clear_button),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_clear_button_hint)
        )
        binding.openFutureOrderLink.setAccessibilityDelegate(
            binding.openFutureOrderLink.text.toString(),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.redesign_accessibility_flight_tracker_link_hint)
        )
        binding.flightOffsetLayout.titleTv.text = uiData.offsetTitle
        // Run last so the hint and spoken description match whatever text the field holds at this
        // point.
        updateSearchAccessibility(binding)
    }

    /**
     * Sets the Compose content and one LaunchedEffect per view model state value, each keyed on
     * the binding and that value.
     */
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            // Kept as Compose state so that every effect below restarts once a binding exists. The
            // activity field holds the same object for the non-Compose callbacks.
            var binding by remember { mutableStateOf<AdditionalFieldsFlightNumberActivityBinding?>(null) }
            ComposeActivity(viewModel.uiState()) { _, _, _ ->
                AndroidViewBinding(AdditionalFieldsFlightNumberActivityBinding::inflate) {
                    // The update block runs again on recomposition. The identity check binds
                    // listeners and tracks the screen-shown event only once per inflated binding
                    // instance.
                    if (this@AdditionalFieldsFlightNumberActivity.binding !== this) {
                        this@AdditionalFieldsFlightNumberActivity.binding = this
                        binding = this
                        bindListeners(this)
                        Analytics.getInstance().trackFlightNumberScreenShown()
                    }
                }
            }
            with(viewModel.uiState()) {
                // Each effect runs again whenever its binding or its state value changes, and does
                // nothing while either is null.
                LaunchedEffect(binding, initiateUI.value) {
                    binding?.let { binding ->
                        initiateUI.value?.let {
                            Logger.log("refreshUi $it")
                            renderUiData(binding, it)
                        }
                    }
                }

                // Fills the offset row's text and accessibility text from the default offset.
                LaunchedEffect(binding, onOffsetDefaultValue.value) {
                    binding?.let { binding ->
                        onOffsetDefaultValue.value?.let { binding.applyOffset(it) }
                    }
                }

                LaunchedEffect(binding, pickMeUpWithOffsetTime.value) {
                    binding?.let { binding ->
                        pickMeUpWithOffsetTime.value?.let { binding.applyTime(it) }
                    }
                }

                // Date updates also pass through applyDate, so changing the date clears any shown
                // flight details.
                LaunchedEffect(binding, updateFlightDate.value) {
                    binding?.let { binding ->
                        updateFlightDate.value?.let { binding.applyDate(it) }
                    }
                }

                // Generic validation styling is applied first, and flight details are drawn only
                // for FlightValidated, on top of that styling.
                LaunchedEffect(binding, flightNumberValidationUIState.value) {
                    binding?.let { binding ->
                        flightNumberValidationUIState.value?.let {
                            Logger.log("flightNumberValidationUIState $it")

                            applyFlightNumberState(binding, it)
                            if (it is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.FlightValidated)
                                applyFlightDetailsState(binding, it)
                        }
                    }
                }

                // A Loading value starts the button spinner; any other non-null value stops it.
                LaunchedEffect(binding, updateLoadingState.value) {
                    binding?.let { binding ->
                        updateLoadingState.value?.let {
                            if (it is AdditionalFieldsFlightNumberActivityViewModel.UpdateLoadingState.Loading)
                                binding.confirmButton.ctaButtonState.startLoading()
                            else
                                binding.confirmButton.ctaButtonState.stopLoading()
                        }
                    }
                }

                // Making the clear button visible also hides the error icon, so this path never
                // shows both at once.
                LaunchedEffect(binding, shouldClearButtonBeVisible.value) {
                    binding?.let { binding ->
                        shouldClearButtonBeVisible.value?.let {
                            Logger.log("shouldClearButtonBeVisible $it")
                            binding.searchClearButton.setVisibleOrGone(it)
                            if (it) {
                                binding.searchErrorIcon.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the details card, the offset row and the confirm shadow, and empties the pickup time
     * text. It runs on every text edit and on every date change.
     */
    private fun AdditionalFieldsFlightNumberActivityBinding.hideFlightDetails() {
        this.flightDetailsContainers.setGone()
        this.flightOffsetLayout.root.setGone()
        this.confirmShadow.setGone()
        pickupTimeText.text = ""
    }

    /**
     * Sets or hides the error text and tracks analytics only for a non-blank error, together with
     * the current field text. The accessibility description is rebuilt on every call, and after
     * 500 ms a focus event is sent so a screen reader moves to the error.
     */
    private fun AdditionalFieldsFlightNumberActivityBinding.showError(error: String?) {
        this.internalAdditionalFieldErrorTxt.setTextOrGone(error)
        if (!error.isNullOrBlank()) {
            Analytics.getInstance().trackFlightNumberError(this.searchFlightEditText.text.toString(), error)
        }
        this.internalAdditionalFieldErrorTxt.setAccessibilityDelegate(getString(R.string.redesign_accessibility_flight_tracker_error) + " " + this.internalAdditionalFieldErrorTxt.text)
        this.internalAdditionalFieldErrorTxt.postDelayed({
            this.internalAdditionalFieldErrorTxt.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }, 500L)
    }

    /**
     * Draws the flight lookup result, which is either an error, a filled details card, or nothing
     * yet.
     */
    private fun applyFlightDetailsState(
        binding: AdditionalFieldsFlightNumberActivityBinding,
        flightUIMode: AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.FlightValidated
    ) {
        Logger.log("setFlightDetailsResUIDataMode")
        when (val uiData = flightUIMode.resData) {
            is AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.ErrorState -> {
                Logger.log("FlightDetailsResUIDataMode.ErrorState")
                binding.showError(uiData.errorMsg)
                binding.hideFlightDetails()
            }

            is AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.FlightDetailsResUIData -> {
                Logger.logWithTag("LLL", "FlightDetailsResUIDataMode.FlightDetailsResUIData")
                // Shows the card and clears the error, using origin fields for the arrival views
                // and destination fields for the departure views as the code pairs them.
                binding.flightDetailsContainers.visibility = View.VISIBLE
                binding.searchFlightEditText.isCursorVisible = false
                binding.showError(null)

                binding.landingIcon.setColorFilter(gettColor(com.veldevia.gettdesign.R.attr.iconPrimary))
                binding.planeIcon.setColorFilter(gettColor(com.veldevia.gettdesign.R.attr.iconPrimary))

                binding.arrivalFlightDate.setTextOrGone(uiData.originFlightDate)
                binding.arrivalFlightTime.setTextOrGone(uiData.originFlightTime)
                binding.departureFlightDate.setTextOrGone(uiData.destFlightDate)
                binding.departureFlightTime.setTextOrGone(uiData.destFlightTime)
                binding.arrivalFlightCity.setTextOrGone(uiData.originAirportCity)
                binding.departureFlightCity.setTextOrGone(uiData.destAirportCity)
                binding.arrivalFlightTerminal.setTextOrGone(uiData.originAirportTerminal)
                binding.departureFlightTerminal.setTextOrGone(uiData.destAirportTerminal)

                // Posted, so it runs after the setText(btnTitle) that applyFlightNumberState made
                // earlier in the same pass, and the flight-specific text wins.
                binding.confirmButton.post { binding.confirmButton.setText(flightUIMode.ctaBtnText) }

                // Prefill the field with the found flight number without triggering the text watcher
                if (binding.searchFlightEditText.text.isEmpty()) {
                    binding.searchFlightEditText.removeTextChangedListener(this)
                    binding.searchFlightEditText.setText(uiData.flightCode)
                    // The watcher is detached at this point, so afterTextChanged will not forward
                    // the code. Both subjects are fed directly, and the card is not hidden the way
                    // a typed edit would hide it.
                    viewModel.getFlightNumberSubject().onNext(uiData.flightCode)
                    viewModel.getValidatedFlightSubject().onNext(uiData.flightCode)
                    binding.searchFlightEditText.addTextChangedListener(this)
                    binding.flightDetailsContainers.visibility = View.VISIBLE
                    binding.searchFlightEditText.isCursorVisible = false
                }
                // Both spoken descriptions are built from the same uiData fields as the visible
                // texts, so each card half is read as one sentence.
                binding.arrivalFlightTime.setAccessibilityDelegate("${getString(R.string.redesign_accessibility_flight_tracker_card_flight)} ${binding.searchFlightEditText.text} ${getString(R.string.redesign_accessibility_flight_tracker_card_departure)} ${uiData.originFlightTime} ${getString(R.string.redesign_accessibility_flight_tracker_card_on)} ${uiData.originFlightDate} ${getString(R.string.redesign_accessibility_flight_tracker_card_from)} ${uiData.originAirportCity} ${getString(R.string.redesign_accessibility_flight_tracker_card_airport)} ${uiData.originAirportTerminal}\u00A0")
                binding.departureFlightTime.setAccessibilityDelegate("${getString(R.string.redesign_accessibility_flight_tracker_card_landing)}\u00A0${uiData.destFlightTime} ${getString(R.string.redesign_accessibility_flight_tracker_card_on)} ${uiData.destFlightDate} ${getString(R.string.redesign_accessibility_flight_tracker_card_at)} ${uiData.destAirportCity} ${getString(R.string.redesign_accessibility_flight_tracker_card_airport)} ${uiData.destAirportTerminal}")

                // The offset row and the scroll to the bottom appear only when the result carries
                // an offset.
                if (uiData.flightOffset != null) binding.showFlightDetails()
            }

            // No answer yet: nothing to draw.
            AdditionalFieldsFlightNumberActivityViewModel.FlightDetailsUiState.Empty, null -> Unit
        }
    }

    /**
     * Resets the error icon, the field background, the button text and the enabled flag, then lets
     * each state change only what differs. For example, EditModeBeforeValidation disables the
     * button, while Error turns the background red and shows errorTxt.
     */
    private fun applyFlightNumberState(
        binding: AdditionalFieldsFlightNumberActivityBinding,
        flightMode: AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState
    ) {
        binding.searchErrorIcon.visibility = View.GONE

        binding.searchBox.background =
            gettDrawable(R.drawable.additional_edit_text_background)

        binding.confirmButton.setText(flightMode.btnTitle)
        binding.confirmButton.setCtaEnabled(true)
        Logger.log("setFlightNumberValidationStates ")
        with(flightMode) {
            when (this) {
                is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.Error -> {
                    Logger.log("FlightNumberIconMode.Error ")
                    binding.searchBox.background =
                        gettDrawable(R.drawable.additional_edit_text_red_background)
                    binding.showError(errorTxt)
                }

                is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.EditModeWithValidPattern -> {
                    Logger.log("FlightNumberIconMode.EditModeWithValidPattern ")
                    binding.showError(null)
                }

                is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.EditModeBeforeValidation -> {
                    Logger.log("FlightNumberIconMode.Empty /EditModeBeforeValidation")
                    binding.showError(null)
                    binding.confirmButton.setCtaEnabled(false)
                }

                is AdditionalFieldsFlightNumberActivityViewModel.FlightNumberValidationState.FlightValidated -> {
                    binding.showError(null)
                    binding.searchErrorIcon.setImageDrawableOrGone(null, res)
                    binding.searchClearButton.setVisibleOrGone(false)
                    binding.flightDetailsContainers.visibility = View.VISIBLE
                    binding.searchFlightEditText.isCursorVisible = false
                }
            }
        }
    }

    /**
     * Shows the offset row and sets its click handler each time it is called, then posts the
     * scroll so it runs after layout has measured the new content.
     */
    private fun AdditionalFieldsFlightNumberActivityBinding.showFlightDetails() {
        flightOffsetLayout.root.setVisible()
        flightOffsetLayout.contentLayout.setOnDebounceClickListener {
            Logger.log("on flight offset edit clicked")
            viewModel.getOffsetClickSubject().onNext(Any())
        }
        this.scrollView.post {
            // After scrolling to the bottom, the shadow is hidden when the content cannot scroll
            // in either direction and shown when it can.
            scrollView.fullScroll(View.FOCUS_DOWN)
            // The shadow above the confirm button is only needed when the content scrolls
            if (!scrollView.canScrollVertically(1) && !scrollView.canScrollVertically(-1)) confirmShadow.setGone()
            else confirmShadow.setVisible()
        }
    }

    /**
     * Every edit, typed or from clear, is sent to the view model and hides the details card. The
     * clear button is hidden for empty text or while the error icon is visible, and shown
     * otherwise.
     */
    override fun afterTextChanged(s: Editable?) {
        Logger.log("entered text $s")
        viewModel.getFlightNumberSubject().onNext(s.toString())
        binding?.let { binding ->
            binding.hideFlightDetails()
            if (s != null) {
                if (s.isEmpty()) binding.searchClearButton.setGone()
                else if (s.isNotEmpty() && binding.searchErrorIcon.visibility == View.VISIBLE) binding.searchClearButton.setGone()
                else binding.searchClearButton.setVisible()
            }
            updateSearchAccessibility(binding)
        }
    }

    /**
     * Unused; all handling waits for afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * Sets the offset label and reuses that same label as the row's spoken text with a click
     * action.
     */
    private fun AdditionalFieldsFlightNumberActivityBinding.applyOffset(offset: FlightOffset) {
        this.flightOffsetLayout.contentTv.text = offset.displayText
        this.flightOffsetLayout.contentLayout.setAccessibilityDelegate(
            this.flightOffsetLayout.contentTv.text.toString(),
            AccessibilityNodeInfo.ACTION_CLICK,
            getString(R.string.additional_fields_flight_number_edit)
        )
    }

    /**
     * Hides the flight details only when the new date differs from the date shown. For example,
     * resending the same date keeps the card, while a different date clears it.
     */
    private fun AdditionalFieldsFlightNumberActivityBinding.applyDate(it: String?) {
        if (it != this.searchDateText.text.toString()) this.hideFlightDetails()
        this.searchDateText.setTextOrGone(it)
    }

    /**
     * Sets the pickup time text; hideFlightDetails empties it again.
     */
    private fun AdditionalFieldsFlightNumberActivityBinding.applyTime(it: String?) {
        this.pickupTimeText.text = it
    }

    /**
     * Tells BaseActivity which view model class to create for this screen.
     */
    override fun getViewModelClass() = AdditionalFieldsFlightNumberActivityViewModel::class

    /**
     * Forces the keyboard closed so it does not stay open after the screen stops.
     */
    override fun onStop() {
        super.onStop()
        hideKeyboard(true)
    }

    companion object {

        /**
         * Starts the screen through the given launcher, so the caller receives its result.
         */
        fun start(context: Context, resultLauncher: ActivityResultLauncher<Intent>) {
            Intent(
                context, AdditionalFieldsFlightNumberActivity::class.java
            ).startActivityForResult(resultLauncher)
        }

        /** Without a launcher the screen is started plainly and no result comes back. */
        fun start(context: Context) {
            Intent(
                context, AdditionalFieldsFlightNumberActivity::class.java
            ).startActivityForResult(context, null)
        }
    }
}
