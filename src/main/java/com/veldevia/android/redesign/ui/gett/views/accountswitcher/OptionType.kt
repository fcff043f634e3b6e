/*
 * Lists the two kinds of account option, Private and Business.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

enum class OptionType {
    Private,
    Business,
}
