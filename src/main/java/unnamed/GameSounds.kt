package unnamed

import android.content.Context
import android.media.MediaPlayer
import com.veldevia.android.R

/**
 * Sound effects of the 3D waiting-for-the-driver game, from the same raw sounds as the 2D game:
 * each pickup plays the next of the nine collect sounds (g1 to g9, then g1 again) and a crash plays
 * the game-over sound. [release] frees the players; the screen calls it when it is destroyed.
 */
class GameSounds(context: Context) {

    private val pickupSounds: List<MediaPlayer?> = listOf(
        R.raw.g1, R.raw.g2, R.raw.g3, R.raw.g4, R.raw.g5, R.raw.g6, R.raw.g7, R.raw.g8, R.raw.g9,
    ).map { MediaPlayer.create(context, it) }

    private val crashSound: MediaPlayer? = MediaPlayer.create(context, R.raw.gameover)

    private var nextPickup = 0

    fun playPickup() {
        val player = pickupSounds[nextPickup]
        nextPickup = (nextPickup + 1) % pickupSounds.size
        player?.let { restart(it) }
    }

    fun playCrash() {
        crashSound?.let { restart(it) }
    }

    fun release() {
        pickupSounds.forEach { it?.release() }
        crashSound?.release()
    }

    /** A sound that is still playing starts over, so fast pickups are each heard. */
    private fun restart(player: MediaPlayer) {
        if (player.isPlaying) player.seekTo(0) else player.start()
    }
}
