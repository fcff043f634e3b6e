package unnamed

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Grows or shrinks the map dude's shadow (DudeView): over the animation's duration the view's
 * height goes from the first to the second value of [setSizeRange] and its width from the third to
 * the fourth (pixels). The shadow is an ellipse wider than it is tall.
 */
class ShadowSizeAnimation(private val view: View) : Animation() {

    private var fromHeight = 0
    private var toHeight = 0
    private var fromWidth = 0
    private var toWidth = 0

    fun setSizeRange(fromHeight: Int, toHeight: Int, fromWidth: Int, toWidth: Int) {
        this.fromHeight = fromHeight
        this.toHeight = toHeight
        this.fromWidth = fromWidth
        this.toWidth = toWidth
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        val params = view.layoutParams ?: return
        params.height = (fromHeight + (toHeight - fromHeight) * interpolatedTime).toInt()
        params.width = (fromWidth + (toWidth - fromWidth) * interpolatedTime).toInt()
        view.layoutParams = params
    }

    override fun willChangeBounds(): Boolean = true
}
