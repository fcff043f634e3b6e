/*
 * Sets up an OpenGL ES 2 surface for the game. It keeps the EGL context across pauses and draws
 * frames only on request.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.opengl.GLSurfaceView
import com.veldevia.android.redesign.ui.game.gl.GameRenderer

@SuppressLint("ViewConstructor")
class GameGlSurfaceView(context: Context) : GLSurfaceView(context) {

    val renderer: GameRenderer

    init {
        setEGLContextClientVersion(2)
        // Requests 8-bit red, green and blue, no alpha, a 16-bit depth buffer and no stencil.
        setEGLConfigChooser(8, 8, 8, 0, 16, 0)
        preserveEGLContextOnPause = true

        // Built from the primary and secondary inputs and kept in a field so callers can reach it.
        val renderer = GameRendererInputs.primary().let { GameRenderer(it, GameRendererInputs.secondary()) }
        this.renderer = renderer

        setRenderer(renderer)
        // Frames are drawn only when a render is requested, not continuously.
        renderMode = RENDERMODE_WHEN_DIRTY

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
    }
}
