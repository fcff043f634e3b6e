/*
 * Either a navigation drawer item with its state, or none.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class ItemState {
    data class Item(val state: NavigationDrawerItemState) : ItemState()
    data object None : ItemState()
}
