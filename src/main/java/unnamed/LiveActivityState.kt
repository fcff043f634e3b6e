/*
 * Turns a ride's status into one of six immutable Live Activity UI states, each holding a title,
 * subtitle, chip text, a fixed action list and a progress style. Both factories, fromPush for push
 * payload fields and fromRide for a Ride object, compare the status string case-insensitively
 * against the same groups in the same order and return null when nothing matches. Text comes from
 * string resources, and the shared helpers build the driver-detail subtitle and the ETA chip, with
 * different output when the Hebrew locale check passes. The two factories differ on fallbacks and
 * on completion: fromPush builds a Completed state, while fromRide returns null for it.
 */
package unnamed

import android.app.LocaleManager
import android.content.Context
import android.os.Build
import android.text.BidiFormatter
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import com.veldevia.android.R
import com.veldevia.android.legacy.gcm.findCachedRideById
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.services.liveactivity.model.LiveActivityAction
import java.util.Locale

/**
 * State model for a ride's Live Activity.
 * Each state carries its UI content (title, subtitle, chip text, actions, progress)
 * and the ride ID it belongs to.
 *
 * The state is created from:
 * - push messages ([fromPush])
 * - Ride model objects ([fromRide])
 */
sealed class LiveActivityState {
    abstract val rideId: Long
    abstract val title: String
    abstract val subtitle: String
    /**
     * Holds the status string exactly as the factory received it, with its original casing, even
     * though matching ignored case.
     */
    abstract val status: String

    /** Optional short text shown on the status chip */
    abstract val chipText: String?

    /** Actions available for this state */
    abstract val actions: List<LiveActivityAction>

    // ──────────────────────────────────────────────────────────────────────────
    // State types
    // ──────────────────────────────────────────────────────────────────────────

    /** Searching for a driver */
    data class Searching(
        override val rideId: Long,
        override val title: String,
        override val subtitle: String,
        override val status: String,
        override val chipText: String
    ) : LiveActivityState() {
        // Declared in the class body rather than the constructor, so the generated equals,
        // hashCode, copy and toString of the data class ignore it; two instances with equal
        // constructor values always carry equal actions anyway, because each action list depends
        // only on those values.
        override val actions: List<LiveActivityAction> =
            listOf(LiveActivityAction.SHOW_RIDE_DETAILS)
        // Not part of the sealed base, so a caller has to smart-cast to the concrete subtype to
        // read the progress style.
        val progressStyle: Progress = Progress.Indeterminate
    }

    /** Driver is on the way to pickup */
    data class DriverOnTheWay(
        override val rideId: Long,
        override val title: String,
        override val subtitle: String,
        override val status: String,
        override val chipText: String?,
        val progress: Float
    ) : LiveActivityState() {
        override val actions: List<LiveActivityAction> =
            listOf(LiveActivityAction.SHOW_RIDE_DETAILS)
        /**
         * The fraction is passed through unchanged; both factories supply the fixed value 0.75 for
         * this state.
         */
        val progressStyle: Progress = Progress.Determinate(progress)
    }

    /** Driver is waiting at pickup location */
    data class DriverIsHere(
        override val rideId: Long,
        override val title: String,
        override val subtitle: String,
        override val status: String,
        override val chipText: String,
        val showIllBeRightThere: Boolean
    ) : LiveActivityState() {
        /**
         * The airport action replaces the details action instead of being added to it, so this
         * state always exposes exactly one action.
         */
        override val actions: List<LiveActivityAction> = if (showIllBeRightThere) {
            listOf(LiveActivityAction.ILL_BE_RIGHT_THERE)
        } else {
            listOf(LiveActivityAction.SHOW_RIDE_DETAILS)
        }
        /**
         * A full bar, because the driver has already reached the pickup point.
         */
        val progressStyle: Progress = Progress.Determinate(1f)
    }

    /** Ride is in progress (on board) */
    data class OnBoard(
        override val rideId: Long,
        override val title: String,
        override val subtitle: String,
        override val status: String,
        override val chipText: String?,
        val progress: Float
    ) : LiveActivityState() {
        override val actions: List<LiveActivityAction> =
            listOf(LiveActivityAction.SHOW_RIDE_DETAILS)
        /**
         * Both factories pass the fixed value 0.5 here.
         */
        val progressStyle: Progress = Progress.Determinate(progress)
    }

