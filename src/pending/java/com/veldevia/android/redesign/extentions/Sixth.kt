package com.veldevia.android.redesign.extentions

/**
 * The list always holds six entries, in declaration order.
 */
fun <T> Sixth<T, T, T, T, T, T>.toList() : List<T?> {
    return listOf(this.first, this.second, this.third, this.fourth, this.fifth, this.sixth)
}
