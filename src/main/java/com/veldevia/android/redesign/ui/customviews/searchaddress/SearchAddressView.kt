/*
 * A search box built as a FrameLayout around an EditText, with an icon, a clear button, an error
 * message and skip text, plus an AddressTextView that can replace the edit row. initView reads XML
 * attributes once to set the icon, hint, focus, RTL gravity and starting mode, then wires the
 * EditText and buttons to the SearchAddressListener. Text edits pass through a TextWatcher that
 * reports to the listener and flags whether updateText caused the change. Callbacks from the
 * AddressTextView come back through the AddressTextViewListener overrides, which setListener
 * registers, and are forwarded to the same listener.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.databinding.SearchAddressViewBinding
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import unnamed.DeviceUtils2
import unnamed.DrawableResolver

/**
 * Acts as the AddressTextView's listener, so its clicks are forwarded to the listener given to
 * setListener.
 */
@StabilityInferred(parameters = 0)
class SearchAddressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AddressTextView.AddressTextViewListener {

    @JvmField
    val binding: SearchAddressViewBinding

    private var listener: SearchAddressListener? = null
    /**
     * Set from the address_text_view_mode_enabled attribute or setAddressTextViewModeEnabled;
     * setSearchAddressMode and getAddressTextView read it.
     */
    private var addressTextViewModeEnabled = false
    /**
     * Set by updateText just before setText, read and reset in afterTextChanged, so only the next
     * text change is reported as programmatic.
     */
    private var textSetProgrammatically = false
    /**
     * While true, setClearButtonVisibility leaves the button's alpha unchanged.
     */
    private var clearButtonLocked = false
    /**
     * Stays null until setEditorAction or setSearchTextImEOptions runs; until then no editor
     * action is consumed.
     */
    private var editorActionId: Int? = null

    init {
        val layoutInflater = LayoutInflater.from(getContext())
        // attachToRoot is true, so the child views exist when initView configures them.
        binding = SearchAddressViewBinding.inflate(layoutInflater, this, true)
        initView(context, attrs, defStyleAttr)
    }

    private fun getAddressTextView(): View? {
        // Returns null unless address mode is enabled.
        return if (addressTextViewModeEnabled) binding.addressTextView.getTextView() else null
    }

    override fun onAddressClick() {
        listener?.onAddressClick()
    }

    /**
     * A touch on the address view is reported as onEditTextTouch, so the listener gets the same
     * event from both modes.
     */
    override fun onAddressTouch() {
        listener?.onEditTextTouch()
    }

    val editTextView: EditText
        get() = binding.searchEditText

    fun getText(): String {
        return binding.searchEditText.getText().toString()
    }

    fun initView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // Skips all setup in the layout editor preview, leaving the inflated views unconfigured.
        if (isInEditMode()) return

        var hint: String? = null
        var iconSrc = 0
        var startWithFocus = false
        var iconVisible: Boolean
        var rtlEnabled = false
        var searchMode = true

