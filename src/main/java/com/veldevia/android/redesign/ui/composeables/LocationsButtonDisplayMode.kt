/*
 * Lists the two display modes a locations button can take.
 */
package com.veldevia.android.redesign.ui.composeables

enum class LocationsButtonDisplayMode {
    Floating,
    InList,
}
