package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/**
 * Plays the app's short sounds (raw resources such as R.raw.horn1). A sound is loaded on its
 * first play and played once loaded; a load that fails is reported to the listener.
 */
class SoundPlayer @JvmOverloads constructor(
    context: Context,
    private val listener: SoundLoadListener? = null,
) {
    private val appContext: Context = context.applicationContext

    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(MAX_STREAMS)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()

    /** Pool sample id by raw resource id, for the sounds loaded so far. */
    private val loadedSamples = HashMap<Int, Int>()

    /** Pool stream id by raw resource id, for the sounds played last. */
    private val playingStreams = HashMap<Int, Int>()

    /** Raw resource id by pool sample id, for sounds still loading. */
    private val pendingSounds = HashMap<Int, Int>()

    init {
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            val soundId = pendingSounds.remove(sampleId) ?: return@setOnLoadCompleteListener
            if (status == 0) {
                loadedSamples[soundId] = sampleId
                playingStreams[soundId] = pool.play(sampleId, 1f, 1f, 1, 0, 1f)
            } else {
                listener?.onSoundLoadFailed(soundId)
            }
        }
    }

    /**
     * Plays the raw sound resource; 0 plays nothing.
     */
    fun play(soundId: Int) {
        if (soundId == 0) {
            return
        }
        val sampleId = loadedSamples[soundId]
        if (sampleId != null) {
            playingStreams[soundId] = soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
        } else if (!pendingSounds.containsValue(soundId)) {
            pendingSounds[soundPool.load(appContext, soundId, 1)] = soundId
        }
    }

    /**
     * The rider's volume for the sounds: the pool plays on the device's notification stream, whose
     * volume is the rider's own setting, so there is nothing to change here.
     */
    fun setVolume(streamVolume: Int) = Unit

    /** Stops the given sound if it is playing. */
    fun stop(soundId: Int) {
        playingStreams.remove(soundId)?.let { soundPool.stop(it) }
    }

    private companion object {
        const val MAX_STREAMS = 2
    }
}