        if (attrs == null) {
            // With no attributes the icon is hidden, while an attribute set without IconVisible
            // defaults it to visible.
            iconVisible = false
        } else {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.SearchAddressView,
                defStyleAttr, 0
            )
            iconVisible = typedArray.getBoolean(R.styleable.SearchAddressView_IconVisible, true)
            addressTextViewModeEnabled =
                typedArray.getBoolean(R.styleable.SearchAddressView_address_text_view_mode_enabled, false)
            rtlEnabled = typedArray.getBoolean(R.styleable.SearchAddressView_enable_rtl, false)
            // A result of 0 means no icon, and setSearchIcon passes it to setImageResourceOrGone.
            iconSrc = typedArray.getResourceId(R.styleable.SearchAddressView_IconSrc, 0)
            hint = typedArray.getString(R.styleable.SearchAddressView_Hint)
            startWithFocus = typedArray.getBoolean(R.styleable.SearchAddressView_StartWithFocus, false)
            searchMode = typedArray.getBoolean(R.styleable.SearchAddressView_startOnSearchMode, true)
            typedArray.recycle()
        }

        setSearchIconVisibility(iconVisible)
        setSearchIcon(iconSrc)
        // Starts with the normal background and a hidden, empty error message.
        clearError()

        if (hint != null) {
            setHint(hint)
        }

        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The clear button is faded by alpha rather than visibility, so the row's layout
                // does not shift as text appears or empties.
                setClearButtonVisibility(!TextUtils.isEmpty(editable.toString()))
                if (listener != null) {
                    // Example: updateText("Main St") reports ("Main St", true), and the user's
                    // next keystroke reports false.
                    listener!!.onTextChanged(editable.toString(), textSetProgrammatically)
                }
                // Reset after notifying so that later user edits are not flagged as programmatic.
                textSetProgrammatically = false
                // Any text change removes a shown error.
                clearError()
            }
        }

        binding.searchEditText.addTextChangedListener(textWatcher)
        binding.searchEditText.setOnEditorActionListener { textView: TextView?, actionId: Int, event: KeyEvent? ->
            if (editorActionId != null && actionId == editorActionId) {
                listener?.onEditorAction()
                return@setOnEditorActionListener true
            }
            false
        }
        binding.searchEditText.setOnTouchListener { v, event ->
            listener?.onEditTextTouch()
            // Returns false so the EditText still handles the touch for focus and cursor
            // placement.
            false
        }
        binding.searchEditText.setOnClickListener {
            listener?.onEditTextClick()
        }
        binding.searchClearButton.setOnClickListener {
            // Clearing goes through updateText, so onTextChanged reports ("", true) before
            // onClearClick runs.
            updateText("")
            listener?.onClearClick()
        }
        binding.skipDestinationText.setOnClickListener {
            listener?.onSkipClick()
        }

        // Right-aligns the text only when the device layout is RTL and the view opted in with
        // enable_rtl.
        if (DeviceUtils2.isRightToLeft() && rtlEnabled) {
            binding.searchEditText.setGravity(Gravity.END)
        }

        if (startWithFocus) {
            requestSearchFocus()
        } else {
            clearSearchFocus()
        }

        binding.searchClearButton.setAccessibilityInfo(
            context.getString(R.string.redesign_accessibility_clear_button),
            AccessibilityNodeInfo.ACTION_CLICK,
            context.getString(R.string.redesign_accessibility_clear_button_hint)
        )

        // Runs last so the mode uses the addressTextViewModeEnabled value just read from the
        // attributes.
        setSearchAddressMode(searchMode)
    }

    override fun onSkipClick() {
        listener?.onSkipClick()
    }

    fun clearSearchFocus() {
        binding.searchEditText.clearFocus()
    }

    fun showError(message: String) {
        // The error drawable goes to both the edit row and the address view through
        // setViewBackground.
        setViewBackground(
            DrawableResolver.resolve(context, R.drawable.search_redesign_background_selected_error)
        )
        binding.errorMsg.setVisibleOrGone(true)
        binding.errorMsg.setText(message)
    }

    fun requestSearchFocus() {
        binding.searchEditText.requestFocus()
    }

    fun clearError() {
        setViewBackground(
            DrawableResolver.resolve(context, R.drawable.search_redesign_background)
        )
        binding.errorMsg.setVisibleOrGone(false)
        binding.errorMsg.setText("")
    }

    fun setAddressTextViewModeEnabled(isEnable: Boolean) {
        // Changes no visibility by itself. Call setSearchAddressMode afterwards for the new mode
        // to show.
        this.addressTextViewModeEnabled = isEnable
    }

    fun setClearButtonVisibility(isVisible: Boolean) {
        if (clearButtonLocked) return
        binding.searchClearButton.setAlpha(if (isVisible) 1.0f else 0.0f)
    }

    fun setCursorVisibility(isVisible: Boolean) {
        binding.searchEditText.setCursorVisible(isVisible)
    }

    fun setEditorAction(actionId: Int) {
        this.editorActionId = actionId
    }

    fun setEntranceEnabled(isEnabled: Boolean) {
        binding.addressTextView.setEntranceEnabled(isEnabled)
    }

    fun setEntranceTitle(title: String) {
        binding.addressTextView.setEntranceTitle(title)
    }

    fun setEntranceValue(value: String) {
        binding.addressTextView.setEntranceValue(value)
    }

    fun setHint(hint: String) {
        binding.searchEditText.setHint(hint)
    }

    /**
     * Replaces any earlier listener and registers this view with the AddressTextView.
     */
    fun setListener(searchAddressViewListener: SearchAddressListener) {
        listener = searchAddressViewListener
        binding.addressTextView.setListener(this)
    }

    /**
     * Set the search mode, this only applies if the mode is enabled
     * @param isSearchMode Flag to set search true search and address false
     */
    fun setSearchAddressMode(isSearchMode: Boolean) {
        if (addressTextViewModeEnabled) {
            if (isSearchMode) {
                binding.rootLayout.setVisibleOrGone(true)
                binding.addressTextView.setVisibleOrGone(false)
            } else {
                binding.addressTextView.setVisibleOrGone(true)
                binding.rootLayout.setVisibleOrGone(false)
            }
        } else {
            // With address mode off, the edit row is always shown and the argument is ignored.
            binding.rootLayout.setVisibleOrGone(true)
            binding.addressTextView.setVisibleOrGone(false)
        }
    }

    fun setSearchIcon(iconResId: Int) {
        binding.searchImage.setImageResourceOrGone(iconResId)
        // The icon is mirrored to the address view so both modes look the same.
        binding.addressTextView.setSearchIcon(iconResId)
    }

    fun setSearchIconVisibility(isVisible: Boolean) {
        binding.searchImage.setVisibleOrGone(isVisible)
        binding.addressTextView.setSearchIconVisibility(isVisible)
    }

    fun setSearchTextImEOptions(imEOptions: Int) {
        binding.searchEditText.setImeOptions(imEOptions)
        // The IME option also becomes the editor action id; for example,
        // EditorInfo.IME_ACTION_SEARCH makes the search key call onEditorAction.
        setEditorAction(imEOptions)
    }

    fun setSelection(newPosition: Int) {
        binding.searchEditText.setSelection(newPosition)
    }

    fun setSkipDestinationValue(skipDestinationText: String) {
        binding.addressTextView.setSkipDestinationValue(skipDestinationText)
        binding.skipDestinationText.setTextOrGone(skipDestinationText)
    }

    fun setViewBackground(drawable: Drawable?) {
        // A null drawable is ignored and the current background stays.
        if (drawable != null) {
            binding.rootLayout.setBackground(drawable)
            binding.addressTextView.setViewBackground(drawable)
        }
    }

    fun updateText(newText: String, isProgrammatically: Boolean = true) {
        // The flag is set before setText because TextView.setText notifies TextWatchers
        // synchronously, and afterTextChanged reads it there. Passing false reports the change as
        // a user edit.
        if (isProgrammatically) textSetProgrammatically = true
        binding.searchEditText.setText(newText)
        if (newText.isEmpty()) {
            // For empty text the address view shows the EditText's hint, or "" if there is none,
            // with the second argument true. Otherwise it shows the text itself.
            binding.addressTextView.showHint(binding.searchEditText.getHint()?.toString() ?: "", true)
        } else {
            binding.addressTextView.showHint(newText)
        }
    }

    /**
     * Receives every user interaction from either mode. onTextChanged's flag tells
     * updateText-driven changes apart from typing.
     */
    interface SearchAddressListener {
        fun onAddressClick()
        fun onEditorAction()
        fun onEditTextClick()
        fun onEditTextTouch()
        fun onTextChanged(currentText: String, isTextProgrammatically: Boolean)
        fun onSkipClick()
        fun onClearClick()
    }

}
