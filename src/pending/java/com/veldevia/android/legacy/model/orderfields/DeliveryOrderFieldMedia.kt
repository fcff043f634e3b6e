package com.veldevia.android.legacy.model.orderfields

import java.io.Serializable

/**
 * Data class that represents delivery order field's media.
 */
data class DeliveryOrderFieldMedia(
    val subTitle: String? = "",
    val sizeLimitSubTitle: String? = "",
    val hint: String? = "",
    val addButton: String? = ""
) : Serializable
