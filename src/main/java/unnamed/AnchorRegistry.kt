/*
 * Keeps screen rectangles for named anchors and one current FtuParams, both in Compose state, so
 * readers recompose when they change. New params go through updateIfHigherPriority, and dismiss
 * calls ensureSaved on the current anchor before clearing it.
 */
package unnamed

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import com.veldevia.android.redesign.ui.composeables.FtuParams

open class AnchorRegistry {
    val anchorRects = mutableStateMapOf<String, Rect>()
    private val _currentParams = mutableStateOf<FtuParams?>(null)
    val currentParams: FtuParams? get() = _currentParams.value

    fun setParams(params: FtuParams?) {
        _currentParams.value = params
    }

    fun dismiss() {
        currentParams?.anchor?.ensureSaved()
        setParams(null)
    }

    fun clearParams() { setParams(null) }

    fun getAnchorRect(anchorId: String): Rect? = anchorRects[anchorId]

    fun updateIfHigherPriority(params: FtuParams) {
        // With nothing current the baseline is 0, so params whose position is 0 or less are never
        // shown, and a tie keeps the current params.
        val currentPriority = currentParams?.anchor?.getPosition() ?: 0
        val newPriority = params.anchor.getPosition()
        if (currentPriority < newPriority) setParams(params)
    }

    fun isAnchorActive(anchorId: String): Boolean =
        currentParams?.anchor?.toString() == anchorId

    fun putAnchorRect(anchorId: String, rect: Rect) {
        anchorRects[anchorId] = rect
    }
}
