/*
 * Models the profile photo as either a possibly null bitmap or no photo at all.
 */
package com.veldevia.android.redesign.ui.profile

import android.graphics.Bitmap

sealed class PhotoState {
    data class NewPhoto(val photo: Bitmap?) : PhotoState()
    data object Empty : PhotoState()
}
