/*
 * An item's place in a list; SINGLE_ITEM is a one-item list.
 */
package com.veldevia.android.redesign.model

enum class ListItemLocation {
    FIRST,
    MIDDLE,
    LAST,
    SINGLE_ITEM
}
