/*
 * Typed readers of the video frame time, option and percent stored in image parameters under fixed
 * keys.
 */
package unnamed

val ImageParameters.videoFrameMicros: Long?
    get() = value("coil#video_frame_micros")

val ImageParameters.videoFrameOption: Int?
    get() = value("coil#video_frame_option")

val ImageParameters.videoFramePercent: Double?
    get() = value("coil#video_frame_percent")
