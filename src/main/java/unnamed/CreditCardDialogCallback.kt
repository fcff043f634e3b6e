/*
 * Handles the two actions of a drawer-sheet dialog: the negative action only dismisses it, while
 * the handle action dismisses it and opens AddCreditCardActivity.
 */
package unnamed

import android.os.Bundle
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.gett.GettActivity

class CreditCardDialogCallback(
    val businessCard: Boolean,
    val activity: GettActivity
) : DrawerSheetHandleListener {

    override fun onNegativeClick(dialog: RedesignDialogFragmentDrawerSheetHandle) {
        dialog.dismissAllowingStateLoss()
    }

    override fun onDrawerSheetHandle(dialog: RedesignDialogFragmentDrawerSheetHandle) {
        dialog.dismissAllowingStateLoss()
        // Passes "After Cancellation" as the launch source and the businessCard flag under
        // PARAM_ADD_BUSINESS_CREDIT_CARD in the extras bundle.
        AddCreditCardActivity
            .launch(activity, "After Cancellation", Bundle().apply {
                putBoolean("PARAM_ADD_BUSINESS_CREDIT_CARD", businessCard)
            })
    }
}
