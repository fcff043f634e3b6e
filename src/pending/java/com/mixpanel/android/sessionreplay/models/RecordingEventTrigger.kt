package com.mixpanel.android.sessionreplay.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.JsonNode

/**
 * Recording event trigger with a recording percentage and optional property filters.
 */
@Serializable
data class RecordingEventTrigger(
    val percentage: Double,
    @SerialName("property_filters")
    val propertyFilters: JsonNode? = null
)
