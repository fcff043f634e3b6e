/*
 * Holds an optional cancellation expiry; isValidAt is true only when it is set and strictly above
 * the time derived from the server delta.
 */
package com.veldevia.android.legacy.model

import java.io.Serializable
import unnamed.DateFormatUtils

data class RideCancellationSettings(
    val expiresAt: Long? = null
) : Serializable {
    fun isValidAt(serverTimestampDelta: Long): Boolean {
        val deviceTimeMillis : Long = DateFormatUtils.elapsedSeconds(serverTimestampDelta)
        return expiresAt != null && expiresAt - deviceTimeMillis > 0
    }
}
