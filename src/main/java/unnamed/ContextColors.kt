package unnamed

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/** The color this context's theme gives [attr] (transparent when the theme has none). */
@ColorInt
fun Context.resolveColor(@AttrRes attr: Int): Int = DrawableResolver.getColorFromAttr(this, attr)
