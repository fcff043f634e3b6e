/*
 * Describes camera changes for a Google map as a sealed set of variants, each carrying its target
 * data, an animation flag and an optional cancelable callback, so a when over them can be
 * exhaustive.
 */
package com.veldevia.android.redesign.ui.customviews.map

import com.google.android.gms.maps.GoogleMap.CancelableCallback
import com.google.android.gms.maps.model.LatLng

/**
 * Represents special case version of CameraUpdate
 */
sealed class CameraUpdate2 {

    /**
     * Only the target position is carried here, with no zoom value.
     */
    data class Move(val latLng: LatLng, val isAnimation: Boolean, val callback: CancelableCallback?) : CameraUpdate2()
    data class Zoom(val isAnimation: Boolean, val zoom: Float, val callback: CancelableCallback?) : CameraUpdate2()

    data class MoveWithZoom(
        val latLng: LatLng,
        val isAnimation: Boolean,
        val zoom: Float,
        val callback: CancelableCallback? = null
    ) : CameraUpdate2()

    /**
     * No zoom value is stored, unlike MoveWithZoom.
     */
    data class MoveWithDefaultZoom(
        val latLng: LatLng,
        val isAnimation: Boolean,
        val callback: CancelableCallback? = null
    ) : CameraUpdate2()

    data class BoundCenter(
        val latLngBoundList: List<LatLng>, val centerLatLng: LatLng, val isAnimation: Boolean,
        val boundPadding: Int = 0, val callback: CancelableCallback? = null
    ) : CameraUpdate2()

    /**
     * The only variant whose isAnimation defaults to true.
     */
    data class Bound(
        val latLngBoundList: List<LatLng>,
        val padding: Int = 0,
        val isAnimation: Boolean = true,
        val isSmallMapProcess: Boolean = false,
        val callback: CancelableCallback? = null,
        val includePolylinePoints: Boolean = false
    ) : CameraUpdate2()

    /**
     * Every property is a var, so an instance can change after creation, which also changes its
     * equality and hash code.
     */
    data class DynamicZoom(
        var isAnimation: Boolean = false,
        var addedZoom: Float = 0f,
        var time: Int = 0,
        var callback: CancelableCallback? = null
    ) : CameraUpdate2()
}