    /** Ride completed */
    data class Completed(
        override val rideId: Long,
        override val title: String,
        override val subtitle: String,
        override val status: String,
        override val chipText: String?
    ) : LiveActivityState() {
        /**
         * Only this state offers the ride summary action.
         */
        override val actions: List<LiveActivityAction> =
            listOf(LiveActivityAction.SHOW_RIDE_SUMMARY)
        val progressStyle: Progress = Progress.Determinate(1f)
    }

    /** No drivers available */
    data class NoDriversAvailable(
        override val rideId: Long,
        override val title: String,
        override val subtitle: String,
        override val status: String,
        override val chipText: String?
    ) : LiveActivityState() {
        override val actions: List<LiveActivityAction> =
            listOf(LiveActivityAction.ORDER_AGAIN)
        /**
         * Shows no progress bar and offers only the order-again action.
         */
        val progressStyle: Progress = Progress.None
    }

    companion object {

        private const val TAG = "LiveActivityState"

        /**
         * Create a LiveActivityState from a push message.
         *
         * Maps the status + message content to the appropriate state, including
         * driver details, ETA, and destination from the push payload.
         *
         * @return The mapped LiveActivityState, or null if the status doesn't warrant a Live Activity.
         */
        @RequiresApi(36) // Android 16 (BAKLAVA), newer than the compile SDK
        fun fromPush(
            context: Context,
            rideId: Long,
            status: String,
            message: String,
            driverName: String?,
            carModel: String?,
            plateNumber: String?,
            etaMinutes: String?,
            destination: String?
        ): LiveActivityState? {
            // Logs every input before mapping, so a null result can still be traced back to the
            // status and fields that produced it.
            Logger.log(
                TAG,
                "fromPush: rideId=$rideId, status=$status, message=$message, " +
                        "driver=[name=$driverName, carModel=$carModel, plate=$plateNumber], " +
                        "eta=$etaMinutes, destination=$destination"
            )

            // Branches are tested from top to bottom and the first match wins; for example
            // "routing" or "PENDING" both land in Searching, and any status outside these groups
            // yields null.
            val result = when {
                // ── Searching ──
                status.equals("Routing", ignoreCase = true)
                        || status.equals("FleetRouting", ignoreCase = true)
                        || status.equals("CareReq", ignoreCase = true)
                        || status.equals("FleetCareReq", ignoreCase = true)
                        || status.equals("Request", ignoreCase = true)
                        || status.equals("Pending", ignoreCase = true) -> {
                    Searching(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_searching_title),
                        subtitle = context.getString(R.string.live_activity_searching_subtitle),
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_searching)
                    )
                }

                // ── Driver on the way ──
                status.equals("Confirmed", ignoreCase = true)
                        || status.equals("Arriving", ignoreCase = true) -> {
                    // Falls back to the raw push message when plate, car and name are all null or
                    // blank; for example plate "123", blank car and name "N" give "123 | N"
                    // outside the Hebrew locale.
                    val resolvedSubtitle = joinDriverDetails(plateNumber, carModel, driverName)
                        ?: message

                    // toIntOrNull turns "7" into 7, but null, "", or "7.5" become null, which
                    // produces the generic title and no chip; any integer string is kept,
                    // including zero or a negative one, while fromRide keeps only positive values.
                    val etaInt = etaMinutes?.toIntOrNull()

                    DriverOnTheWay(
                        rideId = rideId,
                        title = if (etaInt != null)
                            context.getString(R.string.live_activity_pickup_in, etaInt)
                        else
                            context.getString(R.string.live_activity_driver_on_the_way),
                        subtitle = resolvedSubtitle,
                        status = status,
                        chipText = if (etaInt != null) formatEtaChip(context, etaInt) else null,
                        progress = 0.75f
                    )
                }

                // ── Driver is here (waiting) ──
                status.equals("Waiting", ignoreCase = true) -> {
                    val resolvedSubtitle = joinDriverDetails(plateNumber, carModel, driverName)
                        ?: message

                    val showIllBeRightThere = findCachedRideById(
                        Settings.getUserSettings(),
                        rideId
                    )?.isWaitingAtAirport ?: true

                    DriverIsHere(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_driver_is_here),
                        subtitle = resolvedSubtitle,
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_driver_is_here),
                        showIllBeRightThere = showIllBeRightThere
                    )
                }

                // ── On board (driving) ──
                status.equals("Driving", ignoreCase = true) -> {
                    // A null or blank destination uses the fallback subtitle; any other value is
                    // formatted into the drop-off string.
                    OnBoard(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_heading_to_destination),
                        subtitle = destination?.takeIf { it.isNotBlank() }
                            ?.let { context.getString(R.string.live_activity_dropoff_at, it) }
                            ?: context.getString(R.string.live_activity_heading_to_destination_subtitle_fallback),
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_heading_to_destination),
                        progress = 0.5f
                    )
                }

                // ── Completed ──
                status.equals("Completed", ignoreCase = true)
                        || status.equals("DriverRate", ignoreCase = true) -> {
                    // Every push field except the status is ignored here, and the subtitle is
                    // always the default completion text.
                    Completed(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_completed_title),
                        subtitle = context.getString(R.string.live_activity_completed_subtitle_default),
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_completed)
                    )
                }

                // ── Rejected ──
                status.equals("Rejected", ignoreCase = true) -> {
                    // A rejected ride maps to the no-drivers state, whose only action is ordering
                    // again.
                    NoDriversAvailable(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_no_drivers_title),
                        subtitle = context.getString(R.string.live_activity_no_drivers_subtitle),
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_no_drivers)
                    )
                }

                else -> null
            }

            // Logs the chosen subtype name, or notes that the push falls through to regular
            // handling when the result is null.
            Logger.log(
                TAG,
                "fromPush result: ${result?.let { "${it::class.simpleName}(rideId=${it.rideId}, status=${it.status})" } ?: "null (falling through to regular push)"}"
            )
            return result
        }

        /**
         * Create a LiveActivityState from a Ride model object.
         *
         * Maps the ride status and driver data to the appropriate state type.
         *
         * @return The mapped LiveActivityState, or null if the status doesn't warrant a Live Activity.
         */
        @RequiresApi(36) // Android 16 (BAKLAVA), newer than the compile SDK
        fun fromRide(
            context: Context,
            ride: Ride
        ): LiveActivityState? {
            val rideId = ride.getId()
            // A ride with no status returns null before anything is logged.
            val status = ride.getStatus() ?: return null

            Logger.log(TAG, "fromRide: rideId=$rideId, status=$status")

            val driver = ride.getDriver()
            // Blank driver fields are turned into null here; joinDriverDetails applies the same
            // filter again, so passing raw values there would give the same result.
            val driverName = driver?.getName()?.takeIf { it.isNotBlank() }
            val carModel = driver?.getCarModel()?.takeIf { it.isNotBlank() }
            val plateNumber = driver?.getLicenseNumber()?.takeIf { it.isNotBlank() }

            return when {
                // Searching
                status.equals("Routing", ignoreCase = true)
                        || status.equals("FleetRouting", ignoreCase = true)
                        || status.equals("CareReq", ignoreCase = true)
                        || status.equals("FleetCareReq", ignoreCase = true)
                        || status.equals("Request", ignoreCase = true)
                        || status.equals("Pending", ignoreCase = true) -> {
                    Searching(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_searching_title),
                        subtitle = context.getString(R.string.live_activity_searching_subtitle),
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_searching)
                    )
                }

                // Driver on the way
                status.equals("Confirmed", ignoreCase = true)
                        || status.equals("Arriving", ignoreCase = true) -> {
                    // Unlike fromPush, which falls back to the push message, this path falls back
                    // to the driver-on-the-way resource string.
                    val resolvedSubtitle = joinDriverDetails(plateNumber, carModel, driverName)
                        ?: context.getString(R.string.live_activity_driver_on_the_way)
                    // Zero and negative ETAs become null, so the title uses the generic text and
                    // the chip is omitted; for example an ETA of 0 shows "driver on the way" with
                    // no chip.
                    val etaMinutes = ride.getEtaMinutes().takeIf { it > 0 }

                    DriverOnTheWay(
                        rideId = rideId,
                        title = etaMinutes
                            ?.let { context.getString(R.string.live_activity_pickup_in, it) }
                            ?: context.getString(R.string.live_activity_driver_on_the_way),
                        subtitle = resolvedSubtitle,
                        status = status,
                        chipText = etaMinutes
                            ?.let { formatEtaChip(context, it) },
                        progress = 0.75f
                    )
                }

                // Driver is here
                status.equals("Waiting", ignoreCase = true) -> {
                    val resolvedSubtitle = joinDriverDetails(plateNumber, carModel, driverName)
                        ?: context.getString(R.string.live_activity_driver_is_here)

                    // Uses the ride's own airport flag directly, with no default, because the Ride
                    // object is already at hand.
                    DriverIsHere(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_driver_is_here),
                        subtitle = resolvedSubtitle,
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_driver_is_here),
                        showIllBeRightThere = ride.isWaitingAtAirport
                    )
                }

                // On board
                status.equals("Driving", ignoreCase = true) -> {
                    // Null and blank addresses both become null, which selects the fallback
                    // subtitle below.
                    val destination = ride.getDestinationAddressText().takeIf { !it.isNullOrBlank() }

                    OnBoard(
                        rideId = rideId,
                        title = context.getString(R.string.live_activity_heading_to_destination),
                        subtitle = destination
                            ?.let { context.getString(R.string.live_activity_dropoff_at, it) }
                            ?: context.getString(R.string.live_activity_heading_to_destination_subtitle_fallback),
                        status = status,
                        chipText = context.getString(R.string.live_activity_chip_heading_to_destination),
                        progress = 0.5f
                    )
                }

                // Completed: no state is built from the ride model
                status.equals("Completed", ignoreCase = true)
                        || status.equals("DriverRate", ignoreCase = true) -> {
                    // Completion statuses are matched explicitly but still yield no state, the
                    // same as an unknown status in the else branch.
                    null
                }

                else -> {
                    null
                }
            }.also { result ->
                Logger.log(
                    TAG,
                    "fromRide result: ${result?.let { "${it::class.simpleName}(rideId=${it.rideId}, status=${it.status})" } ?: "null"}"
                )
            }
        }

        /**
         * Join the non-blank driver fields with " | "; the order is reversed for the Hebrew locale.
         */
        private fun joinDriverDetails(
            plateNumber: String?,
            carModel: String?,
            driverName: String?
        ): String? {
            // Each field is checked for blankness again, so callers may pass unfiltered values.
            val plate = plateNumber?.takeIf { it.isNotBlank() }
            val car = carModel?.takeIf { it.isNotBlank() }
            val name = driverName?.takeIf { it.isNotBlank() }

            // Only the order changes, never the content: plate "123", car "C" and name "N" give
            // "123 | C | N" normally and "N | C | 123" under the Hebrew locale.
            val parts = if (LanguageUtils.isHebrewLocale()) {
                // Name | Car | Plate
                listOfNotNull(name, car, plate)
            } else {
                // Plate | Car | Name
                listOfNotNull(plate, car, name)
            }
            // Returns null when all three fields are missing or blank, which lets each caller pick
            // its own fallback subtitle.
            return if (parts.isNotEmpty()) parts.joinToString(" | ") else null
        }

        /**
         * Format an ETA value as a chip, wrapped for bidirectional text.
         */
        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        private fun formatEtaChip(context: Context, etaMinutes: Int): String {
            // The special formatting applies only when the app uses the Hebrew locale but the
            // device's primary system locale is not right-to-left; every other case goes straight
            // to the resource string at the end.
            if (LanguageUtils.isHebrewLocale()) {
                // LocaleManager exists only from API 33, which is why this function needs
                // TIRAMISU; if the service is unavailable, the default locale list is used
                // instead.
                val localeManager = context.getSystemService(LocaleManager::class.java)
                val systemLocales = localeManager?.systemLocales ?: android.os.LocaleList.getDefault()
                val primaryLocale = systemLocales[0]
                // When the system locale is itself right-to-left, the ordinary formatted resource
                // string is used.
                if (TextUtils.getLayoutDirectionFromLocale(primaryLocale) != View.LAYOUT_DIRECTION_RTL) {
                    try {
                        // Builds a locale from only the language and country of the primary system
                        // locale, and uses it to set the bidi context of the formatter.
                        val locale = Locale.forLanguageTag(
                            "${systemLocales[0].language}-${systemLocales[0].country}"
                        )
                        val unit = context.getString(R.string.live_activity_chip_eta_unit)
                        // unicodeWrap adds directional marks around the text so that, for example,
                        // "5" and the unit stay in order when shown in a context whose direction
                        // differs from the text's.
                        return BidiFormatter.getInstance(locale)
                            .unicodeWrap("$etaMinutes $unit")
                    } catch (_: Exception) {
                        // fall through to the standard string
                    }
                }
            }
            // The standard chip is the resource string formatted with the minute count; it is also
            // used when the wrapped path throws any exception.
            return context.getString(R.string.live_activity_chip_driver_on_the_way, etaMinutes)
        }
    }
}
