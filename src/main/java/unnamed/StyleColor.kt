package unnamed

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.veldevia.android.R

/**
 * A text appearance and the theme attribute of its colour, applied together to a label. Without
 * arguments it is the plain body text in the primary text colour.
 */
data class StyleColor(
    @StyleRes val style: Int = R.style.bodyPrimary,
    @AttrRes val color: Int = R.attr.textPrimary
)
