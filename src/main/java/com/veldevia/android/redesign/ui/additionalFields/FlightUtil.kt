/*
 * Helpers that turn flight times and configured minute offsets into display strings by filling
 * placeholders in templates. Offsets are minutes converted to milliseconds and added to a Date,
 * and times are formatted through DateFormatUtils in a given time zone. getFlightStatus compares
 * planned and scheduled instants to pick a FlightMedia string. processFlightOffsetData builds a
 * FlightOffsetData from an OffsetConfig and labels each offset through offsetValueToOffsetMedia.
 * The functions share no state.
 */
package com.veldevia.android.redesign.ui.additionalFields

import java.util.Date
import java.util.concurrent.TimeUnit

import unnamed.DateFormatUtils
import unnamed.FlightInfo
import unnamed.FlightOffset
import unnamed.FlightMedia
import unnamed.Logger
import unnamed.OffsetConfig

/**
 * A negative offset moves the date earlier; for example, 90 minutes adds 5,400,000 ms.
 */
internal fun getFlightScheduledAtWithOffset(offsetInMinuets: Int, scheduledDate: Date): Date {
    val offset = TimeUnit.MINUTES.toMillis(offsetInMinuets.toLong())
    return Date(scheduledDate.time + offset)
}

internal fun getFlightPlannedArrivalTime(
    template: String,
    time: Date,
    timeZone: String
): String {
    // Only one key form is substituted, and "%{landing_time}" wins when both appear; replace swaps
    // every occurrence of that form, and a template with neither form comes back unchanged.
    val keyWithPrefixSufix = if (template.contains("%{landing_time}")) {
        "%{landing_time}"
    } else if (template.contains("{landing_time}%")) {
        "{landing_time}%"
    } else return template
    return template.replace(keyWithPrefixSufix, DateFormatUtils.formatTimeOfDay(time, timeZone))
}

internal fun getFlightStatus(
        plannedAt: Date,
        scheduledAt: Date,
        flightStatus: String,
        flightMedia: FlightMedia?
): String? = when {
    // For active or scheduled flights, the choice rests on exact millisecond comparison, so a
    // planned time one second later than scheduled already counts as delayed; a null flightMedia
    // gives "" rather than null.
    flightStatus.equals("active", ignoreCase = true) || flightStatus.equals("scheduled", ignoreCase = true) -> {
        when {
            plannedAt.time == scheduledAt.time -> flightMedia?.onTimeMedia ?: ""
            plannedAt.time < scheduledAt.time -> flightMedia?.earlierMedia ?: ""
            plannedAt.time > scheduledAt.time -> flightMedia?.delayedMedia ?: ""
            else -> null
        }
    }
    flightStatus.equals("landed", ignoreCase = true) -> {
        flightMedia?.landedMedia ?: ""
    }
    // Redirected, diverted and canceled flights all share redirectedMedia.
    flightStatus.equals("redirected", ignoreCase = true)||flightStatus.equals("diverted", ignoreCase = true)||flightStatus.equals("canceled", ignoreCase = true) -> {
        flightMedia?.redirectedMedia ?: ""
    }
    else -> null
}

internal fun processPickMeUpDateWithOffset(
        template: String,
        offsetInMinuets: Int,
        timeZone: String?,
        originalLandingTimeDate: Date?
): String {
    // All three placeholders use the same shifted date, so an offset that crosses midnight also
    // changes the month and day; for example, 23:50 plus 30 minutes prints the next day's date at
    // 00:20.
    if (originalLandingTimeDate == null || timeZone == null) return ""
    val pickMeUpTime = originalLandingTimeDate.time + TimeUnit.MINUTES.toMillis(offsetInMinuets.toLong())
    val pickMeUpDate = Date(pickMeUpTime)
    return template
            .replace("%{month_name}", DateFormatUtils.formatMonthAbbrev(pickMeUpDate, timeZone))
            .replace("%{date}", DateFormatUtils.formatDayOfMonth(pickMeUpDate, timeZone))
            .replace("%{scheduled_at}", DateFormatUtils.formatTimeOfDay(pickMeUpDate, timeZone))
}

internal fun offsetValueToOffsetMedia(
        mediaUnderHour: String,
        mediaRoundHour: String,
        mediaHourAndMinutes: String,
        minutes: Int,
): String {
    // Zero gives an empty label; 45 fills the under-hour template with 45, 120 fills the
    // round-hour template with 2, and 135 fills hour 2 and minutes 15; negative values fall into
    // the under-hour branch.
    if (minutes == 0) return ""
    val hours = minutes.toFloat() / TimeUnit.HOURS.toMinutes(1).toFloat()
    try {
        return when {
            minutes < 60 -> {
                mediaUnderHour.replace(
                        "%{minutes}",
                        minutes.toString(),
                )
            }

            minutes % 60 == 0 -> {
                mediaRoundHour.replace(
                        "%{hour}",
                        hours.toInt().toString(),
                )
            }

            else -> {
                mediaHourAndMinutes
                        .replace(
                                "%{hour}",
                                (minutes / 60).toString(),
                        )
                        .replace(
                                "%{minutes}",
                                (minutes % 60).toString(),
                        )
            }
        }
    } catch (e: Exception) {
        // On any exception the message is logged and the label becomes "".
        Logger.e(e.message)
        return ""
    }
}

fun processFlightOffsetData(
        flight: FlightInfo,
        offset: OffsetConfig?
): FlightOffsetData? {
    // Null is returned when the config, its default offset or its alternative offsets are missing,
    // or when the alternatives are empty; every title uses the same three flight templates.
    offset ?: return null
    if (offset.defaultOffset() == null) return null
    if (offset.alternativeOffsets().isNullOrEmpty()) return null
    val defaultOffset = FlightOffset(
            offset = offset.defaultOffset()!!,
            title = offsetValueToOffsetMedia(
                    mediaUnderHour = flight.mediaUnderHour(),
                    mediaRoundHour = flight.mediaRoundHour(),
                    mediaHourAndMinutes = flight.mediaHourAndMinutes(),
                    minutes = offset.defaultOffset()!!,
            )
    )
    val alternativenOffsetList = offset.alternativeOffsets()!!.map { offsetValue ->
        FlightOffset(
                offset = offsetValue,
                title = offsetValueToOffsetMedia(
                        mediaUnderHour = flight.mediaUnderHour(),
                        mediaRoundHour = flight.mediaRoundHour(),
                        mediaHourAndMinutes = flight.mediaHourAndMinutes(),
                        minutes = offsetValue,
                )
        )
    }
    return FlightOffsetData(
            defaultOffset = defaultOffset,
            offsetOptions = alternativenOffsetList,
    )
}
