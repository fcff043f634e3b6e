package unnamed

/**
 * Told by [SoundPlayer] when a sound could not be loaded.
 */
interface SoundLoadListener {
    fun onSoundLoadFailed(soundId: Int)
}
