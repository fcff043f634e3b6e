/*
 * Stand-in for the GL surface and renderer of the 3D waiting-for-the-driver game
 * (Game3DActivity), which this tree does not hold in the shape the screen uses: the 3D scene
 * (road, cars, sprites, particles) is not rebuilt here. The surface shows a plain sky-coloured
 * frame. The game itself runs for real: the renderer's engine drives the game's world
 * (redesign/ui/game/gl/GameWorld: lanes, items, collisions, score, levels) one step per frame and
 * passes its events (score, pickup, level, crash) to the screen. The world is made from the item
 * sprites of the atlas (TextureAtlasBuilder.Atlas.sources, weights kept; game_block_icon is the bad
 * item) once the screen hands the atlas over.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.SystemClock
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.game.gl.GameEvent
import com.veldevia.android.redesign.ui.game.gl.GameWorld
import com.veldevia.android.redesign.ui.game.gl.TextureAtlasBuilder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

@SuppressLint("ViewConstructor")
class GameGLSurfaceView(context: Context) : GLSurfaceView(context) {

    internal val renderer = GameGLRenderer()

    init {
        // The client version and config chooser must be set before setRenderer.
        setEGLContextClientVersion(2)
        setEGLConfigChooser(8, 8, 8, 0, 16, 0)
        preserveEGLContextOnPause = true
        setRenderer(renderer)
        // Frames are drawn on requestRender until the screen switches to continuous rendering.
        renderMode = RENDERMODE_WHEN_DIRTY
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}

/**
 * Runs on the GL thread: every frame advances the engine by the time since the last frame and
 * clears the surface. setAtlas and the engine calls are queued onto the GL thread by the screen.
 */
internal class GameGLRenderer : GLSurfaceView.Renderer {

    private val engine = GameGLEngine { event -> eventListener?.invoke(event) }

    @Volatile
    private var eventListener: ((GameEvent) -> Unit)? = null

    private var lastFrameMillis = 0L

    fun setEventListener(listener: (GameEvent) -> Unit) {
        eventListener = listener
    }

    fun setAtlas(atlas: TextureAtlasBuilder.Atlas) {
        engine.attach(atlas.sources, R.drawable.game_block_icon)
    }

    fun getEngine(): GameGLEngine = engine

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES20.glClearColor(0.75f, 0.85f, 0.94f, 1f)
        // Time spent while the surface was being (re)created is not fed into the next frame.
        lastFrameMillis = 0L
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.uptimeMillis()
        // The first frame advances nothing; GameWorld caps a step at 0.05 s.
        val deltaSeconds = if (lastFrameMillis == 0L) 0f else (now - lastFrameMillis) / 1000f
        lastFrameMillis = now
        engine.update(deltaSeconds)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
    }
}

/**
 * The game's controls on top of its world: start (the first tap on the starter), pause (the screen
 * leaves), restart (play again, or continue after an interruption with the score kept) and
 * releaseTouch (a tap on the game moves the car to the other lane). A start asked for before the
 * world exists is applied when the world is made.
 */
internal class GameGLEngine(private val onEvent: (GameEvent) -> Unit) {

    private var world: GameWorld? = null
    private var startRequested = false

    fun attach(weightedAssets: List<Int>, badAsset: Int) {
        if (world != null || weightedAssets.isEmpty()) return
        world = GameWorld(weightedAssets, badAsset).also {
            it.eventListener = onEvent
            if (startRequested) it.startIfWaiting()
        }
    }

    fun start() {
        startRequested = true
        world?.startIfWaiting()
    }

    fun pause() {
        world?.pause()
    }

    fun restart(newGame: Boolean) {
        startRequested = true
        world?.startRun(newGame)
    }

    fun releaseTouch() {
        world?.switchLane()
    }

    fun update(deltaSeconds: Float) {
        world?.update(deltaSeconds)
    }
}
