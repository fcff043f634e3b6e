package com.veldevia.android.legacy.model.orderfields

import java.io.Serializable

/**
 * Data container that aggregates [DeliveryOrderFieldMedia].
 */
data class DeliveryOrderFieldData(
    val media: DeliveryOrderFieldMedia?
) : Serializable
