package com.veldevia.android.legacy.model.orderfields

import java.io.Serializable

/**
 * Data class that represents counter order field's media.
 */
data class CounterFieldsFieldMedia(
    val disclaimerText: String? = ""
) : Serializable
