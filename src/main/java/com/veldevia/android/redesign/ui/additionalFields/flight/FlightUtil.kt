/*
 * Turns flight data into display text by filling placeholder templates such as "%{minutes}" and
 * "%{hour}". Pick-up offsets are given in minutes: offsetValueToOffsetMedia renders one offset
 * with the flight's three templates, and processFlightOffsetData applies it to the configured
 * default and to each alternative offset. Other helpers shift a landing time by an offset and fill
 * date and time placeholders in a given time zone, or map a status string to the matching status
 * text. All functions are stateless top-level functions.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import java.util.Date
import java.util.concurrent.TimeUnit

import unnamed.DateFormatUtils
import unnamed.FlightInfo
import unnamed.FlightMedia
import unnamed.OffsetConfig
import unnamed.FlightOffsetItem
import unnamed.FlightOffsetUiData
import unnamed.Logger

/**
 * Picks one of three templates by size of the offset. For example, 45 fills "%{minutes}" with 45
 * in the under-hour text, 120 fills "%{hour}" with 2 in the round-hour text, and 95 fills hour 1
 * and minutes 35 in the mixed text. Zero gives an empty string, and a negative value falls into
 * the under-hour branch.
 */
fun offsetValueToOffsetMedia(
    mediaUnderHour: String,
    mediaRoundHour: String,
    mediaHourAndMinutes: String,
    minutes: Int
): String {
    var offsetMedia = ""
    if (minutes == 0) {
        return offsetMedia
    }

    // The float division is cut to a whole hour count, but that count is only used in the
    // round-hour branch, where the division is exact.
    val toHours: Float = minutes.toFloat() / TimeUnit.HOURS.toMinutes(1)
    val pickMeUpForHours = toHours.toInt()
    try {
        if (minutes < 60) {
            offsetMedia = mediaUnderHour.replace("%{minutes}", "$minutes")
        } else if (minutes % 60 == 0) {
            offsetMedia = mediaRoundHour.replace("%{hour}", pickMeUpForHours.toString())
        } else {
            val hour = minutes / 60
            val min = minutes % 60
            offsetMedia = mediaHourAndMinutes.replace("%{hour}", hour.toString())
                .replace("%{minutes}", min.toString())
        }
    } catch (e: Exception) {
        // offsetMedia is only assigned after the whole replace chain finishes, so a failure is
        // logged and the result stays empty.
        Logger.e(e.message)
    }

    return offsetMedia
}

/**
 * Returns null unless the config has both a default offset and at least one alternative offset.
 * The default is formatted on its own and is not added to the values list.
 */
fun processFlightOffsetData(flight: FlightInfo, offset: OffsetConfig?): FlightOffsetUiData? {
    if (offset == null) return null
    if (offset.defaultOffset() == null) return null
    if (offset.alternativeOffsets().isNullOrEmpty()) return null

    val defaultOffset = FlightOffsetItem(
        value = offset.defaultOffset()!!,
        valueAsText = offsetValueToOffsetMedia(
            mediaUnderHour = flight.mediaUnderHour(),
            mediaRoundHour = flight.mediaRoundHour(),
            mediaHourAndMinutes = flight.mediaHourAndMinutes(),
            minutes = offset.defaultOffset()!!
        )
    )

    // The values keep the order of alternativeOffsets, and each entry pairs the raw minutes with
    // its rendered text.
    val offsets = offset.alternativeOffsets()!!.map { offsetValue ->
        FlightOffsetItem(
            value = offsetValue,
            valueAsText = offsetValueToOffsetMedia(
                mediaUnderHour = flight.mediaUnderHour(),
                mediaRoundHour = flight.mediaRoundHour(),
                mediaHourAndMinutes = flight.mediaHourAndMinutes(),
                minutes = offsetValue
            )
        )
    }

    return FlightOffsetUiData(defaultValue = defaultOffset, values = offsets)
}

/**
 * Adds the offset to the landing time and fills the month, day and time placeholders in the given
 * zone. For example, a 14:20 landing with a 45 minute offset shows 15:05. If the date or zone is
 * null, the result is empty.
 */
fun processPickMeUpDateWithOffset(
    template: String,
    offsetInMinuets: Int,
    timeZone: String?,
    originalLandingTimeDate: Date?,
): String {
    return if (originalLandingTimeDate != null && timeZone != null) {
        val pickMeUpForMillis = TimeUnit.MINUTES.toMillis(offsetInMinuets.toLong())
        val scheduledAtWithOffset = Date(originalLandingTimeDate.time + pickMeUpForMillis)
        val formatResult = template
            .replace(
                "%{month_name}",
                DateFormatUtils.formatMonthAbbrev(scheduledAtWithOffset, timeZone)
            )
            .replace(
                "%{date}",
                DateFormatUtils.formatDayOfMonth(scheduledAtWithOffset, timeZone)
            )
            .replace(
                "%{scheduled_at}",
                DateFormatUtils.formatTimeOfDay(scheduledAtWithOffset, timeZone)
            )
        formatResult
    } else {
        ""
    }
}

/**
 * "%{landing_time}" is checked before "{landing_time}%", and only the first match is replaced, at
 * every place it occurs. A template with neither key is returned unchanged.
 */
fun getFlightPlannedArrivalTime(template: String, time: Date, timeZone: String): String {
    val key: String = when {
        template.contains("%{landing_time}") -> "%{landing_time}"
        template.contains("{landing_time}%") -> "{landing_time}%"
        else -> ""
    }
    return if (key.isEmpty()) template else template.replace(key, DateFormatUtils.formatTimeOfDay(time, timeZone))
}

/**
 * Uses the same minute-to-millisecond shift as processPickMeUpDateWithOffset but returns a Date; a
 * negative offset moves the time earlier.
 */
fun getFlightScheduledAtWithOffset(
    offsetInMinuets: Int, scheduledDate: Date
): Date {
    val pickMeUpForMillis = TimeUnit.MINUTES.toMillis(offsetInMinuets.toLong())
    return Date(scheduledDate.time + pickMeUpForMillis)
}

/**
 * Returns the flight status text from [flightMedia], or null if the status should not be shown.
 *
 * - "active" or "scheduled" (case-insensitive): on-time text when planned_at == scheduled_at,
 *   earlier text when planned_at < scheduled_at, delayed text when planned_at > scheduled_at.
 * - "landed" (case-insensitive): landed text.
 * - "redirected", "diverted" or "canceled" (case-insensitive): redirected text.
 * - Empty string when the matching text is absent.
 * - null when status doesn't map to any of the above.
 */
fun getFlightStatus(plannedAt: Date, scheduledAt: Date, flightStatus: String, flightMedia: FlightMedia?): String? {
    return when {
        flightStatus.equals("active", true) || flightStatus.equals("scheduled", true) -> {
            val status = when {
                plannedAt.time == scheduledAt.time -> flightMedia?.onTimeMedia
                plannedAt.time < scheduledAt.time -> flightMedia?.earlierMedia
                plannedAt.time > scheduledAt.time -> flightMedia?.delayedMedia
                else -> { null }
            }
            status ?: ""
        }

        flightStatus.equals("landed", true) -> {
            flightMedia?.landedMedia ?: ""
        }
        flightStatus.equals("redirected", true) || flightStatus.equals("diverted", true) || flightStatus.equals("canceled", true) -> {
            flightMedia?.redirectedMedia ?: ""
        }
        else -> null
    }
}
