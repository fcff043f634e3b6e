/*
 * Names the address field a search screen edits: pickup, destination or stop. Each value converts
 * to a string key or to its counterpart, and the class is Serializable.
 */
package com.veldevia.android.redesign.ui.composeables

import java.io.Serializable

sealed class SearchScreenFocus: Serializable {
    data object Pickup : SearchScreenFocus()
    data object Destination : SearchScreenFocus()
    data object Stop : SearchScreenFocus()

    /** Swaps pickup and destination; a stop keeps its focus. */
    fun opposite(): SearchScreenFocus {
        return when (this) {
            Pickup -> Destination
            Destination -> Pickup
            Stop -> Stop
        }
    }

    /**
     * Keys are the lowercase names, e.g. Destination gives "destination". The when is exhaustive
     * over the sealed class, so a new subtype must be added here and in opposite.
     */
    fun toKey(): String {
        return when (this) {
            Pickup -> "pickup"
            Destination -> "destination"
            Stop -> "stop"
        }
    }
}
