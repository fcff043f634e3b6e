package unnamed

/** The listener [SoundPlayer] reports load failures to; the same as [SoundLoadListener]. */
typealias SoundPlayerListener = SoundLoadListener
