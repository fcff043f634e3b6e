package com.veldevia.android.redesign.extentions

import java.io.Serializable

/**
 * A tuple of seven values, read by position (first to seventh) or by destructuring. Java serialization only succeeds if every held value is serializable at runtime.
 */
data class Seven<out A, out B, out C, out D, out E, out F, out G>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth, $sixth, $seventh)"
}
