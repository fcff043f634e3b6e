/*
 * A plain View that carries a mutable hasCollide flag, initially false.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View

class CollidableView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var hasCollide = false
}
