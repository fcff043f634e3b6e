package com.veldevia.android.redesign.extentions

import java.io.Serializable

/**
 * A tuple of eight values, read by position (first to eighth) or by destructuring. Java serialization only succeeds if every held value is serializable at runtime.
 */
data class Eight<out A, out B, out C, out D, out E, out F, out G, out H>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G,
    val eighth: H
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth, $sixth, $seventh, $eighth)"
}
