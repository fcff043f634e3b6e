package com.veldevia.android.redesign.ui.registration

import com.veldevia.android.redesign.ui.composeables.DialogModel
import unnamed.Analytics
import unnamed.P70

/**
 * Reports that the skip dialog was shown; the dialog model itself is not inspected.
 */
object ContinueClickConsumer : P70<DialogModel.Standard> {
    private fun DialogModel.Standard.trackContinue() {
        Analytics.getInstance().trackSkipDialogShown("registration")
    }

    override fun accept(it: DialogModel.Standard) {
        it.trackContinue()
    }
}
