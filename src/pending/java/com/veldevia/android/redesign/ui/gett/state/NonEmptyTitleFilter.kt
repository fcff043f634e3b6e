package com.veldevia.android.redesign.ui.gett.state

import unnamed.Predicate

object NonEmptyTitleFilter : Predicate<String> {
    override fun test(it: String): Boolean {
        // Drops the empty title CategoryNameMapper produces for non-item category data.
        return it.isNotEmpty()
    }
}
