/*
 * Holds raw screenshot bytes and an isInitial flag; data-class equality compares the ByteArray by
 * reference, not by content.
 */
package com.mixpanel.android.sessionreplay.models

internal data class RawScreenshotEvent(
    val data: ByteArray,
    val isInitial: Boolean
)
