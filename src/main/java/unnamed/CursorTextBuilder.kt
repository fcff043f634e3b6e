/*
 * Adds characters from text to typedText one at a time and keeps width as the sum of their
 * laid-out widths, so getEndPosition gives the right edge of the next character. charPosition maps
 * a count of typed characters to an index in text, and the next width stays cached until
 * appendNextChar uses it.
 */
package unnamed

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult

class CursorTextBuilder(
    private val text: String,
    private val textLayoutResult: TextLayoutResult,
    private val charPosition: (Int) -> Int,
) {
    var typedText = ""
        private set
    var width = 0f
        private set

    private var cachedNextWidth: Float? = null
    private var charOffset = 0

    fun appendNextChar() {
        width += measureNextCharWidth()
        typedText += text[charPosition(typedText.length)]
        cachedNextWidth = null
    }

    // Skips characters with an empty bounding box until one with a width is found
    fun measureNextCharWidth(): Float {
        cachedNextWidth?.let {
            return it
        }

        // The decrement cancels the increment in the first pass of the loop, so the current offset
        // is checked before any later one.
        charOffset--
        var rect: Rect
        do {
            charOffset++
            rect = textLayoutResult.getBoundingBox(charPosition(typedText.length + charOffset))
        } while (rect.right == 0f)

        cachedNextWidth = rect.right - rect.left

        return rect.right - rect.left
    }

    fun getEndPosition() = width + measureNextCharWidth()
}
