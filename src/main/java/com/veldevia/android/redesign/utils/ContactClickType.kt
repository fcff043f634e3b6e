/*
 * Lists three contact click targets: pickup, destination, and ordering for someone else.
 */
package com.veldevia.android.redesign.utils

enum class ContactClickType {
    PICKUP,
    DESTINATION,
    ORDER_FOR_SOMEONE_ELSE
}
