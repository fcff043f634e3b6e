/*
 * Enum of three ride request kinds, with NONE first at ordinal 0.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

enum class RideRequestType {
    NONE,
    PWG,
    TAXI_LINE
}
