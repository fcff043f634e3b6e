/*
 * Describes a touch as start and end Points, with a swipe flag and an optional direction string.
 */
package com.mixpanel.android.sessionreplay.models

import android.graphics.Point

internal data class RawTouchEvent(val start: Point, val end: Point, val isSwipe: Boolean, val direction: String? = null)
