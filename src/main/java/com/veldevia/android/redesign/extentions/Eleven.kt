package com.veldevia.android.redesign.extentions

import java.io.Serializable

/**
 * A tuple of eleven values, read by position (first to eleventh) or by destructuring. Java serialization only succeeds if every held value is serializable at runtime.
 */
data class Eleven<out A, out B, out C, out D, out E, out F, out G, out H, out I, out J, out K>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G,
    val eighth: H,
    val ninth: I,
    val tenth: J,
    val eleventh: K
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth, $sixth, $seventh, $eighth, $ninth, $tenth, $eleventh)"
}
