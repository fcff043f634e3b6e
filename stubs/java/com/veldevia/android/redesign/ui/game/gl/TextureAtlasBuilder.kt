/*
 * Stand-in for the sprite texture atlas of the 3D waiting-for-the-driver game's
 * GL renderer, which this tree does not hold (the renderer and its engine are not rebuilt). It packs
 * the given sprite drawables side by side into one bitmap strip, with each sprite's texture
 * coordinates, and keeps the source list as given (an id listed several times weighs that much
 * more), from which the stand-in renderer (unnamed/GameGLSurfaceView.kt) runs the game's world. No
 * texture is uploaded: the stand-in renderer draws no sprites.
 */
package com.veldevia.android.redesign.ui.game.gl

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas

object TextureAtlasBuilder {

    private const val CELL_SIZE = 128

    /**
     * uvRects maps each distinct sprite id to its cell in the bitmap as {u0, v0, u1, v1}.
     */
    class Atlas(
        val bitmap: Bitmap,
        val uvRects: Map<Int, FloatArray>,
        val sources: List<Int>,
    )

    fun buildAtlas(resources: Resources, sources: List<Int>): Atlas {
        val ids = sources.distinct()
        val cells = maxOf(1, ids.size)
        val bitmap = Bitmap.createBitmap(cells * CELL_SIZE, CELL_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val uvRects = LinkedHashMap<Int, FloatArray>()
        ids.forEachIndexed { index, id ->
            resources.getDrawable(id, null)?.let { drawable ->
                drawable.setBounds(index * CELL_SIZE, 0, (index + 1) * CELL_SIZE, CELL_SIZE)
                drawable.draw(canvas)
            }
            uvRects[id] = floatArrayOf(index / cells.toFloat(), 0f, (index + 1) / cells.toFloat(), 1f)
        }
        return Atlas(bitmap, uvRects, sources)
    }
}
