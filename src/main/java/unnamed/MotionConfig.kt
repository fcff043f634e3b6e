package unnamed

/**
 * Tuning defaults for marker motion; units follow each name's suffix (Ms, M, Mps, Tau in ms), and
 * as a data class one field can be changed with copy(). The defaults keep several orderings that
 * any change should preserve: lowWaterMs 800 < targetBufferMs 3500, rateMin 0.35 < 1.0 < rateMax
 * 2.5 so real time stays reachable, minSpeedMps 1.0 < maxSpeedMps 50.0, settleEpsM 0.3 <
 * targetJumpM 8 < offRouteM 60 < offsetMaxM 500, and outageTailMs 8,500 < feedOutageMs 20,000.
 * Worked numbers: gapSegmentMaxMs 8,000 spans 1.6 nominal polls of 5,000 ms, and maxBufferPoints
 * 128 at one point per poll holds 640 s, far above the 3.5 s target. maxFrameDtMs 64 is roughly
 * four 16 ms frames.
 */
data class MotionConfig(
    // =========================
    //  MAIN LOOP CADENCE
    // =========================
    // Expected interval between feed polls.
    val nominalPollMs: Long = 5_000,

    // =========================
    //  DATA PIPELINE (buffer)
    // =========================
    // Think of these as a "buffer" for server points so movement stays smooth even if
    // the server is slow or sends points in bursts.
    //
    // Desired buffer size (in milliseconds) we want to hold in our local queue.
    // This is a target, not a hard limit. We aim to keep ~3.5 seconds of future data.
    val targetBufferMs: Long = 3500,

    // Playback rate control ("speed up / slow down gently").
    // If buffer is below target → we slow down gently (down to rateMin).
    // If buffer is above target → we speed up gently (up to rateMax).
    // Bigger gain or larger span around target → more aggressive catch-up.
    // r: 1.0 is "real-time"; changing r scales how fast we consume future time.
    val rateGainPerSec: Double = 0.25,
    val lowWaterMs: Double = 800.0,    // “dangerously low” smoothed buffer (ms)
    val rateMin: Double = 0.35,        // slow-down floor when starving
    val rateMax: Double = 2.5,         // catch-up ceiling if we need to speed up

    // Time constant for smoothing the buffer estimate.
    // Larger = we ignore noise more; smaller = we react faster to new points.
    val bufferEmaTauMs: Double = 1000.0,

    // =========================
    //  ROUTE GEOMETRY
    // =========================
    // If the bus barely moves between two polls, skip segment stretching
    // so we don't create zero-length teleports.
    val appendEpsilonM: Double = 1.0,

    // How far from the drivable route we tolerate before hard snapping.
    // If we drift beyond this, snap to route/ghost instead of blending.
    val offRouteM: Double = 60.0,

    // If the position jumps farther than this, treat it as a "teleport".
    // If seen: hard reset queues & head.
    // Keep HIGH for live dev (e.g., 100,000 m) and lower in prod (e.g., 300 m).
    val teleportM: Double = 100_000.0,

    // =========================
    //  SMOOTHING (how jittery API becomes smooth animation)
    // =========================
    // Low-pass time constants:
    // “Bearing” = direction the bus icon faces.
    // “Position” = where the icon is on the street.
    // Larger = smoother but slightly more lag.
    // For responsive arrows, smooth with small time constants:
    val bearingTauMs: Double = 300.0,
    val positionTauMs: Double = 400.0,

    // If the path target jumps too far from the known route shape,
    // adopt the new geometry immediately (prevents freezing).
    val targetJumpM: Double = 8.0,

    // Clamp lateral offset so the marker can’t slide too far off the route.
    val offsetMaxM: Double = 500.0,

    // Position Settle "snap" radius: remove residual lateral offset when basically on-route.
    val settleEpsM: Double = 0.3,

    // If the bus is barely moving, freeze the displayed heading to prevent spinning arrows.
    val bearingFreezeSpeedMps: Double = 1.2,

    val minSpeedMps: Double = 1.0,
    val maxSpeedMps: Double = 50.0,

    // =========================
    //  PAYLOAD CLEANING & SAFETY
    // =========================
    // Ignore points with dt smaller than this (e.g., duplicates within <0.1s).
    val minPointMs: Long = 100,

    // Longest gap (ms) between points that is still spanned by a single segment.
    val gapSegmentMaxMs: Long = 8_000,

    // How long without fresh feed data counts as a "feed outage".
    val feedOutageMs: Long = 20_000,

    // How long we hold a safe "tail" position during outages (keeps marker visible).
    val outageTailMs: Long = 8_500,

    // Cap the forward preroll buffer to avoid unbounded growth in memory.
    val maxBufferPoints: Int = 128,

    // Numeric ms less than this is “probably not an epoch”.
    val tsEpochMinMillis: Long = 1_000_000_000_000L,

    // The longest time a single physics tick is allowed to take (in ms) if the device is slow (prevents bus teleporting to track).
    val maxFrameDtMs: Long = 64,
)
