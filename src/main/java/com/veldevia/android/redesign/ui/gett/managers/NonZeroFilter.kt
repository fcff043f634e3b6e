package com.veldevia.android.redesign.ui.gett.managers

import io.reactivex.rxjava3.functions.Predicate
/**
 * Predicate that filters out zero values.
 */
object NonZeroFilter : Predicate<Int> {

    /**
     * Checks if the provided value is non-zero.
     *
     * @param value The Int to check.
     * @return true if the value is non-zero, false otherwise.
     */
    override fun test(value: Int): Boolean {
        // Only zero is dropped; negative values pass as well as positive ones.
        return value != 0
    }
}
