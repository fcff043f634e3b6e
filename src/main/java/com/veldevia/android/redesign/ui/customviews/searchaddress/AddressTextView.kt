package com.veldevia.android.redesign.ui.customviews.searchaddress

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.veldevia.android.R
import com.veldevia.android.databinding.AddressTextViewBinding
import com.veldevia.android.redesign.extentions.setTextColorResource
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.gettdesign.util.gettDrawable

/**
 * A custom view that displays the address details and serves as the interactive address field.
 */
class AddressTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Declared before the init block so the layout is already inflated and attached when
     * initialize() reads the child views.
     */
    private val binding = AddressTextViewBinding.inflate(LayoutInflater.from(getContext()), this, true)

    var textColor: Int = 0
        private set
    private var textColorWhenHintMode = 0
    private var isVisibleSearchIcon = false
    private var searchIconResource: Int = 0

    @JvmField
    var entranceEnabled: Boolean = false
    private var selectableBackground: Boolean = false
    private var setViewAsBoldMode = false

    /** Told about taps on the address, the entrance and the skip text (set by [setListener]). */
    private var listener: AddressTextViewListener? = null

    init {
        initialize(context, attrs, defStyleAttr)
    }

    private fun initialize(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        with(binding) {
            // Skipped in the layout preview, which then shows the XML defaults and ignores the
            // styled attributes.
            if (!isInEditMode) {
                attrs?.let {
                    val typedArray = context.obtainStyledAttributes(it, R.styleable.AddressTextView, defStyleAttr, 0)

                    isVisibleSearchIcon = typedArray.getBoolean(R.styleable.AddressTextView_IconVisibility, true)
                    searchIconResource = typedArray.getResourceId(R.styleable.AddressTextView_IconSrcImg, 0)
                    textColorWhenHintMode = typedArray.getColor(R.styleable.AddressTextView_TextColorWhenHintMode, 0)
                    setViewAsBoldMode = typedArray.getBoolean(R.styleable.AddressTextView_setViewAsBoldMode, false)
                    selectableBackground = typedArray.getBoolean(R.styleable.AddressTextView_selectableBackground, false)
                    typedArray.recycle()
                }

                // Captured before bold mode restyles the text, so this keeps the layout's own
                // colour rather than textPrimary.
                textColor = addressText.currentTextColor

                setSearchIconVisibility(isVisibleSearchIcon)
                setSearchIcon(searchIconResource)

                // entrance is disabled by default
                entranceContainer.setVisibleOrGone(false)
                entranceLabelText.setVisibleOrGone(false)
                entranceTextValue.setVisibleOrGone(false)
                skipDestinationText.setVisibleOrGone(false)
                // These views consume their taps (they do not reach the parent) and report them to
                // the listener, if one is set.
                entranceContainer.setOnClickListener { listener?.onEntranceClick() }
                skipDestinationText.setOnClickListener { listener?.onSkipClick() }
                contentLayout.setOnClickListener {
                    listener?.onAddressViewClick()
                    listener?.onAddressClick()
                }
                // A touch on the address is reported when it starts; the click still follows.
                contentLayout.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) listener?.onAddressTouch()
                    false
                }

                // Bold mode wins over a plain selectable background; the selectable flag only
                // picks its clickable variant.
                if (setViewAsBoldMode) {
                    this@AddressTextView.setViewAsBoldMode(selectableBackground)
                } else if (selectableBackground) {
                    setViewBackground(context.gettDrawable(R.drawable.search_redesign_background_clickable))
                }
            }
        }
    }

    val text: String
        get() = binding.addressText.getText().toString()

    fun getTextView(): TextView {
        return binding.addressText
    }

    fun setSkipDestinationValue(text: String) {
        binding.skipDestinationText.setTextOrGone(text)
    }

    fun setEntranceEnabled(isEnabled: Boolean) {
        entranceEnabled = isEnabled
        binding.entranceContainer.setVisibleOrGone(isEnabled)
    }

    fun setEntranceTitle(text: String) {
        // Ignored while entrance is disabled. An empty title hides the whole container even when
        // entrance is enabled.
        if (entranceEnabled) {
            binding.entranceLabelText.setTextOrGone(text)
            binding.entranceContainer.setVisibleOrGone(text.isNotEmpty())
        }
    }

    fun setEntranceValue(text: String) {
        binding.entranceTextValue.setTextOrGone(text)
    }

    // Set the margin from the left of the address text
    fun setTextMargines(margin: Float) {
        with(binding.addressText) {
            // Requires addressText to sit in a RelativeLayout; any other parent throws
            // ClassCastException. Margin is in dp: 16 at density 2.0 gives 32 px on the left, and
            // the fixed 8 dp right margin gives 16 px. Fractions are truncated.
            val layoutParams = getLayoutParams() as RelativeLayout.LayoutParams
            layoutParams.setMargins(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, this@AddressTextView.context.resources.displayMetrics)
                    .toInt(),
                0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this@AddressTextView.context.resources.displayMetrics)
                    .toInt(), 0
            )
            setLayoutParams(layoutParams)
        }
    }

    fun setEditButtonVisibility(visible: Boolean) {
        with(binding) {
            if (visible) {
                editAddressImage.setVisible()
                val param = addressText.layoutParams as RelativeLayout.LayoutParams
                // Anchors the text to the left of the edit button so the two do not overlap.
                param.addRule(RelativeLayout.LEFT_OF, editAddressImage.getId())
                addressText.setLayoutParams(param)
            } else {
                editAddressImage.setGone()
            }
        }
    }

    fun setListener(addressTextViewListener: AddressTextViewListener) {
        listener = addressTextViewListener
    }

    fun setAddressText(text: String) {
        binding.addressText.text = text
    }

    /**
     * Shows the search box's text in address mode. A hint (the box is empty) is drawn in the
     * secondary text colour, typed text in the primary one.
     */
    fun showHint(text: String, isHint: Boolean = false) {
        binding.addressText.text = text
        binding.addressText.setTextColorResource(
            if (isHint) com.veldevia.gettdesign.R.attr.textSecondary else com.veldevia.gettdesign.R.attr.textPrimary
        )
    }

    fun setSearchIcon(resource: Int) {
        binding.addressImage.setImageResourceOrGone(resource)
    }

    fun setSearchIconVisibility(visible: Boolean) {
        binding.addressImage.setVisibleOrGone(visible)
    }

    fun setViewAsBoldMode(isSelectable: Boolean) {
        val backgroundRes =
            if (isSelectable) R.drawable.search_redesign_background_selected_clickable else R.drawable.search_redesign_background_selected
        setViewBackground(context.gettDrawable(backgroundRes))
        binding.addressText.setTextStyleAndColorResource(
            com.veldevia.gettdesign.R.style.headlinePrimary,
            com.veldevia.gettdesign.R.attr.textPrimary
        )
    }

    fun setViewBackground(drawable: Drawable) {
        binding.contentLayout.background = drawable
    }

    /**
     * What the hosts of this view hear about: each host overrides the taps it handles (the search
     * address view the address and skip taps, the favourite summary the address view and entrance
     * taps); the others do nothing.
     */
    interface AddressTextViewListener {
        /** The address was tapped. */
        fun onAddressClick() {}

        /** A touch on the address started. */
        fun onAddressTouch() {}

        /** The address area was tapped. */
        fun onAddressViewClick() {}

        /** The entrance was tapped. */
        fun onEntranceClick() {}

        /** The skip-destination text was tapped. */
        fun onSkipClick() {}

        /** The address was cleared. */
        fun onAddressCleared() {}
    }
}
