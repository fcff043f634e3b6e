/*
 * Holds the account switcher's event handlers; each defaults to a no-op, so callers supply only
 * those they need.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher


data class AccountSwitcherCallbacks(
    val onItemSelected: (Any) -> Unit = {},
    val onExpendClicked: () -> Unit = {},
    val onCloseButtonClicked: (Any) -> Unit = {},
    val onDisplayStateChanged: (drawerState: DisplayState) -> Unit = {}
)
