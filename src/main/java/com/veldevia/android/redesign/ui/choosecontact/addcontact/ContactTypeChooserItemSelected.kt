/*
 * Two chooser choices, each mapped by getName to a fixed lowercase string.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

enum class ContactTypeChooserItemSelected {
    SOMEONE_ELSE, ME;

    fun getName(): String = when (this) {
        SOMEONE_ELSE -> "someone_else"
        ME -> "me"
    }
}
