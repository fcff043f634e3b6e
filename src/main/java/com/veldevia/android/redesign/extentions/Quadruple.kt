package com.veldevia.android.redesign.extentions

import java.io.Serializable

/**
 * A tuple of four values, read by position (first to fourth) or by destructuring. Java serialization only succeeds if every held value is serializable at runtime.
 */
data class Quadruple<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth)"
}
