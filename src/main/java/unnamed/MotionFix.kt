/*
 * Holds a GeoPoint, a bearing in degrees and a millisecond timestamp as one value.
 */
package unnamed

data class MotionFix(
    val point: GeoPoint,
    val bearingDeg: Float,
    val tsMillis: Long
)
