/*
 * Tells whether a transport state is Loaded, the only state CategoryResponsePairMapper can cast.
 */
package com.veldevia.android.redesign.ui.gett.state

import unnamed.TransportState

class SuccessResponsePredicate {
    companion object {
        fun isSuccess(response: TransportState): Boolean = response is TransportState.Loaded
    }
}
