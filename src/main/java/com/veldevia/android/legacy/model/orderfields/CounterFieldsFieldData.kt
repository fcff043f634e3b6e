package com.veldevia.android.legacy.model.orderfields

import java.io.Serializable

/**
 * Data container that aggregates [CounterFieldsFieldMedia].
 */
data class CounterFieldsFieldData(
    val media: CounterFieldsFieldMedia?
) : Serializable
