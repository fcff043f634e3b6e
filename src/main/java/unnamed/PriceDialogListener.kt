package unnamed

import androidx.fragment.app.DialogFragment

/**
 * Hears the buttons of the fixed-price dialog.
 */
interface PriceDialogListener {

    /** The user asked for more about the price. */
    fun onMoreInfoClicked(usedDialog: DialogFragment)

    /** The user accepted the price. */
    fun onConfirmClicked(usedDialog: DialogFragment)

    /** The user declined the price. */
    fun onCancelClicked(usedDialog: DialogFragment)
}
