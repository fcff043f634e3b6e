/*
 * Contract for a closable image source whose frames are prepared in a suspend call.
 */
package unnamed

interface ImageSource {
    val isClosed: Boolean
    val frameCount: Int

    suspend fun prepareFrames()

    fun release()
}
