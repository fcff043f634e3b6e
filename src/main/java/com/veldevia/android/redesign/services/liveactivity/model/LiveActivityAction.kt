/*
 * Lists the four actions a live activity can request.
 */
package com.veldevia.android.redesign.services.liveactivity.model

enum class LiveActivityAction {
    SHOW_RIDE_DETAILS,
    SHOW_RIDE_SUMMARY,
    ILL_BE_RIGHT_THERE,
    ORDER_AGAIN,
}
