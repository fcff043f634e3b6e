/*
 * Mutable serializable holder for a URL and tracking id, both null until set.
 */
package com.veldevia.android.legacy.model

import java.io.Serializable

class OrderForSomeoneElseResponse : Serializable {
    var url: String? = null

    var trackingId: String? = null

    companion object {
        private const val serialVersionUID: Long = -82
    }
}
