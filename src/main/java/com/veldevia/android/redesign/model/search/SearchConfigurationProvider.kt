/*
 * Holds an optional search provider name and result limit as a serializable value, either of which
 * may be null.
 */
package com.veldevia.android.redesign.model.search

import androidx.compose.runtime.internal.StabilityInferred
import java.io.Serializable

@StabilityInferred(parameters = 1)
data class SearchConfigurationProvider(
    val name: String?,
    val limit: Int?,
) : Serializable {
    companion object {
        private const val serialVersionUID = -12488L
    }
}
