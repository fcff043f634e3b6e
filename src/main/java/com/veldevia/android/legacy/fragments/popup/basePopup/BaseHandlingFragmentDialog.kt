/*
 * Base for yes/no popup dialogs that forwards confirm and decline events to a
 * DrawerSheetHandleListener and substitutes localized yes/no labels for empty ones. Subclasses
 * must set binding before this onCreateView runs, because the returned view is binding's root.
 * onViewCreated then registers this dialog as the click listener of both buttons, so subclasses
 * react to taps by overriding onClick.
 */
package com.veldevia.android.legacy.fragments.popup.basePopup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.veldevia.android.R
import com.veldevia.android.legacy.fragments.popup.BaseFragmentDialog
import com.veldevia.android.redesign.ui.base.BaseActivity
import unnamed.DrawerSheetHandle
import unnamed.DrawerSheetHandleListener

abstract class BaseHandlingFragmentDialog(baseActivity: BaseActivity<*>?) : BaseFragmentDialog(baseActivity), View.OnClickListener {

    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    lateinit var divider: View

    open val defaultNegativeText: String
        get() = getLocalizedString(R.string.general_pop_up_dialog_btn_no)

    open val defaultPositiveText: String
        get() = getLocalizedString(R.string.general_pop_up_dialog_btn_yes)

    /**
     * Whichever of this call and onAttach runs last decides the listener.
     */
    fun setGeneralPopup(generalPopup: DrawerSheetHandleListener) {
        popupListener = generalPopup
    }

    /**
     * Nothing happens when no listener is set; notifyDeclined has the same guard.
     */
    fun notifyConfirmed() {
        if (popupListener != null) {
            (popupListener as DrawerSheetHandleListener).onDrawerSheetHandle(this)
        }
    }

    fun notifyDeclined() {
        if (popupListener != null) {
            (popupListener as DrawerSheetHandleListener).onNegativeClick(this)
        }
    }

    /**
     * An empty string falls back to the localized yes label, so passing "" restores the default;
     * setNegativeText does the same with the no label.
     */
    fun setPositiveText(text: String) {
        if (text.isEmpty())
            positiveText = defaultPositiveText
        else
            positiveText = text
    }

    fun setNegativeText(text: String) {
        if (text.isEmpty())
            negativeText = defaultNegativeText
        else
            negativeText = text
    }

    /**
     * Hiding sets the text to null; showing keeps the current text, so a label cleared this way
     * must be set again with setNegativeText.
     */
    fun setNegativeTextVisible(isVisible: Boolean) {
        negativeText = if (!isVisible)
            null
        else
            negativeText
    }

    fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerSheetHandleListener) {
            popupListener = context as DrawerSheetHandle
        }
    }

    override fun onClick(v: View) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme)
        // Together with the next line this stops the back key and outside taps from dismissing the
        // dialog.
        setCancelable(false)
        cancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = binding?.root
        // Consume touches so they don't reach the views behind the dialog
        view?.setOnTouchListener { _, _ -> true }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain btn_yes, btn_no and divider, or the cast fails here.
        positiveButton = view.findViewById<View>(R.id.btn_yes) as Button
        negativeButton = view.findViewById<View>(R.id.btn_no) as Button
        divider = view.findViewById<View>(R.id.divider) as View

        positiveButton.setOnClickListener(this)
        negativeButton.setOnClickListener(this)
    }

    /**
     * Showing after the host saved its state does not throw, but the added fragment may be lost if
     * that state is restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    companion object {

        const val POSITIVE_KEY = "positive"
        const val NEGATIVE_KEY = "negative"

        @JvmStatic
        fun applyArguments(dialogHandling: BaseHandlingFragmentDialog, baseBundleData: Bundle) {
            dialogHandling.arguments = baseBundleData
        }
    }
}
