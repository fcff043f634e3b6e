package unnamed

import androidx.fragment.app.DialogFragment

/**
 * Hears the buttons of the fixed-price dialog.
 */
interface PriceDialogListener : DialogLifecycleListener {

    /** The user asked for more about the price. */
    fun onMoreInfoClicked(usedDialog: DialogFragment)

    /** The user accepted the price. */
    fun onConfirmClicked(usedDialog: DialogFragment)

    /** The user declined the price. */
    fun onCancelClicked(usedDialog: DialogFragment)

    /**
     * The fixed-price dialog (BasePriceFragmentDialog.setListener) reports its yes button as
     * cancelled, its opt-out button as dismissed and the more-info request as shown.
     */
    override fun onDialogCancelled(dialog: DialogFragment) = onConfirmClicked(dialog)

    override fun onDialogDismissed(dialog: DialogFragment) = onCancelClicked(dialog)

    override fun onDialogShown(dialog: DialogFragment) = onMoreInfoClicked(dialog)
}
