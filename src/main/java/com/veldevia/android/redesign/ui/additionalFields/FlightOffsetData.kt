package com.veldevia.android.redesign.ui.additionalFields

import unnamed.FlightOffset

/**
 * The pickup offsets of a checked flight as the flight-number screen shows them: the preset offset
 * and the choices, each with its text (FlightUtil.processFlightOffsetData builds it).
 */
data class FlightOffsetData(
    val defaultOffset: FlightOffset,
    val offsetOptions: List<FlightOffset>,
)
