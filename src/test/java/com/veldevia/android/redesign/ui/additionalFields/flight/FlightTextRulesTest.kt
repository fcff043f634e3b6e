/*
 * Checks the top-level flight helpers with fixed texts and fixed dates. The offset helper takes
 * three templates, for minutes only, whole hours, and hours with minutes, and fills in their
 * placeholders from a minute count. The status helper compares an estimated arrival with the
 * scheduled one and maps the status word to one of the texts held in FutureFlightMedia. The pickup
 * helpers put a landing date and an offset together.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import unnamed.FutureFlightMedia
import java.util.Date

/** The flight's texts: the pickup offset the rider picks after landing, and the flight's status. */
class FlightTextRulesTest {

    /**
     * The templates come in the order minutes only, whole hours, then hours and minutes, so the
     * output shows which one was chosen.
     */
    private fun offset(minutes: Int) = offsetValueToOffsetMedia("%{minutes} min", "%{hour} h", "%{hour} h %{minutes} min", minutes)

    private val media = FutureFlightMedia(onTimeMedia = "On time", delayedMedia = "Delayed", earlierMedia = "Early",
        landedMedia = "Landed", redirectedMedia = "Redirected")

    @Test
    fun anOffsetIsToldInMinutesWholeHoursOrBoth() {
        // Zero minutes gives an empty string, not "0 min".
        assertEquals("", offset(0))
        assertEquals("45 min", offset(45))
        assertEquals("2 h", offset(120))
        // 90 minutes splits into 1 hour and 30 minutes, so the combined template is filled.
        assertEquals("1 h 30 min", offset(90))
    }

    @Test
    fun aFlightOnItsWayIsOnTimeEarlyOrDelayedByItsPlannedArrival() {
        val scheduled = Date(1_000_000L)
        // Here the estimate equals the scheduled time. Below, 400 000 ms is earlier and 1 600 000
        // ms is later than the scheduled 1 000 000 ms.
        assertEquals("On time", getFlightStatus(Date(1_000_000L), scheduled, "SCHEDULED", media))
        assertEquals("Early", getFlightStatus(Date(400_000L), scheduled, "active", media))
        assertEquals("Delayed", getFlightStatus(Date(1_600_000L), scheduled, "active", media))
        // without the server's texts the status shows empty rather than not at all
        assertEquals("", getFlightStatus(Date(1_600_000L), scheduled, "active", null))
    }

    @Test
    fun aFlightThatEndedElsewhereIsRedirectedAndAnUnknownStatusShowsNothing() {
        val now = Date(1_000_000L)
        assertEquals("Landed", getFlightStatus(now, now, "landed", media))
        // A canceled flight shows the redirected text, and a word outside the known statuses
        // returns null.
        assertEquals("Redirected", getFlightStatus(now, now, "Canceled", media))
        assertNull(getFlightStatus(now, now, "boarding", media))
    }

    @Test
    fun aPickupTimeNeedsTheLandingTimeAndItsZone() {
        // With the third argument null, the text comes back empty even though a template and an
        // offset are given.
        assertEquals("", processPickMeUpDateWithOffset("%{scheduled_at}", 30, null, Date()))
        // 45 minutes is 45 × 60 000 = 2 700 000 ms, added to the 1 000 000 ms landing date.
        assertEquals(Date(1_000_000L + 45 * 60_000L), getFlightScheduledAtWithOffset(45, Date(1_000_000L)))
    }
}
