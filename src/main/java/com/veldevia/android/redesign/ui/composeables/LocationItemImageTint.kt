/*
 * Names the two icon tints a location item can take.
 */
package com.veldevia.android.redesign.ui.composeables

enum class LocationItemImageTint {
    IconInformative,
    IconInteractive
}
