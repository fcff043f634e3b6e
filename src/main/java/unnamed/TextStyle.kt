package unnamed

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

/**
 * How a popup text is drawn: the design system's text appearance and the theme attribute of its
 * colour (as FutureOrderUI gives subheadSecondary in textBrand).
 */
data class TextStyle(
    @StyleRes val styleRes: Int,
    @AttrRes val colorAttr: Int,
)
