package com.veldevia.android.legacy.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VersionUpdateSettings(
    @SerializedName("available")
    val isUpdateAvailable: Boolean = false,
    @SerializedName("mandatory")
    val isUpdateMandatory: Boolean = false,
    @SerializedName("url")
    val updateUrl: String = "",
    /** The update prompt's title; null when the server sends none. */
    @SerializedName("title")
    val title: String? = null
) : Serializable
