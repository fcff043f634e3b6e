/*
 * Sealed set of profile picture sources: a drawable resource that defaults to a camera icon, or a
 * file, URL or URI whose action icon can be switched off.
 */
package com.veldevia.android.redesign.ui.profile.compose

import android.net.Uri
import java.io.File

sealed class ProfileImage {
    class ResourceImage(val image: Int = com.veldevia.gettdesign.R.drawable.ic_object_camera) :
        ProfileImage()

    class FileImage(
        val file: File,
        val showActionIcon: Boolean = true
    ) : ProfileImage()

    class UrlImage(val url: String, val showActionIcon: Boolean = true) : ProfileImage()

    class UriImage(val uri: Uri, val showActionIcon: Boolean = true) : ProfileImage()

}
