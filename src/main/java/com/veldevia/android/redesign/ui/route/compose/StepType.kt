/*
 * Describes each kind of route row: its label, icon drawable, line-dots type, optional ETA style
 * and optional text drawn with the icon. Pickup and destination each come in a plain variant and a
 * ride-details variant that differ only in ETA style. Stop points are the only rows that carry a
 * number.
 */
package com.veldevia.android.redesign.ui.route.compose

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.R

sealed class StepType(
    val name: NativeText,
    val icon: Int,
    val lineDotsType: LineDotsType,
    val etaStyle: EtaStyle? = null,
    val imageText: String? = null
) {

    /**
     * These are classes, not objects, so each construction makes a new instance, and two instances
     * are equal only if they are the same object.
     */
    class PickupStep :
        StepType(
            name = "Pickup".toNativeText(),
            icon = R.drawable.ic_navigation_pickup,
            lineDotsType = LineDotsType.Bottom,
            etaStyle = EtaStyle.Light
        )

    class PickupRideDetailsStep :
        StepType(
            name = "Pickup".toNativeText(),
            icon = R.drawable.ic_navigation_pickup,
            lineDotsType = LineDotsType.Bottom,
            etaStyle = EtaStyle.RideDetails
        )

    /**
     * The index becomes the image text through toString, so index 2 shows "2". The default
     * drawable has no digit, and the ETA style is null unless one is passed.
     */
    class StopPointStep(
        val index: Int,
        drawableRes: Int = R.drawable.ic_map_markers_stop_point_numbered_no_digit,
        etaStyle: EtaStyle? = null
    ) : StepType(
        name = "Stop point".toNativeText(),
        icon = drawableRes,
        lineDotsType = LineDotsType.Both,
        etaStyle = etaStyle,
        imageText = index.toString()
    )

    class DestinationStep :
        StepType(
            name = "Destination".toNativeText(),
            icon = R.drawable.ic_navigation_flag,
            lineDotsType = LineDotsType.Top,
            etaStyle = EtaStyle.Dark
        )

    class DestinationRideDetailsStep :
        StepType(
            name = "Destination".toNativeText(),
            icon = R.drawable.ic_navigation_flag,
            lineDotsType = LineDotsType.Top,
            etaStyle = EtaStyle.RideDetails
        )
}
