package com.veldevia.android.legacy.model.orderfields

import java.io.Serializable

/**
 * Data class that represents delivery order field's media. [defaultValue] is the field's preset
 * text (the starting value of the pickup/drop-off contact and parcel fields).
 */
data class DeliveryOrderFieldMedia @JvmOverloads constructor(
    val subTitle: String? = "",
    val sizeLimitSubTitle: String? = "",
    val hint: String? = "",
    val addButton: String? = "",
    val defaultValue: String? = ""
) : Serializable
