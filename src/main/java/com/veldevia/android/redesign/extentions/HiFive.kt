package com.veldevia.android.redesign.extentions

import java.io.Serializable

/**
 * A tuple of five values, read by position (first to fifth) or by destructuring. Java serialization only succeeds if every held value is serializable at runtime.
 */
data class HiFive<out A, out B, out C, out D, out E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth)"
}
