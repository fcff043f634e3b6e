/*
 * Lists the kinds of bottom action button click.
 */
package com.veldevia.android.redesign.ui.ridedetails

enum class BottomActionButtonClickType {
    TRACK_RIDE,
    ORDER_AGAIN,
    RETURN_RIDE,
}
