/*
 * Map camera callback that ignores finish and cancel; used here for the multi-point bounds move.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.GoogleMap

 class NoOpMultiRouteCancelCallback : GoogleMap.CancelableCallback {
    override fun onFinish() { /* NO-OP */
    }

    override fun onCancel() { /* NO-OP */
    }
}
