package com.veldevia.android.redesign.extentions

import java.io.Serializable

/**
 * A tuple of six values, read by position (first to sixth) or by destructuring. Java serialization only succeeds if every held value is serializable at runtime.
 */
data class Sixth<out A, out B, out C, out D, out E, out F>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F
) : Serializable {
    override fun toString(): String = "($first, $second, $third, $fourth, $fifth, $sixth)"
}

/**
 * The list always holds six entries, in declaration order.
 */
fun <T> Sixth<T, T, T, T, T, T>.toList() : List<T?> {
    return listOf(this.first, this.second, this.third, this.fourth, this.fifth, this.sixth)
}
