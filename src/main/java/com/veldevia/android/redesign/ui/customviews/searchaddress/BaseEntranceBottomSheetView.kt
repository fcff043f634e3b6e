/*
 * Shows a bottom sheet with a fixed address line and an editable entrance field that starts with a
 * label prefix. Done and cancel taps are sent to the view model, and the on-screen keyboard height
 * is reported from global layout changes. The keyboard listener is registered once in init and
 * re-registered or removed on attach and detach. After onCreate, view model state drives
 * updatePopUp, which either fills and focuses the field or clears and hides it. The field's
 * current prefix watcher is kept in shared state so that only one is attached at a time.
 */
package com.veldevia.android.redesign.ui.customviews.searchaddress

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.EntranceAdditionalAddressDetailsBottomSheetBinding
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.addPrefixTextWatcher
import com.veldevia.android.redesign.extentions.clearText
import com.veldevia.android.redesign.extentions.findActivity
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.extentions.setAccessibilityInfo
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.extentions.showKeyboard
import com.veldevia.android.redesign.ui.base.BaseCustomView
import unnamed.Logger

/**
 * Subclasses choose the view model type T and supply which class to create for it.
 */
abstract class BaseEntranceBottomSheetView<T : BaseEntranceBottomSheetViewModel>
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : BaseCustomView<T>(context, attrs, defStyleAttr)  {

    /**
     * Inflated with this view as parent and attached to it.
     */
    private val binding = EntranceAdditionalAddressDetailsBottomSheetBinding
         .inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds the prefix watcher now on the entrance field, so it can be removed before a new one is
     * added or when the sheet hides. Without this, watchers would stack on repeated shows.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * The listener and its content view are kept so attach and detach can remove and re-add the
     * same instance.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var layoutContentView: ViewGroup? = null

    init {
        Logger.log("init FutureOrderDateTimePickersView")

        // If no activity is found, or it has no content view, no listener is registered and no
        // keyboard height is ever published.
        findActivity()
            ?.window
            ?.decorView
            ?.let { view ->
                val contentView = view.findViewById<ViewGroup>(android.R.id.content) ?: return@let
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    val r = Rect()
                    findActivity()?.window?.decorView?.getWindowVisibleDisplayFrame(r)
                    // Content height minus the bottom of the visible frame. For example, a content
                    // height of 2000 and r.bottom of 1400 send 600. With no keyboard, the visible
                    // frame reaches the content bottom and the value is about 0.
                    val keyboardHeight = contentView.height - r.bottom
                    viewModel.keyboardHeight.onNext(keyboardHeight)
                }
                globalLayoutListener = listener
                layoutContentView = contentView
                contentView.viewTreeObserver?.addOnGlobalLayoutListener(listener)
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init has already added the listener, so removing it first keeps exactly one registration
        // on the first attach and on any later re-attach.
        globalLayoutListener?.let { listener ->
            layoutContentView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            layoutContentView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
        }
    }

    /**
     * The listener is removed before super, so it is not left registered on the content view while
     * this view is detached.
     */
    override fun onDetachedFromWindow() {
        globalLayoutListener?.let { listener ->
            layoutContentView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
        super.onDetachedFromWindow()
    }

     @SuppressLint("ClickableViewAccessibility")
     override fun onCreate(owner: LifecycleOwner) {
         super.onCreate(owner)

         // The context must be a LifecycleOwner, or this cast throws.
         viewModel.data.observe(context as LifecycleOwner) {
             Logger.log("refreshUI")
             updatePopUp(it)
         }

         viewModel.bottomMargin.observe(context as LifecycleOwner) { bottomMargin ->
             (layoutParams as FrameLayout.LayoutParams).bottomMargin = bottomMargin
             requestLayout()
         }


         binding.doneText.setOnClickListener {
             // Sends the whole field text, including the label prefix that the watcher keeps in
             // place.
             viewModel.doneClickEvent.onNext(
                 binding.additionalAddressDetailsText.text.toString()
             )
         }

         binding.cancelText.setOnClickListener {
             viewModel.cancelClickEvent.onNext(Any())
         }

         // Empty listeners keep the dim area and the container below it clickable
         binding.dim.setOnClickListener { }
         binding.dim.setOnTouchListener { _, _ -> false }
         binding.underDimContainer.setOnTouchListener { _, _ -> false }
         binding.underDimContainer.setOnClickListener { }
     }

    fun updatePopUp(
        entranceAdditionalAddressPopUpData: BaseEntranceBottomSheetViewModel.EntrancePopUpState
    ) {
        val binding = this.binding
        if (entranceAdditionalAddressPopUpData is BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow) {
            Logger.log("Entrance popup Show")
            val cancel = binding.cancelText
            cancel.text = getString(entranceAdditionalAddressPopUpData.popUpData.cancelLabelRes)

            val done = binding.doneText
            done.text = getString(entranceAdditionalAddressPopUpData.popUpData.okLabelRes)

            done.setAccessibilityInfo(
                getString(entranceAdditionalAddressPopUpData.popUpData.okLabelRes),
                AccessibilityNodeInfo.ACTION_CLICK,
                getString(entranceAdditionalAddressPopUpData.popUpData.okInfoRes)
            )
            cancel.setAccessibilityInfo(
                getString(entranceAdditionalAddressPopUpData.popUpData.cancelLabelRes),
                AccessibilityNodeInfo.ACTION_CLICK,
                getString(entranceAdditionalAddressPopUpData.popUpData.cancelInfoRes)
            )

            setEntranceText(entranceAdditionalAddressPopUpData)
            binding.additionalAddressDetailsText.maxLines =3
            visibility = View.VISIBLE

            binding.additionalAddressDetailsText.setAccessibilityDescription(
                getString(entranceAdditionalAddressPopUpData.popUpData.addressLabelRes)+
                    entranceAdditionalAddressPopUpData.popUpData.address+
                    entranceAdditionalAddressPopUpData.popUpData.entranceLabel.orEmpty() +
                    entranceAdditionalAddressPopUpData.popUpData.entrance
            )

        } else if (entranceAdditionalAddressPopUpData is BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpHide) {
            Logger.log("Entrance popup gone")
            // Only a hide state with shouldClear empties the field. Otherwise the typed text
            // survives until the next show replaces it.
            if(entranceAdditionalAddressPopUpData.shouldClear){
                clearAdditionalAddress()
            }
            // The watcher is detached on hide, so the next show starts from a fresh prefix
            // watcher.
            binding.additionalAddressDetailsText.removeTextChangedListener(textWatcher)
            textWatcher = null
            visibility = View.GONE
        }
    }

    /**
     * Input type is set first. The old watcher is removed before setText so the new text does not
     * pass through it. The cursor then goes to the end. Example: label "Entrance" and entrance "3"
     * give "Entrance 3" with the cursor at 10. A null label gives " 3" with the cursor at 2.
     */
    @SuppressLint("SetTextI18n")
    private fun setEntranceText(
        entranceAdditionalAddressPopUpData: BaseEntranceBottomSheetViewModel.EntrancePopUpState.EntrancePopUpShow
    ) {
        updateInputType()
        val prefix = entranceAdditionalAddressPopUpData.popUpData.entranceLabel.orEmpty()
        binding.prefilledAddressText.text = entranceAdditionalAddressPopUpData.popUpData.address
        binding.additionalAddressDetailsText.removeTextChangedListener(textWatcher)
        textWatcher = null
        binding.additionalAddressDetailsText.setText(prefix+" "+entranceAdditionalAddressPopUpData.popUpData.entrance)
        binding.additionalAddressDetailsText.setSelection((prefix+" "+entranceAdditionalAddressPopUpData.popUpData.entrance).length)
        // The new watcher gets the prefix and the maximum length from the pop-up data.
        textWatcher = binding.additionalAddressDetailsText.addPrefixTextWatcher(
            prefix,
            entranceAdditionalAddressPopUpData.popUpData.maxLength
        )
        binding.additionalAddressDetailsText.requestFocus()
        binding.additionalAddressDetailsText.showKeyboard()
        binding.additionalAddressDetailsText.isSingleLine= false
    }

    fun clearAdditionalAddress(){
        binding.additionalAddressDetailsText.clearText()
    }

    /**
     * Reports only this view's own visibility, not whether the keyboard is open.
     */
    fun isPopUpVisible() = visibility == View.VISIBLE

    /**
     * Only changes visibility. Unlike a hide state in updatePopUp, it leaves the text and the
     * prefix watcher in place.
     */
    fun hidePopUp(){
        setVisibleOrGone(false)
    }

    open var currentLayoutAccessibilityImage: List<AccessibilityUtils.AccessibilityView>? = null

    /**
     * Sends a focus event so accessibility services move to the entrance field.
     */
    fun setAccesibilityFocuse() {
        binding.additionalAddressDetailsText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Called on every show, so a change to the numeric keyboard setting takes effect the next time
     * the sheet opens. When there are no user settings, text input is used.
     */
    fun updateInputType() {
        val entranceBottomSheetBinding = binding
        // Input type follows the user's numeric-keyboard setting (numbers when it is on).
        if (Settings.getUserSettings()?.isNumericKeyboardEnabled() == true) {
            entranceBottomSheetBinding.additionalAddressDetailsText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        } else {
            entranceBottomSheetBinding.additionalAddressDetailsText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
    }

}
