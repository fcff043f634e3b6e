/*
 * Names the two display states: Expended and Collapsed.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

enum class DisplayState {
    Expended,
    Collapsed
}
